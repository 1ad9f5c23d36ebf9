/*
 * Calls UserBusiness against the server from TestSupport.startServer for the public course, the
 * recommended and special catalogues, course details with their day calendar, bought courses, the
 * course account, purchases, payment orders and trade records. Buying goes through consume, which
 * draws on the account balance and changes what courseMyInfo, usecourse and the trade records
 * report. One test switches PayTask to paying, so tearDown switches it back after each test.
 */
package com.pelsato.tuofushuo.business;

import android.app.Application;

import com.alipay.sdk.app.PayTask;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.entity.CourseAccountsEntity;
import com.pelsato.tuofushuo.entity.CourseCalendarEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseFormorderEntity;
import com.pelsato.tuofushuo.entity.CourseUseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseUsetraderePageEntity;
import com.pelsato.tuofushuo.entity.CoursepublicEntity;
import com.pelsato.tuofushuo.entity.RecommendcourseEntity;
import com.pelsato.tuofushuo.entity.SpecialcourseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The course, account and purchase screens' calls against the back-end stand-in, read by UserJsonParse. */
@RunWith(RobolectricTestRunner.class)
public class UserBusinessCourseTest {

	private Application mApp;
	private UserBusiness mBusiness;

	@Before
	public void setUp() {
		TestSupport.startServer();
		mApp = RuntimeEnvironment.getApplication();
		mBusiness = new UserBusiness(mApp);
	}

	@After
	public void tearDown() {
		// setPays is static, so leaving it on would change what PayTask.pay does in later tests.
		PayTask.setPays(false);
	}

	private String passport(String name) {
		// Logs in with password 123456 and returns the passport id as the string the course calls
		// take.
		return TestSupport.logIn(mApp, name, "123456").getPassportId() + "";
	}

	@Test
	public void publicCourseHasTodaysLessonOnlyWhenThereIsOne() {
		// The first two times given appear as the start and end time, and the rest time comes back
		// as an empty string.
		StubServer.setPublicCourseTimes(1700000000L, 1700005400L, 0, 0);
		CoursepublicEntity today = mBusiness.publiccourse();
		assertEquals("1", today.getToday_data());
		assertEquals("1700000000", today.getStime());
		assertEquals("1700005400", today.getEtime());
		assertEquals("", today.getRstime());
		assertTrue(today.getTitle().length() > 0 && today.getTeacher_infos().length() > 0);
		assertTrue(today.getTo_live().startsWith("http://"));
		assertEquals(3, today.getItemList().size());

		// With all four times zero there is no lesson today: the today flag is "0" and there is no
		// title, but the three items are still listed.
		StubServer.setPublicCourseTimes(0, 0, 0, 0);
		CoursepublicEntity none = mBusiness.publiccourse();
		assertEquals("0", none.getToday_data());
		assertNull(none.getTitle());
		assertEquals(3, none.getItemList().size());
	}

	@Test
	public void recommendedAndSpecialCoursesComeFromTheCatalogue() {
		ArrayList<RecommendcourseEntity> recommended = mBusiness.recommendcourse();
		assertEquals(2, recommended.size());
		assertEquals(44, recommended.get(0).getId());
		// The recommended course spans 34 days: its end time equals its start time plus 34 × 86400
		// seconds.
		assertEquals(recommended.get(0).getTask_starttime() + 34 * 86400, recommended.get(0).getTask_endtime());

		ArrayList<SpecialcourseEntity> special = mBusiness.specialcourse();
		assertEquals(12, special.size());
		assertEquals("课程介绍", special.get(3).getValueList().get(0).getName());
		assertTrue(special.get(3).getBanner().endsWith("banner43.png"));
	}

	@Test
	public void courseDetailsFillTheCalendarAndTheBuyableTimes() {
		String passport = passport("buyer");
		CourseDetailsEntity course = mBusiness.courseInfo(passport, "44");
		assertEquals(300, course.getPrice());
		assertEquals(3, course.getValueList().size());
		assertEquals(3, course.getTimeList().size());
		assertTrue(course.getTimeList().get(0).getUrl().length() > 0);
		assertEquals("", course.getTimeList().get(2).getUrl());
		Map<Long, ArrayList<CourseCalendarEntity>> calendar = course.getCalendarMap();
		// The calendar is keyed by day in seconds, so 35 keys cover the start day and the 34 days
		// after it. The start day has no tasks, and the day after holds the first homework.
		assertEquals(35, calendar.size());
		long begin = Long.parseLong(course.getStarttime());
		assertEquals("作业1:独立题计时练习", calendar.get(begin + 86400).get(0).getName());
		assertEquals(0, calendar.get(begin).size());
		assertEquals(2, course.getItemList().size());
		// The second item is sold out, with its bought count equal to its limit, and the first is
		// not yet open to this account.
		assertEquals(course.getItemList().get(1).getLimit_count(), course.getItemList().get(1).getBuyed_count());
		assertEquals("0", course.getItemList().get(0).getAccess());

		// Buying item 441 opens the first item of course 44, whose access in courseMyInfo turns
		// from "0" to "1".
		assertEquals(1, mBusiness.consume(passport, "441", "10001", "13800000002").getStatus());
		CourseDetailsEntity mine = mBusiness.courseMyInfo(passport, "45");
		assertEquals("0", mine.getTextListNum());
		assertEquals(35, mine.getCalendarMap().size());
		assertEquals("1", mBusiness.courseMyInfo(passport, "44").getItemList().get(0).getAccess());
	}

