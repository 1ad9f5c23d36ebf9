package com.pelsato.tuofushuo.util;

import android.os.Environment;

import java.io.File;

/**
 * SD卡文件操作，传入的相对路径都以SD卡根目录为起点。
 */
public class FileUtils {

	/**
	 * SD卡根目录，以"/"结尾
	 */
	public static String SDPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";

	/**
	 * 判断SD卡上的文件或文件夹是否存在
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(SDPath + fileName);
		return file.exists();
	}

	/**
	 * 在SD卡上创建目录（含上级目录）
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(SDPath + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 在SD卡上创建多级目录
	 */
	public static void createSDDirs(String dirName) {
		new File(SDPath + dirName).mkdirs();
	}

	/**
	 * 删除文件夹里的所有内容，文件夹本身保留
	 */
	public static void deleteFileall(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			RecursionDeleteFile(f);
		}
	}

	/**
	 * 删除文件或空文件夹本身
	 */
	public static void deleteFile(File file) {
		file.delete();
	}

	/**
	 * 删除SD卡上的文件
	 */
	public static void deleteFileExist(String fileName) {
		new File(SDPath + fileName).delete();
	}

	/**
	 * 递归删除文件夹及其中的所有文件
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isDirectory()) {
			deleteFileall(file);
		}
		file.delete();
	}

	/**
	 * 文件或文件夹的大小，单位M
	 */
	public static double getSize(File file) {
		if (file.isDirectory()) {
			double size = 0;
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					size += getSize(f);
				}
			}
			return size;
		}
		return file.length() / 1024.0 / 1024.0;
	}
}
