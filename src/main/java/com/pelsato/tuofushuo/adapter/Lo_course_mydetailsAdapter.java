/*
 * Binds CourseDetailsTimeEntity entries to the same lo_course_details_item rows as the plain
 * course-details adapter, showing the name, the day with its interval text, and a background
 * chosen by whether the entry has a URL. It also sets a click listener on each row, so a row with
 * a URL opens that URL in a web screen through ActivityJumpControl. Row views are recycled through
 * a ViewHolder stored as the view tag. The list is held by reference and replaced through
 * dataChanged.
 */
package com.pelsato.tuofushuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.CourseDetailsTimeEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.StringUtil;

import java.util.ArrayList;

/**
* @ClassName: Lo_course_mydetailsAdapter
* @Description:我的课程详情
* 
*/
public class Lo_course_mydetailsAdapter extends BaseAdapter {

	private ArrayList<CourseDetailsTimeEntity> list = null;

	private Context mContext;

	LayoutInflater inflater;
	/**
	 * Shared scratch reference, reassigned at the start of every getView call before it is read.
	 */
	ViewHolder holder = null;

	public Lo_course_mydetailsAdapter(Context context, ArrayList<CourseDetailsTimeEntity> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	// 列表数据有变化时更新列表
	public void dataChanged(ArrayList<CourseDetailsTimeEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout and the three bindings match the plain details adapter; only the click
			// handling below differs.
			convertView = inflater.inflate(R.layout.lo_course_details_item, null);
			holder = new ViewHolder();
			holder.lo_course_iv = (ImageView) convertView.findViewById(R.id.lo_course_iv);
			holder.lo_course_title = (TextView) convertView.findViewById(R.id.lo_course_title);
			holder.lo_course_time = (TextView) convertView.findViewById(R.id.lo_course_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.lo_course_title.setText(list.get(position).getName());
		// The day string is parsed and formatted, then two spaces and the raw interval text are
		// appended.
		holder.lo_course_time.setText(DateUtils.getDateToStringYueRi(StringUtil.getLongFromString(list.get(position).getDay())) + "  "
					+ list.get(position).getHour_ntervals());
		
		// The non-null, non-empty URL test here matches the one in the click handler, so only rows
		// with the press background respond to clicks.
		if (list.get(position).getUrl() != null && !"".equals(list.get(position).getUrl())) {
			holder.lo_course_iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lo_course_detail_yuan_press));
		} else {
			holder.lo_course_iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lo_course_detail_yuan_normal));
		}
		
		 // Replaced on every bind so that the captured position matches the entry now shown;
		 // mContext must be an Activity for the cast in the handler.
		 convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { 
					//进入课程详情
					// 没有 url 的一行（普通圆点）不打开
					if (list.get(position).getUrl() != null && !"".equals(list.get(position).getUrl())) {
						ActivityJumpControl.getInstance((Activity) mContext).gotoLoLoadURLWebActivity(list.get(position).getUrl());
					}
					
				}
			});

		return convertView;
		
		
		
	}

	class ViewHolder { // 这里面是申明控件

		ImageView lo_course_iv;
		TextView lo_course_title;
		TextView lo_course_time;
	}

	public ArrayList<CourseDetailsTimeEntity> getList() {
		return list;
	}

	
}
