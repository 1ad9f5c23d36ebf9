/*
 * Loads a question catalogue from qlist.json in external storage into a JSONObject once, in the
 * constructor, and turns its four arrays TPO12, TPO34, TPO56 and gold80 into QuestionEntity lists.
 * getQuestionParentList gives a preview built from the first two entries of each array.
 * getQuestionList gives one whole array, chosen by a number from 1 to 4. getFollowList reads rows
 * from the TFFollow table of a SQLite file and fills in their titles and content from the same
 * JSON. All methods read the jsonObject set by the constructor and write the shared questionList
 * and question fields, so one call can hand back the list an earlier call built.
 */
package com.pelsato.tuofushuo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListGet {
	/**
	 * Scratch entity used by every loop; each iteration assigns a fresh instance before filling
	 * it, so earlier entries already added to a list are not overwritten.
	 */
	private QuestionEntity question;
	/**
	 * Holds the list most recently built by any method; getQuestionList returns it unchanged when
	 * no branch runs, so its content then depends on the previous call.
	 */
	private ArrayList<QuestionEntity> questionList;
	private ArrayList<ArrayList<QuestionEntity>> questionParentList;
	/**
	 * Parsed qlist.json root; it is null when the file is absent or cannot be read or parsed, and
	 * each method must cope with that.
	 */
	private JSONObject jsonObject;

	public QuestionListGet() {
		InputStream is = null;
		try {
			// The stream opens this absolute path under the external storage root, while the
			// existence check passes FileUtils a relative path with the same folder and file name.
			File f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/pelsato/tuofushuo"
					+ "/qlist.json");// 文件路径（路径+文件名）
			// When the file is missing, jsonObject stays null, as when parsing fails.
			if (FileUtils.isFileExist("pelsato/tuofushuo/qlist.json")) { // 文件存不存在
				is = new FileInputStream(f);
			} else {
				return;
			}
			String result = "";
			// The buffer is sized from available() and filled by a single read call, then decoded
			// as UTF-8, so the file must hold UTF-8 text whose top level is a JSON object.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			result = new String(buffer, "UTF-8");
			// If parsing fails, jsonObject stays null: getQuestionParentList then returns an empty
			// list and getQuestionList returns null.
			jsonObject = new JSONObject(result);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The finally block runs after a successful parse, after either caught exception and
			// after the early return; is is still null in the last case, so the check skips the
			// close.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 精品题库每类取前两道题目
	 */
	public ArrayList<ArrayList<QuestionEntity>> getQuestionParentList() {
		// A new outer list is made on every call, so callers never receive a list that a later
		// call extends.
		questionParentList = new ArrayList<ArrayList<QuestionEntity>>();
		JSONArray jsonArray;
		try {

			// Each group reads indices 0 and 1 with getJSONObject and its fields with getString,
			// so an array shorter than two entries or an item lacking a field throws and stops the
			// whole method. A group is appended only after both of its entries are read; for
			// example, if TPO56 has one entry, the result holds just the TPO12 and TPO34 groups.
			jsonArray = jsonObject.getJSONArray("TPO12");
			questionList = new ArrayList<QuestionEntity>();
			for (int i = 0; i < 2; i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				question = new QuestionEntity();
				// The type tag records which source array the entry came from, and getQuestionList
				// uses the same tags.
				question.setType("tpo1_2");
				question.setId(jsonItem.getString("topicID"));
				question.seteTitle(jsonItem.getString("etitle"));
				question.setcTitle(jsonItem.getString("ctitle"));
				question.setContent(jsonItem.getString("content"));
				question.setBelongQ(jsonItem.getString("belongQ"));
				question.setBelongTpo(jsonItem.getString("belongTPO"));
				questionList.add(question);
			}
			questionParentList.add(questionList);
			jsonArray = jsonObject.getJSONArray("TPO34");
			questionList = new ArrayList<QuestionEntity>();
			for (int i = 0; i < 2; i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				question = new QuestionEntity();
				question.setType("tpo3_4");
				question.setId(jsonItem.getString("topicID"));
				question.seteTitle(jsonItem.getString("etitle"));
				question.setcTitle(jsonItem.getString("ctitle"));
				question.setContent(jsonItem.getString("content"));
				question.setBelongQ(jsonItem.getString("belongQ"));
				question.setBelongTpo(jsonItem.getString("belongTPO"));
				questionList.add(question);
			}
			questionParentList.add(questionList);
			jsonArray = jsonObject.getJSONArray("TPO56");
			questionList = new ArrayList<QuestionEntity>();
			for (int i = 0; i < 2; i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				question = new QuestionEntity();
				question.setType("tpo5_6");
				question.setId(jsonItem.getString("topicID"));
				question.seteTitle(jsonItem.getString("etitle"));
				question.setcTitle(jsonItem.getString("ctitle"));
				question.setContent(jsonItem.getString("content"));
				question.setBelongQ(jsonItem.getString("belongQ"));
				question.setBelongTpo(jsonItem.getString("belongTPO"));
				questionList.add(question);
			}
			questionParentList.add(questionList);
			// gold80 items are read without belongTPO, so setBelongTpo is not called for these
			// entities here or in the other methods.
			jsonArray = jsonObject.getJSONArray("gold80");
			questionList = new ArrayList<QuestionEntity>();
			for (int i = 0; i < 2; i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				question = new QuestionEntity();
				question.setType("gold80");
				question.setId(jsonItem.getString("topicID"));
				question.seteTitle(jsonItem.getString("etitle"));
				question.setcTitle(jsonItem.getString("ctitle"));
				question.setContent(jsonItem.getString("content"));
				question.setBelongQ(jsonItem.getString("belongQ"));
				questionList.add(question);
			}
			questionParentList.add(questionList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionParentList;

	}

	/**
	 * 精品题库取子集题目列表
	 */
	public ArrayList<QuestionEntity> getQuestionList(int aliasid) {
		JSONArray jsonArray;
		// qlist.json 读不到时没有题目列表
		if (jsonObject == null) {
			return null;
		}
		// aliasid values 1 to 4 select TPO12, TPO34, TPO56 or gold80 in that order; the checks are
		// separate ifs, but at most one can match a given value.
		if (aliasid == 1) {
			try {
				// getJSONArray runs before questionList is replaced, so if the key is missing, the
				// caught exception leaves the field as the previous call left it and that older
				// list is returned; a failure inside the loop instead returns the entries read up
				// to the failing item.
				jsonArray = jsonObject.getJSONArray("TPO12");
				questionList = new ArrayList<QuestionEntity>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					question = new QuestionEntity();
					question.setType("tpo1_2");
					question.setId(jsonItem.getString("topicID"));
					question.seteTitle(jsonItem.getString("etitle"));
					question.setcTitle(jsonItem.getString("ctitle"));
					question.setContent(jsonItem.getString("content"));
					question.setBelongQ(jsonItem.getString("belongQ"));
					question.setBelongTpo(jsonItem.getString("belongTPO"));
					questionList.add(question);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (aliasid == 2) {
			try {
				jsonArray = jsonObject.getJSONArray("TPO34");
				questionList = new ArrayList<QuestionEntity>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					question = new QuestionEntity();
					question.setType("tpo3_4");
					question.setId(jsonItem.getString("topicID"));
					question.seteTitle(jsonItem.getString("etitle"));
					question.setcTitle(jsonItem.getString("ctitle"));
					question.setContent(jsonItem.getString("content"));
					question.setBelongQ(jsonItem.getString("belongQ"));
					question.setBelongTpo(jsonItem.getString("belongTPO"));
					questionList.add(question);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (aliasid == 3) {
			try {
				jsonArray = jsonObject.getJSONArray("TPO56");
				questionList = new ArrayList<QuestionEntity>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					question = new QuestionEntity();
					question.setType("tpo5_6");
					question.setId(jsonItem.getString("topicID"));
					question.seteTitle(jsonItem.getString("etitle"));
					question.setcTitle(jsonItem.getString("ctitle"));
					question.setContent(jsonItem.getString("content"));
					question.setBelongQ(jsonItem.getString("belongQ"));
					question.setBelongTpo(jsonItem.getString("belongTPO"));
					questionList.add(question);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (aliasid == 4) {
			try {
				jsonArray = jsonObject.getJSONArray("gold80");
				questionList = new ArrayList<QuestionEntity>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					question = new QuestionEntity();
					question.setType("gold80");
					question.setId(jsonItem.getString("topicID"));
					question.seteTitle(jsonItem.getString("etitle"));
					question.setcTitle(jsonItem.getString("ctitle"));
					question.setContent(jsonItem.getString("content"));
					question.setBelongQ(jsonItem.getString("belongQ"));
					questionList.add(question);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// For any aliasid other than 1 to 4 no list is built, and this returns the field's
		// previous value, which is null only if no method has assigned it yet on this instance.
		return questionList;

	}

	/**
	 * 获取test follow数据
	 */
	public ArrayList<QuestionEntity> getFollowList() {

		// The database is opened read-write at a fixed path under external storage; exceptions
		// from openDatabase or rawQuery are not caught in this method.
		SQLiteDatabase databaseFile = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + "pelsato/tuofushuo/" + "TFFollow.sqlite",
				null, SQLiteDatabase.OPEN_READWRITE);
		// Rows come newest first by updateTime, and the returned list keeps that order because the
		// JSON merge below only edits entries in place.
		Cursor cursor = databaseFile.rawQuery(
				"select * from TFFollow order by updateTime desc", null);
		// With no rows, an empty list is returned.
		questionList = new ArrayList<QuestionEntity>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				question = new QuestionEntity();
				question.setType("follow");
				// topicID is read as an int and turned into a string, so 7 becomes "7"; the JSON
				// topicID strings must use the same plain decimal form for the merge below to
				// match.
				question.setId(cursor.getInt(cursor
						.getColumnIndex("topicID")) + "");
				question.setLyricAudioId(cursor.getInt(cursor
						.getColumnIndex("audioID")) + "");
				// The download URL joins the topic id and audio id with an underscore, so topicID
				// 7 with audioID 31 ends in 7_31.zip.
				question.setLyricDownUrl("http://img.sample-cdn.example/toefl/speakingsamplezip/"
						+ question.getId()
						+ "_"
						+ question.getLyricAudioId()
						+ ".zip");
				question.setLyricDate(DateUtils.parseMillionSecond(cursor
						.getString(cursor.getColumnIndex("updateTime"))));
				questionList.add(question);
				cursor.moveToNext();
			}

		}
		// The database and cursor are both closed before the JSON merge, which needs only the
		// in-memory list.
		databaseFile.close();
		cursor.close();
		try {
			// Each follow entry is matched to JSON items by comparing its string id with topicID
			// across all four arrays, and the whole list is scanned for every item. An id found in
			// no array keeps only its database fields. An id found in several arrays ends up with
			// the values of the last matching array.
			JSONArray jsonArray = jsonObject.getJSONArray("TPO12");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonItem=jsonArray.getJSONObject(i);
				for(int j=0;j<questionList.size();j++){
					if(questionList.get(j).getId().equals(jsonItem.getString("topicID"))){
						questionList.get(j).setId(jsonItem.getString("topicID"));
						questionList.get(j).seteTitle(jsonItem.getString("etitle"));
						questionList.get(j).setcTitle(jsonItem.getString("ctitle"));
						questionList.get(j).setContent(jsonItem.getString("content"));
						questionList.get(j).setBelongQ(jsonItem.getString("belongQ"));
						questionList.get(j).setBelongTpo(jsonItem.getString("belongTPO"));
					}
				}				
				
			}
			jsonArray = jsonObject.getJSONArray("TPO34");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonItem=jsonArray.getJSONObject(i);
				for(int j=0;j<questionList.size();j++){
					if(questionList.get(j).getId().equals(jsonItem.getString("topicID"))){
						questionList.get(j).setId(jsonItem.getString("topicID"));
						questionList.get(j).seteTitle(jsonItem.getString("etitle"));
						questionList.get(j).setcTitle(jsonItem.getString("ctitle"));
						questionList.get(j).setContent(jsonItem.getString("content"));
						questionList.get(j).setBelongQ(jsonItem.getString("belongQ"));
						questionList.get(j).setBelongTpo(jsonItem.getString("belongTPO"));
					}
				}				
				
			}
			jsonArray = jsonObject.getJSONArray("TPO56");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonItem=jsonArray.getJSONObject(i);
				for(int j=0;j<questionList.size();j++){
					if(questionList.get(j).getId().equals(jsonItem.getString("topicID"))){
						questionList.get(j).setId(jsonItem.getString("topicID"));
						questionList.get(j).seteTitle(jsonItem.getString("etitle"));
						questionList.get(j).setcTitle(jsonItem.getString("ctitle"));
						questionList.get(j).setContent(jsonItem.getString("content"));
						questionList.get(j).setBelongQ(jsonItem.getString("belongQ"));
						questionList.get(j).setBelongTpo(jsonItem.getString("belongTPO"));
					}
				}				
				
			}
			jsonArray = jsonObject.getJSONArray("gold80");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonItem=jsonArray.getJSONObject(i);
				for(int j=0;j<questionList.size();j++){
					if(questionList.get(j).getId().equals(jsonItem.getString("topicID"))){
						questionList.get(j).setId(jsonItem.getString("topicID"));
						questionList.get(j).seteTitle(jsonItem.getString("etitle"));
						questionList.get(j).setcTitle(jsonItem.getString("ctitle"));
						questionList.get(j).setContent(jsonItem.getString("content"));
						questionList.get(j).setBelongQ(jsonItem.getString("belongQ"));
					}
				}				
				
			}
		} catch (Exception e) {
			// If jsonObject is null or an array key is missing, the exception lands here and the
			// list is returned with only the arrays processed before the failure applied.
			e.printStackTrace();
		}
		
		return questionList;

	}
}
