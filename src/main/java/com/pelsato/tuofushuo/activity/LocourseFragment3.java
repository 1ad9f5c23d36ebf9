/*
 * Shows the user's purchased courses in a paged XListView that loads more on pull-up. Each
 * onResume calls initDate. With no stored list, or when the buyNewCourse preference is 1, it
 * starts GetusecourseTask with the stored passport_id and the current page. Otherwise it
 * reattaches the existing adapter to the new view. The task's onPostExecute creates the adapter
 * from the first non-empty page and appends later pages to it. callback passes loaded bitmaps to
 * ImageUtil for the row images.
 */
package com.pelsato.tuofushuo.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.Lo_course_frag3Adapter;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseUseDetailsEntity;
import com.pelsato.tuofushuo.myview.GifView;
import com.pelsato.tuofushuo.myview.XListView;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.pelsato.tuofushuo.util_image.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 在线课程中 已购课程 的 列表
 */
public class LocourseFragment3 extends Fragment implements XListView.IXListViewListener {
	/**
	 * The page number sent with each request. It starts at 1, is increased by onLoadMore, and goes
	 * back to 1 when a new purchase makes the list reload.
	 */
	private int page=1;//当前页面
	
	private XListView mListView;
	private RelativeLayout rl_loading;
	private GifView loading;
	private Lo_course_frag3Adapter mLo_course_frag3Adapter=null;
	
	ArrayList<CourseDetailsEntity>mcdeList = new ArrayList<CourseDetailsEntity>();
	private CourseUseDetailsEntity mCourseUseDetailsEntity ;
	/**
	 * Handed to the adapter for loading row images. A NullPointerException during display is
	 * caught and only logged.
	 */
	ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback()
	{

		@Override
		public void loadImage(ImageView icon, Bitmap drawable,String imageUrl)
		{
			try
			{
				 ImageUtil.loadImage(getActivity(), drawable, icon, 8);
			} catch (NullPointerException e)
			{
				Log.e("error", "ImageView = null");
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.lo_course_frag3, container, false);
		initView(v);
		
		return v;
	}

	private void initView(View v) {
		/* 1、初始化LISTVIEW */
		mListView = (XListView) v.findViewById(R.id.lo_list_show);
		rl_loading = (RelativeLayout) v.findViewById(R.id.rl_loading);
		loading = (GifView) v.findViewById(R.id.loading);

		loading.setMovieResource(R.raw.loading);
		rl_loading.setVisibility(View.VISIBLE);
		
		// Only pull-up loading is on. onRefresh merely stops the indicators and sets the refresh
		// time.
		mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

	}
	
	/**
	 * 初始化数据
	 */
	private void initDate() {
		//先判断 是否有数据
		if(mcdeList.size()==0||SharedPreferencesUtil.getInstance(getActivity()).getInt("buyNewCourse", 0)==1){
			//清除 新购买课程 标记,从第一页重新加载
			if(SharedPreferencesUtil.getInstance(getActivity()).getInt("buyNewCourse", 0)==1){
				// Resetting page to 1 and dropping the adapter makes onPostExecute build a new
				// adapter, instead of appending the reloaded first page to the old list.
				page=1;
				mLo_course_frag3Adapter=null;
				// Writing the flag back to 0 with commit stops later resumes from reloading again.
				SharedPreferences.Editor mEditor = SharedPreferencesUtil.getInstance(getActivity()).edit();
				mEditor.putInt("buyNewCourse",0);
				mEditor.commit();
			}
			//第一次请求数据
			new GetusecourseTask().execute(SharedPreferencesUtil.getInstance(getActivity()).getInt("passport_id", 0)+"",page+"");
		}else{
			//不是第一次请求
			loading.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			
			// The view may be new after recreation, so the kept adapter is set on it again.
			if(mLo_course_frag3Adapter!=null){
				mListView.setAdapter(mLo_course_frag3Adapter);
				// Fewer than 10 stored items means load-more is switched off, and the list is
				// treated as its last page.
				if(mcdeList.size()<10){
					mListView.setPullLoadEnable(false);
				}
			}
		}
		

	}

	@Override
	public void onRefresh() {
		onLoad();
		
	}

	@Override
	public void onLoadMore() {
		// page goes up before the request. If that page comes back empty, page stays at the higher
		// value.
		page++;
		new GetusecourseTask().execute(SharedPreferencesUtil.getInstance(getActivity()).getInt("passport_id", 0)+"",page+"");
		// The indicators stop right after the task starts, not when its data arrives.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		// The refresh label uses "yyyy-MM-dd HH:mm". If formatting throws, the fallback text 刚刚 is
		// used.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
		try{
			mListView.setRefreshTime(df.format(date));
		}catch(Exception e){
			mListView.setRefreshTime("刚刚");
		}
	}

	@Override
	public void onResume() {
		// Loading starts from onResume instead of onCreateView. Coming back after a purchase
		// therefore sees the buyNewCourse flag.
		super.onResume();
		//初始化数据
		initDate();
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}

	/**
	 * 获取已购买课程的网络请求
	 */
	public class GetusecourseTask  extends AsyncTask<String, String,  CourseUseDetailsEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CourseUseDetailsEntity doInBackground(String... params) {
			UserBusiness login = new UserBusiness(getActivity());
			// params[0] is the passport_id string and params[1] is the page number string, in the
			// order initDate and onLoadMore pass them.
			return login.usecourse(params[0], params[1]);
		}

		@Override
		protected void onPostExecute( CourseUseDetailsEntity result) {
			super.onPostExecute(result);
			// A null result changes nothing, so the loading overlay stays visible.
			if(result!=null){
				loading.setVisibility(View.GONE);
				rl_loading.setVisibility(View.GONE);
				
				mCourseUseDetailsEntity = result;
				// A null adapter marks a first load. mcdeList is only assigned here, from the
				// first page, and later pages go through appendList. Example: a first page of 7
				// items sets mcdeList to 7 entries and turns off load-more. An empty page in
				// either branch only stops the load-more indicator.
				if(mLo_course_frag3Adapter==null){
					if(result.getUseCourseList().size()>0){
						mcdeList = result.getUseCourseList();
						
						if(mcdeList.size()<10){
							mListView.setPullLoadEnable(false);
						}
						
						try{
						mLo_course_frag3Adapter = new Lo_course_frag3Adapter(getActivity(), result.getUseCourseList(),callback);
						mListView.setAdapter(mLo_course_frag3Adapter);
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}else{
						//没有更多数据
						mListView.stopLoadMore();
					}
				}else{
					//已有数据 追加
					if(result.getUseCourseList().size()>0){
						//不是空
						mLo_course_frag3Adapter.appendList(result.getUseCourseList());
						
					}else{
						//没有更多数据
						mListView.stopLoadMore();
					}
				}
				
			}
		}
		
	}
	

}
