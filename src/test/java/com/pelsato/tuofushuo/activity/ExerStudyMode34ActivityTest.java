/*
 * Robolectric tests of the listen-and-study screen of a question from bank 2. The first test
 * checks the screen's texts and images, its two play buttons, its samples list, recording with a
 * pause, giving up a recording, and that pausing the screen stops playback. The second test checks
 * the answers list. ExerciseTestSupport supplies both the downloaded pack and the media durations,
 * so every bundled sound lasts CLIP_MS and each recording's length follows from its file size.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.util.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerStudyMode34ActivityTest {

	@Test
	public void showsTheMaterialsAndSamplesAndRecordsAnAnswer() throws Exception {
		Application app = ExerciseTestSupport.loggedInPhone();
		// Downloads the pack of the first question in bank 2 through the prepare screen and blocks
		// until its start button shows; the study screen is then opened from the intent that
		// button sends.
		ExercisePrepareActivity prepare = ExerciseTestSupport.preparedQuestion(app, 2, 0).get();
		ActivityController<ExerStudyMode34Activity> controller = Robolectric.buildActivity(
				ExerStudyMode34Activity.class, ExerciseTestSupport.start(prepare)).setup();
		ExerStudyMode34Activity study = controller.get();
		assertEquals("TPO1-Q3 精听模式", text(study, R.id.top_title2));
		assertEquals("New library hours", text(study, R.id.studytitle1));
		assertNotNull(((ImageView) study.findViewById(R.id.studyimage1)).getDrawable());
		assertEquals("Library to Close Earlier", text(study, R.id.tv_readTitle));
		assertNotNull(((ImageView) study.findViewById(R.id.iv_dialogPic)).getDrawable());
		assertEquals(VISIBLE, study.findViewById(R.id.ll_dialog).getVisibility());
		assertEquals("先概括通知内容，再说明女生的观点和她的两个理由。", text(study, R.id.tv_tips));

		ImageView read = (ImageView) study.findViewById(R.id.iv_playRead);
		ImageView question = (ImageView) study.findViewById(R.id.iv_playQuestion);
		// A tap while playing swaps the icon to the stop image, and a second tap on the same
		// button stops playback and restores the play image.
		read.performClick();
		assertEquals(R.drawable.smalstop, icon(read));
		read.performClick();
		assertEquals(R.drawable.homemyspeakimage3, icon(read));
		question.performClick();
		assertEquals(R.drawable.smalstop, icon(question));
		// The question sound lasts CLIP_MS (300 ms), so moving the clock that far lets the clip
		// finish; the icon must then return to the play image by itself.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ExerciseTestSupport.CLIP_MS));
		assertEquals(R.drawable.homemyspeakimage3, icon(question));

		LinearLayout samples = (LinearLayout) study.findViewById(R.id.ll_simpleList);
		assertEquals(2, samples.getChildCount());
		// The second of the two sample rows is tapped, so the opened screen must title itself as
		// sample number 2 and carry that sample's text.
		samples.getChildAt(1).performClick();
		Intent sample = shadowOf(study).getNextStartedActivity();
		ExerStudyModeSimple simple = Robolectric.buildActivity(ExerStudyModeSimple.class, sample).setup().get();
		assertEquals("范例2", text(simple, R.id.top_title2));
		assertEquals("New library hours", text(simple, R.id.studytitle1));
		assertEquals("The woman thinks the new hours are a bad idea.She says evening is when most students are free to study.",
				text(simple, R.id.tv_simple));

		// record one second, pause, one more second, stop: both parts in one file
		study.findViewById(R.id.iv_record).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// In a fresh dialog the stop button is what starts the recording; the pause button then
		// halts it and resumes it.
		dialog.findViewById(R.id.iv_stop).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		dialog.findViewById(R.id.iv_pause).performClick();
		// The five paused seconds must add nothing to the file, which is why only two seconds of
		// sound are expected.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		dialog.findViewById(R.id.iv_pause).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		dialog.findViewById(R.id.iv_stop).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("录音已保存", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		File[] saved = new File(Configs.TUOFUSHUO_LOCALDIR + "/record").listFiles();
		assertEquals(2, saved.length); // the recording and the empty langdutemp folder
		// listFiles gives no fixed order, so the regular file is picked from the two entries.
		File file = saved[0].isFile() ? saved[0] : saved[1];
		// Two recorded seconds of 20 ms frames make 100 frames of 32 bytes after the 6-byte
		// header; the duration provider turns that length back into (3206 - 6) / 32 * 20 = 2000
		// ms.
		assertEquals(6 + 100 * 32, file.length());
		ListView list = (ListView) study.findViewById(R.id.lv_record);
		assertEquals(1, list.getAdapter().getCount());
		// The row shows that 2000 ms as whole seconds, 2''.
		assertEquals("2''", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_sr_min)).getText());

		// 放弃 keeps nothing
		study.findViewById(R.id.iv_record).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.iv_stop).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Giving up closes the dialog without saving, so the list keeps only the one earlier
		// answer.
		dialog.findViewById(R.id.tv_giveup).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("录音没有保存", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		// leaving the screen stops the player
		question.performClick();
		// Pausing the screen must stop the running question sound and restore its play icon.
		controller.pause();
		assertEquals(R.drawable.homemyspeakimage3, icon(question));
		controller.stop().destroy();
	}

	/** The answers' list: the same as the recordings' list (RecordListActivityTest). */
	@Test
	public void answersWhoseFileIsGoneAreNotPlayed() throws Exception {
		Application app = ExerciseTestSupport.loggedInPhone();
		ExercisePrepareActivity prepare = ExerciseTestSupport.preparedQuestion(app, 2, 0).get();
		String id = ((QuestionEntity) prepare.getIntent().getSerializableExtra("question")).getId();
		// Two saved answers for this question, made with the recordings list test's helper, fill
		// the answers list before the screen opens.
		RecordListActivityTest.record(app, id, "1700000000000", "2026-12-11 08:00:00");
		RecordListActivityTest.record(app, id, "1700000100000", "2026-12-12 08:00:00");
		ExerStudyMode34Activity study = Robolectric.buildActivity(ExerStudyMode34Activity.class,
				ExerciseTestSupport.start(prepare)).setup().get();
		// The player list is read before anything plays, and at the end it must hold three
		// players, all released.
		List<MediaPlayer> players = FollowPhone.players();
		ListView list = (ListView) study.findViewById(R.id.lv_record);
		View kept = list.getAdapter().getView(0, null, list);
		View gone = list.getAdapter().getView(1, null, list);
		// The second row's sound file is deleted after its view was built, so the row is still
		// shown but has nothing to play.
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record/" + ((RecordEntity) list.getAdapter().getItem(1)).getFileName() + ".mp3").delete();
		View play = gone.findViewById(R.id.imageview_tpo_icon);
		play.performClick();
		shadowOf(getMainLooper()).idle();
		// Tapping a row whose file is gone must leave its icon at the play image.
		assertEquals(R.drawable.homemyspeakimage3, shadowOf(play.getBackground()).getCreatedFromResId());

		// The row that still has its file goes through the same pause-and-resume check that the
		// recordings list uses.
		RecordListActivityTest.pauseAndGoOn(kept.findViewById(R.id.imageview_tpo_icon), kept.findViewById(R.id.roundProgressBar1));
		play.performClick();
		// A second tap on the missing file is given three seconds; its icon must still be the play
		// image.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.homemyspeakimage3, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals(3, players.size());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	/**
	 * Returns the resource id that the view's current drawable was created from, so the assertions
	 * can tell the play image from the stop image.
	 */
	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
