/*
 * Tests the offline question download page that the personal centre opens. Downloads run only when
 * TestSupport.runStartedServices executes the started services; the test then waits for files
 * under FollowPhone.sd and for button texts. The page covers pausing, resuming, unpacking,
 * deleting everything, and retrying after a storage error.
 */
package com.pelsato.tuofushuo.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.QuestionDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadPage1Test {

	/**
	 * Set up fresh for each test by FollowPhone.setUp.
	 */
	private Application mApp;
	/**
	 * Set by openFromPersonalCentre, which every test calls before touching the page.
	 */
	private DownLoadPage1 mPage;

	@Before
	public void setUp() throws Exception {
		mApp = FollowPhone.setUp();
	}

	private void openFromPersonalCentre() {
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		centre.findViewById(R.id.download).performClick();
		Intent intent = shadowOf(centre).getNextStartedActivity();
		mPage = Robolectric.buildActivity(DownLoadPage1.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) mPage.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the TextView with the given id shows exactly the given text.
	 */
	private void awaitText(final int id, final String text) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(id));
			}
		});
	}

	@Test
	public void bankDownloadsPausesResumesUnpacksAndAllIsDeleted() throws Exception {
		openFromPersonalCentre();
		assertEquals("删除离线题目(0M)", text(R.id.deletefile_tv));
		// The second download button fetches the gold80 pack, shown by the data/gold80.zip file
		// checked later.
		mPage.findViewById(R.id.textview_tpo_down2).performClick();
		assertTrue(mPage.findViewById(R.id.roundProgressBar2).isShown());
		// Deleting while a download is running or paused is refused with a toast.
		mPage.findViewById(R.id.deletefile).performClick();
		assertEquals("请稍等，正在下载或者暂停中！", ShadowToast.getTextOfLatestToast());
		// 下载一开始就暂停:只有临时文件,没有进展
		mPage.findViewById(R.id.roundProgressBar2).performClick();
		// The download was paused before its service ran, so the service should leave only the
		// .temp file.
		TestSupport.runStartedServices(mApp);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return FollowPhone.sd("data/gold80.zip.temp").exists();
			}
		});
		// The sleep and the looper idle let the paused state reach the button text before it is
		// read.
		Thread.sleep(500);
		shadowOf(getMainLooper()).idle();
		assertEquals("下载", text(R.id.textview_tpo_down2));
		assertFalse(FollowPhone.sd("data/gold80.zip").exists());

		// Tapping the button again resumes the download and runs it to completion.
		mPage.findViewById(R.id.textview_tpo_down2).performClick();
		TestSupport.runStartedServices(mApp);
		awaitText(R.id.textview_tpo_down2, "下载完成");
		assertEquals("下载完成！请返回口语列表页使用！", ShadowToast.getTextOfLatestToast());
		// 大小:下载的字节数,以 M 计,两位小数
		assertEquals(Math.round(FollowPhone.sd("data/gold80.zip").length() / 10485.76) / 100.0 + "M",
				text(R.id.textview_tpo_size2));

		// 练习的准备页直接找到题目,不用再下载
		Intent exercise = new Intent(mApp, ExercisePrepareActivity.class)
				.putExtra("question", new QuestionDataBase(mApp).getQuestionInfoFromJson("8001"));
		ExercisePrepareActivity prepare = Robolectric.buildActivity(ExercisePrepareActivity.class, exercise).setup().get();
		// The prepare screen shows exerpreimage5 and no progress bar, so it found the unpacked
		// question.
		assertTrue(prepare.findViewById(R.id.exerpreimage5).isShown());
		assertFalse(prepare.findViewById(R.id.roundProgressBar1).isShown());

		mPage.findViewById(R.id.deletefile).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除所有本地题目", shadowOf(dialog).getMessage());
		// Confirming the dialog deletes the whole data directory, and the page finishes and starts
		// itself again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(FollowPhone.sd("data").exists());
		assertTrue(mPage.isFinishing());
		assertEquals(DownLoadPage1.class.getName(), shadowOf(mPage).getNextStartedActivity().getComponent().getClassName());
	}

	/** 存储出错的下载,点“下载”重新来过 */
	@Test
	public void aFailedDownloadCanBeRetried() throws Exception {
		openFromPersonalCentre();
		// 题目目录的位置被一个文件占着,存不下
		FollowPhone.sd("").mkdirs();
		// A plain file named data takes the place the question directory needs, so storing the
		// download fails.
		FollowPhone.sd("data").createNewFile();
		mPage.findViewById(R.id.textview_tpo_down1).performClick();
		TestSupport.runStartedServices(mApp);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "出错了，请设置网络，重新下载!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("下载", text(R.id.textview_tpo_down1));

		// With the blocking file removed, the first download succeeds and unpacks tpo1_2.
		FollowPhone.sd("data").delete();
		mPage.findViewById(R.id.textview_tpo_down1).performClick();
		TestSupport.runStartedServices(mApp);
		awaitText(R.id.textview_tpo_down1, "下载完成");
		assertTrue(FollowPhone.sd("data/tpo1_2/1011/1011.sqlite").exists());

		// 应用重启后,没有下载在跑,只剩临时文件:旧的下载页仍给出“下载”
		assertTrue(FollowPhone.sd("data/gold80.zip.temp").createNewFile());
		// DownLoadPage, the older page, sees only the temp file and no running download.
		DownLoadPage page = Robolectric.buildActivity(DownLoadPage.class).setup().get();
		assertTrue(page.findViewById(R.id.textview_tpo_down2).isShown());
		assertFalse(page.findViewById(R.id.roundProgressBar2).isShown());
	}
}
