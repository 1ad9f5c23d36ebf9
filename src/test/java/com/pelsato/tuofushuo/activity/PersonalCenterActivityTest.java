/*
 * Tests the personal centre screen, built in setUp after a fresh phone, shipped data, the test
 * server and a login. It checks that each row starts its own screen and that the feedback row
 * opens a dialog which sends only non-empty text. It also checks that the reminder switch and time
 * picker schedule, move and cancel a single alarm while storing their state in preferences. click
 * idles the main looper, so started activities, dialogs and alarms are recorded before the checks.
 */
package com.pelsato.tuofushuo.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.umeng.fb.FeedbackAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	private Application mApp;
	private PersonalCenterActivity mCenter;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.freshPhone();
		TestSupport.installShippedData(mApp);
		TestSupport.startServer();
		TestSupport.logIn(mApp, "tester", "123456");
		mCenter = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
	}

	private void click(int id) {
		mCenter.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void eachRowOpensItsScreen() {
		// rows and screens pair up by index, so both arrays must keep the same length and order.
		int[] rows = { R.id.account_settings, R.id.center_soundrecord, R.id.lo_course, R.id.manfenbi, R.id.download,
				R.id.noticemessage, R.id.moreapp, R.id.about_us, R.id.disclaimer };
		Class<?>[] screens = { AccountSettings.class, RecordListActivity.class, LoCourseMainActivity.class,
				LoCourseAccountsActivity.class, DownLoadPage1.class, NoticeMessageActivity.class,
				ApplicationsRecommendedActivity.class, AboutShuoShuoActivity.class, StatementActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(rows[i]);
			// getNextStartedActivity consumes each intent, so every pass sees only the screen
			// started by its own click.
			Intent intent = shadowOf(mCenter).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		click(R.id.goback);
		assertTrue(mCenter.isFinishing());
	}

	@Test
	public void feedbackIsSentFromTheFeedbackServicesScreenOnlyWithAText() {
		// The count is taken first, because messages sent earlier remain in the static list.
		int sent = FeedbackAgent.sentMessages().size();
		// the feedback service's own screen: no screen of the app opens
		click(R.id.feedback);
		// The feedback row starts no activity of the app; it opens a dialog instead.
		assertNull(shadowOf(mCenter).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// With empty text, the positive button keeps the dialog open and sends nothing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(sent, FeedbackAgent.sentMessages().size());
		// The dialog's custom view is the EditText in which the message is typed.
		EditText text = (EditText) shadowOf(dialog).getView();
		text.setText("希望增加更多GOLD80题目");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		List<String> messages = FeedbackAgent.sentMessages();
		assertEquals(sent + 1, messages.size());
		assertEquals("希望增加更多GOLD80题目", messages.get(sent));
	}

	private static Calendar alarmTime(ShadowAlarmManager alarms) {
		// Exactly one alarm must be scheduled, so changing the time has to replace the alarm
		// rather than add another; the trigger time is read in the default time zone.
		assertEquals(1, alarms.getScheduledAlarms().size());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
		return calendar;
	}

	@Test
	public void theReminderSwitchAndTimeSetAndMoveAndCancelTheAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(mApp);
		View timeRow = mCenter.findViewById(R.id.remind_time);
		// The time row stays hidden while the switch is off.
		assertEquals(View.GONE, timeRow.getVisibility());

		click(R.id.switch_checkbox);
		assertTrue(prefs.getBoolean("everyIsChecked", false));
		assertEquals(View.VISIBLE, timeRow.getVisibility());
		// Before any time has been picked, the alarm is set for hour 0.
		assertEquals(0, alarmTime(alarms).get(Calendar.HOUR_OF_DAY));

		click(R.id.remind_time);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker, the positive button runs its callback and the looper idle
		// applies the result.
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The minute is padded to two digits and the hour is not: 7 and 5 show as "7:05".
		assertEquals("7:05", ((TextView) mCenter.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(7, prefs.getInt("hourOfDay", 0));
		assertEquals(5, prefs.getInt("minute", 0));
		Calendar time = alarmTime(alarms);
		assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, time.get(Calendar.MINUTE));

		// Switching off clears the preference, hides the time row and cancels the alarm, leaving
		// none scheduled.
		click(R.id.switch_checkbox);
		assertFalse(prefs.getBoolean("everyIsChecked", true));
		assertEquals(View.GONE, timeRow.getVisibility());
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
