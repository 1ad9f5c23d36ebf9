/*
 * Shows a course's details: onCreate reads a banner image path and a course id from the intent,
 * and initView wraps the list in a header (banner, date range, teacher) and a footer holding a
 * 35-cell day grid. GetcourseInfoTask fetches the record for the stored passport_id and that id,
 * keeps it in mCourseDetailsEntity and fills the rows from its time list. It then either marks
 * each day cell by whether that day's list is empty, or, when getTextListNum is "1", swaps the
 * grid for one list. Day keys run from the start time in steps of 86400, and onClick rebuilds the
 * same key for a tapped cell.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.Lo_course_MyCaAdapter;
import com.pelsato.tuofushuo.adapter.Lo_course_mydetailsAdapter;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseCalendarEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.pelsato.tuofushuo.util.StringUtil;
import com.pelsato.tuofushuo.util_image.ImageUtil;

import java.util.ArrayList;

/**
 * The activity is the click listener for the back button and all 35 day cells, so a single onClick
 * tells them apart by view id. It also owns the fields that the inner fetch task writes into once
 * the data arrives.
 */
public class LoCourseMyDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Title bar label. initView sets it to a fixed text and nothing changes it later.
	 */
	private TextView textview_title;
	private ImageView go_back_common_btn;
	/**
	 * Outer list. Its rows come from the record's time list, with headerView above them and
	 * bottomView below.
	 */
	private ListView mListView;
	/**
	 * Container of the day grid. It is hidden only in the single-list mode chosen by
	 * getTextListNum.
	 */
	private LinearLayout rili_layout1;
	/**
	 * lo_course_de_time gets the start-end range, lo_course_de_tea_tv the teacher name, and
	 * head_tv_time1 is hidden when the time list is empty. price_tv is looked up in the activity
	 * layout, not in the header, so it is found even though it sits outside the list.
	 */
	TextView lo_course_de_time,lo_course_de_tea_tv,price_tv,head_tv_time1;
	/**
	 * Set only by onPostExecute when the fetch returns a non-null record. onClick reads it to
	 * rebuild day keys, and the guard there returns early while it is still null.
	 */
	CourseDetailsEntity mCourseDetailsEntity = null;
	/**
	 * Filled from the intent extras in onCreate, and either may become null if the extra is
	 * missing. banner is the image path handed to ImageUtil; cid is the second argument of the
	 * fetch task.
	 */
	String banner = "",cid = "";
	/**
	 * Day cells 1 to 35 of the footer grid. Cell n shows the day whose key is start + (n-1)*86400,
	 * and onClick builds that same key for it, so the index must match in the loop, the switch and
	 * the click handler.
	 */
	private RelativeLayout lo_course_calendar_layout1,lo_course_calendar_layout2,lo_course_calendar_layout3,lo_course_calendar_layout4,
	lo_course_calendar_layout5,lo_course_calendar_layout6,lo_course_calendar_layout7,lo_course_calendar_layout8,lo_course_calendar_layout9,
	lo_course_calendar_layout10,lo_course_calendar_layout11,lo_course_calendar_layout12,lo_course_calendar_layout13,lo_course_calendar_layout14,
	lo_course_calendar_layout15,lo_course_calendar_layout16,lo_course_calendar_layout17,lo_course_calendar_layout18,lo_course_calendar_layout19,
	lo_course_calendar_layout20,lo_course_calendar_layout21,lo_course_calendar_layout22,lo_course_calendar_layout23,lo_course_calendar_layout24,
	lo_course_calendar_layout25,lo_course_calendar_layout26,lo_course_calendar_layout27,lo_course_calendar_layout28,lo_course_calendar_layout29,
	lo_course_calendar_layout30,lo_course_calendar_layout31,lo_course_calendar_layout32,lo_course_calendar_layout33,lo_course_calendar_layout34,lo_course_calendar_layout35;

	/**
	 * Day labels, one per cell, each paired with the layout that has the same number. Both
	 * branches of the onPostExecute switch write a date into them.
	 */
	private TextView lo_course_calendar_tv1,lo_course_calendar_tv2,lo_course_calendar_tv3,lo_course_calendar_tv4,lo_course_calendar_tv5,
	lo_course_calendar_tv6,lo_course_calendar_tv7,lo_course_calendar_tv8,lo_course_calendar_tv9,lo_course_calendar_tv10,lo_course_calendar_tv11,
	lo_course_calendar_tv12,lo_course_calendar_tv13,lo_course_calendar_tv14,lo_course_calendar_tv15,lo_course_calendar_tv16,lo_course_calendar_tv17,
	lo_course_calendar_tv18,lo_course_calendar_tv19,lo_course_calendar_tv20,lo_course_calendar_tv21,lo_course_calendar_tv22,lo_course_calendar_tv23,
	lo_course_calendar_tv24,lo_course_calendar_tv25,lo_course_calendar_tv26,lo_course_calendar_tv27,lo_course_calendar_tv28,lo_course_calendar_tv29,
	lo_course_calendar_tv30,lo_course_calendar_tv31,lo_course_calendar_tv32,lo_course_calendar_tv33,lo_course_calendar_tv34,lo_course_calendar_tv35;
	/**
	 * Kept as a field because onPostExecute later searches inside it for lay1, the title label and
	 * the inner list, after initView has returned.
	 */
	private View bottomView;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class runs its own setup first, and setContentView must come before any
		// findViewById in initView, or those lookups find nothing.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_course_my_details);
		// The extras are read before initView runs, because initView passes banner to the image
		// loader and cid to the fetch task straight away.
		Intent intent = getIntent();
		banner = intent.getStringExtra("banner");
		cid = intent.getStringExtra("cid");
		// Builds every view and also starts the network fetch, so it runs once per creation, after
		// the extras are set.
		initView();
	}

    /**
     * Adds the header and footer to the list, looks up every view, registers the listener on every
     * click target, starts the banner load and starts the course fetch last. Starting the fetch
     * last means every view that onPostExecute touches already exists when the result comes back.
     */
    private void initView() {
    	// The back button shares this activity as its listener. onClick handles its id both before
    	// and after the record has loaded.
    	go_back_common_btn = (ImageView) findViewById(R.id.goback);
		go_back_common_btn.setOnClickListener(this);
		textview_title = (TextView) findViewById(R.id.top_title2);
		price_tv = (TextView) findViewById(R.id.price_tv);
		// Fixed title text meaning course details. It is set directly and does not depend on the
		// fetched data.
		textview_title.setText("课程详情");
		mListView = (ListView)findViewById(R.id.locourse_listview);
		// Both views are inflated against the list but not attached (false), so they take layout
		// params suited to the list. addHeaderView and addFooterView then place them around the
		// adapter rows.
		View headerView = LayoutInflater.from(this).inflate(R.layout.lo_course_details_head,mListView, false);
		bottomView = LayoutInflater.from(this).inflate(R.layout.lo_mycourse_details_bottom,mListView, false);
		// Added before any adapter is set. onPostExecute sets the adapter only later, so the
		// header and footer are already registered when rows first appear.
		mListView.addHeaderView(headerView);
		mListView.addFooterView(bottomView);
		// These labels are looked up in headerView rather than in the activity, because they live
		// inside the list header.
		lo_course_de_time = (TextView)headerView.findViewById(R.id.lo_course_de_time);
		lo_course_de_tea_tv = (TextView)headerView.findViewById(R.id.lo_course_de_tea_tv);
		head_tv_time1 = (TextView)headerView.findViewById(R.id.head_tv_time1);
		
		//初始化日历按钮
		lo_course_calendar_layout1 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout1);
    	// Each layout and its label are found in bottomView by matching numbered ids. Cell n here
    	// corresponds to case n-1 in the onPostExecute switch and to multiplier n-1 in onClick.
    	lo_course_calendar_tv1 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv1);
    	
    	lo_course_calendar_layout2 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout2);
    	lo_course_calendar_tv2 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv2);
    	
    	lo_course_calendar_layout3 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout3);
    	lo_course_calendar_tv3 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv3);
    	
    	lo_course_calendar_layout4 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout4);
    	lo_course_calendar_tv4 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv4);
    	
    	lo_course_calendar_layout5 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout5);
    	lo_course_calendar_tv5 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv5);
    	
    	lo_course_calendar_layout6 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout6);
    	lo_course_calendar_tv6 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv6);
    	
    	lo_course_calendar_layout7 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout7);
    	lo_course_calendar_tv7 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv7);
    	
    	lo_course_calendar_layout8 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout8);
    	lo_course_calendar_tv8 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv8);
    	
    	lo_course_calendar_layout9 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout9);
    	lo_course_calendar_tv9 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv9);
    	
    	lo_course_calendar_layout10 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout10);
    	lo_course_calendar_tv10 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv10);
    	
    	lo_course_calendar_layout11 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout11);
    	lo_course_calendar_tv11 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv11);
    	
    	lo_course_calendar_layout12 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout12);
    	lo_course_calendar_tv12 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv12);
    	
    	lo_course_calendar_layout13 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout13);
    	lo_course_calendar_tv13 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv13);
    	
    	// Each pair follows the same pattern. Renaming a layout id means changing its lookup here,
    	// its registration below, its case in onPostExecute and its case in onClick together.
    	lo_course_calendar_layout14 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout14);
    	lo_course_calendar_tv14 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv14);
    	
    	lo_course_calendar_layout15 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout15);
    	lo_course_calendar_tv15 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv15);
    	
    	lo_course_calendar_layout16 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout16);
    	lo_course_calendar_tv16 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv16);
    	
    	lo_course_calendar_layout17 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout17);
    	lo_course_calendar_tv17 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv17);
    	
    	lo_course_calendar_layout18 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout18);
    	lo_course_calendar_tv18 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv18);
    	
    	lo_course_calendar_layout19 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout19);
    	lo_course_calendar_tv19 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv19);
    	
    	lo_course_calendar_layout20 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout20);
    	lo_course_calendar_tv20 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv20);
    	
    	lo_course_calendar_layout21 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout21);
    	lo_course_calendar_tv21 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv21);
    	
    	lo_course_calendar_layout22 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout22);
    	lo_course_calendar_tv22 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv22);
    	
    	lo_course_calendar_layout23 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout23);
    	lo_course_calendar_tv23 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv23);
    	
    	lo_course_calendar_layout24 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout24);
    	lo_course_calendar_tv24 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv24);
    	
    	lo_course_calendar_layout25 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout25);
    	lo_course_calendar_tv25 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv25);
    	
    	lo_course_calendar_layout26 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout26);
    	lo_course_calendar_tv26 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv26);
    	
    	lo_course_calendar_layout27 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout27);
    	lo_course_calendar_tv27 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv27);
    	
    	lo_course_calendar_layout28 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout28);
    	lo_course_calendar_tv28 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv28);
    	
    	lo_course_calendar_layout29 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout29);
    	lo_course_calendar_tv29 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv29);
    	
    	lo_course_calendar_layout30 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout30);
    	lo_course_calendar_tv30 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv30);
    	
    	lo_course_calendar_layout31 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout31);
    	lo_course_calendar_tv31 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv31);
    	
    	lo_course_calendar_layout32 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout32);
    	lo_course_calendar_tv32 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv32);
    	
    	lo_course_calendar_layout33 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout33);
    	lo_course_calendar_tv33 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv33);
    	
    	lo_course_calendar_layout34 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout34);
    	lo_course_calendar_tv34 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv34);
    	
    	// Cell 35 is the last one. Calendar days at index 35 or higher have no cell, so they are
    	// never shown in the grid.
    	lo_course_calendar_layout35 = (RelativeLayout)bottomView.findViewById(R.id.lo_course_calendar_layout35);
    	lo_course_calendar_tv35 = (TextView)bottomView.findViewById(R.id.lo_course_calendar_tv35);
		 //绑定日历监听
		rili_layout1 = (LinearLayout)bottomView.findViewById(R.id.rili_layout1);
	    // Registering a listener also makes each cell clickable. onPostExecute later calls
	    // setClickable(false) only on empty days, and that works only because these registrations
	    // happen first; registering afterwards would make those cells clickable again.
	    lo_course_calendar_layout1.setOnClickListener(this);
	    lo_course_calendar_layout2.setOnClickListener(this);
	    lo_course_calendar_layout3.setOnClickListener(this);
	    lo_course_calendar_layout4.setOnClickListener(this);
	    lo_course_calendar_layout5.setOnClickListener(this);
	    lo_course_calendar_layout6.setOnClickListener(this); 
	    lo_course_calendar_layout7.setOnClickListener(this);
	    lo_course_calendar_layout8.setOnClickListener(this);
	    lo_course_calendar_layout9.setOnClickListener(this);
	    lo_course_calendar_layout10.setOnClickListener(this);
	    lo_course_calendar_layout11.setOnClickListener(this);
	    lo_course_calendar_layout12.setOnClickListener(this);
	    lo_course_calendar_layout13.setOnClickListener(this);
	    lo_course_calendar_layout14.setOnClickListener(this);
	    lo_course_calendar_layout15.setOnClickListener(this);
	    lo_course_calendar_layout16.setOnClickListener(this); 
	    lo_course_calendar_layout17.setOnClickListener(this);
	    lo_course_calendar_layout18.setOnClickListener(this);
	    lo_course_calendar_layout19.setOnClickListener(this);
	    lo_course_calendar_layout20.setOnClickListener(this);
	    lo_course_calendar_layout21.setOnClickListener(this);
	    lo_course_calendar_layout22.setOnClickListener(this);
	    lo_course_calendar_layout23.setOnClickListener(this);
	    lo_course_calendar_layout24.setOnClickListener(this);
	    lo_course_calendar_layout25.setOnClickListener(this);
	    lo_course_calendar_layout26.setOnClickListener(this); 
	    lo_course_calendar_layout27.setOnClickListener(this);
	    lo_course_calendar_layout28.setOnClickListener(this);
	    lo_course_calendar_layout29.setOnClickListener(this);
	    lo_course_calendar_layout30.setOnClickListener(this);
	    lo_course_calendar_layout31.setOnClickListener(this);
	    lo_course_calendar_layout32.setOnClickListener(this);
	    lo_course_calendar_layout33.setOnClickListener(this);
	    lo_course_calendar_layout34.setOnClickListener(this);
	    lo_course_calendar_layout35.setOnClickListener(this);
	    // The banner ImageView is a local variable because, after this point, only the image
	    // callback touches it.
	    ImageView lo_course_iv = (ImageView)headerView.findViewById(R.id.lo_course_iv);
	    // Loads the banner from the intent path into the header. callback receives the bitmap and
	    // passes it to ImageUtil.loadImage with the same 8 given here.
	    ImageUtil.setThumbnailView(banner, lo_course_iv, this, callback,false,8);
	    
		// Passes the stored passport_id turned into a string ("0" when none is stored), then the
		// course id. doInBackground reads them as params[0] and params[1] in that order.
		new GetcourseInfoTask().execute(SharedPreferencesUtil.getInstance(this).getInt("passport_id",0)+"",cid);
	}
    /**
     * Fetches the course record on a worker thread, then fills the header, the rows and the day
     * grid on the main thread. As a non-static inner class it reads and writes the activity's
     * views and fields directly, and it is started once, from initView.
     */
    public class GetcourseInfoTask extends
    AsyncTask<String, String, CourseDetailsEntity> {
    
	@Override
	protected void onPreExecute() {
		// No work is done before the fetch beyond the base call. No progress indicator is shown.
		super.onPreExecute();
	}

	@Override
	protected CourseDetailsEntity doInBackground(String... params) {
		// UserBusiness is built with the activity as its context. Whatever courseMyInfo returns
		// goes straight to onPostExecute, and a null there skips all filling.
		UserBusiness login = new UserBusiness(LoCourseMyDetailsActivity.this);
		return login.courseMyInfo(params[0],params[1]) ;
	}

	@Override
	protected void onPostExecute(CourseDetailsEntity result) {
		super.onPostExecute(result);
		// Without a record nothing is stored, so onClick keeps ignoring every cell and only back
		// works. The header keeps its inflated defaults.
		if (result != null) {
			// Stored before the views are filled, so any tap on a cell after this point can
			// rebuild keys from the same record.
			LoCourseMyDetailsActivity.this.mCourseDetailsEntity = result;
			// The time list becomes the rows between the header and the footer. The adapter is set
			// only here, once the data exists.
			mListView.setAdapter(new Lo_course_mydetailsAdapter(LoCourseMyDetailsActivity.this,result.getTimeList()));
			// An empty time list hides the header label above the rows, but the rows area itself
			// stays in place.
			if(result.getTimeList().size()==0){
				head_tv_time1.setVisibility(View.GONE);
			}
			// A range is shown only when both times are non-empty. Each side is parsed by
			// StringUtil.getLongFromString and formatted by DateUtils.getDateToStringYueRi, then
			// joined with "-". A null time passes this test, because "".equals(null) is false.
			if(!"".equals(result.getTask_starttime())&&!"".equals(result.getTask_endtime())){
				lo_course_de_time.setText(DateUtils.getDateToStringYueRi(StringUtil.getLongFromString(result.getTask_starttime()))+"-"+DateUtils.getDateToStringYueRi(StringUtil.getLongFromString(result.getTask_endtime())));
			}else{
				// Shown when either end of the range is the empty string. The text means to be
				// determined.
				lo_course_de_time.setText("待定");
			}
			lo_course_de_tea_tv.setText(result.getTeacher_name());
			// Appending "" turns the price into a String, so setText never receives an int that it
			// would treat as a resource id.
			price_tv.setText(result.getPrice()+"");
			// Key of day 0 in getCalendarMap. Both the grid loop and onClick start from this same
			// parsed start time.
			Long time_key = StringUtil.getLongFromString(result.getStarttime());
			// 86400 is 24*60*60, the gap between consecutive day keys. For example, with a start
			// of S, day 2 has key S + 172800.
			Long time_add = 86400l;
			// When getTextListNum is "1", the grid is replaced by a single list of items, and the
			// method returns before the grid loop runs.
			if("1".equals(result.getTextListNum())){
				// Hiding the grid container removes all 35 cells at once. The cells themselves are
				// left exactly as inflated.
				rili_layout1.setVisibility(View.GONE);
				RelativeLayout lay1 = (RelativeLayout)bottomView.findViewById(R.id.lay1);
				// lay1 lives in the footer and is shown in the space the hidden grid left.
				lay1.setVisibility(View.VISIBLE);
				TextView mycourse_bottom_title = (TextView)bottomView.findViewById(R.id.mycourse_bottom_title);
				// Fixed heading meaning course assignments.
				mycourse_bottom_title.setText("课程作业");
				// Looked up inside bottomView, so it finds the footer's own list even though the
				// outer list uses the same id name.
				ListView locourse_listview = (ListView)bottomView.findViewById(R.id.locourse_listview);
				// Walks the same day keys as the grid loop. Each non-empty day replaces the
				// adapter set before it, so the list ends with the last non-empty day. Example:
				// with 3 days where days 0 and 2 have items, day 0's adapter is set and then
				// replaced by day 2's.
				for (int i = 0; i < result.getCalendarMap().size(); i++) {
					// Every key from start across size() days must exist in the map, because the
					// list found there is used without a null check.
					if(result.getCalendarMap().get(time_key).size()>0){
						locourse_listview.setAdapter(new Lo_course_MyCaAdapter(LoCourseMyDetailsActivity.this,result.getCalendarMap().get(time_key)));
					}
					// Advances whether or not the day had items, so iteration i always looks at
					// key start + i*86400.
					time_key = time_key + time_add;					
				}
				// Leaves onPostExecute here so the grid loop below never runs in single-list mode.
				return;
			}
	    	// Goes through one day per map entry. i picks the cell, so day i lands in cell i+1;
	    	// days past index 34 match no case, though time_key still advances.
	    	for (int i = 0; i < result.getCalendarMap().size(); i++) {
				switch(i){
		    	case 0:
		    		// Day 0, key start. An empty list gives a flat color_c13 background and turns
		    		// clickability off so onClick is never reached; otherwise the cell gets the
		    		// btn_lo_course_calendar drawable and stays clickable from its listener.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout1.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		// Both branches write the day label from the same key, so every cell the
			    		// loop reaches shows its date, with or without items.
			    		lo_course_calendar_tv1.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout1.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv1.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 1:
		    		// Day 1, key start + 86400, goes into cell 2. The same empty and non-empty
		    		// rules as case 0 apply to every case below.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout2.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv2.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout2.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv2.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 2:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout3.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv3.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout3.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv3.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 3:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout4.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv4.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout4.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv4.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 4:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout5.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv5.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout5.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout5.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv5.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 5:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout6.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv6.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout6.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout6.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv6.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 6:
		    		// Day 6, key start + 518400 (6*86400), goes into cell 7.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout7.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv7.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout7.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout7.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv7.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 7:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout8.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv8.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout8.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout8.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv8.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 8:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout9.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv9.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout9.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout9.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv9.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 9:
		    		// Day 9, key start + 777600, goes into cell 10.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout10.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv10.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout10.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout10.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv10.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 10:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout11.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv11.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout11.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout11.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv11.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 11:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout12.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv12.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout12.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout12.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv12.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 12:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout13.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv13.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout13.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout13.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv13.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 13:
		    		// Day 13, key start + 1123200 (13*86400), goes into cell 14.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout14.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv14.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout14.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout14.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv14.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 14:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout15.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv15.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout15.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout15.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv15.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 15:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout16.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv16.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout16.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout16.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv16.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 16:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout17.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv17.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout17.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout17.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv17.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 17:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout18.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv18.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout18.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout18.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv18.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 18:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout19.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv19.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout19.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout19.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv19.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 19:
		    		// Day 19, key start + 1641600, goes into cell 20.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout20.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv20.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout20.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout20.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv20.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 20:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout21.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv21.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout21.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout21.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv21.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 21:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout22.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv22.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout22.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout22.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv22.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 22:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout23.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv23.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout23.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout23.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv23.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 23:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout24.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv24.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout24.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout24.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv24.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 24:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout25.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv25.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout25.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout25.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv25.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 25:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout26.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv26.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout26.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout26.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv26.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 26:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout27.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv27.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout27.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout27.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv27.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 27:
		    		// Day 27, key start + 2332800 (27*86400), goes into cell 28.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout28.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv28.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout28.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout28.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv28.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 28:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout29.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv29.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout29.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout29.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv29.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 29:
		    		// Day 29, key start + 2505600, goes into cell 30.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout30.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv30.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout30.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout30.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv30.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 30:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout31.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv31.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout31.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout31.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv31.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 31:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout32.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv32.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout32.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout32.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv32.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 32:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout33.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv33.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout33.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout33.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv33.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 33:
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout34.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv34.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout34.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout34.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv34.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	case 34:
		    		// Day 34, key start + 2937600 (34*86400), goes into cell 35, the last cell.
		    		if(result.getCalendarMap().get(time_key).size()==0){
		    			lo_course_calendar_layout35.setBackgroundColor(getResources().getColor(R.color.color_c13));
			    		lo_course_calendar_tv35.setText(DateUtils.getDateToStringRi(time_key));
			    		lo_course_calendar_layout35.setClickable(false);
		    		}else{
		    			lo_course_calendar_layout35.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lo_course_calendar));
			    		lo_course_calendar_tv35.setText(DateUtils.getDateToStringRi(time_key));
		    		}
		    		break;
		    	}
		    	// Advanced once per iteration, after the switch, so at step i the key is start +
		    	// i*86400. This is the same value onClick builds for cell i+1.
		    	time_key += time_add;
			}
		}
	}
}
    /**
     * Handles the back button and the 35 day cells. For cell n it rebuilds key start + (n-1)*86400
     * from the stored record and passes that day's list to ActivityJumpControl. The key arithmetic
     * here must stay in step with the grid loop in onPostExecute.
     */
    @Override
	public void onClick(View v) {
    	// Course data not loaded yet: only the back button can act
    	if (mCourseDetailsEntity == null) {
    		if (v.getId() == R.id.goback) {
    			finish();
    		}
    		return;
    	}
    	// Parsed again from the stored record rather than kept from onPostExecute. That means both
    	// places must derive the start key the same way.
    	Long time_key = StringUtil.getLongFromString(mCourseDetailsEntity.getStarttime());
    	// Stays null for the back button. For a cell it becomes the map value at that day's key,
    	// or null if the map has no entry there.
    	ArrayList<CourseCalendarEntity> mArrayList = null;
		// time_key + time_add*k is computed as a long and boxed back to Long, so the lookup passes
		// a Long just as onPostExecute does.
		Long time_add = 86400l;
		switch (v.getId()) {
		case R.id.goback: 
			// Closes this screen. When no record is loaded, the guard above handles back instead.
			finish();
			break;
		case R.id.lo_course_calendar_layout1:
			// Cell 1 is day 0, so its key is the start itself (multiplier 0).
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*0);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout2:
			// Cell 2 is day 1, key start + 86400.
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*1);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout3:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*2);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout4:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*3);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout5:
			// Cell 5 is day 4, key start + 345600 (4*86400).
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*4);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout6:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*5);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout7:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*6);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout8:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*7);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout9:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*8);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout10:
			// Cell 10 is day 9, key start + 777600.
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*9);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout11:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*10);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout12:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*11);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout13:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*12);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout14:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*13);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout15:
			// Cell 15 is day 14, key start + 1209600 (14*86400).
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*14);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout16:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*15);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout17:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*16);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout18:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*17);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout19:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*18);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout20:
			// Cell 20 is day 19, key start + 1641600.
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*19);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout21:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*20);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout22:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*21);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout23:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*22);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout24:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*23);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout25:
			// Cell 25 is day 24, key start + 2073600 (24*86400).
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*24);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout26:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*25);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout27:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*26);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout28:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*27);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout29:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*28);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout30:
			// Cell 30 is day 29, key start + 2505600.
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*29);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout31:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*30);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout32:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*31);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout33:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*32);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout34:
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*33);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		case R.id.lo_course_calendar_layout35:
			// Cell 35 is day 34, key start + 2937600, the largest offset any cell uses.
			mArrayList = mCourseDetailsEntity.getCalendarMap().get(time_key + time_add*34);
			ActivityJumpControl.getInstance(this).gotoLoCourseMyCaDetailsActivity(mArrayList);
			break;
		}
	}

	/**
	 * Called by ImageUtil once the banner bitmap is ready. It hands the bitmap to
	 * ImageUtil.loadImage with the same 8 passed to setThumbnailView.
	 */
	ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
		@Override
		public void loadImage(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			try {
				// The view and bitmap come straight from ImageUtil, and the activity is passed as
				// the context for the load.
				ImageUtil.loadImage(LoCourseMyDetailsActivity.this, bitmap,
						imageView, 8);
			} catch (NullPointerException e) {
				// A NullPointerException from the load is logged under the tag error, with the
				// text about a null ImageView, instead of ending the activity.
				Log.e("error", "ImageView = null");
			}
		}
	};
}
