/*
 * Shows the signed-in user's trade records in a paged XListView, filtered by one of five kinds:
 * all, charge, praise, buy and cancel. Picking a category runs checkType, which restyles the tabs,
 * resets page to 1, stores type and bumps round. The click then drops the adapter and starts a
 * GetMyTradereTask with passport_id, page and type. onLoadMore only raises page and fetches again,
 * so its rows are appended to the existing adapter. Each task records round when it is created,
 * and onPostExecute ignores a reply from an older category, so a late reply never mixes into the
 * new list.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.Lo_course_tradereAdapter;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseUsetraderePageEntity;
import com.pelsato.tuofushuo.myview.XListView;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoCourseMyTradereActivity  extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener  {

	private XListView mListView;
	private ImageView go_back_common_btn;

	private RelativeLayout  tra_all_layout;
	private RelativeLayout  tra_sort_layout;
	private LinearLayout lo_lay_check;


	TextView price_tv;
	private TextView textview_title;
	
	
	CourseUsetraderePageEntity mCourseUsetraderePageEntity;
	private Button lo_tra_bt1;
	private Button lo_tra_bt2;
	private Button lo_tra_bt3;
	private Button lo_tra_bt4;
	
	private Button singup_bt;
	Lo_course_tradereAdapter mLo_course_tradereAdapter = null; 
	private TextView tra_sort_tv;
	private ImageView tra_sort_iv;
	/**
	 * Selected category index, 0 to 4, in the order of checkType's cases; only onClick changes it.
	 */
	private int flag=0;
	
	/**
	 * Page number sent with each request; every checkType call resets it to 1, so after two
	 * load-mores it is 3.
	 */
	int page = 1;
	/** 每次切换分类加一;请求带着发出时的值,回来时已换过分类的结果不再用 */
	int round = 0;
	
	
	/**
	 * Sent as the third request parameter; checkType overwrites it.
	 */
	private String type="all";//all,charge,praise,buy,cancel,
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_course_my_traderecord);
		initView();
		// initView has already run checkType(0), so this first task goes out with page 1, type all
		// and round 1. A missing passport_id is sent as "0".
		new GetMyTradereTask().execute("" + (SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0)), ""+page,type);

	}

	private void initView() {
		mListView = (XListView)findViewById(R.id.lo_list_show);
		// Pull-up load starts enabled, and onPostExecute later turns it on or off from the page
		// total. Pull-down refresh stays off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		
	    go_back_common_btn = (ImageView)findViewById(R.id.goback);
	    go_back_common_btn.setOnClickListener(this);
	   
	    textview_title = (TextView)findViewById(R.id.top_title2);
	   
	    price_tv = (TextView)findViewById(R.id.price_tv);
	    
	    tra_sort_tv = (TextView)findViewById(R.id.tra_sort_tv);
	    tra_sort_iv = (ImageView)findViewById(R.id.tra_sort_iv);
	    
	    tra_all_layout = (RelativeLayout)findViewById(R.id.tra_all_layout);
	    tra_sort_layout = (RelativeLayout)findViewById(R.id.tra_sort_layout);
	    lo_lay_check = (LinearLayout)findViewById(R.id.lo_lay_check);
	    textview_title.setText("交易记录");
	    price_tv.setText(getIntent().getStringExtra("price"));
	    
	    lo_tra_bt1 = (Button)findViewById(R.id.lo_tra_bt1);
	    lo_tra_bt2 = (Button)findViewById(R.id.lo_tra_bt2);
	    lo_tra_bt3 = (Button)findViewById(R.id.lo_tra_bt3);
	    lo_tra_bt4 = (Button)findViewById(R.id.lo_tra_bt4);
	    
	    singup_bt  = (Button)findViewById(R.id.singup_bt);
	    
	    lo_tra_bt1.setOnClickListener(this);
	    lo_tra_bt2.setOnClickListener(this);
	    lo_tra_bt3.setOnClickListener(this);
	    lo_tra_bt4.setOnClickListener(this);
	    singup_bt.setOnClickListener(this);
	  
	    tra_sort_layout.setOnClickListener(this);
	    tra_all_layout.setOnClickListener(this);
	   
	    // Applying flag 0 here sets the tab look, page and type before onCreate fires the first
	    // request, and raises round from 0 to 1.
	    checkType(flag);
		}
	
	
	//checkType{all,charge,praise,buy,cancel,
	private void checkType(int flag) {
		// Bumped before the switch, so even a flag outside 0 to 4, which matches no case, still
		// makes in-flight tasks stale.
		round++;
		switch (flag) {
		case 0:
			tra_all_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_left_press));
			tra_sort_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_norma));
			tra_sort_tv.setText("分类");
			page = 1;
			type = "all";
		    
			break;
		case 1:
			
			// Cases 1 to 4 differ only in label and type; each one highlights the right tab and
			// resets paging.
			tra_sort_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_press));
			tra_all_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_left_normal));
			tra_sort_tv.setText("充值记录");
			page = 1;
			type = "charge";
			break;
			
		case 2:
			tra_sort_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_press));
			tra_all_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_left_normal));
			tra_sort_tv.setText("奖励记录");
			page = 1;
			type = "praise";
			break;
			
		case 3:
			tra_sort_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_press));
			tra_all_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_left_normal));
			tra_sort_tv.setText("消费记录");
			page = 1;
			type = "buy";
			break;
			
		case 4:
			tra_sort_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_press));
			tra_all_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_left_normal));
			tra_sort_tv.setText("退款记录");
			page = 1;
			type = "cancel";
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.goback:
			finish();
			
			break;
			
		case R.id.singup_bt:
			// Opens a dialog whose two buttons both only dismiss it; nothing else happens on this
			// click.
			new SetShortCutShowDialog(this, R.style.myDialogTheme,2).show();
			break;
			
		case R.id.tra_all_layout:
			flag=0;
			lo_lay_check.setVisibility(View.GONE);
			tra_sort_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_down));
			checkType(flag);
			// Clearing the adapter before the fetch makes onPostExecute build a fresh list instead
			// of appending to the old category's rows.
			mLo_course_tradereAdapter = null;
			// The task is created after checkType, so it captures the new round value.
			new GetMyTradereTask().execute("" + (SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0)), ""+page,type);
			break;
		
		case R.id.tra_sort_layout:
			// Only opens the category panel and styles the tabs. Type, page and round stay as they
			// are until a button in the panel is picked.
			lo_lay_check.setVisibility(View.VISIBLE);
			tra_sort_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_up));
			tra_sort_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_press));
			tra_all_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_left_normal));
			break;
			
		// The four panel buttons repeat the all-tab steps with flags 1 to 4: hide the panel, flip
		// the arrow, apply the type, drop the adapter and fetch page 1.
		case R.id.lo_tra_bt1:
			flag = 1;
			lo_lay_check.setVisibility(View.GONE);
			tra_sort_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_down));
			checkType(flag);
			mLo_course_tradereAdapter = null;
			new GetMyTradereTask().execute("" + (SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0)), ""+page,type);
			break;
			
		case R.id.lo_tra_bt2:
			flag=2;
			lo_lay_check.setVisibility(View.GONE);
			tra_sort_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_down));
			checkType(flag);
			mLo_course_tradereAdapter = null;
			new GetMyTradereTask().execute("" + (SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0)), ""+page,type);
			break;
			
		case R.id.lo_tra_bt3:
			flag=3;
			lo_lay_check.setVisibility(View.GONE);
			tra_sort_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_down));
			checkType(flag);
			mLo_course_tradereAdapter = null;
			new GetMyTradereTask().execute("" + (SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0)), ""+page,type);
			break;
			
		case R.id.lo_tra_bt4:
			flag=4;
			lo_lay_check.setVisibility(View.GONE);
			tra_sort_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tra_right_down));
			checkType(flag);
			mLo_course_tradereAdapter = null;
			new GetMyTradereTask().execute("" + (SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0)), ""+page,type);
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// No fetch happens here; refresh only stops the indicators and stamps the time.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// round is not touched, so this result is accepted and appended unless the category
		// changes first. From page 1, the request asks for page 2.
		page = page + 1;
		new GetMyTradereTask().execute("" + (SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0)),""+page,type);
		// The indicators stop right away, not when the task finishes.
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// Falls back to the text 刚刚 if formatting throws.
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
	}

	/**
	 * 拉取交易记录
	 * */
	public class GetMyTradereTask extends AsyncTask<String, String, CourseUsetraderePageEntity> {

		/**
		 * Set when the task object is constructed on the UI thread, so it records the category in
		 * force when the request started.
		 */
		private int mRound = round;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CourseUsetraderePageEntity doInBackground(String... params) {
			UserBusiness login = new UserBusiness(LoCourseMyTradereActivity.this);
			// The arguments are passport id, page and type, all as strings, in the order the
			// callers pass them.
			return login.usertraderecord(params[0],params[1],params[2]);
		}

		@Override
		protected void onPostExecute(CourseUsetraderePageEntity result) {
			super.onPostExecute(result);
			// A null result, or one from an earlier round, leaves the list and the load-more state
			// untouched.
			if (result != null && mRound == round) {
				mCourseUsetraderePageEntity = result;
				if(mLo_course_tradereAdapter == null){
					// An empty first page shows a toast and disables load-more; the paging check
					// below then sets the final load-more state.
					if(result.getUseCourseList().size()==0){
						mListView.setPullLoadEnable(false);
						Toast.makeText(LoCourseMyTradereActivity.this, "暂时还没有相关记录", Toast.LENGTH_SHORT).show();
					}
					// Ten rows per page are assumed. With total 25, page 2 gives 20 < 25 and keeps
					// load-more on; page 3 gives 30 >= 25 and turns it off.
					if (result.getPage()*10 >= result.getTotal()) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					mLo_course_tradereAdapter = new Lo_course_tradereAdapter(LoCourseMyTradereActivity.this, result.getUseCourseList());
					mListView.setAdapter(mLo_course_tradereAdapter);
				}else{
					if (result.getPage()*10 >= result.getTotal()) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					// Later pages of the same category are added below the rows already shown.
					mLo_course_tradereAdapter.appendList(result.getUseCourseList());
				}
			}

		}
	}
	
	
	
	
	
	
	public class SetShortCutShowDialog extends Dialog {
		/**
		 * Both buttons just close the dialog.
		 */
		public SetShortCutShowDialog(Context context, int theme,int DefaultChoose) {
			super(context, theme);
			setContentView(R.layout.shortcutdialog_refund);
			
			Button button_cancel = (Button) findViewById(R.id.button_cancel);
			Button button_ok = (Button) findViewById(R.id.button_ok);
			button_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

			button_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
