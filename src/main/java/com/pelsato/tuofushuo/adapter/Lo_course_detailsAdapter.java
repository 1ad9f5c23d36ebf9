/*
 * Binds a list of CourseDetailsTimeEntity rows to a list view, one lo_course_details_item row per
 * entry. Each row shows the entry's name, a formatted day followed by its interval text, and an
 * icon background chosen by whether the entry has a URL. The adapter holds the caller's list by
 * reference, so getCount, getItem and getView all read whichever list was last given to the
 * constructor or to dataChanged. Rows are recycled through a ViewHolder kept as the view tag, so
 * each inflated row looks up its child views only once.
 */
package com.pelsato.tuofushuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.CourseDetailsTimeEntity;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.StringUtil;

import java.util.ArrayList;

/**
* @ClassName: Lo_course_detailsAdapter
* @Description:课程详情Adapter
* 
*/
public class Lo_course_detailsAdapter extends BaseAdapter {

	/**
	 * Must be non-null once the adapter is attached, because getCount calls size() on it directly.
	 */
	private ArrayList<CourseDetailsTimeEntity> list = null;

	private Context mContext;

	LayoutInflater inflater;
	/**
	 * Shared scratch reference: every getView call reassigns it before use, so it carries nothing
	 * from one row to the next.
	 */
	ViewHolder holder = null;

	public Lo_course_detailsAdapter(Context context, ArrayList<CourseDetailsTimeEntity> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	// 列表数据有变化时更新列表
	public void dataChanged(ArrayList<CourseDetailsTimeEntity> list) {
		// Only the reference is swapped, with no copy, so later changes to the caller's list show
		// up after the next notify.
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

		// The position doubles as the id, so ids are not stable when dataChanged supplies a
		// different list.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lo_course_details_item, null);
			holder = new ViewHolder();
			holder.lo_course_iv = (ImageView) convertView.findViewById(R.id.lo_course_iv);
			holder.lo_course_title = (TextView) convertView.findViewById(R.id.lo_course_title);
			holder.lo_course_time = (TextView) convertView.findViewById(R.id.lo_course_time);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries the holder built in the branch above, so no child
			// lookup is repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.lo_course_title.setText(list.get(position).getName());
		// The day string is parsed to a long and formatted, then two spaces and the raw interval
		// text are appended.
		holder.lo_course_time.setText(DateUtils.getDateToStringYueRi(StringUtil.getLongFromString(list.get(position).getDay())) + "  "
					+ list.get(position).getHour_ntervals());
		
		// A non-null, non-empty URL selects the press background; null or "" selects the normal
		// one.
		if (list.get(position).getUrl() != null && !"".equals(list.get(position).getUrl())) {
			holder.lo_course_iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lo_course_detail_yuan_press));
		} else {
			holder.lo_course_iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lo_course_detail_yuan_normal));
		}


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
