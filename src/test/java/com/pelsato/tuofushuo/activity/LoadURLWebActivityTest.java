/*
 * Opens the web screen with a "url" extra. It checks that the screen loads not that url but a
 * public-course page on the passport host, carrying the user name, the user's id, the encoded
 * original url and fixed source and product-line parameters. After the page has moved to another
 * address, the refresh button must reload the same built page, and the back button must finish the
 * screen.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadURLWebActivityTest {

	@Test
	public void loadsThePublicCoursePageForTheUserAndReloads() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		int uid = TestSupport.logIn(app, "tester", "123456").getId();
		// The url carries its own query with "&", so the expected page checks that it is sent
		// whole through Uri.encode, with "?", "&" and "=" escaped, rather than merging into the
		// outer query.
		String url = "http://toefl.app.example/live/1?a=1&b=2";
		LoadURLWebActivity screen = Robolectric.buildActivity(LoadURLWebActivity.class,
				new Intent(app, LoadURLWebActivity.class).putExtra("url", url)).setup().get();
		assertEquals("托福公开课", ((TextView) screen.findViewById(R.id.top_title2)).getText().toString());
		WebView webView = (WebView) screen.findViewById(R.id.webView1);
		ShadowWebView web = shadowOf(webView);
		String page = "http://passport.speaking.example/webcast/publiccourse?uname=tester&pid=" + uid + "&wurl="
				+ Uri.encode(url) + "&sourcePort=android&product_line=toefl-tingting";
		assertEquals(page, web.getLastLoadedUrl());

		// a link followed inside the page, then "刷新"
		webView.loadUrl("http://passport.speaking.example/webcast/other");
		// imgperson serves as the refresh button on this screen, as its label shows.
		TextView refresh = (TextView) screen.findViewById(R.id.imgperson);
		assertEquals("刷新", refresh.getText().toString());
		refresh.performClick();
		assertEquals(page, web.getLastLoadedUrl());
		screen.findViewById(R.id.goback).performClick();
		assertTrue(screen.isFinishing());
	}
}
