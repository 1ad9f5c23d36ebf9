/*
 * Tests the mock exam screen started from a question's prepare screen in mock mode.
 * ExerciseTestSupport provides a logged-in phone, question packs and the start intent, and the
 * test polls the screen while it runs itself through its steps. step() works out the current step
 * from the visible texts, and the tests record steps and seek bar lengths in order. The tests
 * cover recording and playback, the step order and timings for each question type, and audio that
 * cannot be read.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerMokaoModepage2ActivityTest {

	/**
	 * Set up fresh for each test as a logged-in phone.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = ExerciseTestSupport.loggedInPhone();
	}

	/** The prepare screen of a question with its pack, 模考模式 chosen. */
	private ExercisePrepareActivity prepared(int tag, int index) throws Exception {
		ExercisePrepareActivity prepare = ExerciseTestSupport.preparedQuestion(mApp, tag, index).get();
		prepare.findViewById(R.id.exerpreRelativeLayout3).performClick();
		return prepare;
	}

	private static ActivityController<ExerMokaoModepage2Activity> start(ExercisePrepareActivity prepare) {
		// The exam screen is built from the intent that the prepare screen started.
		return Robolectric.buildActivity(ExerMokaoModepage2Activity.class, ExerciseTestSupport.start(prepare)).setup();
	}

	@Test
	public void recordsTheAnswerThenPlaysItBack() throws Exception {
		ActivityController<ExerMokaoModepage2Activity> controller = start(prepared(1, 0));
		final ExerMokaoModepage2Activity exam = controller.get();
		assertEquals("TPO1-Q1 模考模式", text(exam, R.id.top_title2));
		assertEquals("Q1 题型介绍", text(exam, R.id.tv_jieshao));
		// The exam runs through all its steps without input until the recording is saved and a
		// toast says so.
		ExerciseTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "录音已保存".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(VISIBLE, exam.findViewById(R.id.rl_record).getVisibility());
		// The single saved recording belongs to question 1011, TPO1-Q1.
		List<RecordEntity> records = RecordData.getInstance(mApp).getRecordEntityExerList("1011");
		assertEquals(1, records.size());

		final SeekBar playback = (SeekBar) exam.findViewById(R.id.sb_play);
		// Playing sets the seek bar maximum from the recording's length, and the progress rises as
		// playback runs.
		exam.findViewById(R.id.iv_play).performClick();
		assertTrue(playback.getMax() > 0);
		ExerciseTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return playback.getProgress() > 0;
			}
		});
		assertEquals(R.drawable.smalstop, shadowOf(((android.widget.ImageView) exam.findViewById(R.id.iv_play))
				.getDrawable()).getCreatedFromResId());

		// Recording again starts the same screen with mode 1 and finishes this one.
		exam.findViewById(R.id.tv_recordAgain).performClick();
		Intent again = shadowOf(exam).getNextStartedActivity();
		assertEquals(ExerMokaoModepage2Activity.class.getName(), again.getComponent().getClassName());
		assertEquals(1, again.getIntExtra("mode", 0));
		assertTrue(exam.isFinishing());
		// The sample answer button opens ExerStudyMode34Activity.
		exam.findViewById(R.id.tv_checkSimple).performClick();
		assertEquals(ExerStudyMode34Activity.class.getName(),
				shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
		// The screen is taken through its whole lifecycle so nothing keeps running after the test.
		controller.pause().stop().destroy();
	}

	/**
	 * Steps by type: TPO Q3-4 reading (its time from the pack), dialog, question; TPO Q5-6 dialog and
	 * question; GOLD80 (as TPO Q1-2) the question only. Preparation 30, 20 and 15 s, answer 60 or 45 s.
	 */
	@Test
	public void stepsAndTimesFollowTheQuestionType() throws Exception {
		// The first questions of TPO Q3-4, TPO Q5-6 and GOLD80 run side by side.
		List<ExercisePrepareActivity> prepares = Arrays.asList(prepared(2, 0), prepared(3, 0), prepared(4, 0));
		final List<ActivityController<ExerMokaoModepage2Activity>> exams =
				new ArrayList<ActivityController<ExerMokaoModepage2Activity>>();
		// A LinkedHashSet keeps each value once, in the order it first appeared, so repeated
		// polling leaves the sequence of distinct steps and distinct seek bar maximums.
		final List<LinkedHashSet<String>> steps = new ArrayList<LinkedHashSet<String>>();
		final List<LinkedHashSet<Integer>> times = new ArrayList<LinkedHashSet<Integer>>();
		for (int i = 0; i < 3; i++) {
			exams.add(start(prepares.get(i)));
			steps.add(new LinkedHashSet<String>(Arrays.asList(step(exams.get(i).get()))));
			times.add(new LinkedHashSet<Integer>());
		}
		// Each poll samples all three screens; polling stops when the first has reached prepare
		// and the other two have reached record.
		ExerciseTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < 3; i++) {
					steps.get(i).add(step(exams.get(i).get()));
					times.get(i).add(((SeekBar) exams.get(i).get().findViewById(R.id.seekbar)).getMax());
				}
				return steps.get(0).contains("prepare") && steps.get(1).contains("record")
						&& steps.get(2).contains("record");
			}
		});
		for (ActivityController<ExerMokaoModepage2Activity> exam : exams) {
			exam.pause().stop().destroy();
		}
		int clip = ExerciseTestSupport.CLIP_MS;
		assertEquals(Arrays.asList("intro", "reading", "dialog", "question", "prepare"),
				new ArrayList<String>(steps.get(0)));
		// The first exam is sampled up to its preparation only, so the list has no answer time:
		// 100 for the intro, 45000 for the reading, the clip length for the audio steps, and then
		// 30000. A repeated value is not added again.
		assertEquals(Arrays.asList(100, 45000, clip, 30000), new ArrayList<Integer>(times.get(0)));
		assertEquals(Arrays.asList("intro", "dialog", "question", "prepare", "record"),
				new ArrayList<String>(steps.get(1)));
		// TPO Q5-6: 100 for the intro, the clip length, 20 s preparation, then a 60 s answer.
		assertEquals(Arrays.asList(100, clip, 20000, 60000), new ArrayList<Integer>(times.get(1)));
		assertEquals(Arrays.asList("intro", "question", "prepare", "record"), new ArrayList<String>(steps.get(2)));
		// GOLD80: 100 for the intro, 15 s preparation, then a 45 s answer.
		assertEquals(Arrays.asList(100, 15000, 45000), new ArrayList<Integer>(times.get(2)));
	}

	/** 题目音频读不出:提示且不崩溃;早早暂停、读不出的录音照样保存 */
	@Test
	public void anUnreadableSoundOrRecordingDoesNotCrashTheExam() throws Exception {
		// EMULATE makes a player call in a wrong state behave as it would on a device instead of
		// failing the test.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			}
		});
		Intent intent = ExerciseTestSupport.start(prepared(1, 0));
		QuestionEntity question = (QuestionEntity) intent.getSerializableExtra("question");
		// Setting the question audio as a data source throws this IOException, so the screen must
		// show its cannot-play toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource(question.getAudioContent()), new IOException("unreadable"));
		Robolectric.buildActivity(ExerMokaoModepage2Activity.class, intent).setup();
		ExerciseTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "音频文件无法播放".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// 录音读不出(如太短而为空)
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return null;
			}
		});
		final ActivityController<ExerMokaoModepage2Activity> exam = start(prepared(4, 0));
		ExerciseTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return step(exam.get()).equals("record");
			}
		});
		// Pausing while recording still saves the recording, and its unreadable length is stored
		// as "0".
		exam.pause();
		assertEquals("录音已保存", ShadowToast.getTextOfLatestToast());
		assertEquals("0", RecordData.getInstance(mApp).getRecordEntityExerList("8001").get(0).getAudioTime());
	}

	/** The step the screen shows. */
	private static String step(Activity exam) {
		String tip = text(exam, R.id.tv_tip);
		// The prepare and record steps are recognised from the start of the tip text; the checks
		// after these two run only when the tip shows neither.
		if (tip.startsWith("Recording")) {
			return "record";
		}
		if (tip.startsWith("Preparing")) {
			return "prepare";
		}
		// A visible type label means reading or question, depending on whether it says
		// "Question:"; otherwise a visible intro means intro, and anything else is dialog.
		if (exam.findViewById(R.id.tv_textType).getVisibility() == VISIBLE) {
			return text(exam, R.id.tv_textType).equals("Question:") ? "question" : "reading";
		}
		return exam.findViewById(R.id.tv_jieshao).getVisibility() == VISIBLE ? "intro" : "dialog";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
