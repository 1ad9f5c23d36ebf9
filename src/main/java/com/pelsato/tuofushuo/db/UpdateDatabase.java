/*
 * Asks a remote service for a newer data archive and, when one is offered, downloads and unzips it
 * on a background thread. doInBackground posts the time and subject pairs, reads status and
 * result.downloadUrl from the JSON reply, and calls download only when that URL contains "time". A
 * successful download stores its start time under "dataDate" in preferences. onPostExecute then
 * sends the Handler message 1 for success or 2 for failure. download itself also sends message 0
 * when the server reports no positive content length.
 */
package com.pelsato.tuofushuo.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.pelsato.tuofushuo.https.HttpUtils;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.SdcardUtil;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDatabase extends AsyncTask<String, Integer, Boolean> {

	private Context mContext;
	/**
	 * Last update time in milliseconds, sent to the server as a yyyy-MM-dd date through timePair.
	 */
	private long dataDate;
	private Handler mHandler;
	private String subject = "3";

	public UpdateDatabase(Context context, long dataDate, Handler mHandler) {
		mContext = context;
		this.dataDate = dataDate;
		this.mHandler = mHandler;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		String url = "http://exam-data.example/iphone/downdatabase";
		String reply = "";
		try {
			JSONObject jsonObj;
			// 获取数据更新的状态和当前版本号，并存储
			reply = HttpUtils.postByHttpClient(mContext, url, timePair,
					subjectPair);
			jsonObj = new JSONObject(reply);
			String status = jsonObj.getString("status");
			JSONObject resultJson = jsonObj.getJSONObject("result");
			// Any status other than "1", or a URL without "time", falls through to return false.
			if ("1".equals(status)) {
				String downloadurl = resultJson.getString("downloadUrl")
						.toString();
				if (!"".equals(downloadurl) && downloadurl.contains("time")) {// 有data库的需要更新
					// Keeps only the part before ?time=, so x?time=y downloads x.
					String[] downloadUrls = downloadurl.split("\\?time=");
					downloadurl = downloadUrls[0];
					// Taken before the download starts, so the stored dataDate is the start time,
					// not the finish time.
					long nDataDate = System.currentTimeMillis();
					boolean dataDownBack = download(downloadurl);
					Log.i("elan", "dataDownBack:" + dataDownBack);

					if (dataDownBack) {// 下载解压成功才存储
						SharedPreferencesUtil.getInstance(mContext).edit()
								.putLong("dataDate", nDataDate).commit();// 存储data库更新的最新版本时间
					}

					return dataDownBack;
				}
			}
		} catch (JSONException e) {
			// Only JSON errors are caught here, and the method then returns false.
			e.printStackTrace();
		}
		return false;
	}

	NameValuePair timePair = new NameValuePair() {

		@Override
		public String getValue() {
			// 先获取本地数据库的最新版本时间
			Date orginalDate = new Date(dataDate);
			// A new formatter is made per call and uses the device's default time zone.
			SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
			return sdFormatter.format(orginalDate);
		}

		@Override
		public String getName() {
			return "time";
		}
	};
	NameValuePair subjectPair = new NameValuePair() {

		@Override
		public String getValue() {
			return subject;
		}

		@Override
		public String getName() {
			return "subject";
		}

	};

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			mHandler.sendEmptyMessage(1);// download完成之后做后续处理
		} else {
			mHandler.sendEmptyMessage(2);// download完成之后做后续处理
		}
	}

	/**
	 * 用于下载文件
	 * 
	 * @param urlString
	 *            下载地址
	 * @return 下载结果
	 */
	public Boolean download(String urlString) {
		String dir = Configs.TUOFUSHUO_LOCALDIR;
		String filePath = "";
		String dbname = "TFFollow.zip";

		InputStream ins = null;
		FileOutputStream fs = null;

		// An empty URL counts as success without touching the disk.
		if ("".equals(urlString)) {
			return true;
		} else {
			filePath = dir + "/" + dbname;
		}

		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.connect();
			ins = conn.getInputStream();
			// 得到总长度
			int contentLength = conn.getContentLength();
			int downloaded = 0;
			// A length of zero or less, including -1 when the server sends none, aborts with
			// message 0 before any file is written.
			if (contentLength > 0) {

				fs = new FileOutputStream(filePath);
				byte buffer[] = new byte[1024];
				int numread;
				numread = ins.read(buffer);
				while (numread != -1) {
					downloaded += numread;
					fs.write(buffer, 0, numread);
					numread = ins.read(buffer);
				}

				// Unzips into the same directory only when the byte count matches the advertised
				// length. For example, 2048 advertised bytes read as two 1024-byte blocks sum to
				// 2048, so extraction runs.
				if (downloaded == contentLength) {
					Log.i("elan", "数据库下载完成");
					// 文件下载完成之后解压
					File file = new File(filePath);
					SdcardUtil.upZipSimpFile(file, dir);
					Log.i("elan", "数据库解压完成");
				} else {
					return false;
				}
			} else {
				mHandler.sendEmptyMessage(0);
				return false;
			}
		} catch (Exception ex) {
			// Network, file and unzip failures all end here as false.
			return false;
		} finally {
			// Closes both streams whichever branch returned, and ignores errors raised while
			// closing.
			try {
				if (ins != null) {
					ins.close();
				}
				if (fs != null) {
					fs.close();
				}
			} catch (Exception e) {
			}
		}

		return true;

	}
}
