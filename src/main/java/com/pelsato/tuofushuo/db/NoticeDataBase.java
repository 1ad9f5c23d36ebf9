/*
 * Inserts, lists, updates and deletes rows of the noticemessage table in the notice database that
 * CreateDB opens. All methods share the db field. When CreateDB cannot open the file, a method
 * returns false or an empty list without touching the database. The column named data holds the
 * notice date, and is_check holds its read state as a string.
 */
package com.pelsato.tuofushuo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelsato.tuofushuo.entity.NoticeMessage;

import java.util.ArrayList;

/**
 * 通知消息数据操作
 */
public class NoticeDataBase {

	CreateDB cbd = null;
	Context context;
	/**
	 * Shared by the constructor and every method, so one instance holds at most one handle at a
	 * time.
	 */
	private SQLiteDatabase db;
	public NoticeDataBase(Context context) {
		this.context = context;
		CreateDB cbd = new CreateDB(context);
		// This opens a handle at construction. Every method below uses it, opens a fresh one only
		// once it is closed, and closes it before returning.
		db = cbd.openNoticeDatabase();
	}
	/*插入数据-通知消息的数据插入*/
	public boolean insertData(NoticeMessage noticeMessages){
		// Reopen when the constructor's handle failed or a previous call closed it.
		if (db == null || !db.isOpen()) {
			db = new CreateDB(context).openNoticeDatabase();
		}
		// 数据库打不开时(已提示)按失败返回
		if (db == null) {
			return false;
		}
		boolean status = false;
		ContentValues initialValues = new ContentValues();
		initialValues.put("url", noticeMessages.getUrl());
		initialValues.put("type", noticeMessages.getType());
		// The date goes into the column named data, which getAllNoticeMessage sorts on.
		initialValues.put("data", noticeMessages.getDate());
		initialValues.put("content", noticeMessages.getContent());
		initialValues.put("is_check", noticeMessages.getIs_check());
		long rowId = db.insert("noticemessage", null, initialValues);
		db.close();
		// insert returns -1 on failure, so only a positive row id counts as success.
		if (rowId > 0) {
			status = true;
		}
		return status;

	}
	
	/*读取所有的数据消息的数据*/
	public ArrayList<NoticeMessage> getAllNoticeMessage() {
		// Created first so that a failed open or an empty table still returns a non-null list.
		ArrayList<NoticeMessage> mList = new ArrayList<NoticeMessage>();
		if (db == null || !db.isOpen()) {
			db = new CreateDB(context).openNoticeDatabase();
		}
		if (db == null) {
			return mList;
		}
		Cursor cursor = db.query("noticemessage", null, null, null, null, null, 
				"data DESC");
		// Rows come in descending order of the data column; an empty table skips the loop and
		// yields the empty list.
		if(cursor!=null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				NoticeMessage notice = new NoticeMessage();
				notice.setId(cursor.getInt(cursor.getColumnIndex("id")));
				notice.setUrl((cursor.getString(cursor.getColumnIndex("url"))));
				notice.setType(cursor.getString(cursor.getColumnIndex("type")));
				notice.setDate(cursor.getString(cursor.getColumnIndex("data")));
				notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
				// is_check is read back as a string, whatever was stored.
				notice.setIs_check(cursor.getString(cursor.getColumnIndex("is_check")));
				cursor.moveToNext();
				mList.add(notice);
			}
		}

		
		cursor.close();
		db.close();
		return mList;

	}
	
	/*更新通知信息的已读状态*/
	public boolean UpdateNoticeData(NoticeMessage notice) {
		if (db == null || !db.isOpen()) {
			db = new CreateDB(context).openNoticeDatabase();
		}
		if (db == null) {
			return false;
		}
		boolean status = false;
		ContentValues values = new ContentValues();
		// Only is_check is written. The row is matched by id, which concatenation turns into a
		// string, e.g. 5 becomes "5".
		values.put("is_check", notice.getIs_check());
		long rows = db.update("noticemessage", values, "id =?",
				new String[] { notice.getId() + "" });
		db.close();
		// update returns the number of matched rows, so true means at least one notice changed.
		if (rows > 0) {
			status = true;
		}
		return status;
	}

	/*删除通知信息*/
	public boolean deleteNotice(String id) {
		if (db == null || !db.isOpen()) {
			db = new CreateDB(context).openNoticeDatabase();
		}
		if (db == null) {
			return false;
		}
		boolean status = false;  
		// id is bound as a selection argument rather than pasted into the where clause.
		long rows = db.delete("noticemessage", "id = ?", new String[] { id });
		db.close();
		// True only when at least one row was removed; an unknown id gives false.
		if (rows > 0) {
			status = true;
		}

        return status;
	}

}
