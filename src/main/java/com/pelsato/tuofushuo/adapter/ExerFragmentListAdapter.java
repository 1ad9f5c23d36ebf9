/*
 * Binds a list of question entities to list rows for an exercise screen. setData only stores the
 * list, so the caller must call notifyDataSetChanged for the view to refresh. getView inflates a
 * row or reuses one through the ViewHolder kept in the view's tag, fills in both titles, and then
 * picks a TPO or non-TPO label layout from the question's type. When the adapter is not on the
 * main page, it also asks RecordData whether the question has recordings and shows a record icon
 * if it does.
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

public class ExerFragmentListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<QuestionEntity> list;
	/**
	 * When true, TPO rows hide the Q number and the recording lookup is skipped.
	 */
	private boolean isMainPage=false;
	
	public ExerFragmentListAdapter(Context context){
		super();
		mContext=context;
		isMainPage=false;
	}
	
	public ExerFragmentListAdapter(Context context,boolean isMainPage){
		super();
		mContext=context;
		this.isMainPage=isMainPage;
	}
	
	/**
	 * A null list is allowed, and getCount then reports 0 rows.
	 */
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
	 * Cached on the row view's tag so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
        TextView titile;
        TextView questContent;
        TextView tpoLabel;
        TextView tpoNumber;
        TextView inc;
        TextView textview_num;
        ImageView iv_record;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			view=LayoutInflater.from(mContext).inflate(R.layout.exer_listview_item, null);
			holder.titile=(TextView) view.findViewById(R.id.textview_tpo_title);
			holder.questContent=(TextView) view.findViewById(R.id.textview_tpo_content);
			holder.tpoLabel=(TextView) view.findViewById(R.id.imageview_tpo_icon);
            holder.tpoNumber=(TextView) view.findViewById(R.id.follow_day);
            holder.inc=(TextView) view.findViewById(R.id.imageview_tpo_ct);
            holder.textview_num=(TextView) view.findViewById(R.id.textview_num);
            holder.iv_record=(ImageView) view.findViewById(R.id.iv_record);
			view.setTag(holder);
		}else{
			// A recycled row keeps the holder that was stored when it was first inflated.
			holder=(ViewHolder) view.getTag();
		}
		
		QuestionEntity qc=list.get(position);
		String title=qc.geteTitle();
		String questContent=qc.getcTitle();
		holder.titile.setText(title);
		holder.questContent.setText(questContent);
		
		// The match is a case-sensitive substring test on the type. Each branch sets the
		// visibility of all four label views because a recycled row may still carry the other
		// branch's state.
		if(qc.getType().contains("tpo")){
			holder.inc.setVisibility(View.INVISIBLE);
			holder.tpoLabel.setVisibility(View.VISIBLE);
			holder.tpoNumber.setVisibility(View.VISIBLE);

			if(isMainPage){
				holder.textview_num.setVisibility(View.INVISIBLE);
			}else{
				holder.textview_num.setVisibility(View.VISIBLE);
			}
			
			holder.tpoLabel.setText("TPO");
			// Single-character numbers get a leading zero, so "7" shows as "07" while "12" stays
			// as it is.
			if(qc.getBelongTpo().length()==1){
				holder.tpoNumber.setText("0"+qc.getBelongTpo());
			}else{
				holder.tpoNumber.setText(qc.getBelongTpo());
			}
			holder.textview_num.setText("Q"+qc.getBelongQ());
		}else{
			holder.inc.setVisibility(View.VISIBLE);
			holder.tpoLabel.setVisibility(View.INVISIBLE); 
			holder.tpoNumber.setVisibility(View.INVISIBLE); 
			holder.textview_num.setVisibility(View.INVISIBLE);
			
			// Non-TPO rows show the padded Q number in inc instead of the TPO label.
			if(qc.getBelongQ().length()==1){
				holder.inc.setText("0"+qc.getBelongQ());
			}else{
				holder.inc.setText(qc.getBelongQ());
			}
		}
		
		if(!isMainPage){
			//查询是否有录音记录
			List<RecordEntity> recordList=RecordData.getInstance(mContext).getRecordEntityExerList(qc.getId());
			if(recordList.size()==0){
				// GONE rather than INVISIBLE, so the icon takes up no space when there are no
				// recordings.
				holder.iv_record.setVisibility(View.GONE);
			}else{
				holder.iv_record.setVisibility(View.VISIBLE);
			}
			
		}
		
		return view;
	}

}
