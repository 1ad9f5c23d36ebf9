/*
 * Serves a fixed list of fragments to a ViewPager: getItem returns the fragment at the page
 * position and getCount the list size. FragmentPagerAdapter calls getItem only when no fragment is
 * attached yet for that position.
 */
package com.pelsato.tuofushuo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器，每页一个 Fragment。
 */
public class MyAdapter extends FragmentPagerAdapter {

	private List<Fragment> mList;

	public MyAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

}
