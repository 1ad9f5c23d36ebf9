/*
 * App-wide constants: server base addresses, list-view and image-load type codes, storage paths
 * and cache durations. The type codes are distinct small integers within each group, so they work
 * as switch keys. TUOFUSHUO_LOCALDIR is absolute, while the lowercase data, follow and record
 * paths are relative, with no leading separator.
 */
package com.pelsato.tuofushuo.util;

import android.os.Environment;

import java.io.File;

public class Configs {
	public static final String TUOFUSHUO_ROOTURL = "http://toefl.app.example/iphone/";
	public static final String TUOFUSHUO_FOLLOWURL = "http://img.app.example/toefl/speakingsamplezip/";
	public static final String KAOTUOFU_APPINTERFACEURL = "http://toefl.app.example/appinterface/";
	public static final int LISTVIEW_Humor_All = 1;
	public static final int LISTVIEW_Humor_Word = 2;
	public static final int LISTVIEW_Humor_Image = 3;
	public static final int LISTVIEW_Activity = 4;
	public static final int LISTVIEW_Reply = 5;
	public static final int LISTVIEW_User_Collect = 6;
	public static final int LISTVIEW_Setting = 7;
	public static final int LISTVIEW_Other_Recommend = 8;
	public static final int LISTVIEW_Humor_Post = 9;


	/**
	 * Computed once when the class loads, from the external storage directory at that moment.
	 */
	public static final String TUOFUSHUO_LOCALDIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "pelsato" + File.separator + "tuofushuo";
	public static final String tuofushuo_downloadpath = "pelsato"
			+ File.separator + "tuofushuo" + File.separator + "data";
	/**
	 * Nests inside the download path, as data/follow under the same root.
	 */
	public static final String tuofushuo_followloadpath = "pelsato"
			+ File.separator + "tuofushuo" + File.separator + "data"
			+ File.separator + "follow";
	public static final String tuofushuo_recordpath = "pelsato"
			+ File.separator + "tuofushuo" + File.separator
			+ "record";
	public static final String TUOFUSHUO_USERINFO = "http://toefl.app.example/iphone/loaduserinfo";
	public static final int LOCAL_MAX_ITEMCOUNT = 100;

	/**
	 * The cache times are not final, so other code can change them at run time. As written, 6 * 60
	 * * 60 = 21600 and 3 * 24 * 60 = 4320.
	 */
	public static int Content_ListCacheTime = 5;
	public static int Content_ContentCacheTime = 360;
	public static int ImageCacheTime = 6 * 60 * 60;
	public static int Content_DefaultCacheTime = 3 * 24 * 60;
	public static int DiscussCacheTime = 60;

	public static final int IMAGE_LOAD_BIG = 1;
	public static final int IMAGE_LOAD_MIDDLE = 2;
	public static final int IMAGE_LOAD_SAMLL = 3;
	public static final int IMAGE_LOAD_BIGLIST = 4;
	public static final int IMAGE_LOAD_GIF = 5;
	
	public static final int IMAGE_LOAD_USER = 6;
	
	public static final int IMAGE_LOAD_USERSmall = 7;

}
