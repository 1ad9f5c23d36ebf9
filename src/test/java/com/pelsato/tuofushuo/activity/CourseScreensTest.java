/*
 * Drives the online course screens under Robolectric against StubServer's course data. Each test
 * prepares a phone through phone(), logs a user in if one is named, builds an activity, and then
 * checks its views and the intents it starts. Navigation goes through next(), which takes the
 * screen's next started intent, checks its target class, and returns it so the test can build that
 * screen. The screens load their data asynchronously, so publicList, coursePage and await poll
 * with TestSupport.await until a loading view is gone or an adapter is set. Expected dates and
 * times come from the current clock through md and hm, so the assertions hold on any day.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.adapter.MyAdapter;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseCalendarEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online course screens against the back-end stand-in (stubs/server/data/courses.json). */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

	/**
	 * Prefix of every web address the course screens hand to LoadURLWebActivity; the tests append
	 * the live, replay and homework paths and ids to it.
	 */
	private static final String WEB = "http://passport.speaking.example/webcast/";

	@Test
	public void courseHomeHasThreePagesSwitchedBySwipeOrButtonWithTheSelectedOneHighlighted() throws Exception {
		phone("tester");
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// The click only records a start request on the centre's shadow; the home screen is then
		// built from the intent that next() checks.
		centre.findViewById(R.id.lo_course).performClick();
		LoCourseMainActivity home = Robolectric.buildActivity(LoCourseMainActivity.class,
				next(centre, LoCourseMainActivity.class)).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
		assertEquals("托福课程", text(home.getWindow().getDecorView(), R.id.top_title2));
		assertEquals(3, pager.getAdapter().getCount());
		assertHighlighted(home, 0);
		// The first public course row's month and replay texts are kept so that coming back to
		// page 0 can be checked against them.
		View head = publicList(home).getAdapter().getView(0, null, null);
		String month = text(head, R.id.lo_public_date_tv1);
		String replay = text(head, R.id.lo_course_de_time3);
		home.findViewById(R.id.learning_button3).performClick();
		// A button click starts a scroll, and the current item and the highlight are read only
		// after settle has run the scroll frames.
		settle(pager);
		assertEquals(2, pager.getCurrentItem());
		assertHighlighted(home, 2);
		pager.setCurrentItem(1); // where a swipe settles
		settle(pager);
		assertHighlighted(home, 1);
		home.findViewById(R.id.learning_button1).performClick();
		settle(pager);
		assertHighlighted(home, 0);
		// the public course page comes back as it was
		head = publicList(home).getAdapter().getView(0, null, null);
		assertEquals(month, text(head, R.id.lo_public_date_tv1));
		assertEquals(replay, text(head, R.id.lo_course_de_time3));
	}

	@Test
	public void publicCourseShowsTodayAndTheComingOnesAndJoinsTheLiveFromTenMinutesBefore() throws Exception {
		phone("tester");
		// The course starts 300 s from now, inside the ten-minute join window, and lasts 5400 s,
		// which is 90 minutes; replay start and end are 0, which the row shows as 待定.
		long start = System.currentTimeMillis() / 1000 + 300;
		StubServer.setPublicCourseTimes(start, start + 5400, 0, 0);
		LoCourseMainActivity home = Robolectric.buildActivity(LoCourseMainActivity.class).setup().get();
		ListView list = publicList(home);
		View head = list.getAdapter().getView(0, null, list);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(start * 1000));
		String week = new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(start * 1000));
		// The header line is the yyyy-MM-dd date, two spaces, and the full weekday name formatted
		// in the Chinese locale.
		assertEquals(day + "  " + week, text(head, R.id.flag1_time_tv));
		// The month badge is the three-letter English month abbreviation in upper case.
		assertEquals(new SimpleDateFormat("MMM", Locale.US).format(new Date(start * 1000)).toUpperCase(),
				text(head, R.id.lo_public_date_tv1));
		// Characters 8 onward of yyyy-MM-dd are the two-digit day of the month.
		assertEquals(day.substring(8), text(head, R.id.lo_public_date_tv2));
		assertEquals("托福口语独立题:三步答题法", text(head, R.id.lo_course_title_tv));
		assertEquals("托福口语主讲,十年教学经验", text(head, R.id.flag1_tv_value2));
		assertEquals(hm(start) + "-" + hm(start + 5400), text(head, R.id.lo_course_de_time));
		assertEquals("待定", text(head, R.id.lo_course_de_time3));
		// the three coming ones; the last has no time yet
		assertEquals(4, list.getAdapter().getCount());
		View last = list.getAdapter().getView(3, null, list);
		assertEquals("模考讲评", text(last, R.id.lo_course_title_tv));
		assertEquals("暂定", text(last, R.id.lo_course_de_time));

		// The course starts five minutes from now, which is within ten minutes, so the join button
		// opens the live page for cid 301.
		head.findViewById(R.id.frag1_in_bt).performClick();
		Intent live = next(home, LoadURLWebActivity.class);
		assertEquals(WEB + "live?cid=301", live.getStringExtra("url"));
		LoadURLWebActivity web = Robolectric.buildActivity(LoadURLWebActivity.class, live).setup().get();
		// The web screen loads a page whose wurl parameter carries the live address encoded with
		// Uri.encode.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl()
				.contains("wurl=" + Uri.encode(WEB + "live?cid=301")));
	}

	@Test
	public void joinOpensTheLiveOrTheReplayOnlyInsideTheirWindows() throws Exception {
		phone("tester");
		long now = System.currentTimeMillis() / 1000;
		String live = "直播课程还未开始,请耐心等待!";
		String replay = "重播课程还未开始,请耐心等待!";
		// stime, etime, replay start, replay end (0: 待定), then the toast, or null when the page opens
		Object[][] cases = { { now + 660, now + 4000, 0L, 0L, live }, { now + 540, now + 4000, 0L, 0L, null },
				{ now - 4000, now - 60, now + 660, now + 9000, replay }, { now - 4000, now - 60, now + 540, now + 9000, null },
				{ now - 9000, now - 5000, now - 4000, now - 60, replay }, { now - 4000, now - 60, 0L, 0L, replay } };
		// The cases test both sides of the ten-minute limit: 660 s ahead shows a toast and 540 s
		// ahead opens the page, first for the live and then for the replay. A replay that has
		// already ended, or one whose times are 0, gets the replay toast.
		for (Object[] c : cases) {
			StubServer.setPublicCourseTimes((Long) c[0], (Long) c[1], (Long) c[2], (Long) c[3]);
			// Clearing the toasts keeps a toast from an earlier case from matching this case's
			// expectation.
			ShadowToast.reset();
			// A new home screen is built for each case so that it loads the times just set on the
			// server.
			LoCourseMainActivity home = Robolectric.buildActivity(LoCourseMainActivity.class).setup().get();
			ListView list = publicList(home);
			list.getAdapter().getView(0, null, list).findViewById(R.id.frag1_in_bt).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			// If a toast is expected, no LoadURLWebActivity may start; if none is expected, that
			// screen must start.
			assertEquals(c[4] == null, started != null && started.getComponent().getClassName()
					.equals(LoadURLWebActivity.class.getName()));
		}
	}

	@Test
	public void courseListShowsTheServersRecommendedAndSpecialCoursesAndOpensTheirDetails() throws Exception {
		phone("tester");
		LoCourseMainActivity home = Robolectric.buildActivity(LoCourseMainActivity.class).setup().get();
		View page = coursePage(home);
		// the two recommended courses fill two of the six header slots
		int[] slots = { R.id.course_layout1, R.id.course_layout2, R.id.course_layout3, R.id.course_layout4,
				R.id.course_layout5, R.id.course_layout6 };
		// Slots 0 and 1 are visible, and slots 2 to 5 are GONE.
		for (int i = 0; i < slots.length; i++) {
			assertEquals(i < 2 ? View.VISIBLE : View.GONE, page.findViewById(slots[i]).getVisibility());
		}
		assertEquals("托福口语预备班", text(page, R.id.course_title_tv2));
		// The second slot holds the second recommended course, and tapping it opens the details
		// screen with cid 45.
		page.findViewById(R.id.course_layout2).performClick();
		assertEquals("45", next(home, LoCourseDetailsActivity.class).getStringExtra("cid"));

		ListView list = (ListView) page.findViewById(R.id.locourse_listview);
		assertEquals(13, list.getAdapter().getCount()); // the header and the twelve courses
		// a tap on the header's own area (its 推荐课程 label) is no row: nothing opens
		long now = SystemClock.uptimeMillis();
		// The DOWN/UP pair at x 10, y 5 lands inside the list header. Idling the main looper for a
		// second lets any pending click callback run before the test checks that nothing started.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(home).getNextStartedActivity());
		// Adapter positions count the header as 0, so position 4 is the fourth course of the
		// twelve.
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("托福口语一对一", text(row, R.id.lo_course_title));
		// performItemClick takes the adapter position including the header, and position 4 opens
		// cid 43.
		list.performItemClick(row, 4, 0);
		assertEquals("43", next(home, LoCourseDetailsActivity.class).getStringExtra("cid"));
	}

	@Test
	public void aCourseBoughtFromTheListIsInMyCoursesOnComingBack() throws Exception {
		Application app = phone("buyer");
		// The passport id is stored as an int, with a default of 0, and is passed to consume as a
		// string.
		String passport = SharedPreferencesUtil.getInstance(app).getInt("passport_id", 0) + "";
		// The purchase goes straight through UserBusiness so that my courses already has one row
		// before the screen opens; status 1 means the consume succeeded.
		assertEquals(1, new UserBusiness(app).consume(passport, "441", "", "").getStatus());
		// The controller is kept so that the home screen can be stopped and then restarted later,
		// as it would be when another screen covers it and is then closed.
		ActivityController<LoCourseMainActivity> controller = Robolectric.buildActivity(LoCourseMainActivity.class)
				.setup();
		LoCourseMainActivity home = controller.get();
		// Page 2 of the pager is my courses; the list is final because the polling callback reads
		// it.
		final ListView mine = (ListView) page(home, 2).findViewById(R.id.lo_list_show);
		await(mine);
		assertEquals(3, mine.getAdapter().getCount()); // one row between the pull header and the footer

		coursePage(home).findViewById(R.id.course_layout2).performClick();
		// The home screen is paused and stopped as the details screen takes over, so the later
		// restart and resume replay a return to it.
		controller.pause().stop();
		LoCourseDetailsActivity details = Robolectric.buildActivity(LoCourseDetailsActivity.class,
				next(home, LoCourseDetailsActivity.class)).setup().get();
		await((ListView) details.findViewById(R.id.locourse_listview));
		details.findViewById(R.id.singup_bt2).performClick();
		final LoCourseAccountsBuyActivity buy = Robolectric.buildActivity(LoCourseAccountsBuyActivity.class,
				next(details, LoCourseAccountsBuyActivity.class)).setup().get();
		// The form is filled only after buy_zhye_tv shows text, meaning the buy screen's account
		// data has arrived.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(buy.getWindow().getDecorView(), R.id.buy_zhye_tv).length() > 0;
			}
		});
		((TextView) buy.findViewById(R.id.buy_qq_et)).setText("12345678");
		((TextView) buy.findViewById(R.id.buy_tel_et)).setText("13800000009");
		// A course time option is chosen before signing up.
		buy.findViewById(R.id.coures_time_layout1).performClick();
		buy.findViewById(R.id.singup_bt).performClick();
		// The purchase is complete once the buy screen finishes itself.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return buy.isFinishing();
			}
		});

		// Restarting and resuming the home screen has to reload my courses, and the wait below
		// depends on that reload.
		controller.restart().resume();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return mine.getAdapter().getCount() > 3;
			}
		});
		// Four rows are the pull header, two courses and the footer; the course just bought
		// through the screen comes at position 1, above the one bought through UserBusiness.
		assertEquals(4, mine.getAdapter().getCount());
		assertEquals("托福口语预备班", text(mine.getAdapter().getView(1, null, mine), R.id.lo_course_title));
		assertEquals("托福口语30天强化班", text(mine.getAdapter().getView(2, null, mine), R.id.lo_course_title));
	}

	@Test
	public void courseDetailsShowTheCourseContactFaqAndBuy() throws Exception {
		// No user is logged in; the app is kept so the test can log in part way through.
		Application app = phone(null);
		Intent intent = new Intent().putExtra("banner", "").putExtra("cid", "44");
		LoCourseDetailsActivity details = Robolectric.buildActivity(LoCourseDetailsActivity.class, intent).setup().get();
		ListView list = (ListView) details.findViewById(R.id.locourse_listview);
		await(list);
		ListAdapter a = list.getAdapter();
		View head = a.getView(0, null, list);
		final View banner = head.findViewById(R.id.lo_course_iv);
		// The test waits until the banner's background is no longer the lo_course_bg placeholder,
		// which shows the banner image has loaded.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(banner.getBackground()).getCreatedFromResId() != R.drawable.lo_course_bg;
			}
		});
		// Course 44 runs from seven days ago to 27 days ahead, and the head shows both ends as
		// MM月dd日.
		assertEquals(md(-7) + "-" + md(27), text(head, R.id.lo_course_de_time));
		assertEquals("李明", text(head, R.id.lo_course_de_tea_tv));
		assertEquals("300", text(details.getWindow().getDecorView(), R.id.price_tv));
		assertEquals(5, a.getCount()); // head, three sessions, foot
		View session = a.getView(2, null, list);
		assertEquals("第2课 综合题阅读+听力", text(session, R.id.lo_course_title));
		// The second session is today from 19:00 to 20:30, with two spaces after the date.
		assertEquals(md(0) + "  19:00-20:30", text(session, R.id.lo_course_time));
		View foot = a.getView(4, null, list);
		assertEquals("授课方式", text(foot, R.id.bottom_tv_key3));
		assertEquals("直播授课,课后可看重播。", text(foot, R.id.bottom_tv_value3).trim());

		// The first button opens a contact dialog, and its OK button dismisses it.
		details.findViewById(R.id.singup_bt1).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();
		assertEquals("请通过以下方式联系我们", ((TextView) contact.findViewById(R.id.refund_tv1)).getText().toString());
		contact.findViewById(R.id.button_ok).performClick();
		assertFalse(contact.isShowing());

		// The FAQ button in the list foot opens LoAdvisoryActivity.
		foot.findViewById(R.id.course_about_bt).performClick();
		LoAdvisoryActivity faq = Robolectric.buildActivity(LoAdvisoryActivity.class,
				next(details, LoAdvisoryActivity.class)).setup().get();
		assertEquals("课程相关FAQ", text(faq.getWindow().getDecorView(), R.id.top_title2));

		// With no user logged in, signing up shows a toast and starts no screen.
		details.findViewById(R.id.singup_bt2).performClick();
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());
		// The same details screen is used after logging in, not a rebuilt one, so the login state
		// is read when the button is clicked.
		TestSupport.logIn(app, "buyer", "123456");
		details.findViewById(R.id.singup_bt2).performClick();
		Intent buy = next(details, LoCourseAccountsBuyActivity.class);
		// The buy screen receives the whole course details entity as a serializable extra, and the
		// details screen finishes itself.
		assertEquals("托福口语30天强化班", ((CourseDetailsEntity) buy.getSerializableExtra("mCourseDetailsEntity")).getName());
		assertTrue(details.isFinishing());

		// a course whose times are not fixed yet
		intent = new Intent().putExtra("banner", "").putExtra("cid", "43");
		LoCourseDetailsActivity open = Robolectric.buildActivity(LoCourseDetailsActivity.class, intent).setup().get();
		ListView other = (ListView) open.findViewById(R.id.locourse_listview);
		await(other);
		// For cid 43 the course's date range is shown as 待定.
		assertEquals("待定", text(other.getAdapter().getView(0, null, other), R.id.lo_course_de_time));
	}

	@Test
	public void myCoursesArePagedTenAtATimeEachPageOnceAndOpenTheirDetails() throws Exception {
		Application app = phone("buyer");
		// the oldest purchase comes last, on page two
		String[] subs = { "421", "441", "451", "461", "471", "481", "491", "501", "511", "521", "531" };
		String passport = SharedPreferencesUtil.getInstance(app).getInt("passport_id", 0) + "";
		// Each of the eleven purchases must return status 1, or the page counts below would be
		// wrong.
		for (String sub : subs) {
			assertEquals(1, new UserBusiness(app).consume(passport, sub, "", "").getStatus());
		}
		LoCourseMainActivity home = Robolectric.buildActivity(LoCourseMainActivity.class).setup().get();
		// The third tab button switches the pager to my courses.
		home.findViewById(R.id.learning_button3).performClick();
		final ListView list = (ListView) page(home, 2).findViewById(R.id.lo_list_show);
		await(list);
		assertEquals(12, list.getAdapter().getCount()); // ten rows between the pull header and the footer
		// Positions 9 and 10 are the last two rows of the first page; their status texts come from
		// the course times in the data.
		assertEquals("课程未开始", text(list.getAdapter().getView(9, null, list), R.id.course_status_tv));
		assertEquals("课程进行中", text(list.getAdapter().getView(10, null, list), R.id.course_status_tv));

		// The footer at position 11 is a ViewGroup whose first child is the load-more text.
		View more = ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);
		assertEquals("加载更多", ((TextView) more).getText().toString());
		more.performClick();
		// The test waits until the second page has been added to the list.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 12;
			}
		});
		// Thirteen rows are the header, eleven courses and the footer; the second page adds only
		// the one remaining course, so no page is added twice.
		assertEquals(13, list.getAdapter().getCount());
		// The eleventh course, the oldest purchase, is now at position 11, just before the footer.
		View oldest = list.getAdapter().getView(11, null, list);
		assertEquals("托福口语冲刺班", text(oldest, R.id.lo_course_title));
		assertEquals("课程已结束", text(oldest, R.id.course_status_tv));

		// Tapping a my-courses row opens LoCourseMyDetailsActivity, passing that course's cid and
		// banner address.
		oldest.performClick();
		Intent open = next(home, LoCourseMyDetailsActivity.class);
		assertEquals("42", open.getStringExtra("cid"));
		assertEquals("http://img.app.example/course/banner42.png", open.getStringExtra("banner"));
	}

	@Test
	public void myCourseDetailsShowSessionsAndTheHomeworkCalendar() throws Exception {
		phone("buyer");
		Intent intent = new Intent().putExtra("banner", "http://img.app.example/course/banner44.png").putExtra("cid", "44");
		LoCourseMyDetailsActivity mine = Robolectric.buildActivity(LoCourseMyDetailsActivity.class, intent).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.locourse_listview);
		await(list);
		ListAdapter a = list.getAdapter();
		// The head shows the same course range as the details screen: from seven days ago to 27
		// days ahead.
		assertEquals(md(-7) + "-" + md(27), text(a.getView(0, null, list), R.id.lo_course_de_time));
		assertEquals("300", text(mine.getWindow().getDecorView(), R.id.price_tv));
		View held = a.getView(1, null, list); // held a week ago: its replay
		assertEquals(md(-7) + "  19:00-20:30", text(held, R.id.lo_course_time));
		// A session that has already been held opens its replay, vid 4401, when tapped.
		held.performClick();
		assertEquals(WEB + "replay?vid=4401", next(mine, LoadURLWebActivity.class).getStringExtra("url"));

		// cell k is the course's start day + k; homework on days 1, 8 and 15
		View foot = a.getView(a.getCount() - 1, null, list);
		// The calendar cells checked are the first, the second and the thirty-fifth.
		int[] cells = { R.id.lo_course_calendar_layout1, R.id.lo_course_calendar_layout2, R.id.lo_course_calendar_layout35 };
		int[] tvs = { R.id.lo_course_calendar_tv1, R.id.lo_course_calendar_tv2, R.id.lo_course_calendar_tv35 };
		int[] days = { 0, 1, 34 };
		for (int i = 0; i < cells.length; i++) {
			View cell = foot.findViewById(cells[i]);
			// md(k - 7) is the date of day k counted from the course start seven days ago;
			// characters 3 and 4 of MM月dd日 are the two-digit day that the cell shows.
			assertEquals(md(days[i] - 7).substring(3, 5), text(foot, tvs[i]));
			// Among the cells checked, only day 1 has homework, so only that cell is clickable and
			// has a background other than a plain ColorDrawable.
			assertEquals(days[i] == 1, cell.isClickable());
			assertEquals(days[i] == 1, !(cell.getBackground() instanceof ColorDrawable));
		}
		foot.findViewById(R.id.lo_course_calendar_layout2).performClick();
		// Tapping the day 1 cell opens the day screen with that day's homework as a serialized
		// list.
		Intent day = next(mine, LoCourseMyCaDetailsActivity.class);
		@SuppressWarnings("unchecked")
		ArrayList<CourseCalendarEntity> homework = (ArrayList<CourseCalendarEntity>) day.getSerializableExtra("calendarMap");
		assertEquals(1, homework.size());
		LoCourseMyCaDetailsActivity ca = Robolectric.buildActivity(LoCourseMyCaDetailsActivity.class, day).setup().get();
		// Day 1 is the start day (seven days ago) plus one, so the day screen shows md(-6).
		assertEquals(md(-6), text(ca.getWindow().getDecorView(), R.id.riqi_tv));
		ListView caList = (ListView) ca.findViewById(R.id.locourse_listview);
		View row = caList.getAdapter().getView(0, null, caList);
		assertEquals("作业1:独立题计时练习", text(row, R.id.lo_course_title));
		// A homework row opens its page, id 4451.
		row.performClick();
		assertEquals(WEB + "homework?id=4451", next(ca, LoadURLWebActivity.class).getStringExtra("url"));

		// one homework list: shown under "课程作业" instead of the calendar
		intent = new Intent().putExtra("banner", "").putExtra("cid", "42");
		mine = Robolectric.buildActivity(LoCourseMyDetailsActivity.class, intent).setup().get();
		list = (ListView) mine.findViewById(R.id.locourse_listview);
		await(list);
		foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// For course 42 the calendar layout is hidden and the homework list is shown instead.
		assertEquals(View.GONE, foot.findViewById(R.id.rili_layout1).getVisibility());
		assertEquals("课程作业", text(foot, R.id.mycourse_bottom_title));
		// This inner list has the same id as the outer list, so it is looked up inside the foot
		// view only.
		ListView one = (ListView) foot.findViewById(R.id.locourse_listview);
		assertEquals(1, one.getAdapter().getCount());
		assertEquals("模考录音提交", text(one.getAdapter().getView(0, null, one), R.id.lo_course_title));
	}

	// ---------------------------------------------------------------- helpers

	private static Application phone(String user) throws Exception {
		// Each test starts with a fresh phone and a started server; phone(null) leaves the user
		// logged out.
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		if (user != null) {
			TestSupport.logIn(app, user, "123456");
		}
		return app;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** "MM月dd日" of today + days */
	private static String md(int days) {
		// Calendar.getInstance and SimpleDateFormat use the default time zone and locale, matching
		// the screens that run in the same JVM.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("MM月dd日").format(c.getTime());
	}

	private static String hm(long seconds) {
		// The server times are in seconds, so they are multiplied by 1000 to get the milliseconds
		// Date expects.
		return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
	}

	private static Intent next(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View page(LoCourseMainActivity home, int index) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
		// The page's view comes from the fragment that MyAdapter.getItem returns for that index.
		return ((MyAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** The course list page (精品课程), loaded. */
	private static View coursePage(LoCourseMainActivity home) throws Exception {
		// The course page counts as loaded when its loading view is GONE and the first recommended
		// title has text.
		final View page = page(home, 1);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.rl_loading).getVisibility() == View.GONE
						&& text(page, R.id.course_title_tv1).length() > 0;
			}
		});
		return page;
	}

	private static ListView publicList(LoCourseMainActivity home) throws Exception {
		// The public course page counts as loaded as soon as its loading view is GONE.
		final View page = page(home, 0);
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.rl_loading).getVisibility() == View.GONE;
			}
		});
		return (ListView) page.findViewById(R.id.locourse_listview);
	}

	private static void await(final ListView list) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// A list counts as loaded once its adapter is set.
				return list.getAdapter() != null;
			}
		});
	}

	/** The frames a phone draws while the pager scrolls to its page. */
	private static void settle(ViewPager pager) {
		// Each of the three frames idles the main looper for a second and then lets the pager
		// compute its scroll.
		for (int frame = 0; frame < 3; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pager.computeScroll();
		}
	}

	private static void assertHighlighted(LoCourseMainActivity home, int selected) {
		// The selected button must report isSelected and use color_c2; every other button must be
		// unselected and use color_c1.
		int[] buttons = { R.id.learning_button1, R.id.learning_button2, R.id.learning_button3 };
		for (int i = 0; i < buttons.length; i++) {
			TextView b = (TextView) home.findViewById(buttons[i]);
			assertEquals(i == selected, b.isSelected());
			assertEquals(home.getResources().getColor(i == selected ? R.color.color_c2 : R.color.color_c1),
					b.getCurrentTextColor());
		}
	}
}
