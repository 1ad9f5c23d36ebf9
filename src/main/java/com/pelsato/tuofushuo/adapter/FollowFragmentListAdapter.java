/*
 * Binds question entities to rows of a follow-practice list. As in the other question adapters,
 * setData stores the list without notifying, and getView reuses rows through a tagged ViewHolder.
 * Each row shows both titles, a "TPO" or "GOLD" label with a two-digit number, and "Q" plus the
 * question number. A record icon appears when RecordData holds follow recordings for the pair of
 * question id and lyric audio id.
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
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;

import java.util.ArrayList;
import java.util.List;

public class FollowFragmentListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<QuestionEntity> list;
	
	public FollowFragmentListAdapter(Context context){
		super();
		mContext=context;
	}
	
	public void setData(ArrayList<QuestionEntity> list){
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's views so that findViewById runs once per inflated row.
	 */
	class ViewHolder {
        TextView titile;
        TextView titile2;
        TextView questContent;
        TextView showMounth;
        TextView showDay;
        ImageView iv_record;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(mContext).inflate(R.layout.follow_listview_item, null);
			holder.titile=(TextView) view.findViewById(R.id.textview_tpo_title);
			holder.titile2=(TextView) view.findViewById(R.id.textview_tpo_title2);
			holder.questContent=(TextView) view.findViewById(R.id.textview_tpo_content);
			holder.showMounth=(TextView) view.findViewById(R.id.follow_mounth);
			holder.showDay=(TextView) view.findViewById(R.id.follow_day);
			holder.iv_record=(ImageView) view.findViewById(R.id.iv_record);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		QuestionEntity qc=list.get(position);
		String title=qc.geteTitle();
		String questionContent=qc.getcTitle();
		holder.titile.setText(title);
		holder.questContent.setText(questionContent);
		
		// A non-null, non-empty belongTpo marks a TPO question. Any other question is labelled
		// "GOLD" and numbered by belongQ.
		if(qc.getBelongTpo()!=null&&!"".equals(qc.getBelongTpo())){
			holder.showMounth.setText("TPO");
			// Pads single characters, so TPO "3" shows as "03".
			if(qc.getBelongTpo().length()==1){
				holder.showDay.setText("0"+qc.getBelongTpo());
			}else{
				holder.showDay.setText(qc.getBelongTpo());
			}
		}else {
			holder.showMounth.setText("GOLD");
			// The same padding applies here, so Q "5" shows as "05".
			if(qc.getBelongQ().length()==1){
				holder.showDay.setText("0"+qc.getBelongQ());
			}else{
				holder.showDay.setText(qc.getBelongQ());
			}
		}
		
		// Set on every row regardless of the label branch, so a GOLD row shows its Q number twice.
		holder.titile2.setText("Q"+qc.getBelongQ());
		//查询是否有录音记录
		List<RecordEntity> recordList=RecordData.getInstance(mContext).getRecordEntityFollowList(qc.getId(),qc.getLyricAudioId());
		// Both branches set visibility explicitly, so a recycled row never keeps a stale icon
		// state.
		if(recordList.size()>0){
			holder.iv_record.setVisibility(View.VISIBLE);
		}else{
			holder.iv_record.setVisibility(View.GONE);
		}

		return view;
	}

}
