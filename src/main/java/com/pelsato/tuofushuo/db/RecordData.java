/*
 * Reads, saves and deletes a user's recording entries in the local SQLite file TFLocal.sqlite,
 * keyed by the user id stored in shared preferences under "uid". Every public method first checks
 * that the database file exists and that the id is non-zero; if a check fails it shows a Toast and
 * returns an empty or false result. The three list methods query rows and build one RecordEntity
 * per row. They keep only entries whose mp3 file is still on disk and delete the row of any entry
 * whose file is gone. Each method opens the database itself and closes it before returning
 * normally.
 */
package com.pelsato.tuofushuo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * getInstance hands out one shared instance; its fields hold working state for a single call, not
 * cached data.
 */
public class RecordData {
	/**
	 * Static, so the instance and the Context it holds stay reachable as long as the class does.
	 */
	private static RecordData mInstance = null;
	private Context context = null;
	/**
	 * Reassigned by every method and closed before each normal return, so no connection is carried
	 * between calls.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Replaced with a new list at the start of each list call, so a list returned earlier is not
	 * changed by later calls.
	 */
	private List<RecordEntity> recordList;
	private RecordEntity record;
	/**
	 * Overwritten in saveRecord with the stored user figures that the study-time updates add to.
	 */
	private User user=new User();

