/*
 * Tests the three-page main screen and its bottom tabs: after each tab click, the pager's current
 * page, which tab label is blue and that the chosen tab is disabled. It also tests double-back
 * exit. The main looper is idled after setup, each click and each back press, so that posted work
 * has run before anything is checked. The second back press ends the process, so the test installs
 * a SecurityManager that turns System.exit into an exception and restores the previous manager
 * afterwards.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void bottomTabsShowAndHighlightTheirPagesAndBackTwiceLeaves() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		TestSupport.installShippedData(app);
		TestSupport.logIn(app, "tester", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Work posted during setup has to run before the pager and tab colours are read.
		shadowOf(getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager_main);
		assertEquals(3, pager.getAdapter().getCount());
		// The screen opens on page 0, with tab 3 as the highlighted tab, so tab 3 corresponds to
		// page 0.
		assertHighlighted(main, R.id.relatitle3, R.id.tv3, 0);

		// Each row is {tab layout, its label, expected page}: tab 1 goes to page 1, tab 2 to page
		// 2 and tab 3 back to page 0, so the loop ends in the starting state.
		int[][] tabs = { { R.id.relatitle1, R.id.tv1, 1 }, { R.id.relatitle2, R.id.tv2, 2 }, { R.id.relatitle3, R.id.tv3, 0 } };
		for (int[] tab : tabs) {
			main.findViewById(tab[0]).performClick();
			shadowOf(getMainLooper()).idle();
			assertHighlighted(main, tab[0], tab[1], tab[2]);
			// The tab that is showing is disabled, so tapping it again does nothing.
			assertFalse(main.findViewById(tab[0]).isEnabled());
		}

		// The first back press only shows the press-again toast and leaves the activity running.
		pressBack(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// 第二次返回关掉所有界面并结束进程;测试里把结束进程拦下来
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// checkPermission does nothing so that installing, and later restoring, the manager is
			// not refused; only checkExit throws, carrying the exit status in the message.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			pressBack(main);
			// Reaching this line means the second back press returned without calling System.exit.
			fail("did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The exception stopped execution at the exit call, so isFinishing being true shows that
		// finish was called before the exit.
		assertTrue(main.isFinishing());
	}

	/** 当前页是 page,它的标签字变蓝,其余两个是灰的 */
	private static void assertHighlighted(MainActivity main, int tab, int text, int page) {
		assertEquals(page, ((ViewPager) main.findViewById(R.id.viewPager_main)).getCurrentItem());
		int[][] all = { { R.id.relatitle1, R.id.tv1 }, { R.id.relatitle2, R.id.tv2 }, { R.id.relatitle3, R.id.tv3 } };
		for (int[] other : all) {
			boolean on = other[0] == tab;
			assertEquals(main.getResources().getColor(on ? R.color.view_blue : R.color.text_gray),
					((TextView) main.findViewById(other[1])).getCurrentTextColor());
		}
	}

	/**
	 * Sends only an ACTION_DOWN back key, then idles so that the toast or the exit runs before the
	 * caller checks.
	 */
	private static void pressBack(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
	}
}
