/*
 * Shows the follow-reading questions loaded from the local database, with one featured question
 * above the list, and opens the preparation screen for whichever is tapped. The featured question
 * is the list entry at the index saved under followTuijian in shared preferences, 0 by default.
 * Pulling down, or the first time the page becomes visible, runs an UpdateDatabase task that
 * answers through mHandler with 0 for failure, 1 for new data and 2 for no change. On 1 the list
 * and featured entry are reloaded from the database. Page start and end are reported to Umeng
 * analytics on resume and pause.
 */
package com.pelsato.tuofushuo.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.FollowFragmentListAdapter;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.db.UpdateDatabase;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.CheckUtil;
import com.pelsato.tuofushuo.util.Constant;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FollowFragment extends Fragment {

	private SwipeRefreshLayout sw_refresh;
	private ListView followlist;
	private TextView top_title;
	private TextView followtitle1;
	private TextView followtitle2;
	private TextView followtitle3;
	private ImageView followimage1;
	private RelativeLayout tuijianR;

	private FollowFragmentListAdapter adapter;
	/**
	 * Questions in list order; row positions and the featured index both index it, and it is
	 * replaced whenever data reloads.
	 */
	private ArrayList<QuestionEntity> mList;
	private int uid;
	/**
	 * Index into mList of the featured entry, set by showTuijian and read by the featured click
	 * handler.
	 */
	private int tuijian;

	private SharedPreferencesUtil sPreferences;
	private Handler mHandler;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.homepager_followread, null);

		initView(view);
		initData();

		return view;
	}

	private void initData() {
		adapter = new FollowFragmentListAdapter(getActivity());
		QuestionListGet dao = new QuestionListGet();
		mList = dao.getFollowList();
		adapter.setData(mList);
		followlist.setAdapter(adapter);
		// 传递TPO信息
		followlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position maps straight to mList, because the adapter was given that same
				// list.
				ActivityJumpControl.getInstance(getActivity())
						.gotoFollowPrepareActivity(mList.get(position));
			}
		});
		// 下拉刷新
		followlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Refresh is allowed only at the very top, where the first row is position 0 and
				// its top is not above the list padding; an empty list disables refresh.
				if (followlist.getChildCount() > 0) {
					boolean enable = (followlist.getFirstVisiblePosition() == 0)
							&& (followlist.getChildAt(0).getTop() >= followlist
									.getPaddingTop()) ? true : false;
					sw_refresh.setEnabled(enable);
				} else {
					sw_refresh.setEnabled(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// 推荐
		sPreferences = SharedPreferencesUtil.getInstance(getActivity());
		// Needs sPreferences, which is set on the line above.
		showTuijian();
		tuijianR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityJumpControl.getInstance(getActivity())
						.gotoFollowPrepareActivity(mList.get(tuijian));
			}
		});

	}

	/** 推荐条目:取mList中followTuijian所指的一条 */
	private void showTuijian() {
		// The stored index is used without a size check, so it has to be below mList's size.
		tuijian = sPreferences.getInt("followTuijian", 0);
		followtitle1.setText("TPO" + mList.get(tuijian).getBelongTpo() + "-Q"
				+ mList.get(tuijian).getBelongQ());
		followtitle2.setText(mList.get(tuijian).geteTitle());
		followtitle3.setText(mList.get(tuijian).getcTitle());
		AssetManager assets = getActivity().getAssets();
		InputStream is = null;
		// The picture asset is named after the question id plus .jpg, as on the practice screen.
		try {
			is = assets.open(mList.get(tuijian).getId() + ".jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		followimage1.setImageBitmap(bitmap);
	}

	private void initView(View view) {
		sw_refresh = (SwipeRefreshLayout) view.findViewById(R.id.sw_refresh);
		followlist = (ListView) view.findViewById(R.id.followlist);
		top_title = (TextView) view.findViewById(R.id.top_title);
		top_title.setText("跟读训练材料");
		followtitle1 = (TextView) view.findViewById(R.id.followtitle1);
		followtitle2 = (TextView) view.findViewById(R.id.followtitle2);
		followtitle3 = (TextView) view.findViewById(R.id.followtitle3);
		followimage1 = (ImageView) view.findViewById(R.id.followimage1);
		tuijianR = (RelativeLayout) view.findViewById(R.id.tuijian);
		sw_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// The spinner starts 120 px and rests 160 px from the top, without scaling.
		sw_refresh.setProgressViewOffset(false, 120, 160);
		sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline, no update starts; the spinner stops and a toast asks the user to check
				// the connection.
				if (CheckUtil.isConnect(getActivity())) {
					long dataDate = sPreferences.getLong("dataDate", 0);
					// Without the local database file the saved date is ignored and 0 is passed,
					// the same value as when no date was ever saved.
					if (!FileUtils
							.isFileExist("pelsato/tuofushuo/TFLocal.sqlite")) {
						dataDate = 0;
					}
					new UpdateDatabase(getActivity(), dataDate, mHandler)
							.execute("");
				} else {
					sw_refresh.setRefreshing(false);
					Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// Created on the UI thread, so the update task's messages are handled there; it is
		// assigned before any refresh can run.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					sw_refresh.setRefreshing(false);
					Toast.makeText(getActivity(), "数据更新失败",
							Toast.LENGTH_SHORT).show();
					break;
				// mList is replaced here, so row clicks and the featured entry afterwards use the
				// reloaded entries.
				case 1:
					sw_refresh.setRefreshing(false);
					QuestionListGet dao = new QuestionListGet();
					mList = dao.getFollowList();
					adapter.setData(mList);
					// The adapter is set again so the list rebuilds from the reloaded data, and the
					// featured header is shown again from it.
					followlist.setAdapter(adapter);
					showTuijian();
					Toast.makeText(getActivity(), "数据库已更新", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:

					sw_refresh.setRefreshing(false);
					Toast.makeText(getActivity(), "没有数据更新", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Runs one automatic update the first time this page is shown. The shared isFirstFollow flag
	 * is cleared before the network check, so an offline first visit does not retry later. It
	 * relies on the views and preferences set up in onCreateView.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (Constant.isFirstFollow) {
				Constant.isFirstFollow = false;
				// The spinner is shown by hand, since no pull gesture started it.
				sw_refresh.setRefreshing(true);
				if (CheckUtil.isConnect(getActivity())) {
					long dataDate = sPreferences.getLong("dataDate", 0);
					if (!FileUtils
							.isFileExist("pelsato/tuofushuo/TFLocal.sqlite")) {
						dataDate = 0;
					}
					new UpdateDatabase(getActivity(), dataDate, mHandler)
							.execute("");
				} else {
					sw_refresh.setRefreshing(false);
					Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so start and end pair up.
		MobclickAgent.onPageStart("followFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("followFragment");
	}
}
