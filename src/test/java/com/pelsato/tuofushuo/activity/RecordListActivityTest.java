/*
 * Drives RecordListActivity under Robolectric. Each recording is saved by record both as an audio
 * file in the record directory and as a RecordData row, and each screen is opened with the intent
 * that allRecordings captures from ActivityJumpControl. The first test checks the row texts and a
 * row's play, pause and resume cycle with its button and progress ring. It then checks the edit
 * mode, where select-all and per-row ticks drive the delete count label, followed by confirmed
 * deletion and the empty list. The second test removes one file after the screen is built and uses
 * pauseAndGoOn to check that the progress ring keeps pace with the time played.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

	@Test
	public void listsPlaysAndDeletesRecordings() throws Exception {
		Application app = ExerciseTestSupport.loggedInPhone();
		// The 8001 recording is saved second, with the later record time, and the assertions below
		// expect its row first and the 1011 row second.
		record(app, "1011", "1700000000000", "2026-12-11 08:00:00");
		record(app, "8001", "1700000100000", "2026-12-12 08:00:00");
		RecordListActivity screen = Robolectric.buildActivity(RecordListActivity.class,
				allRecordings(app)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.personalcenter_recordlist);
		// The main looper is idled so the list has laid out its rows before they are counted.
		shadowOf(getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		View gold = list.getChildAt(0);
		assertEquals("A favourite teacher-最喜欢的老师", text(gold, R.id.tv_title1));
		assertEquals("GOLD80-No.1", text(gold, R.id.tv_title2));
		assertEquals("TPO1-Q1", text(list.getChildAt(1), R.id.tv_title2));
		// The length label is the audio time "2" that record stores, shown followed by two
		// apostrophes.
		assertEquals("2''", text(gold, R.id.tv_sr_min));
		assertEquals("2026-12-12 08:00:00", text(gold, R.id.tv_recordtime));

		// play, pause, go on to the end
		View play = gold.findViewById(R.id.playrecord);
		// Three clicks on one button: the first starts playback and shows the stop image and the
		// ring, the second pauses and restores the play image, and the third resumes. Two idle
		// seconds then cover the two-second recording, after which the ring is hidden and the play
		// image is back.
		play.performClick();
		assertEquals(R.drawable.smalstop, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals(VISIBLE, gold.findViewById(R.id.roundProgressBar1).getVisibility());
		play.performClick();
		assertEquals(R.drawable.homemyspeakimage3, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(GONE, gold.findViewById(R.id.roundProgressBar1).getVisibility());
		assertEquals(R.drawable.homemyspeakimage3, shadowOf(play.getBackground()).getCreatedFromResId());

		TextView delete = (TextView) screen.findViewById(R.id.delete);
		// Edit mode comes first; select-all toggles, so its second click takes the count in the
		// delete label from 2 back to 0.
		screen.findViewById(R.id.bianji).performClick();
		screen.findViewById(R.id.selectall).performClick();
		assertEquals("删除(2)", delete.getText().toString());
		screen.findViewById(R.id.selectall).performClick();
		assertEquals("删除(0)", delete.getText().toString());
		shadowOf(getMainLooper()).idle();
		// Only the second row, which holds the 1011 recording, is ticked, so the count becomes 1
		// and the newer recording is left for the last part.
		list.getChildAt(1).findViewById(R.id.list_select).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("删除(1)", delete.getText().toString());
		delete.performClick();
		// Delete asks for confirmation, and the positive button removes the file, the database row
		// and the list row, each checked below.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Configs.TUOFUSHUO_LOCALDIR + "/record/1700000000000.mp3").exists());
		assertEquals(1, RecordData.getInstance(app).getRecordEntityList().size());
		assertEquals(1, list.getChildCount());

		// nothing left
		screen.findViewById(R.id.selectall).performClick();
		// Once the last recording is deleted, the edit button is disabled and the bottom bar
		// hidden. A new screen opened on the now empty list shows its no-recordings toast and
		// starts with edit disabled.
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(screen.findViewById(R.id.bianji).isEnabled());
		assertEquals(GONE, screen.findViewById(R.id.bottom).getVisibility());
		RecordListActivity empty = Robolectric.buildActivity(RecordListActivity.class, allRecordings(app)).setup().get();
		assertEquals("沒有录音记录哦，该努力学习咯！", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.findViewById(R.id.bianji).isEnabled());
	}

	/**
	 * A recording whose file is gone is not played, neither first nor after another; pausing and going on
	 * keeps one progress clock; every player that finished is released.
	 */
	@Test
	public void goneFilesAreNotPlayedAndFinishedPlayersAreReleased() throws Exception {
		Application app = ExerciseTestSupport.loggedInPhone();
		record(app, "1011", "1700000000000", "2026-12-11 08:00:00");
		record(app, "8001", "1700000100000", "2026-12-12 08:00:00");
		RecordListActivity screen = Robolectric.buildActivity(RecordListActivity.class,
				allRecordings(app)).setup().get();
		// The file is deleted only after the screen is built, so the second row still shows a
		// recording whose audio is missing.
		assertTrue(new File(Configs.TUOFUSHUO_LOCALDIR + "/record/1700000000000.mp3").delete());
		List<MediaPlayer> players = FollowPhone.players();
		ListView list = (ListView) screen.findViewById(R.id.personalcenter_recordlist);
		shadowOf(getMainLooper()).idle();
		View gone = list.getChildAt(1).findViewById(R.id.playrecord);
		gone.performClick();
		shadowOf(getMainLooper()).idle();
		// Tapping the row with no file leaves its play image in place.
		assertEquals(R.drawable.homemyspeakimage3, shadowOf(gone.getBackground()).getCreatedFromResId());

		pauseAndGoOn(list.getChildAt(0).findViewById(R.id.playrecord), list.getChildAt(0).findViewById(R.id.roundProgressBar1));
		// Tapping the missing row again while the first row plays still leaves its play image.
		// Three idle seconds then let the first recording run to its end.
		gone.performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.homemyspeakimage3, shadowOf(gone.getBackground()).getCreatedFromResId());
		// Three players are expected over these taps, and each must be in the END state that
		// MediaPlayer enters after release.
		assertEquals(3, players.size());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	/** Play a two-second recording, pause, go on: the ring moves with the time played (a step per 20 ms), not faster. */
	static void pauseAndGoOn(View play, View ring) throws Exception {
		// The clock starts before the first click, so the measured time covers play, pause, resume
		// and the 600 ms real-time sleep.
		long started = System.nanoTime();
		play.performClick();
		play.performClick();
		play.performClick();
		Thread.sleep(600);
		long ms = (System.nanoTime() - started) / 1000000;
		int progress = (Integer) ReflectionHelpers.getField(ring, "mProgress");
		// The ring's private mProgress may be at most one step per 20 ms plus 100 ms of slack. For
		// 600 ms measured, the bound is (600 + 100) / 20 = 35, so a ring running faster than
		// playback fails.
		assertTrue(progress + " after " + ms + " ms", progress <= (ms + 100) / 20);
	}

	/** A two-second recording of a question, as the recording screens save it. */
	static void record(Application app, String topicId, String fileName, String time) throws Exception {
		// The directory is made on first use. The file gets an AMR header followed by zeroed
		// bytes, and its name without the extension is the file name stored in the entity.
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record").mkdirs();
		FileOutputStream out = new FileOutputStream(Configs.TUOFUSHUO_LOCALDIR + "/record/" + fileName + ".mp3");
		out.write("#!AMR\n".getBytes("US-ASCII"));
		out.write(new byte[100 * 32]);
		out.close();
		RecordEntity record = new RecordEntity();
		record.setTopicId(topicId);
		record.setAudioId("");
		record.setAudioTime("2");
		record.setFileName(fileName);
		record.setRecordTime(time);
		// saveRecord must report success, or the list that allRecordings reads from RecordData
		// would lack this recording.
		assertTrue(RecordData.getInstance(app).saveRecord(record));
	}

	/** The intent the home page and the personal centre send for all recordings. */
	private static Intent allRecordings(Application app) {
		// gotoRecordListActivity needs an activity to start from, so a bare Activity is built. The
		// intent it started, with the arguments "all", "0", "0" and every saved record, is then
		// taken from its shadow.
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		List<RecordEntity> records = RecordData.getInstance(app).getRecordEntityList();
		ActivityJumpControl.getInstance(owner).gotoRecordListActivity((ArrayList<RecordEntity>) records, "all", "0", "0");
		return shadowOf(owner).getNextStartedActivity();
	}

	/**
	 * Returns the text of a TextView found by id inside a list row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
