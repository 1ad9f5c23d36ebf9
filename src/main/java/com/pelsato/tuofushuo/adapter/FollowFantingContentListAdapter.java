/*
 * Shows lyric lines as list rows and marks two positions that can differ. dataChanged stores the
 * line to draw in black, with every other line in gray, and forces a redraw. Constant.currentlrc,
 * a shared value set outside this adapter, decides which row shows the divider line. setData keeps
 * three lists, but only lyricContent drives the row count and text.
 */
package com.pelsato.tuofushuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.util.Constant;

import java.util.ArrayList;

public class FollowFantingContentListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<String> lyricContent;
	private ArrayList<Integer> lyricTime;
	private ArrayList<String> lyricAudioSrc;
	/**
	 * The index painted black and set by dataChanged; it starts at 0, so the first line is
	 * highlighted before any change.
	 */
	private int positionLyric=0;
	
	public FollowFantingContentListAdapter(Context context){
		super();
		mContext=context;
	}
	
	public void setData(ArrayList<String> lyricContent,ArrayList<Integer> lyricTime,ArrayList<String> lyricAudioSrc){
		this.lyricContent=lyricContent;
		this.lyricTime=lyricTime;
		this.lyricAudioSrc=lyricAudioSrc;
	}
	
	/**
	 * Redraws the visible rows so the new highlight shows right away.
	 */
	public void dataChanged(int position){
		this.positionLyric=position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lyricContent!=null?lyricContent.size():0;
	}

	@Override
	public Object getItem(int position) {
		return lyricContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		if(convertView==null){
			view=LayoutInflater.from(mContext).inflate(R.layout.followfanting_content_list_item, null);
		}
		
		TextView content=(TextView) view.findViewById(R.id.fanting_readcontent);
		View fantingline=view.findViewById(R.id.fantingline);
		
		// Reads the shared Constant value at bind time, so a change to it only shows after the
		// next redraw.
		if(Constant.currentlrc == position){
			fantingline.setVisibility(View.VISIBLE);
		}else{
			fantingline.setVisibility(View.INVISIBLE);
		}
		
		content.setText(lyricContent.get(position));
		
		if(positionLyric==position){
			content.setTextColor(mContext.getResources().getColor(R.color.black));
		}else{
			content.setTextColor(mContext.getResources().getColor(R.color.text_simple_gray));
		}
		
		return view;
	}

}
