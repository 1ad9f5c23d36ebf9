/*
 * Tests the speaking home page shown by MainActivity, on a fresh phone with shipped data, a test
 * server and the logged-in user "tester". Each test seeds the local SQLite user or record table
 * and the preferences, builds MainActivity and waits for its background loads. It then checks what
 * the page shows, what it writes back to the user row, the avatar file and preferences, and which
 * screens its buttons start. The four cases are a successful sync with the server, the daily
 * recommendation and its rollover to a new day, the local fallback when the server calls fail, and
 * playing the latest recording. finishTasks waits for the AsyncTasks by queuing an empty task
 * behind them.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySpeakFragmentTest {

	private Application mApp;
	/**
	 * column() selects by this id, so a test that seeds a row for another user must assign it
	 * first.
	 */
	private int mUid;
	/**
	 * Set by each test when it builds the activity; text, click and started all read it.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.freshPhone();
		TestSupport.installShippedData(mApp);
		TestSupport.startServer();
		mUid = TestSupport.logIn(mApp, "tester", "123456").getId();
	}

	private static String today() {
		// Uses the same yyyy-MM-dd form as the istoday column, so the two compare as plain
		// strings.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The local user row, with today's recommendation already picked: the second TPO3/4 question. */
	private void userRow(int uid, String topic, int count, int seconds, int countD, int secondsD) {
		// count and seconds fill userstudycount and userstudytimes, while countD and secondsD fill
		// the matching D columns; the username 'old' lets the tests tell the local name from the
		// server's "tester".
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR + "/TFLocal.sqlite", null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into user(userid, username, istoday, topicid, userstudycount, userstudytimes,"
				+ " userstudycountD, userstudytimesD) values (?, 'old', ?, ?, ?, ?, ?, ?)", new Object[] { uid,
				today(), topic, count, seconds, countD, secondsD });
		db.close();
		// The two preference keys store the picked recommendation; together with istoday set to
		// today, they tell the app the day's pick is already made.
		SharedPreferencesUtil.getInstance(mApp).edit().putInt("everyDayTuijiantype", 1)
				.putInt("everyDayTuijian", 1).commit();
	}

	/**
	 * Reads any column as a String; the row for mUid must exist, since the result of moveToFirst
	 * is not checked before getString.
	 */
	private String column(String name) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR + "/TFLocal.sqlite", null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select " + name + " from user where userid = ?", new String[] { mUid + "" });
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.close();
		return value;
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}

	/**
	 * Idling after the click lets posted work run and records any started activity before the
	 * caller looks.
	 */
	private void click(int id) {
		mMain.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity consumes the intent, so successive calls check the screens in the
	 * order they were started; if nothing was started, intent is null and the method throws.
	 */
	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits until the AsyncTasks started so far (one serial queue) have delivered their results. */
	private static void finishTasks() throws Exception {
		// A one-element array, because the anonymous task cannot assign a local variable; the wait
		// ends when onPostExecute runs on the main thread, which happens only after the earlier
		// tasks on the serial queue have delivered.
		final boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	@Test
	public void homePageShowsTheServersAnswersTheDaysPicksAndOpensItsScreens() throws Exception {
		// Topic 1013 with totals 7 and 40 s, plus 2 and 100 s in the D columns that are sent to
		// the server.
		userRow(mUid, "1013", 7, 40, 2, 100);
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ImageView photo = (ImageView) mMain.findViewById(R.id.userphoto);
		// Polls until the server's name, its count of 2 and the 240 px cropped avatar are all on
		// screen, because they arrive from separate background calls.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// the downloaded avatar (48 px) is shown cropped to 240 px
				return "tester".equals(text(R.id.username)) && "2".equals(text(R.id.finish))
						&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 240;
			}
		});
		// upuserinfo sent the day's totals; the screen and the row show the server's sums
		assertEquals("1.67m", text(R.id.meters));
		assertEquals("2", column("userstudycount"));
		// After the upload the row holds the server's count, and its D count is reset to 0.
		assertEquals("0", column("userstudycountD"));
		// the cropped photo is what is kept for the next time
		File avatar = new File(Configs.TUOFUSHUO_LOCALDIR, mUid + ".pngtp");
		// The saved file is named after the user id, with the pngtp suffix, and keeps the cropped
		// 240 px width rather than the downloaded 48 px.
		assertEquals(240, BitmapFactory.decodeFile(avatar.getPath()).getWidth());
		// A passport id above 0 shows the server's login data was stored; the failure test checks
		// that a seeded value survives instead.
		assertTrue(SharedPreferencesUtil.getInstance(mApp).getInt("passport_id", 0) > 0);

		assertEquals("TPO2 - Q4", text(R.id.homemyspeaktitle1));
		assertEquals("Animal camouflage", text(R.id.homemyspeakcontent1));
		assertEquals("动物的伪装", text(R.id.homemyspeakcontent1_c));
		assertTrue(((ImageView) mMain.findViewById(R.id.homemyspeakimage1)).getDrawable() instanceof BitmapDrawable);
		// The follow card shows the first entry of the local follow list, so the expected texts
		// are built from that entity rather than written out.
		QuestionEntity follow = new QuestionListGet().getFollowList().get(0);
		assertEquals("TPO" + follow.getBelongTpo() + " - Q" + follow.getBelongQ(), text(R.id.homemyspeaktitle2));
		assertEquals(follow.geteTitle(), text(R.id.homemyspeakcontent2));
		// The no-recording hint is visible because this user has no record rows.
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.tv_unrecord).getVisibility());

		click(R.id.basicsetting);
		started(PersonalCenterActivity.class);
		click(R.id.goto_exercise);
		// goto_exercise starts practice on the topic stored in the user row.
		assertEquals("1013", ((QuestionEntity) started(ExercisePrepareActivity.class)
				.getSerializableExtra("question")).getId());
		click(R.id.all_record);
		assertEquals("all", started(RecordListActivity.class).getStringExtra("type"));
		click(R.id.homemyspeakimage1);
		Intent prepare = started(ExercisePrepareActivity.class);
		// The recommendation image starts ExercisePrepareActivity with type 2 and the recommended
		// question 1024, rather than the row's topic.
		assertEquals(2, prepare.getIntExtra("type", 0));
		assertEquals("1024", ((QuestionEntity) prepare.getSerializableExtra("question")).getId());
		click(R.id.homemyspeakcontent2);
		assertEquals(follow.getId(), ((QuestionEntity) started(FollowPrepareActivity.class)
				.getSerializableExtra("question")).getId());
	}

	@Test
	public void aNewUsersRecommendationStaysTheSameAllDayAndThereIsNoLastQuestion() throws Exception {
		// No user row is seeded, so the app creates one for the new user during the first load.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = controller.get();
		finishTasks();
		// the new row keeps today as the day of the recommendation
		assertEquals(today(), column("istoday"));
		String title = text(R.id.homemyspeaktitle1) + text(R.id.homemyspeakcontent1);
		click(R.id.goto_exercise);
		// The new user has no last question, so goto_exercise shows a toast and starts no screen.
		assertEquals("还没开始练习", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++) {
			// Each pause and resume reloads the page; the pick stays the same because istoday
			// still holds today's date.
			controller.pause().resume();
			finishTasks();
			assertEquals(title, text(R.id.homemyspeaktitle1) + text(R.id.homemyspeakcontent1));
		}
		// the next day the pick is made anew (yesterday's came from a longer bank)
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR + "/TFLocal.sqlite", null,
				SQLiteDatabase.OPEN_READWRITE);
		// Dating the row back and setting an index of 9 forces a new pick on the next resume.
		db.execSQL("update user set istoday = '2000-01-01'");
		db.close();
		SharedPreferencesUtil.getInstance(mApp).edit().putInt("everyDayTuijian", 9).commit();
		controller.pause().resume();
		finishTasks();
		assertEquals(today(), column("istoday"));
		// The stale index 9 must be replaced; the new pick's index is below 2.
		assertTrue(SharedPreferencesUtil.getInstance(mApp).getInt("everyDayTuijian", 9) < 2);
	}

	@Test
	public void aFailedFetchOrUploadKeepsTheLocalDataAndPassport() throws Exception {
		// an account the server does not know: both calls fail
		SharedPreferencesUtil.getInstance(mApp).edit().putInt("uid", 4242).putInt("passport_id", 77).commit();
		// column() must read the seeded 4242 row, not the logged-in user's.
		mUid = 4242;
		userRow(mUid, "1013", 7, 40, 2, 100);
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		assertEquals("old", text(R.id.username));
		assertEquals("7", text(R.id.finish));
		// The upload failed, so the page keeps the local name, count and seconds, the D count
		// stays 2 for a later upload, and the seeded passport 77 is not overwritten.
		assertEquals("40s", text(R.id.meters));
		assertEquals("2", column("userstudycountD"));
		assertEquals(77, SharedPreferencesUtil.getInstance(mApp).getInt("passport_id", 0));
		click(R.id.goto_exercise);
		// The last question still comes from the local row.
		assertEquals("1013", ((QuestionEntity) started(ExercisePrepareActivity.class)
				.getSerializableExtra("question")).getId());
	}

	@Test
	public void theLatestRecordingPlaysPausesAndEnds() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR + "/TFLocal.sqlite", null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into record(userid, isfolder, filecount, topicid, audioid, audiotime, filename, recordtime)"
				+ " values (?, 0, 1, '1011', '', '45', 'rec1', '2026-12-01 10:00')", new Object[] { mUid });
		db.close();
		// An empty file is enough because ShadowMediaPlayer is given its duration (3000 ms) for
		// that path, so playback runs on the looper's clock.
		File mp3 = new File(FileUtils.SDPath + Configs.tuofushuo_recordpath, "rec1.mp3");
		mp3.getParentFile().mkdirs();
		mp3.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishTasks();
		// The latest-recording card shows topic 1011's title and text, the stored time and the 45
		// s length, and the no-recording hint becomes INVISIBLE.
		assertEquals("TPO1 - Q1", text(R.id.homemyspeaktitle3));
		assertEquals("Describe a place you like to visit", text(R.id.homemyspeakcontent3));
		assertEquals("2026-12-01 10:00", text(R.id.homemyspeaktime));
		assertEquals("45''", text(R.id.homemyspeakmin));
		assertEquals(View.INVISIBLE, mMain.findViewById(R.id.tv_unrecord).getVisibility());

		ImageView play = (ImageView) mMain.findViewById(R.id.homemyspeakimage3);
		View progress = mMain.findViewById(R.id.roundProgressBar1);
		// The first tap starts playback: the progress ring appears and the icon becomes the stop
		// image.
		click(R.id.homemyspeakimage3);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(R.drawable.smalstop, shadowOf(play.getDrawable()).getCreatedFromResId());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A tap after 1 s pauses playback and restores the play icon.
		click(R.id.homemyspeakimage3);
		assertEquals(R.drawable.homemyspeakimage3, shadowOf(play.getDrawable()).getCreatedFromResId());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds of pause do not end playback: the ring is still shown.
		assertEquals(View.VISIBLE, progress.getVisibility());
		// resumed, it plays to the end
		click(R.id.homemyspeakimage3);
		// Three more seconds cover the 2 s left of the 3 s clip, so playback ends, the ring is
		// hidden and the play icon returns.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(R.drawable.homemyspeakimage3, shadowOf(play.getDrawable()).getCreatedFromResId());
	}
}
