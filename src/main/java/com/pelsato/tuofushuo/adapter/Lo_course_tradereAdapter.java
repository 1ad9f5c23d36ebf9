/*
 * Binds CourseUsertraderecordEntity entries to lo_course_my_traderecord_item rows, each showing a
 * subject, a formatted creation time and an amount line. The amount line is built from the entry's
 * op string, its fee and a fixed suffix. The list can be replaced through dataChanged or extended
 * in place through appendList, and both calls refresh the list view. Row views are recycled
 * through a ViewHolder stored as the view tag.
 */
package com.pelsato.tuofushuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.CourseUsertraderecordEntity;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.StringUtil;

import java.util.ArrayList;

/**
* @ClassName: Lo_course_tradereAdapter
* @Description:交易记录(全部)
* 
*/
public class Lo_course_tradereAdapter extends BaseAdapter {

	private ArrayList<CourseUsertraderecordEntity> list = null;

	private Context mContext;

	LayoutInflater inflater;
	/**
	 * Shared scratch reference, reassigned at the start of every getView call before it is read.
	 */
	ViewHolder holder = null;

	public Lo_course_tradereAdapter(Context context, ArrayList<CourseUsertraderecordEntity> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	// 列表数据有变化时更新列表
	public void dataChanged(ArrayList<CourseUsertraderecordEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	// 列表数据追加更新列表
	public void appendList(ArrayList<CourseUsertraderecordEntity> mList) {
		// Appends to the held list in place, so that list must be mutable. A null argument adds
		// nothing but still triggers a refresh.
		if (mList != null) {
			if (mList != null || mList.size() > 0) {
				list.addAll(mList);
			}
		}
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.lo_course_my_traderecord_item, null);
			holder = new ViewHolder();
			holder.lo_course_tra_title = (TextView) convertView.findViewById(R.id.lo_course_tra_title);
			holder.lo_course_tra_time = (TextView) convertView.findViewById(R.id.lo_course_tra_time);
			holder.lo_course_tra_number = (TextView) convertView.findViewById(R.id.lo_course_tra_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.lo_course_tra_title.setText(list.get(position).getSubject());
		// The parsed creation time is multiplied by 1000 before formatting: for example
		// "1600000000" is passed as 1600000000000.
		holder.lo_course_tra_time.setText(DateUtils.getDateToString(StringUtil.getLongFromString(list.get(position).getCreatetime())*1000));
		// The op string, the fee and the suffix are concatenated with no separator: an op of "+"
		// and a fee of "50" give "+50" followed directly by the suffix.
		holder.lo_course_tra_number.setText(list.get(position).getOp()+list.get(position).getManfen_fee()+"满分币");
		
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				
			}
		});
		

		return convertView;
	}

	class ViewHolder { // 这里面是申明控件

		TextView lo_course_tra_title;
		TextView lo_course_tra_time;
		TextView lo_course_tra_number;
	}

	public ArrayList<CourseUsertraderecordEntity> getList() {
		return list;
	}

	
}
