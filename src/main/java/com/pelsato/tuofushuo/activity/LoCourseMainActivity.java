/*
 * Hosts three course fragments in a ViewPager under a bar of three tab buttons. Tapping a button
 * only moves the pager to that button's index. MyOnPageChangeListener then marks that button
 * selected and recolors all three, so the tabs stay in step whether the user taps or swipes.
 * onPause and onResume report this screen's lifecycle to Baidu's StatService.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoCourseMainActivity extends  FragmentActivity{
	// ViewPager
	private ViewPager mPager;// 页卡内容
	private List<Fragment> fragmentsList; // Fragment集合
	private Button learning_button1;
	private Button learning_button2;
	private Button learning_button3;
	LocourseFragment1 mLocourseFragment1;
	LocourseFragment2_1 mLocourseFragment2;
	LocourseFragment3 mLocourseFragment3;
	private TextView	textview_title;
	private ImageView go_back_common_btn;
	/**
	 * Index of the last page selected, updated at the end of onPageSelected.
	 */
	int currIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_course_home);
		InitView();
		InitViewPager();
	}
	private void InitView(){
		go_back_common_btn=(ImageView) findViewById(R.id.goback);
		textview_title = (TextView) findViewById(R.id.top_title2);
		textview_title.setText("托福课程");
		learning_button1=(Button) findViewById(R.id.learning_button1);
		learning_button2=(Button) findViewById(R.id.learning_button2);
		learning_button3=(Button) findViewById(R.id.learning_button3);
		learning_button1.setOnClickListener(new MyOnClickListener(0));
		learning_button2.setOnClickListener(new MyOnClickListener(1));
		learning_button3.setOnClickListener(new MyOnClickListener(2));
		go_back_common_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoCourseMainActivity.this.finish();
					}
				});
	}

	/**
	 * 初始化ViewPger
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();

		mLocourseFragment1=new LocourseFragment1();
		mLocourseFragment2=new LocourseFragment2_1();
		mLocourseFragment3=new LocourseFragment3();
		fragmentsList.add(mLocourseFragment1);
		fragmentsList.add(mLocourseFragment2);
		fragmentsList.add(mLocourseFragment3);

		// With three pages, an off-screen limit of 2 keeps every fragment alive rather than
		// rebuilding it when the user moves between distant tabs.
		mPager.setOffscreenPageLimit(2);
		// The list order fixes the page indices 0, 1 and 2 that the buttons and the page listener
		// refer to.
		mPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);
		// The first tab is highlighted by hand because the page listener is registered only
		// afterwards, so selecting page 0 above triggers no callback.
		learning_button1.setSelected(true);
		learning_button1.setTextColor(getResources().getColor(R.color.color_c2));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0:
					learning_button1.setSelected(true);
					learning_button2.setSelected(false);
					learning_button3.setSelected(false);
					learning_button1.setTextColor(getResources().getColor(R.color.color_c2));
					learning_button2.setTextColor(getResources().getColor(R.color.color_c1));
					learning_button3.setTextColor(getResources().getColor(R.color.color_c1));
					break;
				case 1:
					learning_button2.setSelected(true);
					learning_button3.setSelected(false);
					learning_button1.setSelected(false);
					learning_button2.setTextColor(getResources().getColor(R.color.color_c2));
					learning_button1.setTextColor(getResources().getColor(R.color.color_c1));
					learning_button3.setTextColor(getResources().getColor(R.color.color_c1));
					break;
				case 2:
					learning_button2.setSelected(false);
					learning_button3.setSelected(true);
					learning_button1.setSelected(false);
					learning_button2.setTextColor(getResources().getColor(R.color.color_c1));
					learning_button3.setTextColor(getResources().getColor(R.color.color_c2));
					learning_button1.setTextColor(getResources().getColor(R.color.color_c1));
					break;
			}
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Binds a tab button to a fixed page index. The highlight change comes from the page listener,
	 * not from this click.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume, so StatService receives both the start and the end of
		// each visible period of this screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
