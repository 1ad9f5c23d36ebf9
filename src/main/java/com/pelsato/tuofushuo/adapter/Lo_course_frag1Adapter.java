/*
 * Binds CoursepublicitemEntity entries to lo_course_frag1_item rows, deriving every date field
 * from the entry's start-time string. Each row shows a full-date heading with its weekday, a
 * start-to-end time range or a placeholder, the title, a three-letter month label and a
 * day-of-month. Row views are recycled through a ViewHolder stored as the view tag. The list is
 * held by reference and replaced through dataChanged, which also triggers a refresh.
 */
package com.pelsato.tuofushuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.CoursepublicitemEntity;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.StringUtil;

import java.util.ArrayList;

/**
* @ClassName: Lo_course_frag1Adapter
* 
*/
public class Lo_course_frag1Adapter extends BaseAdapter {

	private ArrayList<CoursepublicitemEntity> list = null;

	private Context mContext;

	LayoutInflater inflater;
	/**
	 * Shared scratch reference, reassigned at the start of every getView call before it is read.
	 */
	ViewHolder holder = null;

	public Lo_course_frag1Adapter(Context context, ArrayList<CoursepublicitemEntity> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	// 列表数据有变化时更新列表
	public void dataChanged(ArrayList<CoursepublicitemEntity> list) {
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
			convertView = inflater.inflate(R.layout.lo_course_frag1_item, null);
			holder = new ViewHolder();
			holder.lo_public_date_tv1 = (TextView) convertView.findViewById(R.id.lo_public_date_tv1);
			holder.lo_public_date_tv2 = (TextView) convertView.findViewById(R.id.lo_public_date_tv2);
			holder.flag1_time_tv = (TextView) convertView.findViewById(R.id.flag1_time_tv);
			holder.lo_course_title_tv = (TextView) convertView.findViewById(R.id.lo_course_title_tv);
			holder.lo_course_de_time = (TextView) convertView.findViewById(R.id.lo_course_de_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Fetched once so the bindings below all read the same entry.
		CoursepublicitemEntity result = list.get(position);
		
		//时间
		String flag_nianyueri = DateUtils.getDateToStringNianYueRi(StringUtil.getLongFromString(result.getStime()));
		// The already formatted date string is passed back into dayForWeek, so the weekday depends
		// on the format getDateToStringNianYueRi produces.
		holder.flag1_time_tv.setText(flag_nianyueri+"  "+ DateUtils.dayForWeek(flag_nianyueri));
		
		//课程时间
		if("".equals(result.getStime())||"".equals(result.getEtime())){
			// If either the start or the end string is empty, the range is not formatted and a
			// fixed placeholder is shown instead.
			holder.lo_course_de_time.setText("暂定");
		}else{
			// Both ends are parsed and formatted separately and then joined by a hyphen: a start
			// shown as A and an end shown as B give "A-B".
			holder.lo_course_de_time.setText(DateUtils.getDateToStringShiFen(StringUtil.getLongFromString(result.getStime())) + "-" + DateUtils.getDateToStringShiFen(StringUtil.getLongFromString(result.getEtime())));
		}
		//课程标题
		holder.lo_course_title_tv.setText(result.getTitle());
		
		// The month string taken from the start time drives the label chosen below.
		String flag_yue = DateUtils.getDateToStringYue(StringUtil.getLongFromString(result.getStime()));
		
		
		//判断月的显示
		if (("01").equals(flag_yue)) {
			// Maps the two-digit strings "01" through "12" to JAN through DEC; any other value
			// reaches the final else, which shows the same text as "12".
			holder.lo_public_date_tv1.setText("JAN");
			
		}else if(("02").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("FEB");
		}else if(("03").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("MAR");
		}else if(("04").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("APR");
		}else if(("05").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("MAY");
		}else if(("06").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("JUN");
		}else if(("07").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("JUL");
		}else if(("08").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("AUG");
		}else if(("09").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("SEP");
		}else if(("10").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("OCT");
		}else if(("11").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("NOV");
		}else if(("12").equals(flag_yue)){
			holder.lo_public_date_tv1.setText("DEC");
		}else {
			holder.lo_public_date_tv1.setText("DEC");
		}

		// The day field is formatted from the same start time as the month label, so the two
		// always describe one date.
		holder.lo_public_date_tv2.setText(DateUtils.getDateToStringRi(StringUtil.getLongFromString(result.getStime())));

		return convertView;
	}

	class ViewHolder { // 这里面是申明控件

		TextView lo_public_date_tv1;
		TextView lo_public_date_tv2;
		TextView flag1_time_tv;
		TextView lo_course_title_tv;
		TextView lo_course_de_time;
	}

	public ArrayList<CoursepublicitemEntity> getList() {
		return list;
	}

}
