/*
 * Opens the local notice SQLite file in the pelsato/tuofushuo folder on external storage in
 * read-write mode. The Context is kept only to show a toast when opening fails.
 */
package com.pelsato.tuofushuo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * 打开本地通知数据库
 */
public class CreateDB {

	//数据库所在目录
	private final String DATABASE_PATH_USER = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"pelsato"+File.separator+"tuofushuo";
	
	//通知数据库名
	private final String DATABASE_FILENAME_NOTICE = "noticedatabase.sqlite";
	
	private final Context mCtx; 
	
	public CreateDB(Context ctx) {
		this.mCtx = ctx;
	}

	//打开通知数据库，失败时返回null
	public SQLiteDatabase openNoticeDatabase() {

		SQLiteDatabase db = null;
		try {			
			// OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing file throws and lands in
			// the catch instead of creating an empty database.
			db = SQLiteDatabase.openDatabase(
					DATABASE_PATH_USER+"/"+DATABASE_FILENAME_NOTICE, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Log.e("openDatabase", e.toString());
			Toast.makeText(mCtx, "数据库打开失败,请退出后重新登录系统", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// Null means failure; callers must check it before use.
		return db;
	}
}
