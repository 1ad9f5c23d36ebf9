/*
 * Reads question data in two steps. getQuestionInfoFromJson looks up a question id in qlist.json
 * on external storage and finds which of four groups holds it. It fills the type, titles, content
 * and grouping fields. getQuestionInfo then takes an entity with type and id set and opens the
 * per-question SQLite file under Configs.TUOFUSHUO_LOCALDIR/data/<type>/<id>, adding audio and
 * picture paths, material lists, tips and extra information. Read and parse failures are caught
 * and printed, and database failures also show a toast, so callers get back a partly or wholly
 * unfilled entity.
 */
package com.pelsato.tuofushuo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目基础数据存取
 */
public class QuestionDataBase {

	/**
	 * Used only to show toasts when a question database cannot be read.
	 */
	private Context context = null;
	/**
	 * Replaced with a new entity on each getQuestionInfoFromJson call.
	 */
	private QuestionEntity question = null;
	/**
	 * Handle shared by every branch of getQuestionInfo; each branch opens it and closes it after
	 * its try block.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Parsed qlist.json tree, filled at the start of getQuestionInfoFromJson and read by its group
	 * scans.
	 */
	private JSONObject jsonObject = null;

	/**
	 * Only stores the context; no file is read until a method runs.
	 */
	public QuestionDataBase(Context context) {
		this.context = context;
	}

