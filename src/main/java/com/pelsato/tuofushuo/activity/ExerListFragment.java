package com.pelsato.tuofushuo.activity;

import android.support.v4.app.Fragment;

public class ExerListFragment extends Fragment {

	public interface ShowMore {
		void showMore(String title, int flag);
	}

}
