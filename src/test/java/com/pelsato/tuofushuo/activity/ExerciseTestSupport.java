package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.view.View;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.util.Configs;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part for the exercise tests: a logged-in user, Wi-Fi, media durations (what a phone reads
 * from the files), question packs fetched through the prepare screen, and a clock that moves on.
 */
public final class ExerciseTestSupport {

	/** Length of every bundled cue and question-pack sound, in ms. */
	public static final int CLIP_MS = 300;

	/**
	 * Static helpers only; never instantiated.
	 */
	private ExerciseTestSupport() {
	}

	/** Logged in as the stand-in's tester, the user row kept locally as the home page keeps it, on Wi-Fi. */
	public static Application loggedInPhone() throws Exception {
		Application app = TestSupport.loggedInPhone();
		media(app);
		return app;
	}

	/**
	 * Durations: the bundled cues (known by their place in the package) and, through a provider, any AMR
	 * recording on the card (20 ms a 32-byte frame after the 6-byte header); a missing file has none.
	 */
	private static void media(Application app) throws IOException {
		// Every asset shares the package file, so only the start offset tells two assets apart.
		// Keying by "asset@" plus the offset makes these entries match a player's source for the
		// same asset, whichever descriptor it opened.
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			@Override
			public String toString(FileDescriptor fd, long offset) {
				return "asset@" + offset;
			}
		});
		// Only .mp3 assets get a duration.
		for (String name : app.getAssets().list("")) {
			if (name.endsWith(".mp3")) {
				AssetFileDescriptor fd = app.getAssets().openFd(name);
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
						fd.getLength()), new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
			}
		}
		// For sources not added by hand, the path is read from the DataSource's private dataSource
		// field.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				File file = new File((String) ReflectionHelpers.getField(source, "dataSource"));
				// The cast binds before the division. A 3206-byte file gives (3206 - 6) / 32 * 20
				// = 2000 ms, and a file of 6 bytes or less gives 0 ms.
				return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) (file.length() - 6) / 32 * 20, 0) : null;
			}
		});
	}

	/** The intent the bank lists send for question number index of bank tag (1-4). */
	public static Intent prepareIntent(Context context, int tag, int index) {
		// index is the zero-based position in the bank's list.
		QuestionEntity question = new QuestionListGet().getQuestionList(tag).get(index);
		return new Intent(context, ExercisePrepareActivity.class).putExtra("type", tag).putExtra("question", question);
	}

	/**
	 * The prepare screen of a question with its pack downloaded (tap on the ring), and the pack's
	 * sounds given their duration.
	 */
	public static ActivityController<ExercisePrepareActivity> preparedQuestion(Application app, int tag, int index)
			throws Exception {
		final ActivityController<ExercisePrepareActivity> prepare = Robolectric.buildActivity(
				ExercisePrepareActivity.class, prepareIntent(app, tag, index)).setup();
		// The tap only asks for the download service. runStartedServices is what makes the
		// download happen in the test.
		prepare.get().findViewById(R.id.roundProgressBar1).performClick();
		TestSupport.runStartedServices(app);
		// The start image shows only once the pack is unzipped, not at 100 % downloaded.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return prepare.get().findViewById(R.id.exerpreimage5).getVisibility() == View.VISIBLE;
			}
		});
		QuestionEntity question = (QuestionEntity) prepare.getIntent().getSerializableExtra("question");
		// For example data/tpo3_4/1013 for the question the tests use.
		File pack = new File(Configs.TUOFUSHUO_LOCALDIR + "/data/" + question.getType() + "/" + question.getId());
		for (File sound : pack.listFiles()) {
			if (sound.getName().endsWith(".mp3")) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()),
						new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
			}
		}
		return prepare;
	}

	/** Taps start on a prepared question: the intent of the screen it opens. */
	public static Intent start(ExercisePrepareActivity prepare) {
		// The question must already be prepared; getNextStartedActivity gives null if the tap
		// started nothing.
		prepare.findViewById(R.id.exerpreimage5).performClick();
		return shadowOf(prepare).getNextStartedActivity();
	}

	/** Lets the main looper and its clock move on in small steps until the condition holds (up to 2 min). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// A wall-clock limit, since the download runs on real threads. The looper's own clock
		// moves on separately, 20 ms a round.
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// A real sleep gives the background threads time to run between rounds.
			Thread.sleep(10);
		}
		fail("timed out waiting");
	}
}
