package com.pelsato.tuofushuo.music;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 录音文件工具
 */
public class Util {

	/**
	 * AMR_NB文件头 "#!AMR\n" 的长度
	 */
	private static final int AMR_HEAD_LENGTH = 6;

	/**
	 * 以当前毫秒数作为录音文件名
	 */
	public static String creatRecordFileName() {
		return System.currentTimeMillis() + "";
	}

	/**
	 * 合并AMR_NB录音：保留第一段的文件头，其余各段去掉文件头后依次接上。
	 * 不存在的分段跳过。
	 */
	public static void uniteAMRFile(ArrayList<String> partsPaths, String unitedFilePath) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(unitedFilePath);
			boolean first = true;
			byte[] buffer = new byte[4096];
			for (String partPath : partsPaths) {
				File part = new File(partPath);
				if (!part.exists()) {
					continue;
				}
				InputStream in = new FileInputStream(part);
				try {
					if (!first) {
						in.skip(AMR_HEAD_LENGTH);
					}
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				first = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getCurrentDateStr() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	/**
	 * 毫秒转成 "mm:ss"
	 */
	public static String toTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}
}
