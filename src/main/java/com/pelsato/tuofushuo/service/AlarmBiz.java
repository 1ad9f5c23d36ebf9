package com.pelsato.tuofushuo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.util.Calendar;

/**
 * 每日学习提醒：在设置的时间（hourOfDay:minute）发出广播给AlarmReceiver，
 * AlarmReceiver提醒后再设置下一次。
 */
public class AlarmBiz {

	private static final int REQUEST_CODE = 0;

	private Context mContext;
	private AlarmManager mAlarmManager;

	public AlarmBiz(Context context) {
		mContext = context;
		mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 设置下一次提醒
	 */
	public void StartAlarm() {
		SharedPreferencesUtil sPreferences = SharedPreferencesUtil
				.getInstance(mContext);
		long time = nextAlarmTime(System.currentTimeMillis(),
				sPreferences.getInt("hourOfDay", 0),
				sPreferences.getInt("minute", 0));
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, getPendingIntent());
	}

	/**
	 * 取消提醒
	 */
	public void CancleAlarm() {
		mAlarmManager.cancel(getPendingIntent());
	}

	private PendingIntent getPendingIntent() {
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		return PendingIntent.getBroadcast(mContext, REQUEST_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 今天的hourOfDay:minute:00，若不晚于now则取明天的同一时间
	 */
	static long nextAlarmTime(long now, int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() <= now) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return calendar.getTimeInMillis();
	}
}
