package com.pelsato.tuofushuo.util_image;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 图片缓存记录库，表imageCache记录图片url和最近使用时间。
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "imagecache.db";
	private static final int DB_VERSION = 1;

	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists imageCache(url TEXT, timestamp INTEGER, past_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	public void ExecSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
