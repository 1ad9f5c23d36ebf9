/*
 * Shows a static "about us" screen. It inflates the layout and sets the title bar text. A fixed
 * block of HTML is rendered into a TextView, and the back arrow closes the activity.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.util.BaseActivity;

/***
 * 关于我们
 */

public class AboutShuoShuoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back_button;// 返回按钮
	private TextView textview_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_about_kaotuofu);
		initView();
	}

	/***
	 * 初始化控件資源
	 */
	private void initView() {
		/** 左上角返回鍵 **/
		back_button = (ImageView) findViewById(R.id.goback);
		/*** 設置左上角返回鍵點擊事件 ***/
		back_button.setOnClickListener(this);
		/*** 設置標題欄name ***/
		textview_title = (TextView) findViewById(R.id.top_title2);
		textview_title.setText("关于我们");
		
		TextView textView_about=(TextView) findViewById(R.id.textView_about);
		// Html.fromHtml turns the markup into styled text for a TextView rather than a web page.
		// It supports only a limited set of tags and attributes, so some of the inline styles may
		// have no visible effect.
		textView_about.setText(Html.fromHtml(
				"<!doctype html>"+
				"<head><style type='text/css'></style></head>"+
				"<body >"+
				"<div style='padding-top:15px;font-size:16px;color:#3298d9;'>关于示例学堂——最优质、最完善的备考服务</div>"+
				"<div style='font-size:12px;text-align:left;color:#243257;wordSpacing:10px;'>示例学堂(www.shilixuetang.example)致力于为广大用户提供最优质、最完善的备考服务，为所有参加考试的考生提供最完整的备考资料，并且提供一个先进的、智能的复习做题系统，使用户可以通过简单的点击鼠标、敲键盘，高效地完成学习、做题的过程，更加有序地记录和管理备考过程中的点滴感悟。</div>"+
				"<div style='font-size:14px;text-align:left;padding-top:25px;'>示例学堂(www.shilixuetang.example)隶属于示例教育科技有限公司，联系电话 010-00000000，公司地址：示例市示例区示例路1号</div>"+
				"<br><br><br><br>"+
				"<div style='padding-top:15px;font-size:16px;'>示例学堂</div>"+
				"<div style='padding-top:15px;font-size:16px;'>Keep Moving Forward!</div>"+
				"<br><br></body></html>"));
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, so no other id reaches this
		// switch.
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		}

	}

}