	/**
	 * 通过题目id从qlist.json中查找题目的类型及其他信息
	 * @param questionId 题目id
	 * @return QuestionEntity 题目
     */
	public QuestionEntity getQuestionInfoFromJson(String questionId) {
		File file;
		InputStream inputStream = null;
		try {
			// 读取qlist.json文件
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/pelsato/tuofushuo" + "/qlist.json");
			// When FileUtils reports qlist.json missing, an empty entity is returned at once,
			// without reading or parsing.
			if (FileUtils.isFileExist("pelsato/tuofushuo/qlist.json")) {
				inputStream = new FileInputStream(file);
			} else {
				return new QuestionEntity();
			}
			// available() sizes the buffer to the bytes the stream reports, and the whole text is
			// then decoded as UTF-8.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			String stringQuation = new String(buffer, "UTF-8");

			// 初始化qlist.json
			jsonObject = new JSONObject(stringQuation);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A fresh entity is returned even when nothing matches or qlist.json cannot be read. In
		// that case every field stays unset, including type.
		question = new QuestionEntity();
		// Without a parsed tree there is nothing to scan.
		if (jsonObject == null) {
			return question;
		}

		// 获取题目
		// TPO1——2
		try {
			// Groups are searched in the order TPO12, TPO34, TPO56, gold80, and the first entry
			// whose topicID equals questionId wins. A missing group key or entry field throws
			// JSONException, which ends that group's scan, and the search moves to the next group.
			JSONArray jsonArray = jsonObject.getJSONArray("TPO12");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.getString("topicID").equals(questionId)) {
					// This type string is what getQuestionInfo dispatches on and the folder name
					// under data/, e.g. tpo1_2 leads to data/tpo1_2/<id>.
					question.setType("tpo1_2");
					question.setId(jsonObj.getString("topicID"));
					question.seteTitle(jsonObj.getString("etitle"));
					question.setcTitle(jsonObj.getString("ctitle"));
					question.setContent(jsonObj.getString("content"));
					question.setBelongQ(jsonObj.getString("belongQ"));
					question.setBelongTpo(jsonObj.getString("belongTPO"));
					return question;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// TPO3——4
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("TPO34");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.getString("topicID").equals(questionId)) {
					// Same fields as the TPO12 group, tagged tpo3_4.
					question.setType("tpo3_4");
					question.setId(jsonObj.getString("topicID"));
					question.seteTitle(jsonObj.getString("etitle"));
					question.setcTitle(jsonObj.getString("ctitle"));
					question.setContent(jsonObj.getString("content"));
					question.setBelongQ(jsonObj.getString("belongQ"));
					question.setBelongTpo(jsonObj.getString("belongTPO"));
					return question;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// TPO5——6
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("TPO56");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.getString("topicID").equals(questionId)) {
					// Same fields again, tagged tpo5_6.
					question.setType("tpo5_6");
					question.setId(jsonObj.getString("topicID"));
					question.seteTitle(jsonObj.getString("etitle"));
					question.setcTitle(jsonObj.getString("ctitle"));
					question.setContent(jsonObj.getString("content"));
					question.setBelongQ(jsonObj.getString("belongQ"));
					question.setBelongTpo(jsonObj.getString("belongTPO"));
					return question;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// gold80
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("gold80");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.getString("topicID").equals(questionId)) {
					// gold80 entries have no belongTPO, so belongTpo stays unset for them.
					question.setType("gold80");
					question.setId(jsonObj.getString("topicID"));
					question.seteTitle(jsonObj.getString("etitle"));
					question.setcTitle(jsonObj.getString("ctitle"));
					question.setContent(jsonObj.getString("content"));
					question.setBelongQ(jsonObj.getString("belongQ"));
					return question;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached when no group matched; the entity then has no type, which getQuestionInfo needs
		// for its dispatch.
		return question;
	}

	/**
	 * 用于从数据库中，通过题目id和类型id，选择对应的数据库文件，然后打开数据库，查询该考试类型的数据
	 * @param question 已设置类型和id的题目
	 * @return QuestionEntity 题目
     */
	public QuestionEntity getQuestionInfo(QuestionEntity question) {
		// Starts null so the close checks after each try know whether any query ran. Dispatch
		// below is on the exact type strings follow, gold80, tpo1_2, tpo3_4 and tpo5_6; anything
		// else falls to the last branch.
		Cursor cursor = null;

		/*跟读数据扩充*/
		if (question.getType().equals("follow")) {
			try {

				//获取数据库目录
				String databasePath = Configs.TUOFUSHUO_LOCALDIR + File.separator + "data/follow" + File.separator + question.getId() + "_" + question.getLyricAudioId();
				String databaseFilename = question.getId() + "_" + question.getLyricAudioId() + ".sqlite";

				//打开数据库
				database = SQLiteDatabase.openDatabase(databasePath+File.separator+databaseFilename, null, 0);

				//获取句子内容
				cursor = database.rawQuery("select * from lyric where level = 2", null);
				// Level 2 rows are the sentences. The three lists grow in step, so index i refers
				// to the same row in each.
				if (cursor != null && cursor.getCount() > 0) {
					ArrayList<String> lyricAudioSrc = new ArrayList<String>();
					ArrayList<String> lyricContent = new ArrayList<String>();
					ArrayList<Integer> lyricTime = new ArrayList<Integer>();

					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// Each sentence's audio sits beside the database as <row id>.mp3.
						lyricAudioSrc.add(databasePath + "/" + cursor.getString(cursor.getColumnIndex("id")) + ".mp3");
						lyricContent.add(cursor.getString(cursor.getColumnIndex("content")));
						// audio_time is scaled by 1000 and truncated to an int, e.g. 1.2345
						// becomes 1234.
						lyricTime.add((int) ((cursor.getDouble(cursor.getColumnIndex("audio_time"))) * 1000));
						cursor.moveToNext();
					}

					question.setLyricAudioSrc(lyricAudioSrc);
					question.setLyricContent(lyricContent);
					question.setLyricTime(lyricTime);
				}

				//获取答案时长
				cursor = database.rawQuery("select * from lyric where level = 0", null);
				// Only the first level 0 row is read; its audio_time, scaled the same way, becomes
				// the answer time.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					question.setAnswerTime((int) ((cursor.getDouble(cursor.getColumnIndex("audio_time"))) * 1000));
				}

			} catch (Exception e) {
				// Any failure, such as a missing database file, ends up here; fields already set
				// on question stay set.
				Toast.makeText(context, "数据库读取失败,请退出后重新登录系统",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			// These closes run after the try whether or not it failed.
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}

		} else if (question.getType().equals("gold80")) {
			try {
				// 获取数据库路径
				String databasePath = Configs.TUOFUSHUO_LOCALDIR + "/data/gold80/" + question.getId();
				String databaseFilename = question.getId() + ".sqlite";

				// 打开gold80数据库
				database = SQLiteDatabase.openDatabase(databasePath + "/" + databaseFilename, null, SQLiteDatabase.OPEN_READWRITE);

				// 获取题目音频
				cursor = database.rawQuery("select * from question", null);
				// Only the first question row is used. Its backup_file names the audio in the same
				// folder, with .mp3 appended.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					question.setAudioContent(Configs.TUOFUSHUO_LOCALDIR + "/data/gold80/" + question.getId() + "/" + cursor.getString(cursor.getColumnIndex("backup_file")) + ".mp3");
				}

			} catch (Exception e) {
				Toast.makeText(context, "数据库读取失败,请退出后重新登录系统", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		} else if (question.getType().equals("tpo1_2")) {

			try {
				// Same layout as gold80: data/tpo1_2/<id>/<id>.sqlite.
				String databasePath = Configs.TUOFUSHUO_LOCALDIR + "/data/tpo1_2/" + question.getId();
				// 获取数据库文件名
				String databaseFile = question.getId() + ".sqlite";

				// 打开该题目型号对应数据库
				database = SQLiteDatabase.openDatabase(databasePath + "/" + databaseFile, null, SQLiteDatabase.OPEN_READWRITE);

				// 获取题目音频
				cursor = database.rawQuery("select backup_file from question", null);
				// Only the first row's backup_file is used to build the question audio path.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					question.setAudioContent(Configs.TUOFUSHUO_LOCALDIR + "/data/tpo1_2/" + question.getId() + "/" + cursor.getString(cursor.getColumnIndex("backup_file"))+ ".mp3");
				}
				// 读取题目相关素材syllable
				cursor = database.rawQuery("select * from material inner join questionTOmaterial on material.id=questionTOmaterial.id and questionTOmaterial.type = 2", null);
				// questionTOmaterial.type 2 rows are the syllable material. Each content has its
				// [br/] markers removed, and its id is kept at the same index in simpleId.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();

					// 设置相关素材内容
					ArrayList<String> simple = new ArrayList<String>();
					ArrayList<Integer> simpleId = new ArrayList<Integer>();
					while (!cursor.isAfterLast()) {
						simple.add(cursor.getString(cursor.getColumnIndex("content")).replace("[br/]", ""));
						simpleId.add(cursor.getInt(cursor.getColumnIndex("id")));
						cursor.moveToNext();
					}
					question.setSimple(simple);
					question.setSimpleId(simpleId);
				}
				// 读取tips
				cursor = database.rawQuery("select * from material inner join questionTOmaterial on material.id=questionTOmaterial.id and questionTOmaterial.type = 1", null);
				// Type 1 rows are tips. Each non-empty content overwrites the previous one, so the
				// last non-empty row wins, e.g. rows A, empty, B give B. If every row is empty,
				// tips is set to an empty string.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String tips = "";
					while (!cursor.isAfterLast()) {
						if (cursor.getString(cursor.getColumnIndex("content"))!= null
								&& !cursor.getString(cursor.getColumnIndex("content")).equals("")) {
							tips = cursor.getString(cursor.getColumnIndex("content"));
						}
						cursor.moveToNext();
					}
					question.setTips(tips);
				}

			} catch (Exception e) {
				Toast.makeText(context, "数据库读取失败,请退出后重新登录系统",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			// Closes whichever cursor the branch ended with.
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		} else if (question.getType().equals("tpo3_4")) {
			try {
				String databasePath = Configs.TUOFUSHUO_LOCALDIR + "/data/tpo3_4/" + question.getId();
				String databaseFilename = question.getId() + ".sqlite";

				// 打开该题目型号对应数据库
				database = SQLiteDatabase.openDatabase(databasePath + "/" + databaseFilename, null, SQLiteDatabase.OPEN_READWRITE);
				// 读取题目内容
				cursor = database.rawQuery("select backup_file from question", null);
				// All four media paths come from one backup_file, e.g. q1 gives q1-background.mp3,
				// q1-dialog.mp3, q1.mp3 and q1-dialog.png in the question folder.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String backup_file = cursor.getString(cursor.getColumnIndex("backup_file"));
					question.setAudioEx(Configs.TUOFUSHUO_LOCALDIR + "/data/tpo3_4/" + question.getId() + "/" + backup_file + "-background.mp3");
					question.setAudioDialog(Configs.TUOFUSHUO_LOCALDIR + "/data/tpo3_4/" + question.getId() + "/" + backup_file + "-dialog.mp3");
					question.setAudioContent(Configs.TUOFUSHUO_LOCALDIR + "/data/tpo3_4/" + question.getId() + "/" + backup_file + ".mp3");
					question.setPicSrc(Configs.TUOFUSHUO_LOCALDIR + "/data/tpo3_4/" + question.getId() + "/" + backup_file + "-dialog.png");
				}
				// 读取题目相关素材syllable
				cursor = database.rawQuery("select * from material inner join questionTOmaterial on material.id=questionTOmaterial.id and questionTOmaterial.type = 2", null);
				// Syllable material, read the same way as in the tpo1_2 branch.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();

					// 设置相关素材内容
					ArrayList<String> simple = new ArrayList<String>();
					ArrayList<Integer> simpleId = new ArrayList<Integer>();
					while (!cursor.isAfterLast()) {
						simple.add(cursor.getString(cursor.getColumnIndex("content")).replace("[br/]", ""));
						simpleId.add(cursor.getInt(cursor.getColumnIndex("id")));
						cursor.moveToNext();
					}
					question.setSimple(simple);
					question.setSimpleId(simpleId);
				}

				// 读取题目相关扩充内容ex
				cursor = database.rawQuery("select * from question_ex_information", null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()){
						// ex_property_id 3, 4 and 5 fill the extra content, title and time. Other
						// ids are skipped, and a later row with the same id overwrites an earlier
						// one.
						if (cursor.getString(cursor.getColumnIndex("ex_property_id")).equals("3")) {
							question.setExContent(cursor.getString(cursor.getColumnIndex("ex_information")));
						} else if (cursor.getString(cursor.getColumnIndex("ex_property_id")).equals("4")) {
							question.setExTitle(cursor.getString(cursor.getColumnIndex("ex_information")));
						} else if (cursor.getString(cursor.getColumnIndex("ex_property_id")).equals("5")) {
							question.setExTime(cursor.getString(cursor.getColumnIndex("ex_information")));
						}
						cursor.moveToNext();
					}
				}

				// 读取tips
				cursor = database.rawQuery("select * from material inner join questionTOmaterial on material.id=questionTOmaterial.id and questionTOmaterial.type = 1", null);
				// Same rule as the tpo1_2 tips: the last non-empty content wins.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String tips = "";
					while (!cursor.isAfterLast()) {
						if (cursor.getString(cursor.getColumnIndex("content"))!= null
								&& !cursor.getString(cursor.getColumnIndex("content")).equals("")) {
							tips = cursor.getString(cursor.getColumnIndex("content"));
						}
						cursor.moveToNext();
					}
					question.setTips(tips);
				}
			} catch (Exception e) {
				Toast.makeText(context, "数据库读取失败,请退出后重新登录系统",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}

		} else if (question.getType().equals("tpo5_6")) {
			// Same steps as tpo3_4, without the background audio and without the extra-information
			// query.
			try {
				String databasePath = Configs.TUOFUSHUO_LOCALDIR
						+ "/data/tpo5_6/" + question.getId();

				// 获取数据库文件名
				String databaseFile = question.getId() + ".sqlite";

				// 打开该题目型号对应数据库
				database = SQLiteDatabase.openDatabase(databasePath + "/"
						+ databaseFile, null, SQLiteDatabase.OPEN_READWRITE);
				// 读取题目内容
				cursor = database.rawQuery(
						"select backup_file from question", null);
				// backup_file q1 would give q1-dialog.mp3, q1.mp3 and q1-dialog.png here.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String backup_file = cursor.getString(cursor
							.getColumnIndex("backup_file"));
					question.setAudioDialog(Configs.TUOFUSHUO_LOCALDIR
							+ "/data/tpo5_6/" + question.getId() + "/"
							+ backup_file + "-dialog.mp3");
					question.setAudioContent(Configs.TUOFUSHUO_LOCALDIR
							+ "/data/tpo5_6/" + question.getId() + "/"
							+ backup_file + ".mp3");
					question.setPicSrc(Configs.TUOFUSHUO_LOCALDIR
							+ "/data/tpo5_6/" + question.getId() + "/"
							+ backup_file + "-dialog.png");
				}

				// 读取题目相关素材syllable
				cursor = database
						.rawQuery(
								"select * from material inner join questionTOmaterial on material.id=questionTOmaterial.id and questionTOmaterial.type = 2",
								null);
				// Syllable material with [br/] stripped, indexed in step with simpleId.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();

					// 设置相关素材内容
					ArrayList<String> simple = new ArrayList<String>();
					ArrayList<Integer> simpleId = new ArrayList<Integer>();
					while (!cursor.isAfterLast()) {
						simple.add(cursor.getString(
								cursor.getColumnIndex("content")).replace(
								"[br/]", ""));
						simpleId.add(cursor.getInt(cursor
								.getColumnIndex("id")));
						cursor.moveToNext();
					}
					question.setSimple(simple);
					question.setSimpleId(simpleId);
				}

				// 读取tips
				cursor = database
						.rawQuery(
								"select * from material inner join questionTOmaterial on material.id=questionTOmaterial.id and questionTOmaterial.type = 1",
								null);
				// Tips again: the last non-empty content is kept.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String tips = "";
					while (!cursor.isAfterLast()) {
						if (cursor.getString(cursor.getColumnIndex("content")) != null
								&& !cursor.getString(
										cursor.getColumnIndex("content"))
										.equals("")) {
							tips = cursor.getString(cursor
									.getColumnIndex("content"));
						}
						cursor.moveToNext();
					}
					question.setTips(tips);
				}
			} catch (Exception e) {
				Toast.makeText(context, "数据库读取失败,请退出后重新登录系统",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}

		} else {
			// An unknown type opens nothing, so question comes back unchanged. These closes only
			// touch a handle left in the database field by an earlier call.
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		// The same object that was passed in is returned, filled as far as its branch got.
		return question;
	}
}
