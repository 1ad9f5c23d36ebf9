/*
 * Lists three recommended apps as tappable rows, plus a back arrow that closes the screen. Each
 * row opens its own fixed store web address through an implicit VIEW intent, so the system chooses
 * which app handles it. All four views share this activity as their click listener, and the switch
 * in onClick tells them apart.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.util.BaseActivity;

/***
 * 应用推荐
 */

public class ApplicationsRecommendedActivity extends BaseActivity implements View.OnClickListener {

	//views
	private ImageView back_button;// 返回按钮
	private TextView textview_title;
	/**
	 * The layout fields have package-private access, unlike the private title and back-button
	 * fields above.
	 */
	LinearLayout recom_app_layout1;
	LinearLayout recom_app_layout2;
	LinearLayout recom_app_layout3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applications_recommended);
		initView();
	}

	/**
	 * 初始化控件資源
	 */
	private void initView() {
		/** 左上角返回鍵 **/
		back_button = (ImageView) findViewById(R.id.goback);
		/*** 設置左上角返回鍵點擊事件 ***/
		back_button.setOnClickListener(this);
		/*** 設置標題欄name ***/
		textview_title = (TextView) findViewById(R.id.top_title2);
		textview_title.setText("更多应用");

		// 推荐应用的点击跳转事件
		recom_app_layout1 = (LinearLayout) findViewById(R.id.recom_app_layout1);
		recom_app_layout2 = (LinearLayout) findViewById(R.id.recom_app_layout2);
		recom_app_layout3 = (LinearLayout) findViewById(R.id.recom_app_layout3);
		//设置点击事件监听器
		recom_app_layout1.setOnClickListener(this);
		recom_app_layout2.setOnClickListener(this);
		recom_app_layout3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goback:
				finish();
				break;

			/**
			 * 点击推荐的应用
			 */
			case R.id.recom_app_layout1:
				Intent intent1 = new Intent();
				intent1.setData(Uri.parse("http://app.mi.com/detail/70322"));
				// This string is the standard Intent.ACTION_VIEW action. If no installed app can
				// handle the web address, startActivity throws ActivityNotFoundException.
				intent1.setAction("android.intent.action.VIEW");
				startActivity(intent1);
				break;
			case R.id.recom_app_layout2:
				Intent intent2 = new Intent();
				intent2.setData(Uri.parse("http://app.mi.com/detail/76246"));
				intent2.setAction("android.intent.action.VIEW");
				startActivity(intent2);
				break;
			case R.id.recom_app_layout3:
				Intent intent3 = new Intent();
				intent3.setData(Uri.parse("http://app.mi.com/detail/81035"));
				intent3.setAction("android.intent.action.VIEW");
				startActivity(intent3);
				break;
		}
	}
}
