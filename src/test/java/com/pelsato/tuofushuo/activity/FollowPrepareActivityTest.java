/*
 * Checks the prepare screen of follow item 1011: its titles and picture, and the chosen mode kept
 * in the user row. It covers a sample download that can be retried after an error, and a start
 * button that appears only after unpacking and opens the mode screen with the item's sentences.
 * Finally it saves a record and its file, then checks the record count and the record list link.
 * It does so on the still-open screen and on a fresh one, which also shows the remembered mode and
 * the sample already on disk. open builds a screen with the item as its question extra.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowPrepareActivityTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = FollowPhone.setUp();
	}

	private ActivityController<FollowPrepareActivity> open() {
		return Robolectric.buildActivity(FollowPrepareActivity.class,
				new Intent(mApp, FollowPrepareActivity.class).putExtra("question", FollowPhone.followItem("1011"))).setup();
	}

	@Test
	public void modeIsKeptSampleDownloadsAndStartOpensTheModeWithItsSentences() throws Exception {
		ActivityController<FollowPrepareActivity> first = open();
		FollowPrepareActivity prepare = first.get();
		assertEquals("Describe a place you like to visit", ((TextView) prepare.findViewById(R.id.followpretitle1)).getText());
		assertEquals("描述一个你喜欢去的地方", ((TextView) prepare.findViewById(R.id.followpretitle2)).getText());
		assertEquals("TPO1-Q1", ((TextView) prepare.findViewById(R.id.followpretitle3)).getText());
		assertNotNull(((ImageView) prepare.findViewById(R.id.followpreimage1)).getDrawable());
		assertTrue(prepare.findViewById(R.id.roundProgressBar1).isShown());
		// Before the sample is downloaded, the progress ring shows and the start button is hidden.
		assertFalse(prepare.findViewById(R.id.followpreimage5).isShown());

		final View start = prepare.findViewById(R.id.followpreimage5);
		// Clicking the third mode layout stores follow mode 2 in the logged-in user's row.
		prepare.findViewById(R.id.followpreRelativeLayout3).performClick();
		int uid = SharedPreferencesUtil.getInstance(mApp).getInt("uid", 0);
		assertEquals(2, new UserDataBase().getUserInfo(uid).getFollowMode());
		// 下载进度到了 100 还要解压,解压完开始按钮才出现
		final List<Boolean> shownWhileDownloading = new ArrayList<Boolean>();
		mApp.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// what 1 marks a progress message. Each one records whether start was visible at
				// that moment, and the check after the download asserts it never was.
				if (intent.getIntExtra("what", 0) == 1) {
					shownWhileDownloading.add(start.isShown());
				}
			}
		}, new IntentFilter("com.pelsato.tuofushuo.util.DownLoadFileThread1"));
		// 下载出错后再点进度圈,重新下载
		prepare.findViewById(R.id.roundProgressBar1).performClick();
		// The first click on the ring starts the download service.
		assertNotNull(shadowOf(mApp).getNextStartedService());
		// A broadcast with what 2 for the sample zip stands for a failed download; the idle lets
		// the screen handle it before the ring is clicked again.
		mApp.sendBroadcast(new Intent("com.pelsato.tuofushuo.util.DownLoadFileThread1").putExtra("fileName",
				"1011_1.zip").putExtra("what", 2));
		shadowOf(getMainLooper()).idle();
		prepare.findViewById(R.id.roundProgressBar1).performClick();
		// Runs the service started by the second click, so the sample actually downloads and
		// unpacks.
		TestSupport.runStartedServices(mApp);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return start.isShown();
			}
		});
		// Start was hidden at every progress broadcast, including the one at 100.
		assertFalse(shownWhileDownloading.contains(true));
		assertFalse(prepare.findViewById(R.id.roundProgressBar1).isShown());
		start.performClick();
		Intent started = shadowOf(prepare).getNextStartedActivity();
		// With the third layout picked, start opens FollowFantingMode1Activity.
		assertEquals(FollowFantingMode1Activity.class.getName(), started.getComponent().getClassName());
		QuestionEntity question = (QuestionEntity) started.getSerializableExtra("question");
		assertEquals(Arrays.asList("I like the old park near my home.", "It is quiet in the morning.",
				"I often read there for an hour."), question.getLyricContent());
		// Each sentence's audio path points at its unpacked file under the SD card: index 1 is
		// 2.mp3.
		assertEquals(FollowPhone.sd("data/follow/1011_1/2.mp3").getPath(), question.getLyricAudioSrc().get(1));

		// 再次打开:记住的模式,已下载的样音;录音记录的链接打开录音列表
		RecordEntity record = new RecordEntity();
		record.setFileName("1");
		record.setTopicId("1011");
		record.setAudioId("1");
		record.setAudioTime("6");
		assertTrue(RecordData.getInstance(mApp).saveRecord(record));
		// Creates both a database row and the matching file under record. mkdirs is true only when
		// the directory did not exist yet.
		assertTrue(FollowPhone.sd("record").mkdirs() && FollowPhone.sd("record/1.mp3").createNewFile());
		// 回到开始时未下载的这一页,录音记录和链接也出现
		first.pause().resume();
		// Pausing and resuming makes the first screen show the link and the count without being
		// reopened.
		assertTrue(first.get().findViewById(R.id.followperrecordLink).isShown());
		assertEquals("已有1个录音记录，请", ((TextView) first.get().findViewById(R.id.followperrecordcount)).getText());
		prepare = open().get();
		// The new screen highlights the remembered mode in view_blue.
		assertEquals(prepare.getResources().getColor(R.color.view_blue),
				((TextView) prepare.findViewById(R.id.mode3)).getCurrentTextColor());
		// The sample is on disk now, so start shows right away.
		assertTrue(prepare.findViewById(R.id.followpreimage5).isShown());
		assertEquals("已有1个录音记录，请", ((TextView) prepare.findViewById(R.id.followperrecordcount)).getText());
		prepare.findViewById(R.id.followperrecordLink).performClick();
		Intent list = shadowOf(prepare).getNextStartedActivity();
		assertEquals(RecordListActivity.class.getName(), list.getComponent().getClassName());
		// The link opens the record list with type follow.
		assertEquals("follow", list.getStringExtra("type"));
	}
}
