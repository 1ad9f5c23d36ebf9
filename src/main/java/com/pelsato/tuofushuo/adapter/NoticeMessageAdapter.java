/*
 * Binds inbox notices to list rows, each showing content and date, an unread marker and an
 * optional checkbox icon. The int flag passed to the constructor or to dataChanged picks the mode:
 * with 0 the checkbox is hidden and tapping a row opens its URL, and otherwise the checkbox shows
 * and taps are ignored. Opening a row sets its is_check to "1", passes the message to
 * NoticeDataBase and then starts the web page through ActivityJumpControl.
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
import com.pelsato.tuofushuo.db.NoticeDataBase;
import com.pelsato.tuofushuo.entity.NoticeMessage;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;

import java.util.ArrayList;

/**
 * 收件箱适配器
 */
public class NoticeMessageAdapter extends BaseAdapter {
	/**
	 * Used directly as the backing list and handed back by getList, so changes made through either
	 * reference are shared; it must not be null, since getCount reads its size.
	 */
	private ArrayList<NoticeMessage> list = null; // 数据源
	LayoutInflater inflater; // 动态加载指定的布局文件
	private Context mContext; // 上下文对象
	int flag = 0;  //为标志位，若为0不显复选框，如为1显示复选框

	ViewHolder holder = null; // 视图缓存对象

	/**
	 * 构造函数
	 * 
	 * @param c
	 * @param tlist
	 */
	public NoticeMessageAdapter(Context c, ArrayList<NoticeMessage> tlist,
			int f) {
		mContext = c;
		// Requires the constructor's Context to be an Activity, because the row click listener
		// casts mContext to Activity before jumping.
		inflater = LayoutInflater.from(c);
		list = tlist;
		flag = f;
	}

	/**
	 * 数据源改变
	 * 
	 * @param tlist
	 */
	public void dataChanged(ArrayList<NoticeMessage> tlist) {
		list = tlist;
		notifyDataSetChanged(); // 数据源改变时调用该方法适配器会自动刷新
	}
	
	/**
	 * 数据源改变
	 * 
	 * @param tlist
	 */
	public void dataChanged(ArrayList<NoticeMessage> tlist, int f) {
		// Both values are replaced before the refresh, so every row is drawn again in the new
		// mode.
		list = tlist;
		flag = f;
		notifyDataSetChanged(); // 数据源改变时调用该方法适配器会自动刷新
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 功能：获得源数据的数据
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they are not stable when the list is replaced.
		return position;
	}

	/**
	 * 功能：将数据源数据导入视图缓存对象并显示在当前列表视图中
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/**
		 * 动态加载布局文件
		 */
		if (convertView == null) {
			// 获取布局文件ui_notice_message_item.xml的视图并赋值给convertView
			convertView = inflater.inflate(R.layout.ui_notice_message_item,
					null);
			// 创建ViewHolder缓存对象
			holder = new ViewHolder();
			// 获得需要缓存的控件对象
			holder.notice_title = (TextView) convertView
					.findViewById(R.id.notice_title);
			holder.notice_time = (TextView) convertView
					.findViewById(R.id.notice_time);
			holder.notice_image_is_check = (ImageView) convertView
					.findViewById(R.id.notice_image_is_check);
			holder.notice_checkbox_icon = (ImageView) convertView
					.findViewById(R.id.notice_checkbox_icon);
			// 将holder缓存对象与convertView视图对象绑定在一起
			convertView.setTag(holder);
		} else { // 不再执行inflater.inflate() 重用移除屏幕的View对象
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 功能1：将数据源数据导入视图缓存对象 功能2：为ImageView控件根据条目信息设定不同的图片
		 */
		holder.notice_title.setText(list.get(position).getContent());
		holder.notice_time.setText(list.get(position).getDate());
		
		if(flag == 0){
			holder.notice_checkbox_icon.setVisibility(View.GONE);
		} else {
			holder.notice_checkbox_icon.setVisibility(View.VISIBLE);
		}
		
		// The unread marker shows only for the exact string "0"; "1", any other value and null all
		// hide it, since equals is called on the literal.
		if("0".equals(list.get(position).getIs_check())){
			holder.notice_image_is_check.setVisibility(View.VISIBLE);
		} else {
			holder.notice_image_is_check.setVisibility(View.GONE);
		}

		/**
		 * 为ListView Item添加监听器
		 */
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored in checkbox mode (flag other than 0), because the mode is read
				// when the row is clicked, not when it is bound.
				if(flag == 0){
					 // The message is marked read before it is saved and before the jump, so the
					 // stored copy and the in-memory list both hold "1".
					 list.get(position).setIs_check("1");
					 NoticeDataBase db = new NoticeDataBase(mContext);
					 db.UpdateNoticeData(list.get(position));
					 ActivityJumpControl.getInstance((Activity)mContext).gotoLoadURLWebActivity(list.get(position).getUrl());
				}
			}
		});

		return convertView;
	}
	
	
	public ArrayList<NoticeMessage> getList(){
		return list;
	}

	/**
	 * 封装View对象，避免重复加载
	 */
	class ViewHolder {
		TextView notice_title;
		TextView notice_time;
		ImageView notice_image_is_check;
		ImageView notice_checkbox_icon;
	}

}
