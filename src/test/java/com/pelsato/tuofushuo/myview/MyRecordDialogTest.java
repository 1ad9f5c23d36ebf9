package com.pelsato.tuofushuo.myview;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.activity.ExerStudyMode34Activity;
import com.pelsato.tuofushuo.activity.ExercisePrepareActivity;
import com.pelsato.tuofushuo.activity.ExerciseTestSupport;
import com.pelsato.tuofushuo.activity.MainActivity;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.music.RecordVoiceUtil;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRecordDialogTest {

	/** Every part of a paused recording goes into the saved file in the order it was recorded. */
	@Test
	public void partsAreJoinedInTheOrderTheyWereRecorded() throws Exception {
		ExerciseTestSupport.loggedInPhone();
		// eight earlier parts (their names are their start times), each with one frame marked by its number
		File parts = new File(Configs.TUOFUSHUO_LOCALDIR + "/record/langdutemp");
		parts.mkdirs();
		for (int i = 0; i < 8; i++) {
			// Part names are start times one second apart, so name order is recording order.
			FileOutputStream out = new FileOutputStream(new File(parts, (1600000000000L + i * 1000) + ".mp3"));
			out.write("#!AMR\n".getBytes("US-ASCII"));
			// Each part is the 6-byte header plus one 32-byte frame. Byte 1 of the frame holds the
			// part's number, 1 to 8.
			byte[] frame = new byte[32];
			frame[0] = 0x3C;
			frame[1] = (byte) (i + 1);
			out.write(frame);
			out.close();
		}
		Activity host = recordOnce();

		List<RecordEntity> records = RecordData.getInstance(host).getRecordEntityExerList("1011");
		assertEquals(1, records.size());
		byte[] saved = Files.readAllBytes(new File(Configs.TUOFUSHUO_LOCALDIR + "/record/"
				+ records.get(0).getFileName() + ".mp3").toPath());
		// One header, 8 × 32 bytes from the earlier parts and 5 × 32 bytes from the new recording
		// give 422 bytes.
		assertEquals(6 + 8 * 32 + 5 * 32, saved.length);
		for (int i = 0; i < 8; i++) {
			// Byte 1 of each earlier frame still holds its number, in order.
			assertEquals(i + 1, saved[6 + i * 32 + 1]);
		}
		// The first frame after the earlier parts comes from the new recording, and its byte 1 is
		// 0.
		assertEquals(0, saved[6 + 8 * 32 + 1]);
		// The joined parts are removed from the folder.
		assertEquals(0, parts.list().length);
	}

	/** A recording the phone's player cannot open (no media info here) is still saved, its length 0. */
	@Test
	public void aRecordingThePlayerCannotOpenIsSavedWithLengthZero() throws Exception {
		TestSupport.loggedInPhone();
		Activity host = recordOnce();
		List<RecordEntity> records = RecordData.getInstance(host).getRecordEntityExerList("1011");
		assertEquals(1, records.size());
		// The length is stored as "0" when the player cannot read it.
		assertEquals("0", records.get(0).getAudioTime());
	}

	/** TPO1-Q1's record dialog on a plain screen: record 100 ms, then save; the screen. */
	private static Activity recordOnce() {
		// A bare Activity hosts the dialog, with no exercise screen behind it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MyRecordDialog dialog = new MyRecordDialog(host, new QuestionListGet().getQuestionList(1).get(0));
		dialog.show();
		// The first click starts recording and the second stops and saves. 100 ms of main-looper
		// time passes in between.
		dialog.findViewById(R.id.iv_stop).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		dialog.findViewById(R.id.iv_stop).performClick();
		return host;
	}

	/**
	 * Each start tells whether the microphone records; stop copes with a recorder that has nothing to stop,
	 * as a phone's refuses stop when no sound was taken yet.
	 */
	@Test
	public void startTellsWhetherItRecordsAndStopCopesWithNothingRecorded() throws Exception {
		TestSupport.freshPhone();
		RecordVoiceUtil voice = new RecordVoiceUtil(new MediaRecorder(), new RecordEntity());
		assertTrue(voice.start());
		voice.stop();
		assertTrue(new RecordVoiceUtil(new MediaRecorder(), new RecordEntity()).langduStart());
		// a file where the segments' folder should be: no segment can be written
		assertTrue(new File(Configs.TUOFUSHUO_LOCALDIR + "/record/temp").createNewFile());
		assertFalse(new RecordVoiceUtil(new MediaRecorder(), new RecordEntity()).genduStart(0, 1000));

		// This recorder's stop throws. stop() must still finish and set the record time.
		MediaRecorder early = new MediaRecorder() {
			@Override
			public void stop() {
				throw new RuntimeException("stop failed.");
			}
		};
		voice = new RecordVoiceUtil(early, new RecordEntity());
		voice.start();
		voice.stop();
		assertTrue(voice.getRecordEntity().getRecordTime() != null);
	}

	/**
	 * One saved recording is one practice, also when practising twice from one prepare screen: the day's
	 * count goes up with each and is uploaded from the home page.
	 */
	@Test
	public void eachSavedRecordingIsOnePracticeOnTheHomePage() throws Exception {
		Application app = ExerciseTestSupport.loggedInPhone();
		ActivityController<ExercisePrepareActivity> prepare = ExerciseTestSupport.preparedQuestion(app, 2, 0);
		for (int i = 0; i < 2; i++) {
			// 开始练习, record on the study screen, back to the prepare screen
			Activity study = Robolectric.buildActivity(ExerStudyMode34Activity.class,
					ExerciseTestSupport.start(prepare.get())).setup().get();
			// The prepare screen is paused while the study screen is in front and resumed on
			// return, as in real use.
			prepare.pause();
			study.findViewById(R.id.iv_record).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.iv_stop).performClick();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			dialog.findViewById(R.id.iv_stop).performClick();
			prepare.resume();
		}
		int uid = SharedPreferencesUtil.getInstance(app).getInt("uid", 0);
		// Two saved recordings make a day count of 2.
		assertEquals(2, new UserDataBase().getUserInfo(uid).getStudyCountD());

		// the home page uploads the day's count; the server's total (it had none) is shown
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home page uploads the day's count and shows the returned total. The local day count
		// is then reset to 0.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(((TextView) main.findViewById(R.id.finish)).getText().toString());
			}
		});
		assertEquals(0, new UserDataBase().getUserInfo(uid).getStudyCountD());
	}
}
