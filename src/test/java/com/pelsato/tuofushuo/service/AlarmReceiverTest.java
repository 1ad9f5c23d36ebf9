/*
 * Fires the reminder alarm that AlarmBiz set and checks AlarmReceiver's effects. It posts one
 * notification with the app's title and text whose tap starts MainActivity, and the alarm is set
 * again. The preferences hold the current hour and minute, so the new trigger must fall on the
 * next day.
 */
package com.pelsato.tuofushuo.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.activity.MainActivity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Test
	public void theFiredAlarmPostsTheReminderThatOpensTheMainScreenAndSetsTomorrows() throws Exception {
		Application app = TestSupport.freshPhone();
		Calendar now = Calendar.getInstance();
		SharedPreferencesUtil.getInstance(app).edit().putInt("hourOfDay", now.get(Calendar.HOUR_OF_DAY))
				.putInt("minute", now.get(Calendar.MINUTE)).commit();
		new AlarmBiz(app).StartAlarm();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Sending the PendingIntent directly delivers the broadcast without waiting for the
		// trigger time. Idling the main looper then lets the receiver run.
		alarms.peekNextScheduledAlarm().operation.send();
		shadowOf(getMainLooper()).idle();

		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		Notification reminder = posted.get(0);
		assertEquals("托福说说", shadowOf(reminder).getContentTitle().toString());
		assertEquals("马上开始托福口语学习吧！", shadowOf(reminder).getContentText().toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		// The content intent must start an activity, not send a broadcast or start a service.
		assertTrue(shadowOf(reminder.contentIntent).isActivityIntent());

		// this minute has passed today: the next one is tomorrow's
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Still exactly one alarm, so the receiver replaced the fired one rather than adding a
		// second.
		long next = alarms.peekNextScheduledAlarm().getTriggerAtMs();
		assertTrue(next - System.currentTimeMillis() > 23 * 3600 * 1000L);
	}
}
