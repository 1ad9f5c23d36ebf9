/*
 * Opens a public-course page inside a WebView. initView builds the address from the stored uid and
 * uname plus the url extra, each passed through Uri.encode, and loads it. The right-hand title
 * button reloads that same address, and the back button finishes the activity.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

public class LoadURLWebActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back_button;
	private TextView textview_title;
	private WebView webView;
	private TextView right_button;
	private Intent mIntent;
	private String loadurl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadurl_tuofushuo);
		mIntent = getIntent();
		initView();

	}

	private void initView() {
		back_button = (ImageView) findViewById(R.id.goback);
		right_button = (TextView) findViewById(R.id.imgperson);
		right_button.setVisibility(View.VISIBLE);
		right_button.setText("刷新");
		back_button.setOnClickListener(this);
		right_button.setOnClickListener(this);
		textview_title = (TextView) findViewById(R.id.top_title2);
		textview_title.setText("托福公开课");
		webView = (WebView) findViewById(R.id.webView1);
		// A missing uid becomes "0".
		String uid = ""+ SharedPreferencesUtil.getInstance(this).getInt("uid", 0);
		// Without a stored uname, a guest name of 游客 followed by the current milliseconds is used,
		// so it differs on each open.
		String uname = SharedPreferencesUtil.getInstance(this).getString("uname", "游客" + System.currentTimeMillis());
		loadurl = "http://passport.speaking.example/webcast/publiccourse?uname="+Uri.encode(uname)+"&pid="+Uri.encode(uid)+"&wurl=" + Uri.encode(mIntent.getStringExtra("url"))+"&sourcePort=android&product_line=toefl-tingting";
		webView.loadUrl(loadurl);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			// Each link the user follows is loaded into this same WebView instead of being handed
			// to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.goback:
			finish();
			break;
		case R.id.imgperson:
			// Reloads the address built in initView, not whatever page the user has navigated to.
			webView.loadUrl(loadurl);
			break;
		default:
			break;
		}

	}

}
