/*
 * Posts a daily study reminder from a polling thread. onCreate prepares one shared Notification
 * and the preferences, then starts MessageThread. While the everyIsChecked preference stays true,
 * that thread compares the current hour and minute on each pass with the saved hourOfDay and
 * minute. onDestroy cancels the notification under the current messageNotificationID. The thread
 * itself ends only when everyIsChecked reads false.
 */
package com.pelsato.tuofushuo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.activity.MainActivity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushService extends Service{

	private MessageThread messageThread = null;
	
	private NotificationManager mNotification;
	private PendingIntent messagePendingIntent = null;
	private Intent messageIntent = null;
	/**
	 * Each post increments this, so reminders get distinct IDs from 1000 upward and an earlier one
	 * is not replaced.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private SharedPreferences sPreferences;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		messageNotification = new Notification();
		messageNotification.icon = R.drawable.push;
		messageNotification.tickerText = "新消息";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		Log.i("ssss", "PushService_start:");
		sPreferences=SharedPreferencesUtil.getInstance(this);
		messageThread = new MessageThread();
		messageThread.start();
		
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		try {

			// Any exception from cancel is swallowed so that super.onDestroy still runs.
			mNotification.cancel(messageNotificationID);
			
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	class MessageThread extends Thread {

		@Override
		public void run() {

			Log.i("ssss", "PushService_thread_start:");
			
			// The preference is read again before every pass, so turning it off ends the thread
			// after the current sleep. If it is already false, the thread exits at once.
			while (sPreferences.getBoolean("everyIsChecked", false)) {
			
				
				try {
					// Sleeping before each check keeps passes less than a minute apart, so no
					// minute is skipped. For example, with passes at 07:59:40, 08:00:30 and
					// 08:01:20, only the 08:00:30 pass matches a saved 8:00.
					Thread.sleep(50*1000);
					// The stamp runs down to the minute, which lets it tell two passes in the same
					// minute apart from passes on other days.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
					long curTime = System.currentTimeMillis();
					Date curDate = new Date(curTime);
					String date = formatter.format(curDate);
					Log.i("ssss", "curDate:"+curDate.getHours());
					Log.i("ssss", "getMinutes:"+curDate.getMinutes());
					Log.i("ssss", "sPreferences:hourOfDay"+sPreferences.getInt("hourOfDay", 0));
					Log.i("ssss", "sPreferences:minute"+sPreferences.getInt("minute", 0));
					// Both defaults are 0, so with nothing saved the reminder fires at 00:00.
					// pushNoticeDate holds the minute of the previous pass, so a second pass in the
					// same minute does not post the reminder again.
					if(curDate.getHours() == sPreferences.getInt("hourOfDay", 0) && curDate.getMinutes() == sPreferences.getInt("minute", 0)
							&& !date.equals(sPreferences.getString("pushNoticeDate", ""))) {	
						messageIntent = new Intent(PushService.this,
								MainActivity.class);
						messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						messagePendingIntent = PendingIntent.getActivity(PushService.this,
								0, messageIntent, 0);
						messageNotification.tickerText = "托福说说";
						String title = "托福说说";
						String message = "马上开始托福口语学习吧！";
						messageNotification.setLatestEventInfo(PushService.this,
								title, message, messagePendingIntent);
						messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
						mNotification.notify(messageNotificationID, messageNotification);
						messageNotificationID++;
						
					}
					sPreferences.edit().putString("pushNoticeDate",date).commit();
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
