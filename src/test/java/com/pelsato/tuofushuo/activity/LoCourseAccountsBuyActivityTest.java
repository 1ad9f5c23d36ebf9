/*
 * Covers buying a course against the test server. It checks the buy screen's filled texts and the
 * order of its checks, then buying from a sufficient balance. It checks recharging the shortfall
 * through the PayTask stub before buying, the toast for each error code of the consume request,
 * and that a payment still being confirmed buys nothing. openBuy fetches the course with
 * courseInfo and opens the screen with it, waiting until the balance has loaded. Each test then
 * checks purchases and the remaining balance by asking the server through UserBusiness with
 * mPassport.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsItemEntity;
import com.pelsato.tuofushuo.entity.ResultStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.pelsato.tuofushuo.activity.LoCourseAccountsFundingActivityTest.awaitToast;
import static com.pelsato.tuofushuo.activity.LoCourseAccountsFundingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoCourseAccountsBuyActivityTest {

	/**
	 * Toast shown after a successful purchase; both buying paths wait for it.
	 */
	private static final String BOUGHT = "购买成功,请到我的课程页面查看已购买课程";

	private Application mApp;
	/**
	 * Passport id of the logged-in user as a string. Each test sets it at the start, and openBuy
	 * and the server checks use it.
	 */
	private String mPassport;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.freshPhone();
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Puts the PayTask stub back to refusing payment, which
		// tooLittleBalanceRechargesTheDifferenceFirst expects at its start.
		PayTask.setPays(false);
	}

	@Test
	public void buysWithEnoughBalance() throws Exception {
		mPassport = TestSupport.logIn(mApp, "buyer", "123456").getPassportId() + "";
		LoCourseAccountsBuyActivity buy = openBuy("44");
		CourseDetailsEntity course = (CourseDetailsEntity) buy.getIntent().getSerializableExtra("mCourseDetailsEntity");
		CourseDetailsItemEntity sub = course.getItemList().get(0);
		// Expected values follow the order of the ids passed to texts. The price 300 appears both
		// as a price and as a -300 change, the balance is 1000, 300 is to pay and 0元 in cash. The
		// day ranges come from the course times and from its first sub-item's times.
		assertEquals(Arrays.asList("购买课程", "托福口语30天强化班", "300", "-300",
				day(course.getStarttime()) + "-" + day(course.getEndtime()), "buyer", "1000", "0", "300", "0元",
				day(sub.getTask_starttime()) + "-" + day(sub.getTask_endtime()), "课程已满"),
				texts(buy, R.id.top_title2, R.id.buy_name_tv, R.id.buy_balance_tv, R.id.buy_kcjg_tv, R.id.buy_time_tv,
						R.id.buy_usename_tv, R.id.buy_zhye_tv, R.id.buy_jxj_tv, R.id.buy_zhifu_tv, R.id.fun_pay_tv,
						R.id.coures_time_tv1, R.id.coures_statue_tv2));
		assertEquals(View.GONE, buy.findViewById(R.id.coures_statue_tv1).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.coures_time_layout3).getVisibility());

		// Checks run in order: the contact fields first, then the course time.
		buy.findViewById(R.id.singup_bt).performClick();
		assertEquals("qq或电话号码不能为空", ShadowToast.getTextOfLatestToast());
		fillContact(buy);
		buy.findViewById(R.id.singup_bt).performClick();
		assertEquals("请您选择课程时间!", ShadowToast.getTextOfLatestToast());
		// Selecting the first time row shows its check mark.
		buy.findViewById(R.id.coures_time_layout1).performClick();
		assertEquals(View.VISIBLE, buy.findViewById(R.id.coures_statue_iv1).getVisibility());
		buy.findViewById(R.id.singup_bt).performClick();
		awaitToast(BOUGHT);
		assertTrue(buy.isFinishing());
		assertEquals("44", new UserBusiness(mApp).usecourse(mPassport, "1").getUseCourseList().get(0).getId());
		// 1000 minus the 300 price leaves 700.
		assertEquals("700", new UserBusiness(mApp).courseAccounts(mPassport).getCharge_remain());
		// Reopening the same course now shows it as bought.
		assertEquals("课程已购", text(openBuy("44"), R.id.coures_statue_tv1));
	}

	@Test
	public void tooLittleBalanceRechargesTheDifferenceFirst() throws Exception {
		mPassport = TestSupport.logIn(mApp, "tester", "123456").getPassportId() + "";
		LoCourseAccountsBuyActivity buy = openBuy("45");
		// tester pays 100 and is asked for 10元 more in cash.
		assertEquals(Arrays.asList("100", "10元"), texts(buy, R.id.buy_zhifu_tv, R.id.fun_pay_tv));
		fillContact(buy);
		buy.findViewById(R.id.singup_bt).performClick();
		assertEquals("请您选择课程时间!", ShadowToast.getTextOfLatestToast());
		// A failed check leaves the cash amount unchanged.
		assertEquals("10元", text(buy, R.id.fun_pay_tv));
		buy.findViewById(R.id.coures_time_layout1).performClick();
		buy.findViewById(R.id.singup_bt).performClick();
		// With the stub refusing payment, no course is bought.
		awaitToast("支付失败");
		assertEquals(0, new UserBusiness(mApp).usecourse(mPassport, "1").getUseCourseList().size());

		PayTask.setPays(true);
		buy.findViewById(R.id.singup_bt).performClick();
		awaitToast(BOUGHT);
		assertEquals("45", new UserBusiness(mApp).usecourse(mPassport, "1").getUseCourseList().get(0).getId());
		// Once payment succeeds, the purchase uses up the whole balance and leaves 0.
		assertEquals("0", new UserBusiness(mApp).courseAccounts(mPassport).getCharge_remain());
	}

	@Test
	public void consumeErrorCodesShowTheirTexts() throws Exception {
		mPassport = TestSupport.logIn(mApp, "buyer", "123456").getPassportId() + "";
		LoCourseAccountsBuyActivity first = openBuy("44");
		// Both screens for the same course are opened before either one buys, so the second
		// purchase gets the already-bought error.
		LoCourseAccountsBuyActivity second = openBuy("44");
		for (LoCourseAccountsBuyActivity buy : Arrays.asList(first, second)) {
			fillContact(buy);
			buy.findViewById(R.id.coures_time_layout1).performClick();
			buy.findViewById(R.id.singup_bt).performClick();
		}
		awaitToast("已经 购买 此课程");

		// 没有错误码(请求失败)时,及不认识的错误码
		Integer[][] codes = { {}, { -9999 }, { -1004 }, { -1003 }, { -1075 }, { -1060 }, { -1076 }, { -1063 }, { -1 } };
		// Parallel to codes. An empty list, meaning no error code, and the unknown code -1 both
		// give the generic failure text.
		String[] texts = { "购买失败", "系统错误", "服务器异常", "用户不存在", "课程 不存在", "账号余额不足", "课程 已满", "已经 购买 此课程",
				"购买失败" };
		for (int i = 0; i < codes.length; i++) {
			ResultStatus status = new ResultStatus();
			status.setErrorList(new ArrayList<Integer>(Arrays.asList(codes[i])));
			// The task is driven by hand without a network call: onPreExecute is called first, as
			// AsyncTask would do, and each status then goes straight to onPostExecute.
			LoCourseAccountsBuyActivity.GetConsumeTask task = second.new GetConsumeTask();
			task.onPreExecute();
			task.onPostExecute(status);
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aPaymentBeingConfirmedBuysNothing() throws Exception {
		mPassport = TestSupport.logIn(mApp, "tester", "123456").getPassportId() + "";
		LoCourseAccountsBuyActivity buy = openBuy("45");
		fillContact(buy);
		buy.findViewById(R.id.coures_time_layout1).performClick();
		LoCourseAccountsFundingActivity fund = Robolectric.buildActivity(LoCourseAccountsFundingActivity.class).setup().get();
		for (Activity screen : Arrays.asList(buy, fund)) {
			// Cleared for each screen, so the toast checked is the one this message produced.
			ShadowToast.reset();
			// The payment result reaches each screen as message 1 on its private mHandler,
			// carrying a resultStatus of 8000.
			Field handler = screen.getClass().getDeclaredField("mHandler");
			handler.setAccessible(true);
			((Handler) handler.get(screen)).obtainMessage(1, "resultStatus={8000};memo={};result={}").sendToTarget();
			shadowOf(getMainLooper()).idle();
			assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
		}
		// tester still owns no course.
		assertEquals(0, new UserBusiness(mApp).usecourse(mPassport, "1").getUseCourseList().size());
	}

	/** 课程详情页的做法:用 courseInfo 取课程,再像 ActivityJumpControl 那样带着它打开购买页 */
	private LoCourseAccountsBuyActivity openBuy(String pid) throws Exception {
		CourseDetailsEntity course = new UserBusiness(mApp).courseInfo(mPassport, pid);
		Intent intent = new Intent(mApp, LoCourseAccountsBuyActivity.class).putExtra("mCourseDetailsEntity", course);
		final LoCourseAccountsBuyActivity buy = Robolectric.buildActivity(LoCourseAccountsBuyActivity.class, intent).setup().get();
		// The balance field is filled by a request after setup; waiting for it keeps later checks
		// from racing that request.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(buy, R.id.buy_zhye_tv).length() > 0;
			}
		});
		return buy;
	}

	private static void fillContact(Activity buy) {
		((EditText) buy.findViewById(R.id.buy_qq_et)).setText("12345678");
		((EditText) buy.findViewById(R.id.buy_tel_et)).setText("13800000009");
	}

	private static String day(String seconds) {
		// Times arrive in seconds, hence the multiplication by 1000, and are formatted as month
		// and day in the default time zone.
		return new SimpleDateFormat("MM月dd日").format(new Date(Long.parseLong(seconds) * 1000));
	}

	/**
	 * Returns the texts of the given views in the order of their ids.
	 */
	private static List<String> texts(Activity activity, int... ids) {
		List<String> r = new ArrayList<String>();
		for (int id : ids) {
			r.add(text(activity, id));
		}
		return r;
	}
}
