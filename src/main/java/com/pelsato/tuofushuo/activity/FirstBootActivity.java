/*
 * Shows four introduction pages in a swipeable ViewPager on first start; the button on the fourth
 * page opens the login screen and closes this activity.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户引导界面<br>
 * 主要显示软件各功能介绍图片<br>
 */
public class FirstBootActivity extends BaseActivity {
	private ViewPager myViewPager;
	private MyPagerAdapter myAdapter;
	private List<View> mListViews;
	private LayoutInflater mInflater;
	private View layout1;
	private View layout2;
	private View layout3;
	private View layout4;
	private Button btn_enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.ui_bootload);
		ActivityJumpControl.getInstance(this).pushActivity(
				FirstBootActivity.this);
		mInflater = getLayoutInflater();
		// Pages are inflated without a parent; the adapter adds them to the pager and removes them
		// as the user pages.
		layout1 = mInflater.inflate(R.layout.boot_load1, null);
		layout2 = mInflater.inflate(R.layout.boot_load2, null);
		layout3 = mInflater.inflate(R.layout.boot_load3, null);
		layout4 = mInflater.inflate(R.layout.boot_load4, null);
		// Only the last page has an enter button, so the guide can be left this way only after
		// reaching page four.
		btn_enter = (Button) layout4.findViewById(R.id.enter);
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityJumpControl.getInstance(FirstBootActivity.this)
						.gotoLogin();
				// Finishing removes the guide from the back stack, so pressing back from login
				// does not return to it.
				FirstBootActivity.this.finish();
			}
		});
		mListViews = new ArrayList<View>();
		mListViews.add(layout1);
		mListViews.add(layout2);
		mListViews.add(layout3);
		mListViews.add(layout4);
		myAdapter = new MyPagerAdapter();
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		myViewPager.setAdapter(myAdapter);
		myViewPager.setCurrentItem(0);
	}

	/**
	 * Pages map one to one onto mListViews. Each view is its own key, so isViewFromObject is a
	 * plain identity check, and the count is the list size, four.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * The page view is inserted at child index 0 and returned as the key; destroyItem later
		 * removes it by the same position.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(
					mListViews.get(position),
					0);

			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

	}

}
