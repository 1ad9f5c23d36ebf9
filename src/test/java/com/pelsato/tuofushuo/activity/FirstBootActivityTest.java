/*
 * Robolectric test of the first-run guide: on a fresh install it has four pages, and the enter
 * button on the last page opens the login screen and finishes the guide.
 */
package com.pelsato.tuofushuo.activity;

import android.support.v4.view.ViewPager;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstBootActivityTest {

	@Test
	public void fourPagesAndEnterOnTheLastOpensLogin() throws Exception {
		TestSupport.freshPhone();
		FirstBootActivity guide = Robolectric.buildActivity(FirstBootActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpagerLayout);
		assertEquals(4, pager.getAdapter().getCount());

		// Pages 1 to 3 are selected in turn, and the looper is idled after each so that the page
		// change settles before the next.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(3, pager.getCurrentItem());
		guide.findViewById(R.id.enter).performClick();

		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The guide must finish itself, so Back cannot return to it after login opens.
		assertTrue(guide.isFinishing());
	}
}
