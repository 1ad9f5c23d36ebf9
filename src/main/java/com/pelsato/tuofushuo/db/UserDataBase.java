/*
 * Reads and writes rows of the user table in the SQLite file TFLocal.sqlite under
 * Configs.TUOFUSHUO_LOCALDIR, and maps its columns to User fields. The constructor opens the file
 * read-write. getUserInfo and the insert and update methods close it before returning, and so does
 * checkIsUserVersion when no row is found, so an instance serves one such call and a fresh
 * UserDataBase is needed for the next. isToday builds on getUserInfo and reopens the file itself
 * when it has to write. Each update matches the row by userid and reports success when at least
 * one row changed.
 */
package com.pelsato.tuofushuo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.util.Configs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserDataBase {

	/**
	 * Single handle opened in the constructor and shared by all methods; the methods close it, and
	 * only isToday reassigns it.
	 */
	private SQLiteDatabase database=null;
	
	public UserDataBase()
	{
		// Opened without a create flag, so the file must already exist and hold a user table, or
		// openDatabase throws here.
		database=SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR+"/TFLocal.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * Returns true when the user table has at least one row for uid. On a miss the cursor and the
	 * database are closed; on a hit the database stays open for a following call on this instance,
	 * such as getUserInfo.
	 */
	public boolean checkIsUserVersion(int uid)
	{
		boolean value=false;
		// uid is an int, so concatenating it always yields a plain numeric literal in the query.
		Cursor cur=database.rawQuery("select * from user where userid = "+uid, null);
		if (cur.getCount()>0) {//如果有的话
			value=true;
		}else{
			cur.close();
			database.close();
		}
		return value;
	}
	/**
	 * Fills a User from the first row matching uid. The id is set before the query, so when no row
	 * exists or the query throws, the caller still gets a User carrying uid with every other field
	 * at its default (null strings, zero ints).
	 */
	public User getUserInfo(int uid){
		User usr=new User();
		usr.setId(uid);
		Cursor cur=null;
		try {
			cur=database.rawQuery("select * from user where userid = "+uid, null);
			if (cur!=null) {
				if(cur.getCount()>0){
					cur.moveToFirst();
					// A column name that doesn't match the table makes the read fail and drops
					// into the catch, leaving the fields after it unset; note that phone is read
					// from the useriphone column.
					usr.setName(cur.getString(cur.getColumnIndex("username")));
					usr.setLevel(cur.getString(cur.getColumnIndex("userlevel")));
					usr.setAvatar(cur.getString(cur.getColumnIndex("useravatar")));
					usr.setEmail(cur.getString(cur.getColumnIndex("useremail")));
					usr.setPhone(cur.getString(cur.getColumnIndex("useriphone")));
					usr.setIsToday(cur.getString(cur.getColumnIndex("istoday")));
					usr.setComment(cur.getInt(cur.getColumnIndex("usercomment")));
					usr.setOpenTime(cur.getString(cur.getColumnIndex("useropentime")));
					usr.setSpeakMode(cur.getInt(cur.getColumnIndex("userspeakmode")));
					usr.setFollowMode(cur.getInt(cur.getColumnIndex("userfollowmode")));
					usr.setStudyDays(cur.getInt(cur.getColumnIndex("userstudydays")));
					usr.setStudyCount(cur.getInt(cur.getColumnIndex("userstudycount")));
					usr.setStudyTimes(cur.getInt(cur.getColumnIndex("userstudytimes")));
					usr.setStudyCountD(cur.getInt(cur.getColumnIndex("userstudycountD")));
					usr.setStudyTimesD(cur.getInt(cur.getColumnIndex("userstudytimesD")));
					usr.setTopicId(cur.getString(cur.getColumnIndex("topicid")));
					usr.setTopicId12(cur.getString(cur.getColumnIndex("topicid12")));
					usr.setTopicId34(cur.getString(cur.getColumnIndex("topicid34")));
					usr.setTopicId56(cur.getString(cur.getColumnIndex("topicid56")));
					usr.setTopicId80(cur.getString(cur.getColumnIndex("topicid80")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Closing happens after the try, so it runs both on success and after a caught exception.
		if (cur != null) {
			cur.close();
		}
		database.close();			
	 	return usr;
	}
	
	/**
	 * Inserts a new row holding id, level, name, email, phone and avatar, leaving the study
	 * counters and topic columns to the table defaults. insert returns the new row id, or -1 on
	 * failure, so only a positive result counts as success.
	 */
	public boolean insertUserInfo(User user) {
		boolean value = false;

		ContentValues cv = new ContentValues();
		cv.put("userid", user.getId());
		cv.put("userlevel", user.getLevel());
		cv.put("userid", user.getId());
		cv.put("username", user.getName());
		cv.put("useremail", user.getEmail());
		cv.put("useriphone", user.getPhone());
		cv.put("useravatar", user.getAvatar());

		long result = database.insert("user", null, cv);
		if (result > 0) {
			value = true;
		}
		database.close();
		return value;
	}
	
	/**
	 * Overwrites the profile columns of the row whose userid equals the user's id. update returns
	 * the number of rows changed, so 0 (no such row) gives false.
	 */
	public boolean updateUserInfo(User user) {
		// ContentValues 中存输入的第一个参数必须要和数据库中列名相同。否则直接崩溃
		boolean value = false;
		
		ContentValues cv = new ContentValues();
		cv.put("userlevel", user.getLevel());
		cv.put("userid", user.getId());
		cv.put("username", user.getName());
		cv.put("useremail", user.getEmail());
		cv.put("useriphone", user.getPhone());
		cv.put("useravatar", user.getAvatar());
		
		// The id is passed as a bound argument and turned into text by appending an empty string.
		long result = database.update("user", cv, " userid = ? ", new String[] { user.getId()+"" });
		if (result > 0) {
			value = true;
		}
		database.close();
		return value;
	}
	
	/**
	 * Stores the study days, counts, times and the current topicId for the user's row; speak and
	 * follow modes are not written.
	 */
	public boolean updateUserTestInfo(User user){
		
		boolean value=false;
		ContentValues cv=new ContentValues();
		cv.put("userstudydays", user.getStudyDays());
		cv.put("userstudycount", user.getStudyCount());
		cv.put("userstudytimes", user.getStudyTimes());
		cv.put("userstudycountD", user.getStudyCountD());
		cv.put("userstudytimesD", user.getStudyTimesD());
		cv.put("topicid", user.getTopicId());
		
		long result = database.update("user", cv, " userid = ? ", new String[] { user.getId()+"" });
		if(result>0){
			value=true;
		}
		database.close();
		
		return value;
	}
	
	/**
	 * Stores topicId, the speak and follow modes and the two study counts, leaving days and times
	 * as they are in the table.
	 */
	public boolean updateUserTestState(User user )
	{
		boolean value = false;

		ContentValues cv = new ContentValues();

		cv.put("topicid", user.getTopicId());
		cv.put("userspeakmode", user.getSpeakMode());
		cv.put("userfollowmode", user.getFollowMode());
		cv.put("userstudycount", user.getStudyCount());
		cv.put("userstudycountD", user.getStudyCountD());

		long result = database.update("user", cv, " userid = ? ", new String[] { user.getId()+"" });
		if (result > 0) {
			value = true;
		}
		database.close();
		return value;
	}
	
	/**
	 * 判断是否是新的一天。并自动更新学习天数 
	 * @return true 不是新的一天，false 是新的一天
	 */
	public boolean isToday(int uid){
		// Starts as true, so the same-day branch needs no assignment.
		boolean value=true;
		
		User user=new User();
		// getUserInfo closes the database before returning, which is why the new-day branch opens
		// it again.
		user=this.getUserInfo(uid);
		Date dt = new Date();
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		// Today's date in the device's default time zone, in the same yyyy-MM-dd form that the
		// istoday column holds.
		String dateString=formatter.format(dt);
		
		// For a uid with no row, isToday is null, so equals is false and the new-day branch runs;
		// its updates then match no row.
		if (dateString.equals(user.getIsToday())) {
			database.close();
		}else{
			database=SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR+"/TFLocal.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
			String sql="update user set  istoday=? where userid=  "+user.getId();
			database.execSQL(sql,new Object[]{dateString});
			// Example: a stored userstudydays of 4 and an istoday holding an earlier date become 5
			// and today's string. A second call on the same day then finds a match and returns
			// true without counting again.
			int dayCount=user.getStudyDays()+1;
			sql="update user set  userstudydays=? where userid=  "+user.getId();
			database.execSQL(sql,new Object[]{dayCount});
			database.close();
			value=false;
		}	
		return value;
	}

}
