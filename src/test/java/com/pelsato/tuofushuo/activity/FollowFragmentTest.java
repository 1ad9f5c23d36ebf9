/*
 * Robolectric tests of the follow tab on the main screen. The list shows the follow questions with
 * a recording mark, a featured header is chosen by a stored index, and tapping an item or the
 * header opens the prepare screen. On the first visit the list is updated over the network, and a
 * pull-to-refresh gesture updates it again or shows a network toast when offline.
 * Constant.isFirstFollow decides whether opening the tab starts that update.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.util.Constant;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {

	private Application mApp;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mApp = FollowPhone.setUp();
	}

	/**
	 * Builds a new main screen each time and switches to the follow tab; mMain keeps that screen
	 * for later lookups of the header and its views.
	 */
	private ListView openFollowTab() {
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		mMain.findViewById(R.id.relatitle2).performClick();
		shadowOf(getMainLooper()).idle();
		return (ListView) mMain.findViewById(R.id.followlist);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheFollowItemsAndTheFeaturedOneAndOpensPrepare() throws Exception {
		// Turned off here so that opening the tab does not start the first-visit update, which
		// would change the list under the assertions.
		Constant.isFirstFollow = false;
		// 1013 已有一条录音
		RecordEntity record = new RecordEntity();
		record.setFileName("1");
		record.setTopicId("1013");
		record.setAudioId("2");
		record.setAudioTime("3");
		assertTrue(RecordData.getInstance(mApp).saveRecord(record));
		// The recording row only counts once its file exists, so an empty record/1.mp3 is made
		// too.
		assertTrue(FollowPhone.sd("record").mkdirs() && FollowPhone.sd("record/1.mp3").createNewFile());

		ListView list = openFollowTab();
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("A broken bicycle", text(first, R.id.textview_tpo_title));
		assertEquals("自行车坏了", text(first, R.id.textview_tpo_content));
		// The code is split over three views (two prefix parts and the title) and is checked by
		// joining them.
		assertEquals("TPO01Q5", text(first, R.id.follow_mounth) + text(first, R.id.follow_day)
				+ text(first, R.id.textview_tpo_title2));
		assertEquals(View.GONE, first.findViewById(R.id.iv_record).getVisibility());
		// Only the second row belongs to question 1013, which has the recording, so only that row
		// shows the record mark.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_record).getVisibility());

		// The stored index followTuijian (0 if it was never set) picks the featured item, and both
		// the header texts and the header tap must match that item.
		QuestionEntity featured = (QuestionEntity) list.getAdapter().getItem(
				SharedPreferencesUtil.getInstance(mApp).getInt("followTuijian", 0));
		assertEquals("TPO" + featured.getBelongTpo() + "-Q" + featured.getBelongQ(),
				((TextView) mMain.findViewById(R.id.followtitle1)).getText().toString());
		assertEquals(featured.geteTitle(), ((TextView) mMain.findViewById(R.id.followtitle2)).getText().toString());
		mMain.findViewById(R.id.tuijian).performClick();
		Intent opened = shadowOf(mMain).getNextStartedActivity();
		assertEquals(FollowPrepareActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(featured.getId(), ((QuestionEntity) opened.getSerializableExtra("question")).getId());

		list.performItemClick(first, 0, 0);
		opened = shadowOf(mMain).getNextStartedActivity();
		// The first row is question 1015, so the tap opens its prepare screen.
		assertEquals("1015", ((QuestionEntity) opened.getSerializableExtra("question")).getId());
	}

	@Test
	public void firstVisitAndPullToRefreshUpdateTheList() throws Exception {
		// With the first-visit flag set, opening the tab starts an update, and the test waits for
		// its success toast.
		Constant.isFirstFollow = true;
		final ListView list = openFollowTab();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "数据库已更新".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The update brings four items, with the new question 1022 first.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("1022", ((QuestionEntity) list.getAdapter().getItem(0)).getId());
		// the featured header shows the item of the new list that a tap on it opens (each moved down one)
		mMain.findViewById(R.id.tuijian).performClick();
		QuestionEntity featured = (QuestionEntity) shadowOf(mMain).getNextStartedActivity()
				.getSerializableExtra("question");
		assertEquals("TPO" + featured.getBelongTpo() + "-Q" + featured.getBelongQ(),
				((TextView) mMain.findViewById(R.id.followtitle1)).getText().toString());
		assertEquals(featured.geteTitle(), ((TextView) mMain.findViewById(R.id.followtitle2)).getText().toString());

		// The old success toast is cleared so that the await below waits for the toast of this
		// refresh only.
		ShadowToast.reset();
		pull();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "没有数据更新".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		TestSupport.onWifi(mApp, false);
		// Offline, the refresh shows its toast at once, so no await is needed.
		pull();
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
	}

	/** 手指在列表顶部向下拉 */
	private void pull() {
		View swipe = mMain.findViewById(R.id.sw_refresh);
		long t = SystemClock.uptimeMillis();
		// A finger goes down at y = 100 and moves in 60 px steps from 120 to 1500 (24 moves)
		// before lifting, far enough to pass the refresh threshold.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 1500; y += 60) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
		// 手机逐帧绘制(帧时间取手机时钟),松手后的转圈动画放完才开始刷新
		View root = mMain.getWindow().getDecorView();
		// An off-screen bitmap the size of the decor view, used only to drive draw passes.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		for (int i = 0; i < 10; i++) {
			// Each frame's drawing time is set to the current uptime, so the spinner animation
			// advances by the 100 ms the looper idles between frames; ten frames take it one
			// second.
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(canvas);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
