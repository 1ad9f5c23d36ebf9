/*
 * Runs downloads on background threads kept in the static mapThread, keyed by thread name, and is
 * driven only by start intents. Each intent carries State and threadName. A live thread under that
 * name is paused or resumed through DownLoadFileThread1; otherwise a new thread is built from the
 * url, localPath and type extras, registered and started. Because mapThread is static, it outlives
 * a single service instance.
 */
package com.pelsato.tuofushuo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelsato.tuofushuo.activity.DownLoadPage1;
import com.pelsato.tuofushuo.util.DownLoadFileThread1;

import java.util.HashMap;

public class DownLoadService extends Service {

	private DownLoadFileThread1 downLoadThread = null;
	public static DownLoadService instance = null;

	private int state;
	private String threadName;

	public static HashMap<String, Thread> mapThread = new HashMap<String, Thread>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		state = intent.getIntExtra("State", 1);
		threadName = intent.getStringExtra("threadName");

		// A known name still running only gets pause or start; any other state value is ignored.
		// A finished thread is replaced by a new download.
		if (mapThread.containsKey(threadName) && mapThread.get(threadName).isAlive()) {
			if (state == DownLoadPage1.DOWNLOAD_STATE_PAUSE) {
				((DownLoadFileThread1) mapThread.get(threadName)).stopThread();
			} else if (state == DownLoadPage1.DOWNLOAD_STATE_START) {
				((DownLoadFileThread1) mapThread.get(threadName)).startThread();
			}
		} else {
			state = intent.getIntExtra("State",
					DownLoadPage1.DOWNLOAD_STATE_START);
			threadName = intent.getStringExtra("threadName");
			String url = intent.getStringExtra("url");
			String localPath = intent.getStringExtra("localPath");
			int type = intent.getIntExtra("type",
					DownLoadPage1.DOWNLOAD_STATE_START);
			downLoadThread = new DownLoadFileThread1(DownLoadService.this, url,
					localPath, threadName, type);
			// Registering before start lets a later intent with the same name reach this thread. A
			// name already in the map is overwritten.
			mapThread.put(threadName, downLoadThread);
			downLoadThread.start();
		}

		// With START_NOT_STICKY, the system does not recreate the service after a kill to
		// redeliver this intent.
		return START_NOT_STICKY;

	}

	/**
	 * Empties the registry and then swaps in a new empty map. The threads themselves are not
	 * stopped here, and the result is always false.
	 */
	public boolean stopThread() {

		mapThread.clear();
		Log.i("111111111111111111111", "-------------------"
				+ mapThread.isEmpty());
		mapThread = new HashMap<String, Thread>();
		Log.i("111111111111111111111", "-------------------"
				+ mapThread.isEmpty());
		return false;

	}

}
