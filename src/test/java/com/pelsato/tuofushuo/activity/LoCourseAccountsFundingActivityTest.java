/*
 * Tests the recharge screen under Robolectric. setUp gives each test a fresh phone, a running test
 * server and the logged-in user "tester". The tests then type into the amount field, press the
 * submit button and read the toasts and text views that result. The first test checks the
 * rejection of an empty amount, the rounding and pricing of an amount, a failed payment and then a
 * successful one that shows on the account screen. The second test traces the rounding rule across
 * several inputs.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoCourseAccountsFundingActivityTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.freshPhone();
		TestSupport.startServer();
		TestSupport.logIn(mApp, "tester", "123456");
	}

	@After
	public void tearDown() {
		// The PayTask pay switch is static, so it outlives a test; resetting it to false means
		// every test starts with payments failing, which the first test relies on until it turns
		// the switch on.
		PayTask.setPays(false);
	}

	@Test
	public void rechargeIsPaidOnlyWhenThePaymentGoesThrough() throws Exception {
		LoCourseAccountsFundingActivity fund = Robolectric.buildActivity(LoCourseAccountsFundingActivity.class).setup().get();
		// With the amount field still empty, submitting is refused with the invalid-amount toast,
		// and no payment is attempted.
		fund.findViewById(R.id.singup_bt).performClick();
		assertEquals("输入数量有误", ShadowToast.getTextOfLatestToast());

		((EditText) fund.findViewById(R.id.fun_recharge_et)).setText("95");
		// The pay label shows 10 yuan for 95 because the amount is rounded up to the next ten
		// (100) and ten units cost one yuan.
		assertEquals("10元", text(fund, R.id.fun_pay_tv));
		fund.findViewById(R.id.singup_bt).performClick();
		// The switch is still off, so this payment fails; awaitToast polls instead of checking
		// once because the result toast does not appear during the click itself.
		awaitToast("支付失败");
		// After the attempt the field holds the rounded amount 100 rather than the typed 95, and
		// the next click pays that amount.
		assertEquals("100", text(fund, R.id.fun_recharge_et));

		PayTask.setPays(true);
		fund.findViewById(R.id.singup_bt).performClick();
		awaitToast("支付成功");
		// A newly built account screen loads its balance on its own, so the test polls until the
		// balance reads 100.
		final LoCourseAccountsActivity acc = Robolectric.buildActivity(LoCourseAccountsActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return "100".equals(text(acc, R.id.manfenbi_tv));
			}
		});
	}

	@Test
	public void theAmountRoundsUpToTensOfManfenbiAndShowsTheYuan() {
		LoCourseAccountsFundingActivity fund = Robolectric.buildActivity(LoCourseAccountsFundingActivity.class).setup().get();
		EditText amount = (EditText) fund.findViewById(R.id.fun_recharge_et);
		// Each case is {typed amount, money label, pay label}. For example, "11" rounds up to 20
		// units, which shows as ￥2 and 2元; "10" stays at 1; both "0" and the empty string give 0;
		// and "123456789" rounds to 123456790, or 12345679 yuan.
		String[][] cases = { { "1", "￥1", "1元" }, { "10", "￥1", "1元" }, { "11", "￥2", "2元" }, { "0", "￥0", "0元" },
				{ "", "￥0", "0元" }, { "123456789", "￥12345679", "12345679元" } };
		for (String[] c : cases) {
			amount.setText(c[0]);
			// The typed amount is passed as the assertion message, so a failure names the case.
			assertEquals(c[0], c[1], text(fund, R.id.fun_money_tv));
			assertEquals(c[0], c[2], text(fund, R.id.fun_pay_tv));
		}
		// A ten-digit amount is rejected with the too-large toast, and the pay label keeps the
		// value from the last accepted case instead of being recomputed.
		amount.setText("1234567890");
		assertEquals("输入金额过大,建议分批购买", ShadowToast.getTextOfLatestToast());
		assertEquals("12345679元", text(fund, R.id.fun_pay_tv));
	}

	/**
	 * Package-visible and static, so other activity tests import it to read any TextView by id as
	 * a plain String.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls the most recent toast through TestSupport.await until it equals text; text is final so
	 * that the anonymous Callable can capture it.
	 */
	static void awaitToast(final String text) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
