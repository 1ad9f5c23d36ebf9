/*
 * Binds CourseDetailsEntity entries to lo_course_frag3_item rows, showing a banner thumbnail, the
 * name, an HTML introduction, a status label and a date range. The status is worked out by
 * comparing the start and end times with the current clock. A click on any row opens the
 * course-detail screen through ActivityJumpControl, using that entry's banner and id. The list can
 * be replaced through dataChanged or extended in place through appendList, for example when more
 * pages of results arrive. Both calls refresh the list view.
 */
package com.pelsato.tuofushuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.StringUtil;
import com.pelsato.tuofushuo.util_image.ImageUtil;

import java.util.ArrayList;

/**
* @ClassName: Lo_course_frag3Adapter
* 
*/
public class Lo_course_frag3Adapter extends BaseAdapter {

	private ArrayList<CourseDetailsEntity> list = null;

	private Context mContext;

	LayoutInflater inflater;
	/**
	 * Shared scratch reference, reassigned at the start of every getView call before it is read.
	 */
	ViewHolder holder = null;

	private ImageUtil.ImageCallback callBack;

	public Lo_course_frag3Adapter(Context context, ArrayList<CourseDetailsEntity> list, ImageUtil.ImageCallback callBack) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.callBack = callBack;
	}
	
	// 列表数据有变化时更新列表
	public void dataChanged(ArrayList<CourseDetailsEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	// 列表数据追加更新列表
	public void appendList(ArrayList<CourseDetailsEntity> mList) {
		// New entries are added to the end of the held list in place, so the list given to the
		// constructor or to dataChanged must be mutable. A null argument adds nothing but still
		// triggers a refresh.
		if (mList != null) {
			if (mList != null || mList.size() > 0) {
				list.addAll(mList);
			}
		}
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
			convertView = inflater.inflate(R.layout.lo_course_frag3_item, null);
			holder = new ViewHolder();
			holder.lo_course_title = (TextView) convertView.findViewById(R.id.lo_course_title);
			holder.course_status_tv= (TextView) convertView.findViewById(R.id.course_status_tv);
			holder.lo_course_content = (TextView) convertView.findViewById(R.id.lo_course_content);
			holder.course_time_tv = (TextView) convertView.findViewById(R.id.course_time_tv);
			holder.lo_course_iv = (ImageView) convertView.findViewById(R.id.lo_course_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Called on every bind, so a recycled row's ImageView is always passed the current entry's
		// banner.
		ImageUtil.setThumbnailView(list.get(position).getBanner(),holder.lo_course_iv,mContext,callBack,false, 8);
		holder.lo_course_title.setText(list.get(position).getName());
		// getValueList() must be non-null. Only element 0 is shown, as HTML, and an empty list
		// shows the placeholder text.
		if(list.get(position).getValueList().size()>0){
			holder.lo_course_content.setText(Html.fromHtml(list.get(position).getValueList().get(0).getContent()));
		}else{
			holder.lo_course_content.setText("暂无简介");
		}
		//课程时间的判断
		if ("".equals(list.get(position).getTask_starttime())) {
			// An empty start string skips the parsing, the status text and the date range, and
			// only this placeholder is set.
			holder.course_time_tv.setText("时间未定");
		}else{
			
			
			// The strings are multiplied by 1000 to put them on the millisecond scale of
			// System.currentTimeMillis(): for example "1500000000" becomes 1500000000000.
			Long start_time = StringUtil.getLongFromString(list.get(position).getTask_starttime())*1000;
			Long end_time = StringUtil.getLongFromString(list.get(position).getTask_endtime())*1000;
			Long current_time = System.currentTimeMillis();
			// Both times after now means not started; start before now and end after now means in
			// progress; any other combination, such as an end time already passed, shows the ended
			// text.
			if ((start_time>current_time)&&(end_time>current_time)) {
				holder.course_status_tv.setText("课程未开始");
			}else if(start_time<current_time&&end_time>current_time) {
				holder.course_status_tv.setText("课程进行中");
			}else{
				holder.course_status_tv.setText("课程已结束");
			}
			
			// The range reuses the same ×1000 values as the status check, each formatted
			// separately and joined by a hyphen.
			holder.course_time_tv.setText(DateUtils.getDateToStringYueRi(StringUtil.getLongFromString(list.get(position).getTask_starttime())*1000) + "-" + DateUtils.getDateToStringYueRi(StringUtil.getLongFromString(list.get(position).getTask_endtime())*1000));
		}
		
		
		
		// A fresh listener is set on every bind so that it captures this call's position rather
		// than that of the row the view last showed. mContext must be an Activity for the cast
		// inside.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				//进入课程详情
				ActivityJumpControl.getInstance((Activity) mContext).gotoLoCourseMyDetailsActivity(list.get(position).getBanner(), list.get(position).getId()+"");
				
			}
		});
		

		return convertView;
	}

	class ViewHolder { // 这里面是申明控件

		ImageView lo_course_iv;
		TextView lo_course_title;
		TextView course_status_tv;
		TextView lo_course_content;
		TextView course_time_tv;
	}

	public ArrayList<CourseDetailsEntity> getList() {
		return list;
	}

}
