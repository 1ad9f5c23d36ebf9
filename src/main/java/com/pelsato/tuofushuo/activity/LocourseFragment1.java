/*
 * Shows the public online course. onCreateView inflates a list with a header row that shows the
 * course date, title, content, teacher info and times. It fills these from the entity kept by an
 * earlier load, or starts GetpubliccourseTask to fetch one. The task gets a CoursepublicEntity
 * from UserBusiness.publiccourse off the UI thread, then stores it in mCoursepublicEntity and
 * fills the header and list in onPostExecute. The header's button reads the same field and opens
 * the course's to_live address through ActivityJumpControl, but only within a time window around
 * the live or replay session.
 */
package com.pelsato.tuofushuo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.Lo_course_frag1Adapter;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CoursepublicEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.myview.GifView;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.StringUtil;

/**
 * 在线课程中 网络课程 的 模块一
 */
public class LocourseFragment1 extends Fragment implements View.OnClickListener{
	private View view;//添加父view
	private View headerView;//这是添加了listview的头文件

	private ListView mListView;
	private Button frag1_in_bt;//加入直播
	/**
	 * Set only by GetpubliccourseTask.onPostExecute, and null until then or if the request returns
	 * null. It lives on the fragment instance, so a rebuilt view can reuse it without a new
	 * request.
	 */
	CoursepublicEntity mCoursepublicEntity = null;
	
	private RelativeLayout rl_loading;
	private GifView loading;
	
	//初始化头文件的TextView
	private TextView flag1_time_tv;
	private TextView lo_public_date_tv1;
	private TextView lo_public_date_tv2;

	private TextView lo_course_title_tv;
	private TextView lo_course_de_time;//课程时间段
	private TextView lo_course_de_time3;//课程时间段
	private TextView flag1_tv_value1;
	private TextView flag1_tv_value2;
	
