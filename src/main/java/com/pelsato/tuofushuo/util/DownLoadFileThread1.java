package com.pelsato.tuofushuo.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * DownLoadService用的下载线程：下载zip到localPath，完成后解压，通过广播通知进度。
 * 广播的what：1 下载进度，2 出错，3 解压完成。
 */
public class DownLoadFileThread1 extends Thread {

	private static final String ACTION = "com.pelsato.tuofushuo.util.DownLoadFileThread1";

	private Context context;
	private String url;
	private String localPath;
	private String fileName;
	// 0 整包解压保留目录，1 解压到以文件名命名的文件夹
	private int type;
	private volatile boolean isDown = true;

	public DownLoadFileThread1(Context context, String url, String localPath,
			String fileName, int type) {
		super();
		this.context = context;
		this.url = url;
		this.localPath = localPath;
		this.fileName = fileName;
		this.type = type;
	}

	/**
	 * 暂停下载
	 */
	public void stopThread() {
		isDown = false;
	}

	/**
	 * 继续下载
	 */
	public void startThread() {
		isDown = true;
	}

	@Override
	public void run() {
		new File(localPath).mkdirs();
		InputStream instream = null;
		FileOutputStream outstream = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.connect();
			instream = conn.getInputStream();
			int fileSize = conn.getContentLength();
			if (fileSize <= 0) {
				sendMessage(2, 0, 0);
				return;
			}
			File tempFile = new File(localPath, fileName + ".temp");
			outstream = new FileOutputStream(tempFile);
			byte[] buf = new byte[8192];
			int len;
			int downloadSize = 0;
			int progress = -1;
			while (true) {
				// 暂停时等待，不读取数据
				if (!isDown) {
					Thread.sleep(200);
					continue;
				}
				if ((len = instream.read(buf)) == -1) {
					break;
				}
				outstream.write(buf, 0, len);
				downloadSize += len;
				int newProgress = (int) (downloadSize * 100L / fileSize);
				// 百分比变化时才通知
				if (newProgress != progress) {
					progress = newProgress;
					sendMessage(1, progress, downloadSize);
				}
			}
			outstream.close();
			outstream = null;
			if (downloadSize != fileSize) {
				sendMessage(2, 0, 0);
				return;
			}
			// 下载完成，去掉.temp后解压
			File zipFile = new File(localPath, fileName);
			tempFile.renameTo(zipFile);
			if (type == 0) {
				SdcardUtil.upZipFile(zipFile, localPath);
			} else if (type == 1) {
				SdcardUtil.upZipSimpFile(zipFile,
						localPath + "/" + fileName.replace(".zip", ""));
			}
			sendMessage(3, 100, downloadSize);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(2, 0, 0);
		} finally {
			try {
				if (outstream != null) {
					outstream.close();
				}
				if (instream != null) {
					instream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private void sendMessage(int what, int progress, int downloadSize) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("fileName", fileName);
		intent.putExtra("what", what);
		intent.putExtra("Progress", progress);
		intent.putExtra("DownloadSize", downloadSize);
		context.sendBroadcast(intent);
	}
}
