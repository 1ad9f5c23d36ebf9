/*
 * Hosts the exercise list and swaps it for a detail list on request. onCreate stores this instance
 * in a static field, creates the ExerListFragment and keeps the fragment manager. The view is
 * inflated once and the list is added into exer_content. showMore, the ShowMore callback, replaces
 * the list with a SecListViewFragment and pushes the change on the back stack. Page analytics
 * start in onResume and end in onPause.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.speakpractice.R;
import com.umeng.analytics.MobclickAgent;

public class ExerFragment extends Fragment implements ExerListFragment.ShowMore {
	private ExerListFragment exerList;
	/**
	 * Static handle returned by getExerFragment. It stays null until onCreate runs and is cleared
	 * again in onDestroy.
	 */
	private static ExerFragment exerFragment;
	private boolean isAllClose = false;
	private View view;
	private FragmentManager manager;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exerFragment = this;
		exerList = new ExerListFragment();
		// getFragmentManager returns the manager this fragment itself belongs to, not a child
		// manager. All transactions here go through it into the exer_content container inside this
		// fragment's view.
		manager = getFragmentManager();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated and the list added only once. Later calls return the cached view so
		// the list fragment is not added twice; after a recreation the manager restores the list.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.homepager_exerfragment, null);

			if (savedInstanceState == null) {
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(R.id.exer_content, exerList);
				transaction.commit();
			}

			return view;
		} else {
			return view;
		}
	}

	// 回调函数：展开
	@Override
	public void showMore(String title, int flag) {
		SecListViewFragment secFragment = new SecListViewFragment(title, flag);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.hide(exerList);
		transaction.replace(R.id.exer_content, secFragment);
		// Adding the transaction to the back stack means Back reverses both the hide and the
		// replace, bringing the list back.
		transaction.addToBackStack(null);
		transaction.commit();
		
	}

	public static ExerFragment getExerFragment() {
		return exerFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExerFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExerFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 不让静态字段留住已销毁的页面
		if (exerFragment == this) {
			exerFragment = null;
		}
	}

}
