package com.pelsato.tuofushuo.util_image;

import android.os.Environment;

public class CommonUtil {

	/**
	 * SD卡已挂载且可写
	 */
	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
