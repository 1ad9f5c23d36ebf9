/*
 * Binds SpecialcourseEntity entries to lo_course_frag2_item rows, each showing the course name,
 * the teacher name, a banner thumbnail and a short introduction. Thumbnails are handed to
 * ImageUtil together with the callback given to the constructor. The introduction comes from the
 * first element of the entry's value list, rendered as HTML, or from a fixed placeholder when that
 * list is empty. Row views are recycled through a ViewHolder stored as the view tag.
 */
package com.pelsato.tuofushuo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.SpecialcourseEntity;
import com.pelsato.tuofushuo.util_image.ImageUtil;

import java.util.ArrayList;

/**
* @ClassName: Lo_course_frag2Adapter
* 
*/
public class Lo_course_frag2Adapter extends BaseAdapter {

	private ArrayList<SpecialcourseEntity> list = null;

	private Context mContext;

	LayoutInflater inflater;
	/**
	 * Shared scratch reference, reassigned at the start of every getView call before it is read.
	 */
	ViewHolder holder = null;
	
	/**
	 * Kept only so that it can be passed unchanged to ImageUtil.setThumbnailView on every bind.
	 */
	private ImageUtil.ImageCallback callBack;

	public Lo_course_frag2Adapter(Context context, ArrayList<SpecialcourseEntity> list, ImageUtil.ImageCallback callBack) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.callBack = callBack;
	}
	
	// 列表数据有变化时更新列表
	public void dataChanged(ArrayList<SpecialcourseEntity> list) {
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
			convertView = inflater.inflate(R.layout.lo_course_frag2_item, null);
			holder = new ViewHolder();
			holder.lo_course_title = (TextView) convertView.findViewById(R.id.lo_course_title);
			holder.lo_course_name = (TextView) convertView.findViewById(R.id.lo_course_name);
			holder.lo_course_content = (TextView) convertView.findViewById(R.id.lo_course_content);
			holder.lo_course_iv = (ImageView) convertView.findViewById(R.id.lo_course_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lo_course_title.setText(list.get(position).getName());
		holder.lo_course_name.setText(list.get(position).getTeacher_name());
		// Called on every bind, not only when a row is first inflated, so a recycled row's
		// ImageView always receives the banner of the entry now at this position.
		ImageUtil.setThumbnailView(list.get(position).getBanner(),holder.lo_course_iv,mContext,callBack,false, 8);
		// getValueList() must be non-null. Only element 0 is shown, even when there are more, and
		// its content is parsed as HTML.
		if(list.get(position).getValueList().size()>0){
			holder.lo_course_content.setText(Html.fromHtml(list.get(position).getValueList().get(0).getContent()));
		}else{
			holder.lo_course_content.setText("暂无简介");
		}
		

		return convertView;
	}

	class ViewHolder { // 这里面是申明控件
		ImageView lo_course_iv;
		TextView lo_course_title;
		TextView lo_course_name;
		TextView lo_course_content;
	}

	public ArrayList<SpecialcourseEntity> getList() {
		return list;
	}

}
