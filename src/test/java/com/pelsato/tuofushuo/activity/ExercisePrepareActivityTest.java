/*
 * Robolectric test of the prepare screen for the first question of bank 2. It goes through the
 * state before download, the mode choice kept for the next visit, a tap on the ring without Wi-Fi,
 * a 100 % broadcast that is not yet unpacked, a restart after an error broadcast, the real
 * download and unpack, a download again after the pack folder is deleted, starting the chosen
 * mode, and a recording that appears when the screen comes back. Download progress reaches the
 * screen as broadcasts named by the zip file, with a what code and a Progress percentage.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.service.DownLoadService;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExercisePrepareActivityTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// Each test starts logged in, on Wi-Fi, with the bundled sounds given their durations.
		mApp = ExerciseTestSupport.loggedInPhone();
	}

	@Test
	public void downloadsThePackThenStartsTheChosenModeAndListsRecordings() throws Exception {
		ActivityController<ExercisePrepareActivity> controller = Robolectric.buildActivity(
				ExercisePrepareActivity.class, ExerciseTestSupport.prepareIntent(mApp, 2, 0)).setup();
		ExercisePrepareActivity prepare = controller.get();
		assertEquals("TPO口语练习", text(prepare, R.id.top_title2));
		assertEquals("New library hours", text(prepare, R.id.exerpretitle1));
		assertEquals("图书馆开放时间调整", text(prepare, R.id.exerpretitle2));
		assertEquals("TPO1-Q3", text(prepare, R.id.exerpretitle3));
		assertNotNull(((ImageView) prepare.findViewById(R.id.exerpreimage1)).getDrawable());
		// Before the pack is downloaded, the start button and the recordings count are both
		// hidden.
		assertEquals(GONE, prepare.findViewById(R.id.exerpreimage5).getVisibility());
		assertEquals(GONE, prepare.findViewById(R.id.exerperrecordcount).getVisibility());
		prepare.findViewById(R.id.exerperrecordLink).performClick();
		// With no recordings, the recordings link only shows a toast and opens nothing.
		assertEquals("没有录音记录！", ShadowToast.getTextOfLatestToast());

		// 模考模式 is kept for the next visit
		prepare.findViewById(R.id.exerpreRelativeLayout3).performClick();
		// A second screen built afterwards must show the exam mode (mode3) in the highlight
		// colour, so the choice was stored and not kept only in the first activity.
		ExercisePrepareActivity again = Robolectric.buildActivity(ExercisePrepareActivity.class,
				ExerciseTestSupport.prepareIntent(mApp, 2, 0)).setup().get();
		assertEquals(prepare.getResources().getColor(R.color.view_blue),
				((TextView) again.findViewById(R.id.mode3)).getCurrentTextColor());

		TestSupport.onWifi(mApp, false);
		// With Wi-Fi off, the ring only shows a toast, and no download service is started.
		prepare.findViewById(R.id.roundProgressBar1).performClick();
		assertEquals("请设置网络，重新下载!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mApp).getNextStartedService());

		// 100 % downloaded is not yet unzipped: the start button waits for the unzip
		mApp.sendBroadcast(new Intent("com.pelsato.tuofushuo.util.DownLoadFileThread1").putExtra("fileName",
				"1013.zip").putExtra("what", 1).putExtra("Progress", 100));
		shadowOf(getMainLooper()).idle();
		// A progress broadcast alone must not reveal the start button; it waits for the pack to be
		// unpacked.
		assertEquals(GONE, prepare.findViewById(R.id.exerpreimage5).getVisibility());

		// 下载出错后再点进度圈,重新下载
		TestSupport.onWifi(mApp, true);
		prepare.findViewById(R.id.roundProgressBar1).performClick();
		// Once Wi-Fi is back, the ring starts the download service.
		assertNotNull(shadowOf(mApp).getNextStartedService());
		mApp.sendBroadcast(new Intent("com.pelsato.tuofushuo.util.DownLoadFileThread1").putExtra("fileName",
				"1013.zip").putExtra("what", 2));
		shadowOf(getMainLooper()).idle();
		// After the what = 2 broadcast, a second tap on the ring must start the service again.
		prepare.findViewById(R.id.roundProgressBar1).performClick();
		assertNotNull(shadowOf(mApp).getNextStartedService());

		// This downloads and unpacks the pack for real and waits for the start button.
		controller = ExerciseTestSupport.preparedQuestion(mApp, 2, 0);
		prepare = controller.get();
		assertEquals(GONE, prepare.findViewById(R.id.roundProgressBar1).getVisibility());
		// Bank 2 packs are unpacked under data/tpo3_4/<question id>, and the pack holds an sqlite
		// file named after the id.
		assertTrue(new File(Configs.TUOFUSHUO_LOCALDIR + "/data/tpo3_4/1013/1013.sqlite").isFile());
		int last = 0;
		// Only broadcasts with what = 1 carry progress; the last of them must be 100.
		for (Intent broadcast : shadowOf(mApp).getBroadcastIntents()) {
			if (broadcast.getIntExtra("what", 0) == 1) {
				last = broadcast.getIntExtra("Progress", 0);
			}
		}
		assertEquals(100, last);

		// a pack deleted in the download manager comes again
		DownLoadService.mapThread.get("1013.zip").join();
		// The download thread is joined first, so removing the whole pack folder cannot race with
		// it; preparing again must fetch the pack anew.
		FileUtils.RecursionDeleteFile(new File(Configs.TUOFUSHUO_LOCALDIR + "/data/tpo3_4/1013"));
		controller = ExerciseTestSupport.preparedQuestion(mApp, 2, 0);
		prepare = controller.get();

		Intent exam = ExerciseTestSupport.start(prepare);
		assertEquals(ExerMokaoModepage2Activity.class.getName(), exam.getComponent().getClassName());
		// Since the exam mode was chosen earlier, start opens the exam screen with mode 1 and a
		// question that carries its exam audio.
		assertEquals(1, exam.getIntExtra("mode", 0));
		assertNotNull(((QuestionEntity) exam.getSerializableExtra("question")).getAudioEx());
		// Picking the first mode layout switches start to the listen-and-study screen.
		prepare.findViewById(R.id.exerpreRelativeLayout1).performClick();
		assertEquals(ExerStudyMode34Activity.class.getName(),
				ExerciseTestSupport.start(prepare).getComponent().getClassName());

		// a recording made meanwhile shows when the screen comes back
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record").mkdirs();
		// The empty mp3 stands for the recording's file, and the row saved below names it by
		// fileName.
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record/1700000000000.mp3").createNewFile();
		RecordEntity record = new RecordEntity();
		record.setTopicId("1013");
		record.setAudioId("");
		record.setAudioTime("40");
		record.setFileName("1700000000000");
		record.setRecordTime("2026-12-12 08:00:00");
		RecordData.getInstance(mApp).saveRecord(record);
		// Pausing and resuming the screen reloads the recordings, so the count line appears
		// without rebuilding the activity.
		controller.pause().resume();
		assertEquals(VISIBLE, prepare.findViewById(R.id.exerperrecordcount).getVisibility());
		assertEquals("已有1个录音记录，请", text(prepare, R.id.exerperrecordcount));
		prepare.findViewById(R.id.exerperrecordLink).performClick();
		Intent list = shadowOf(prepare).getNextStartedActivity();
		assertEquals(RecordListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("exer", list.getStringExtra("type"));
		// The link opens the recordings list in exer mode and passes the single recording as a
		// serialized list.
		assertEquals(1, ((List<?>) list.getSerializableExtra("recordList")).size());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
