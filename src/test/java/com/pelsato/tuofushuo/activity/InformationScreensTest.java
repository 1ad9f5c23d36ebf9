/*
 * Opens the about, disclaimer and more-apps screens and checks their titles and texts. It checks
 * that each recommended app row opens its store page and that the back button finishes each
 * screen. text reads a TextView by id, and backCloses clicks goback and asserts that the screen is
 * finishing.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bralefen.speakpractice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void backCloses(Activity screen) {
		screen.findViewById(R.id.goback).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aboutAndDisclaimerShowTheirTexts() {
		Activity about = Robolectric.buildActivity(AboutShuoShuoActivity.class).setup().get();
		assertEquals("关于我们", text(about, R.id.top_title2));
		assertTrue(text(about, R.id.textView_about).contains("Keep Moving Forward!"));
		backCloses(about);
		Activity statement = Robolectric.buildActivity(StatementActivity.class).setup().get();
		assertEquals("免责声明", text(statement, R.id.top_title2));
		assertTrue(text(statement, R.id.textView_about).startsWith("用户使用声明"));
		assertTrue(text(statement, R.id.textView_about).contains("五、免责声明"));
		backCloses(statement);
	}

	@Test
	public void eachRecommendedAppOpensItsStorePage() {
		Activity apps = Robolectric.buildActivity(ApplicationsRecommendedActivity.class).setup().get();
		assertEquals("更多应用", text(apps, R.id.top_title2));
		// rows and pages are parallel arrays: row i must open the detail page numbered pages[i].
		int[] rows = { R.id.recom_app_layout1, R.id.recom_app_layout2, R.id.recom_app_layout3 };
		String[] pages = { "70322", "76246", "81035" };
		for (int i = 0; i < rows.length; i++) {
			apps.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the started intent, so each pass reads the intent
			// that this row's click produced.
			Intent view = shadowOf(apps).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://app.mi.com/detail/" + pages[i], view.getDataString());
		}
		backCloses(apps);
	}
}
