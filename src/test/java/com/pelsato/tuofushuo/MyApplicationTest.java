/*
 * Checks the application's push handling and its start-up reminder. push() fills a UMessage and
 * hands it to the message handler registered with PushAgent, then idles the main looper so posted
 * work runs. The tests then read what Robolectric recorded: posted notifications, rows in
 * NoticeDataBase, the activity a notification starts and the alarm scheduled. Each test starts
 * from freshPhone(), and the push tests also copy in the shipped data.
 */
package com.pelsato.tuofushuo;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelsato.tuofushuo.activity.StartMainLogoActivity;
import com.pelsato.tuofushuo.db.NoticeDataBase;
import com.pelsato.tuofushuo.entity.NoticeMessage;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/** Delivers a notification message as the push service does, through the handler the app gave it. */
	public static void push(Application app, String type, String url, String title) {
		UMessage message = new UMessage();
		message.display_type = type;
		message.url = url;
		message.title = title;
		PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, message);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Assumes each posted notification carries a title extra; the titles come back in the order
	 * the shadow lists them.
	 */
	private static List<String> shownTitles(Application app) {
		List<String> titles = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		}
		return titles;
	}

	@Test
	public void aPushIsStoredUnlessItsTypeIsZeroOrItHasNoUrlAndIsShownEitherWay() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.installShippedData(app);
		// Four pushes: one to be kept, then one each with type "0", an empty url and a null url;
		// all four must be shown, but only the first may be stored.
		String[][] pushes = { { "1", "http://toefl.app.example/live/1", "公开课开始了" },
				{ "0", "http://toefl.app.example/live/2", "类型0" }, { "1", "", "空链接" }, { "1", null, "没有链接" } };
		for (String[] p : pushes) {
			push(app, p[0], p[1], p[2]);
			assertTrue(shownTitles(app).contains(p[2]));
		}
		ArrayList<NoticeMessage> stored = new NoticeDataBase(app).getAllNoticeMessage();
		assertEquals(1, stored.size());
		NoticeMessage notice = stored.get(0);
		assertEquals("公开课开始了", notice.getContent());
		assertEquals("http://toefl.app.example/live/1", notice.getUrl());
		assertEquals("1", notice.getType());
		assertEquals("0", notice.getIs_check());
		// The stored date must be text shaped as a four-digit year, month and day, then
		// hour:minute:second.
		assertTrue(notice.getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aPushTappedOpensTheApp() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.installShippedData(app);
		push(app, "1", "http://toefl.app.example/live/1", "公开课开始了");
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Sends the newest notification's PendingIntent, as a tap would; the activity it starts is
		// read from the application's shadow.
		shown.get(shown.size() - 1).contentIntent.send();
		assertEquals(StartMainLogoActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void processStartSetsTheReminderAgainOnlyWhenItIsSwitchedOn() throws Exception {
		Application app = TestSupport.freshPhone();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		app.onCreate();
		// With no reminder preferences saved, onCreate schedules no alarm.
		assertNull(alarms.peekNextScheduledAlarm());
		// Switching the reminder on for 21:30 and calling onCreate again stands in for a new
		// process start; only the trigger's hour and minute are checked, not its day.
		SharedPreferencesUtil.getInstance(app).edit().putBoolean("everyIsChecked", true).putInt("hourOfDay", 21)
				.putInt("minute", 30).commit();
		app.onCreate();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals(21, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, time.get(Calendar.MINUTE));
	}
}
