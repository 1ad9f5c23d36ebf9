/*
 * Checks the coin account screen against the test server. A guest is told to log in and nothing
 * opens. A logged-in buyer sees the loading view until the account request completes, then the
 * balances. The three buttons then open the trade records with the balance, the recharge screen,
 * and the course list.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoCourseAccountsActivityTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// freshPhone starts with no user logged in; startServer answers the account requests.
		mApp = TestSupport.freshPhone();
		TestSupport.startServer();
	}

	@Test
	public void showsBalancesThenOpensRecordsCoursesAndRecharge() throws Exception {
		LoCourseAccountsActivity guest = Robolectric.buildActivity(LoCourseAccountsActivity.class).setup().get();
		// Recharging without a login only shows a toast.
		guest.findViewById(R.id.singup_bt2).performClick();
		assertEquals("请您先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(guest).getNextStartedActivity());

		TestSupport.logIn(mApp, "buyer", "123456");
		// 账户请求先按住不发,才看得到加载动画
		final List<Runnable> held = new ArrayList<Runnable>();
		// Every AsyncTask is kept in held instead of running, so the screen stays in its loading
		// state for the visibility checks.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				held.add(task);
			}
		});
		final LoCourseAccountsActivity acc = Robolectric.buildActivity(LoCourseAccountsActivity.class).setup().get();
		assertEquals("满分币账户", ((TextView) acc.findViewById(R.id.top_title2)).getText().toString());
		assertEquals(View.VISIBLE, acc.findViewById(R.id.rl_loading).getVisibility());
		assertEquals(View.GONE, acc.findViewById(R.id.scrollView1).getVisibility());
		// Restores the normal executor before running the held request, so any task it starts runs
		// as usual.
		ShadowPausedAsyncTask.reset();
		// Runs the first held task, which is the account request.
		held.get(0).run();
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return acc.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, acc.findViewById(R.id.rl_loading).getVisibility());
		// For buyer, the two balance fields read 1000 and 0.
		assertEquals("1000", ((TextView) acc.findViewById(R.id.manfenbi_tv)).getText().toString());
		assertEquals("0", ((TextView) acc.findViewById(R.id.jiangxuejin_tv)).getText().toString());

		acc.findViewById(R.id.layout_1).performClick();
		Intent next = shadowOf(acc).getNextStartedActivity();
		assertEquals(LoCourseMyTradereActivity.class.getName(), next.getComponent().getClassName());
		// The trade records screen receives the shown balance as its price extra.
		assertEquals("1000", next.getStringExtra("price"));
		acc.findViewById(R.id.singup_bt2).performClick();
		assertEquals(LoCourseAccountsFundingActivity.class.getName(),
				shadowOf(acc).getNextStartedActivity().getComponent().getClassName());
		acc.findViewById(R.id.singup_bt1).performClick();
		assertEquals(LoCourseMainActivity.class.getName(),
				shadowOf(acc).getNextStartedActivity().getComponent().getClassName());
	}
}
