/*
 * Tests the notice list. One notice is inserted into the notice database directly and one arrives
 * through a push; the list shows them newest first, each with an unread mark. Tapping a row opens
 * the web screen on that notice's url and marks it read, which shows after a pause and resume. A
 * push that arrives while the screen is open appears only after the title bar's reload button is
 * pressed. Without the notice database, saving fails, the list is empty and a toast asks the user
 * to log in again.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.MyApplicationTest;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.NoticeDataBase;
import com.pelsato.tuofushuo.entity.NoticeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeMessageActivityTest {

	private static View row(ListView list, int position) {
		// populateItems makes the shadow ListView create its item views, so getChildAt returns
		// rows that reflect the adapter at the time of the call.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.notice_title)).getText().toString();
	}

	private static int unreadMark(View row) {
		// VISIBLE for an unread notice and GONE once it is read.
		return row.findViewById(R.id.notice_image_is_check).getVisibility();
	}

	@Test
	public void noticesAreListedNewestFirstAndATappedOneIsReadAndOpened() throws Exception {
		Application app = TestSupport.freshPhone();
		// The shipped data provides the notice database; the second test leaves it out to get the
		// failure path.
		TestSupport.installShippedData(app);
		NoticeMessage older = new NoticeMessage();
		older.setUrl("http://toefl.app.example/live/0");
		older.setType("1");
		older.setDate("2000-01-01 08:00:00");
		older.setContent("旧的通知");
		// is_check "0" marks the notice unread, and it is still unread at the end.
		older.setIs_check("0");
		new NoticeDataBase(app).insertData(older);
		// The push is stored as a notice whose title is the given text and whose url is the one
		// opened on tap.
		MyApplicationTest.push(app, "1", "http://toefl.app.example/live/1", "公开课开始了");

		ActivityController<NoticeMessageActivity> controller = Robolectric.buildActivity(NoticeMessageActivity.class)
				.setup();
		NoticeMessageActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.notice_listview);
		// The push is listed first even though it was stored second, because the older notice is
		// dated in 2000.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("公开课开始了", title(row(list, 0)));
		assertEquals("旧的通知", title(row(list, 1)));
		assertEquals(View.VISIBLE, unreadMark(row(list, 0)));

		row(list, 0).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoadURLWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://toefl.app.example/live/1", web.getStringExtra("url"));
		// The read state shows only after the screen reloads its list on resume.
		controller.pause().resume();
		assertEquals(View.GONE, unreadMark(row(list, 0)));
		assertEquals(View.VISIBLE, unreadMark(row(list, 1)));

		// a push arriving while the screen is open shows after the title bar's reload
		MyApplicationTest.push(app, "1", "http://toefl.app.example/live/2", "又一条");
		// The list is not refreshed when a push arrives; only the reload button brings in the
		// third notice.
		assertEquals(2, list.getAdapter().getCount());
		screen.findViewById(R.id.imgperson).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
		screen.findViewById(R.id.goback).performClick();
		assertTrue(screen.isFinishing());
	}

	/** 没有通知数据库时:提示打开失败,列表为空,新的通知不存 */
	@Test
	public void withoutTheNoticeDatabaseTheListIsEmpty() throws Exception {
		Application app = TestSupport.freshPhone();
		// Without the database, insertData returns false and nothing is stored.
		assertFalse(new NoticeDataBase(app).insertData(new NoticeMessage()));
		NoticeMessageActivity screen = Robolectric.buildActivity(NoticeMessageActivity.class).setup().get();
		assertEquals(0, ((ListView) screen.findViewById(R.id.notice_listview)).getAdapter().getCount());
		assertEquals("数据库打开失败,请退出后重新登录系统", ShadowToast.getTextOfLatestToast());
	}
}
