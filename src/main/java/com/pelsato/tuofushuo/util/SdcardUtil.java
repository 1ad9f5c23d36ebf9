package com.pelsato.tuofushuo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SD卡数据：拷贝assets、解压下载包、保存头像图片。
 */
public class SdcardUtil {

	/**
	 * 把assets里的文件拷贝到SD卡上的指定位置（绝对路径），上级目录不存在时先创建
	 */
	public static void copyBigDataToSD(Context context, String strOutFileName,
			String assetName) throws IOException {
		File outFile = new File(strOutFileName);
		outFile.getParentFile().mkdirs();
		InputStream myInput = context.getAssets().open(assetName);
		OutputStream myOutput = new FileOutputStream(outFile);
		try {
			copy(myInput, myOutput);
		} finally {
			myInput.close();
			myOutput.close();
		}
	}

	/**
	 * 解压zip到目录，保留压缩包里的文件夹结构
	 */
	public static void upZipFile(File zipFile, String folderPath)
			throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File desFile = new File(folderPath, entry.getName());
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				desFile.getParentFile().mkdirs();
				writeEntry(zf, entry, desFile);
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * 解压zip到一个目录，只取文件名，不保留文件夹结构
	 */
	public static void upZipSimpFile(File zipFile, String folderPath)
			throws IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				writeEntry(zf, entry, new File(folder, new File(entry.getName()).getName()));
			}
		} finally {
			zf.close();
		}
	}

	private static void writeEntry(ZipFile zf, ZipEntry entry, File desFile)
			throws IOException {
		InputStream in = zf.getInputStream(entry);
		OutputStream out = new FileOutputStream(desFile);
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		out.flush();
	}

	/**
	 * 居中裁剪成正方形，并缩放到边长edgeLength
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		Bitmap square = Bitmap.createBitmap(bitmap, (width - side) / 2,
				(height - side) / 2, side, side);
		Bitmap result = Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
		if (square != bitmap && square != result) {
			square.recycle();
		}
		return result;
	}

	/**
	 * 裁剪成圆形图片
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, side, side), paint);
		return output;
	}

	/**
	 * 保存图片到SD卡（PNG，保留圆形头像的透明背景）
	 */
	public static void savePhotoToSDCard(String path, String photoName,
			Bitmap photoBitmap) {
		File dir = new File(path);
		dir.mkdirs();
		File photoFile = new File(path, photoName);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(photoFile);
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			photoFile.delete();
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
