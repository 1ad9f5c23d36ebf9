/*
 * Shows a fixed menu of four tappable rows and loads no data. Each click opens the course details
 * screen through ActivityJumpControl with an empty first argument and a fixed id chosen by the
 * row's view id. The lifecycle methods report page visits to StatService.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;

/**
 * 在线课程中 的 模块二
 */
public class LocourseFragment2 extends Fragment implements View.OnClickListener{
	private View view;//添加父view

	private RelativeLayout flag2_item_layout1;
	private RelativeLayout flag2_item_layout2;
	private RelativeLayout flag2_item_layout3;
	private RelativeLayout flag2_item_layout4;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lo_course_frag2, container, false);
		initView(view);

		return view;
	}

	/**
	 * Every row shares this fragment as its click listener, so onClick tells the rows apart by
	 * view id.
	 */
	private void initView(View view) {
		flag2_item_layout1 = (RelativeLayout) view.findViewById(R.id.flag2_item_layout1);
		flag2_item_layout2 = (RelativeLayout) view.findViewById(R.id.flag2_item_layout2);
		flag2_item_layout3 = (RelativeLayout) view.findViewById(R.id.flag2_item_layout3);
		flag2_item_layout4 = (RelativeLayout) view.findViewById(R.id.flag2_item_layout4);
		
		flag2_item_layout1.setOnClickListener(this);
		flag2_item_layout2.setOnClickListener(this);
		flag2_item_layout3.setOnClickListener(this);
		flag2_item_layout4.setOnClickListener(this);
	}
	

	
	@Override
	public void onResume() {
		// StatService.onResume here is paired with StatService.onPause below, so that page visits
		// are tracked.
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
	

	@Override
	public void onClick(View v) {
		// 每一项打开对应编号的课程详情
		switch (v.getId()) {
		case R.id.flag2_item_layout1:
			ActivityJumpControl.getInstance(getActivity()).gotoLoCourseDetailsActivity("","44");
			break;
		case R.id.flag2_item_layout2:
			ActivityJumpControl.getInstance(getActivity()).gotoLoCourseDetailsActivity("","45");
			break;
		// The ids do not follow row order. Rows 3 and 4 pass "42" and "43", after rows 1 and 2
		// pass "44" and "45".
		case R.id.flag2_item_layout3:
			ActivityJumpControl.getInstance(getActivity()).gotoLoCourseDetailsActivity("","42");
			break;
		case R.id.flag2_item_layout4:
			ActivityJumpControl.getInstance(getActivity()).gotoLoCourseDetailsActivity("","43");
			break;
		default:
			break;
		}
	}
}