	@Test
	public void boughtCoursesListNewestFirstTenAPage() {
		String passport = passport("buyer");
		mBusiness.consume(passport, "441", "10001", "13800000002");
		mBusiness.consume(passport, "451", "10001", "13800000002");
		// After buying 441 and then 451, page 1 lists course 45 before 44, and page 2 is empty.
		ArrayList<CourseDetailsEntity> page1 = mBusiness.usecourse(passport, "1").getUseCourseList();
		assertEquals(2, page1.size());
		assertEquals("45", page1.get(0).getId());
		assertEquals("44", page1.get(1).getId());
		assertEquals("课程介绍", page1.get(1).getValueList().get(0).getName());
		CourseUseDetailsEntity page2 = mBusiness.usecourse(passport, "2");
		assertEquals(0, page2.getUseCourseList().size());
	}

	@Test
	public void consumeSpendsTheBalanceOrSaysWhyNot() {
		String passport = passport("buyer");
		// The buyer starts with 1000. One purchase of 441 leaves 700, matching the 300 price of
		// course 44.
		assertEquals("1000", mBusiness.courseAccounts(passport).getBlance());
		assertEquals(1, mBusiness.consume(passport, "441", "10001", "13800000002").getStatus());
		// A repeat of 441 and the items 442, 431 and 999 are each refused with a single code of
		// their own, leaving the balance at 700.
		assertEquals(Arrays.asList(-1063), mBusiness.consume(passport, "441", "10001", "13800000002").getErrorList());
		assertEquals(Arrays.asList(-1076), mBusiness.consume(passport, "442", "10001", "13800000002").getErrorList());
		assertEquals(Arrays.asList(-1060), mBusiness.consume(passport, "431", "10001", "13800000002").getErrorList());
		assertEquals(Arrays.asList(-1075), mBusiness.consume(passport, "999", "10001", "13800000002").getErrorList());

		CourseAccountsEntity account = mBusiness.courseAccounts(passport);
		assertEquals(passport, account.getPassport_id());
		assertEquals("700", account.getBlance());
		assertEquals("700", account.getCharge_remain());
		assertEquals("0", account.getScholarship_remain_manfenbi());
		// An unknown passport gets an account with no balance.
		assertNull(mBusiness.courseAccounts("1").getBlance());
	}

	@Test
	public void orderSignstrCarriesTheOrderForThePaymentService() {
		String passport = passport("tester");
		CourseFormorderEntity order = mBusiness.formorder(passport, "5");
		String sign = order.getSignstr();
		// signstr is the string handed to PayTask.pay. It quotes the trade order id, the amount
		// and the notify URL, and carries a sign field.
		assertTrue(sign.contains("out_trade_no=\"" + order.getTrade_order_id() + "\""));
		assertTrue(sign.contains("total_fee=\"5\""));
		assertTrue(sign.contains("notify_url=\"http://pay.shop.example/apprecharge/notifyurl\""));
		assertTrue(sign.contains("&sign=\""));
		// A zero amount or an unknown passport yields no order.
		assertNull(mBusiness.formorder(passport, "0"));
		assertNull(mBusiness.formorder("1", "5"));
	}

	@Test
	public void tradeRecordsComeByTypeTenAPageNewestFirst() {
		String passport = passport("tester");
		PayTask.setPays(true);
		for (int yuan = 1; yuan <= 11; yuan++) {
			// Eleven paid orders of 1 to 11 yuan are recorded as charges, then one purchase as a
			// buy.
			new PayTask(null).pay(mBusiness.formorder(passport, yuan + "").getSignstr());
		}
		mBusiness.consume(passport, "451", "10001", "13800000001");

		CourseUsetraderePageEntity charges = mBusiness.usertraderecord(passport, "1", "charge");
		assertEquals(11, charges.getTotal());
		assertEquals(10, charges.getUseCourseList().size());
		// Charges are recorded at ten times the yuan paid. Page 1 starts with the 11-yuan order as
		// 110, and page 2 holds only the 1-yuan order as 10.
		assertEquals("110", charges.getUseCourseList().get(0).getManfen_fee());
		assertEquals("+", charges.getUseCourseList().get(0).getOp());
		CourseUsetraderePageEntity last = mBusiness.usertraderecord(passport, "2", "charge");
		assertEquals(2, last.getPage());
		assertEquals("10", last.getUseCourseList().get(0).getManfen_fee());
		assertEquals(1, last.getUseCourseList().size());

		CourseUsetraderePageEntity buys = mBusiness.usertraderecord(passport, "1", "buy");
		assertEquals(1, buys.getTotal());
		assertEquals("-", buys.getUseCourseList().get(0).getOp());
		// The purchase of 451 shows as one buy of 100 with op "-", and type all counts 11 charges
		// plus 1 buy as 12.
		assertEquals("100", buys.getUseCourseList().get(0).getManfen_fee());
		assertEquals(12, mBusiness.usertraderecord(passport, "1", "all").getTotal());
		assertEquals(0, mBusiness.usertraderecord(passport, "1", "cancel").getTotal());
	}
}