	private TextView flag1_tv_key1;
	private TextView flag1_tv_key2;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lo_course_frag1, container, false);
		initView(view);
		// With no stored entity, the loading overlay that initView made visible stays up until the
		// task finishes. Otherwise the stored data is bound at once and the overlay is hidden.
		if(mCoursepublicEntity == null){
			new GetpubliccourseTask().execute("");
		}else{
			//获取到了数据
			if(mCoursepublicEntity.getItemList().size()==0){
				mListView.setAdapter(null);
			}else{
				
				// A today_data value of "0" takes the header out of the list, so only the item
				// rows show.
				if("0".equals(mCoursepublicEntity.getToday_data())){
					mListView.removeHeaderView(headerView);
				}
				
				//有数据
				mListView.setAdapter(new Lo_course_frag1Adapter(getActivity(), mCoursepublicEntity.getItemList()));
			}
			
			loading.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			
			// The start time string is parsed to a number and formatted as a year-month-day
			// string. dayForWeek then takes that same string to add the weekday after two spaces.
			String flag_nianyueri = DateUtils.getDateToStringNianYueRi(StringUtil.getLongFromString(mCoursepublicEntity.getStime()));
			
			flag1_time_tv.setText(flag_nianyueri+"  "+DateUtils.dayForWeek(flag_nianyueri));
			
			lo_course_title_tv.setText(mCoursepublicEntity.getTitle());
			flag1_tv_value1.setText(mCoursepublicEntity.getContent());
			flag1_tv_value2.setText(mCoursepublicEntity.getTeacher_infos());
			
			// Shows start and end as two getDateToStringShiFen strings joined by "-".
			lo_course_de_time.setText(DateUtils.getDateToStringShiFen(StringUtil.getLongFromString(mCoursepublicEntity.getStime()))+"-"+DateUtils.getDateToStringShiFen(StringUtil.getLongFromString(mCoursepublicEntity.getEtime())));
		}
		
		
		

		return view;
	}

	/**
	 * Must run before any data binding, because it assigns every header field that onCreateView
	 * and onPostExecute write to. The header is added here, before any adapter is set, which older
	 * ListView versions require.
	 */
	private void initView(View view) {
		/* 1、初始化LISTVIEW */
		mListView = (ListView) view.findViewById(R.id.locourse_listview);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		loading = (GifView) view.findViewById(R.id.loading);

		loading.setMovieResource(R.raw.loading);
		rl_loading.setVisibility(View.VISIBLE);
		
		/* 2、设置HEADERVIEW */
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.lo_course_frag1_head, mListView,false);
		frag1_in_bt = (Button) headerView.findViewById(R.id.frag1_in_bt);
		frag1_in_bt.setOnClickListener(this);

		flag1_time_tv = (TextView) headerView.findViewById(R.id.flag1_time_tv);
		lo_public_date_tv1 = (TextView) headerView.findViewById(R.id.lo_public_date_tv1);
		lo_public_date_tv2 = (TextView) headerView.findViewById(R.id.lo_public_date_tv2);
		lo_course_title_tv = (TextView) headerView.findViewById(R.id.lo_course_title_tv);
		
		lo_course_de_time = (TextView) headerView.findViewById(R.id.lo_course_de_time);
		lo_course_de_time3 = (TextView) headerView.findViewById(R.id.lo_course_de_time3);
		
		flag1_tv_value1 = (TextView) headerView.findViewById(R.id.flag1_tv_value1);
		flag1_tv_value2 = (TextView) headerView.findViewById(R.id.flag1_tv_value2);
			
		flag1_tv_key1 = (TextView) headerView.findViewById(R.id.flag1_tv_key1);
		flag1_tv_key2 = (TextView) headerView.findViewById(R.id.flag1_tv_key2);
		
		//添加列表头
		mListView.addHeaderView(headerView);

	}
	

	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag1_in_bt:
			if(mCoursepublicEntity != null){
				Log.i("tester", System.currentTimeMillis()/1000+600+"");
				Log.i("tester", mCoursepublicEntity.getStime()+"");
				Log.i("tester", mCoursepublicEntity.getEtime()+"");
				// Times are compared with System.currentTimeMillis()/1000, so they count in
				// seconds. An end time still in the future means the live session. Otherwise the
				// replay times rstime/retime decide.
				if(StringUtil.getLongFromString(mCoursepublicEntity.getEtime())>System.currentTimeMillis()/1000)
				{
					//直播课  开始前10分钟起可以进入
					if((System.currentTimeMillis()/1000+600> StringUtil.getLongFromString(mCoursepublicEntity.getStime()))&&StringUtil.getLongFromString(mCoursepublicEntity.getEtime())> (System.currentTimeMillis()/1000)){
						ActivityJumpControl.getInstance(getActivity()).gotoLoLoadURLWebActivity(mCoursepublicEntity.getTo_live());
					}else{
						Toast.makeText(getActivity(), "直播课程还未开始,请耐心等待!", Toast.LENGTH_SHORT).show();
					}
				}else{
					//重播课  开始前10分钟起可以进入
					if((System.currentTimeMillis()/1000+600> StringUtil.getLongFromString(mCoursepublicEntity.getRstime()))&&StringUtil.getLongFromString(mCoursepublicEntity.getRetime())> (System.currentTimeMillis()/1000)){
						ActivityJumpControl.getInstance(getActivity()).gotoLoLoadURLWebActivity(mCoursepublicEntity.getTo_live());
						
					}else{
						Toast.makeText(getActivity(), "重播课程还未开始,请耐心等待!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 公开课的网络请求
	 */
	public class GetpubliccourseTask  extends AsyncTask<String, String,  CoursepublicEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CoursepublicEntity doInBackground(String... params) {
			UserBusiness login = new UserBusiness(getActivity());
			return login.publiccourse();
		}

		@Override
		protected void onPostExecute( CoursepublicEntity result) {
			super.onPostExecute(result);

			// The overlay is hidden even when the result is null. In that case nothing else is
			// bound, and the button does nothing because mCoursepublicEntity is null.
			loading.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			
			mCoursepublicEntity = result;
			
			if(result!=null){
				
				if(result.getItemList().size()==0){
					mListView.setAdapter(null);
				}else{
					
					if("0".equals(mCoursepublicEntity.getToday_data())){
						mListView.removeHeaderView(headerView);
					}
					
					//有数据
					mListView.setAdapter(new Lo_course_frag1Adapter(getActivity(), result.getItemList()));
				}

				String flag_nianyueri = DateUtils.getDateToStringNianYueRi(StringUtil.getLongFromString(result.getStime()));
				
				flag1_time_tv.setText(flag_nianyueri+"  "+DateUtils.dayForWeek(flag_nianyueri));
				
				lo_course_title_tv.setText(result.getTitle());
				flag1_tv_value1.setText(result.getContent());
				flag1_tv_value2.setText(result.getTeacher_infos());
				
				lo_course_de_time.setText(DateUtils.getDateToStringShiFen(StringUtil.getLongFromString(result.getStime()))+"-"+DateUtils.getDateToStringShiFen(StringUtil.getLongFromString(result.getEtime())));
				
				// An empty replay start or end time shows the placeholder text 待定 instead of a
				// time range.
				if("".equals(result.getRstime())||"".equals(result.getRetime())){
					lo_course_de_time3.setText("待定");
				}else{
					lo_course_de_time3.setText(DateUtils.getDateToStringShiFen(StringUtil.getLongFromString(result.getRstime()))+"-"+DateUtils.getDateToStringShiFen(StringUtil.getLongFromString(result.getRetime())));
				}

				// The two-digit month of the start time becomes a three-letter English
				// abbreviation. Any value outside "01" to "12" also shows DEC.
				String flag_yue = DateUtils.getDateToStringYue(StringUtil.getLongFromString(result.getStime()));

				if("01".equals(flag_yue)){
					lo_public_date_tv1.setText("JAN");
				}else if("02".equals(flag_yue)){
					lo_public_date_tv1.setText("FEB");
				}else if("03".equals(flag_yue)){
					lo_public_date_tv1.setText("MAR");
				}else if("04".equals(flag_yue)){
					lo_public_date_tv1.setText("APR");
				}else if("05".equals(flag_yue)){
					lo_public_date_tv1.setText("MAY");
				}else if("06".equals(flag_yue)){
					lo_public_date_tv1.setText("JUN");
				}else if("07".equals(flag_yue)){
					lo_public_date_tv1.setText("JUL");
				}else if("08".equals(flag_yue)){
					lo_public_date_tv1.setText("AUG");
				}else if("09".equals(flag_yue)){
					lo_public_date_tv1.setText("SEP");
				}else if("10".equals(flag_yue)){
					lo_public_date_tv1.setText("OCT");
				}else if("11".equals(flag_yue)){
					lo_public_date_tv1.setText("NOV");
				}else if("12".equals(flag_yue)){
					lo_public_date_tv1.setText("DEC");
				}else{
					lo_public_date_tv1.setText("DEC");
				}
				
				// The second date label shows the day taken from the same start time.
				lo_public_date_tv2.setText(DateUtils.getDateToStringRi(StringUtil.getLongFromString(result.getStime())));
				
			}
		}
		
	}
	

}
