/*
 * Lists one day's homework entries, received as a serialized list of CourseCalendarEntity in the
 * "calendarMap" extra, with that day's date above them. initView hands the list to
 * Lo_course_MyCaAdapter once, and nothing reloads it afterwards.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.Lo_course_MyCaAdapter;
import com.pelsato.tuofushuo.entity.CourseCalendarEntity;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.StringUtil;

import java.util.ArrayList;

public class LoCourseMyCaDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView go_back_common_btn;
	private TextView textview_title;
	private TextView riqi_tv;
	private ListView mListView;
	ArrayList<CourseCalendarEntity> mCalendarMap = new ArrayList<CourseCalendarEntity>();
	TextView lo_course_de_time;
	TextView lo_course_de_tea_tv;
	TextView price_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_course_my_ca_details);
		// The sender must put an ArrayList of CourseCalendarEntity under this key; the cast is
		// unchecked, so a list of another element type is not caught here.
		mCalendarMap = (ArrayList<CourseCalendarEntity>)getIntent().getSerializableExtra("calendarMap");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		go_back_common_btn = (ImageView) findViewById(R.id.goback);
		go_back_common_btn.setOnClickListener(this);
		textview_title = (TextView) findViewById(R.id.top_title2);// 标题
		riqi_tv = (TextView) findViewById(R.id.riqi_tv);// 日期
		price_tv = (TextView) findViewById(R.id.price_tv);
		textview_title.setText("每日作业详情");
		mListView=(ListView) findViewById(R.id.locourse_listview);
		mListView.setAdapter(new Lo_course_MyCaAdapter(this, mCalendarMap));
		// Only the first entry's day is shown, and an empty list leaves the date label as laid
		// out. For example, a day of "60" becomes 60000 ms before DateUtils formats it.
		if (mCalendarMap.size()>0) {
			// 日期以秒为单位，转换为毫秒
			riqi_tv.setText(DateUtils.getDateToStringYueRi(StringUtil.getLongFromString(mCalendarMap.get(0).getDay())*1000L));
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

}