	public RecordData(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance on first use. Later calls keep it but swap in the newest Context, which
	 * is then used for Toasts and preferences.
	 */
	public static RecordData getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RecordData(context);
		} else {
			mInstance.context = context;
		}
		return mInstance;
	}

	public List<RecordEntity> getRecordEntityList() {
		// 获取用户id
		int userid = SharedPreferencesUtil.getInstance(context).getIntValue(
				"uid");
		// On either guard branch below this list is returned empty, never null.
		recordList = new ArrayList<RecordEntity>();
		String localPath = Configs.TUOFUSHUO_LOCALDIR + File.separator
				+ "record";
		if (!FileUtils.isFileExist("pelsato/tuofushuo/TFLocal.sqlite")) {
			Toast.makeText(context, "数据库读取失败,请重启托福说说！",
					Toast.LENGTH_LONG).show();
		} else if (userid == 0) {
			Toast.makeText(context, "登陆失败，请重新联网登陆！", Toast.LENGTH_LONG)
					.show();
		} else {
			database = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR
					+ File.separator + "TFLocal.sqlite", null,
					SQLiteDatabase.OPEN_READWRITE);
			// Rows sort newest first by recordtime. userid is an int read from preferences and is
			// joined straight into the SQL text.
			Cursor cursor = database
					.rawQuery("SELECT * FROM record where userid="
							+ userid + " order by recordtime desc", null);
			// An empty result skips the loop but still reaches the two closes below.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					record = new RecordEntity();
					record.setUserId(userid);
					record.setIsfolder(cursor.getInt(cursor
							.getColumnIndex("isfolder")));
					record.setFileCount(cursor.getInt(cursor
							.getColumnIndex("filecount")));
					record.setTopicId(cursor.getString(cursor
							.getColumnIndex("topicid")));
					record.setAudioId(cursor.getString(cursor
							.getColumnIndex("audioid")));
					record.setAudioTime(cursor.getString(cursor
							.getColumnIndex("audiotime")));
					record.setFileName(cursor.getString(cursor
							.getColumnIndex("filename")));
					record.setRecordTime(cursor.getString(cursor
							.getColumnIndex("recordtime")));
					// For example, a filename of take1 is looked for as take1.mp3 under the record
					// path.
					String recordFile=Configs.tuofushuo_recordpath + "/"
							+ record.getFileName() + ".mp3";
					// A row whose audio file is gone is removed from the table here, so later
					// queries no longer return it.
					if (FileUtils.isFileExist(recordFile)) {
						recordList.add(record);
					}else{
						//删除数据库记录
						database.execSQL("delete  FROM record where userid=? and filename=?", new String[]{String.valueOf(userid),record.getFileName()});
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
			database.close();
		}
		return recordList;
	}

	public boolean saveRecord(RecordEntity entity) {
		// Stays false on either guard branch. It is set true only after the insert and all three
		// updates have run without throwing.
		boolean isSaveRecord=false;
		// 获取用户id
		int userid = SharedPreferencesUtil.getInstance(context).getIntValue(
				"uid");
		String localPath = Configs.TUOFUSHUO_LOCALDIR + File.separator
				+ "record";
		if (!FileUtils.isFileExist("pelsato/tuofushuo/TFLocal.sqlite")) {
			Toast.makeText(context, "数据库存储失败,请重启托福说说！",
					Toast.LENGTH_LONG).show();
		}else if (userid == 0) {
			Toast.makeText(context, "登陆失败，请重新联网登陆！", Toast.LENGTH_LONG)
					.show();
		}else{
			// The insert below is positional with eight values. Their order (userid, isfolder,
			// filecount, topicid, audioid, audiotime, filename, recordtime) must match the record
			// table's column order.
			database = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR
					+ File.separator + "TFLocal.sqlite", null,
					SQLiteDatabase.OPEN_READWRITE);
			// 增加到数据库
			database.execSQL(
					"insert into record values(?,?,?,?,?,?,?,?)",
					new Object[] { userid, entity.getIsfolder(),
							entity.getFileCount(), entity.getTopicId(),
							entity.getAudioId(), entity.getAudioTime(),
							entity.getFileName(), entity.getRecordTime() });
			// Reads the user's current figures while this connection is still open. Each update
			// below writes the read value plus an increment, so all three depend on this read.
			user=new UserDataBase().getUserInfo(userid);
			//更新用户学习时长,一条录音算当天练习一次
			database.execSQL("update user set userstudycountD=? where userid=?",
					new Object[]{user.getStudyCountD()+1, userid});
			// audiotime must parse as an integer. With a stored total of 120 and an audiotime of
			// 30, the update writes 150. A non-numeric string throws NumberFormatException after
			// the insert and the first update have already run.
			database.execSQL("update user set "+ " userstudytimes=? "+" where userid=  "
					+ userid, new Object[]{user.getStudyTimes()+Integer.parseInt(entity.getAudioTime())});
			// The D total grows by the same recording length as userstudytimes.
			database.execSQL("update user set "+ " userstudytimesD=?"+" where userid=  "
					+ userid, new Object[]{user.getStudyTimesD()+Integer.parseInt(entity.getAudioTime())});
			database.close();
			isSaveRecord=true;
		}
		return isSaveRecord;
	}
	
	/**
	 * 提取背景的录音
	 * @param topid
	 * @return
	 */
	public List<RecordEntity> getRecordEntityExerList(String topid) {
		// 获取用户id
		int userid = SharedPreferencesUtil.getInstance(context).getIntValue(
				"uid");
		// Same flow as getRecordEntityList, narrowed to one topic.
		recordList = new ArrayList<RecordEntity>();
		String localPath = Configs.TUOFUSHUO_LOCALDIR + File.separator
				+ "record";
		if (!FileUtils.isFileExist("pelsato/tuofushuo/TFLocal.sqlite")) {
			Toast.makeText(context, "数据库读取失败,请重启托福说说！",
					Toast.LENGTH_LONG).show();
		} else if (userid == 0) {
			Toast.makeText(context, "登陆失败，请重新联网登陆！", Toast.LENGTH_LONG)
					.show();
		} else {
			database = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR
					+ File.separator + "TFLocal.sqlite", null,
					SQLiteDatabase.OPEN_READWRITE);
			// audioid is bound to an empty string, so only rows with exactly that value match. A
			// NULL audioid never equals a string in SQL, so such rows are not returned.
			Cursor cursor = database
					.rawQuery("SELECT * FROM record where userid="
							+ userid + " and topicid=? and audioid=? order by recordtime desc", new String[] {topid,""});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					record = new RecordEntity();
					record.setUserId(userid);
					record.setIsfolder(cursor.getInt(cursor
							.getColumnIndex("isfolder")));
					record.setFileCount(cursor.getInt(cursor
							.getColumnIndex("filecount")));
					record.setTopicId(cursor.getString(cursor
							.getColumnIndex("topicid")));
					record.setAudioId(cursor.getString(cursor
							.getColumnIndex("audioid")));
					record.setAudioTime(cursor.getString(cursor
							.getColumnIndex("audiotime")));
					record.setFileName(cursor.getString(cursor
							.getColumnIndex("filename")));
					record.setRecordTime(cursor.getString(cursor
							.getColumnIndex("recordtime")));
					String recordFile=Configs.tuofushuo_recordpath + "/"
							+ record.getFileName() + ".mp3";
					if (FileUtils.isFileExist(recordFile)) {
						recordList.add(record);
					}else{
						//删除数据库记录
						database.execSQL("delete  FROM record where userid=? and filename=?", new String[]{String.valueOf(userid),record.getFileName()});
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
			database.close();
		}
		return recordList;
	}
	
	/**
	 * 跟读的录音
	 * @param topid
	 * @param audioId
	 * @return
	 */
	public List<RecordEntity> getRecordEntityFollowList(String topid,String audioId) {
		// 获取用户id
		int userid = SharedPreferencesUtil.getInstance(context).getIntValue(
				"uid");
		recordList = new ArrayList<RecordEntity>();
		String localPath = Configs.TUOFUSHUO_LOCALDIR + File.separator
				+ "record";
		if (!FileUtils.isFileExist("pelsato/tuofushuo/TFLocal.sqlite")) {
			Toast.makeText(context, "数据库读取失败,请重启托福说说！",
					Toast.LENGTH_LONG).show();
		} else if (userid == 0) {
			Toast.makeText(context, "登陆失败，请重新联网登陆！", Toast.LENGTH_LONG)
					.show();
		} else {
			database = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR
					+ File.separator + "TFLocal.sqlite", null,
					SQLiteDatabase.OPEN_READWRITE);
			// All values are bound here. isfolder=0 limits the result to non-folder rows for this
			// topic and audio id.
			Cursor cursor = database
					.rawQuery("SELECT * FROM record where userid=? and topicid=? and audioid=? and isfolder=0 order by recordtime desc", new String[] {String.valueOf(userid),topid,audioId});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					record = new RecordEntity();
					record.setUserId(userid);
					record.setIsfolder(cursor.getInt(cursor
							.getColumnIndex("isfolder")));
					record.setFileCount(cursor.getInt(cursor
							.getColumnIndex("filecount")));
					record.setTopicId(cursor.getString(cursor
							.getColumnIndex("topicid")));
					record.setAudioTime(cursor.getString(cursor
							.getColumnIndex("audiotime")));
					record.setFileName(cursor.getString(cursor
							.getColumnIndex("filename")));
					record.setRecordTime(cursor.getString(cursor
							.getColumnIndex("recordtime")));
					String recordFile=Configs.tuofushuo_recordpath + "/"
							+ record.getFileName() + ".mp3";
					if (FileUtils.isFileExist(recordFile)) {
						recordList.add(record);
					}else{
						//删除数据库记录
						database.execSQL("delete  FROM record where userid=? and filename=?", new String[]{String.valueOf(userid),record.getFileName()});
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
			database.close();
		}
		return recordList;
	}
	/**
	 * 删除录音文件
	 * @return 是否删除成功
	 */
	public boolean deleRecordList(List<String> FileList) {
		// 获取用户id
		boolean IsDelSucc=false;
		int userid = SharedPreferencesUtil.getInstance(context).getIntValue(
				"uid");
		recordList = new ArrayList<RecordEntity>();
		String localPath = Configs.TUOFUSHUO_LOCALDIR + File.separator
				+ "record";
		if (!FileUtils.isFileExist("pelsato/tuofushuo/TFLocal.sqlite")) {
			Toast.makeText(context, "数据库读取失败,请重启托福说说！",
					Toast.LENGTH_LONG).show();
		} else if (userid == 0) {
			Toast.makeText(context, "登陆失败，请重新联网登陆！", Toast.LENGTH_LONG)
					.show();
		} else {
			// Set before any delete runs, so an empty FileList, or names with no matching row or
			// file, still return true.
			IsDelSucc=true;
			database = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR
					+ File.separator + "TFLocal.sqlite", null,
					SQLiteDatabase.OPEN_READWRITE);
			for(String fileName:FileList){
				// For each name, the row is deleted first and then its mp3 file if one exists.
				database.execSQL("delete  FROM record where userid=? and filename=?", new String[]{String.valueOf(userid),fileName});
				// For example, take1 maps to pelsato/tuofushuo/record/take1.mp3, a relative path
				// passed to FileUtils.
				String Filepath="pelsato/tuofushuo/record/"+fileName+".mp3";
				if(FileUtils.isFileExist(Filepath)){
					FileUtils.deleteFileExist(Filepath);
				}
			}
			database.close();
		}
		return IsDelSucc;
	}
}
