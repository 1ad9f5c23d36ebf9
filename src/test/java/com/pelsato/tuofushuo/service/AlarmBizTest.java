/*
 * Tests the daily reminder alarm. nextAlarmTime is a pure calculation checked against exact times,
 * and StartAlarm and CancleAlarm schedule and remove the alarm through the shadowed AlarmManager.
 * at() builds a local time on a given day of a fixed month.
 */
package com.pelsato.tuofushuo.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmBizTest {

	private static long at(int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, before setting the others, so the
		// values compare exactly with nextAlarmTime's.
		calendar.clear();
		calendar.set(2026, Calendar.DECEMBER, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}

	@Test
	public void nextTimeIsTodayWhenStillAheadElseTomorrow() {
		// One second before 20:30 gives 20:30 the same day. Exactly 20:30 rolls to the next day,
		// so a time equal to now counts as passed. At 21:00, asking for 7:00 gives 7:00 the next
		// day.
		assertEquals(at(12, 20, 30, 0), AlarmBiz.nextAlarmTime(at(12, 20, 29, 59), 20, 30));
		assertEquals(at(13, 20, 30, 0), AlarmBiz.nextAlarmTime(at(12, 20, 30, 0), 20, 30));
		assertEquals(at(13, 7, 0, 0), AlarmBiz.nextAlarmTime(at(12, 21, 0, 0), 7, 0));
	}

	@Test
	public void startSetsOneAlarmForTheReceiverAndCancelRemovesIt() throws Exception {
		Application app = TestSupport.freshPhone();
		// StartAlarm takes its time from the hourOfDay and minute preferences, here 7:15.
		SharedPreferencesUtil.getInstance(app).edit().putInt("hourOfDay", 7).putInt("minute", 15).commit();
		AlarmBiz biz = new AlarmBiz(app);
		biz.StartAlarm();
		// Starting twice still leaves one scheduled alarm, so the second start replaces the first
		// instead of adding another.
		biz.StartAlarm();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, calendar.get(Calendar.MINUTE));
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// After the cancel, no alarm is left scheduled.
		biz.CancleAlarm();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
