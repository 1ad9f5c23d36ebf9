/*
 * Posts a reminder notification with the default sound each time the broadcast arrives, and
 * tapping it opens MainActivity. After posting, it builds an AlarmBiz from the same context and
 * calls StartAlarm.
 */
package com.pelsato.tuofushuo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

	private NotificationManager mNotification;
	private PendingIntent messagePendingIntent = null;
	private Intent messageIntent = null;
	private Notification messageNotification = null;
	private int messageNotificationID;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.push;
		messageNotification.tickerText = "新消息";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		messageIntent = new Intent(context,
				MainActivity.class);
		// The receiver's context is not an activity, so starting one from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		messagePendingIntent = PendingIntent.getActivity(context,
				0, messageIntent, 0);
		// Overwrites the ticker text set above, so the ticker shows the same text as the title.
		messageNotification.tickerText = "托福说说";
		String title = "托福说说";
		String message = "马上开始托福口语学习吧！";
		messageNotification.setLatestEventInfo(context,
				title, message, messagePendingIntent);
		// Assigning replaces any earlier flags, and FLAG_AUTO_CANCEL makes a tap remove the
		// notification.
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.notify(messageNotificationID, messageNotification);
		messageNotificationID++;
		AlarmBiz alarmBiz=new AlarmBiz(context);
		alarmBiz.StartAlarm();
	}

	

}
