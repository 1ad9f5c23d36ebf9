/*
 * Shows one course's details in a ListView, looked up by the "cid" intent extra. The list header
 * holds the banner, schedule and teacher, the rows list the course times, and the footer lists up
 * to three named info blocks. initView binds the header and footer views first and then starts
 * GetcourseInfoTask with the stored passport_id and the course id. The task fetches the entity off
 * the main thread through UserBusiness; onPostExecute then fills the views and keeps the entity in
 * mCourseDetailsEntity. onClick reads that field, so the purchase button proceeds only after a
 * successful load and with a nonzero passport_id.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.Lo_course_detailsAdapter;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.pelsato.tuofushuo.util.StringUtil;
import com.pelsato.tuofushuo.util_image.ImageUtil;

public class LoCourseDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView go_back_common_btn;
	private TextView textview_title;
	/**
	 * Set only by a non-null GetcourseInfoTask result. It stays null while loading or after a
	 * failed fetch, which onClick checks before opening the purchase screen.
	 */
	CourseDetailsEntity mCourseDetailsEntity = null;
	Button singup_bt1;
	Button singup_bt2;
	Button course_about_bt;
	private ListView mListView;
	/**
	 * Course id taken from the "cid" extra and passed unchanged as the task's second parameter. It
	 * becomes null if the launching intent lacks that extra.
	 */
	String pid = "";
	private ImageView lo_course_iv;
	TextView lo_course_de_time;
	TextView head_tv_time1;
	TextView lo_course_de_tea_tv;
	TextView price_tv;
	TextView bottom_tv_key1;
	TextView bottom_tv_value1;
	TextView bottom_tv_key2;
	TextView bottom_tv_value2;
	TextView bottom_tv_key3;
	TextView bottom_tv_value3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_course_details);
		pid = getIntent().getStringExtra("cid");
		initView();

	}

	/**
	 * 初始化控件并加载课程详情
	 */
	private void initView() {

		go_back_common_btn = (ImageView) findViewById(R.id.goback);
		go_back_common_btn.setOnClickListener(this);
		singup_bt1 = (Button) findViewById(R.id.singup_bt1);
		singup_bt2 = (Button) findViewById(R.id.singup_bt2);
		singup_bt1.setOnClickListener(this);
		singup_bt2.setOnClickListener(this);
		textview_title = (TextView) findViewById(R.id.top_title2);// 标题
		price_tv = (TextView) findViewById(R.id.price_tv);
		textview_title.setText("课程详情");

		mListView = (ListView) findViewById(R.id.locourse_listview);
		// Header and footer are inflated with the ListView as parent but not attached, so their
		// layout params suit the list. They are added here, before onPostExecute sets the adapter,
		// which older ListView versions require.
		View mViewHead = LayoutInflater.from(this).inflate(
				R.layout.lo_course_details_head, mListView, false);
		View mViewBottom = LayoutInflater.from(this).inflate(
				R.layout.lo_course_details_bottom, mListView, false);
		mListView.addHeaderView(mViewHead);
		mListView.addFooterView(mViewBottom);
		bottom_tv_key1 = (TextView) mViewBottom
				.findViewById(R.id.bottom_tv_key1);
		bottom_tv_value1 = (TextView) mViewBottom
				.findViewById(R.id.bottom_tv_value1);
		bottom_tv_key2 = (TextView) mViewBottom
				.findViewById(R.id.bottom_tv_key2);
		bottom_tv_value2 = (TextView) mViewBottom
				.findViewById(R.id.bottom_tv_value2);
		bottom_tv_key3 = (TextView) mViewBottom
				.findViewById(R.id.bottom_tv_key3);
		bottom_tv_value3 = (TextView) mViewBottom
				.findViewById(R.id.bottom_tv_value3);
		course_about_bt = (Button) mViewBottom
				.findViewById(R.id.course_about_bt);
		course_about_bt.setOnClickListener(this);
		lo_course_de_time = (TextView) mViewHead
				.findViewById(R.id.lo_course_de_time);
		lo_course_de_tea_tv = (TextView) mViewHead
				.findViewById(R.id.lo_course_de_tea_tv);
		head_tv_time1 = (TextView) mViewHead.findViewById(R.id.head_tv_time1);
		lo_course_iv = (ImageView) mViewHead.findViewById(R.id.lo_course_iv);

		// The stored int passport id is turned into a string; it is 0 when none is stored. The
		// task runs asynchronously, so the header, rows and footer stay unfilled until
		// onPostExecute.
		new GetcourseInfoTask().execute(SharedPreferencesUtil.getInstance(this)
				.getInt("passport_id", 0) + "", pid);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.singup_bt1:
			// Opens the contact dialog; both of its buttons only dismiss it.
			new SetShortCutShowDialog(this, R.style.myDialogTheme, 2).show();
			break;
		case R.id.singup_bt2:
			// Login is checked before the loaded course, so a user who is not logged in sees the
			// login prompt even when loading failed.
			if (SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0) != 0) {
				if (mCourseDetailsEntity != null) {
					ActivityJumpControl.getInstance(this)
							.gotoLoCourseAccountsBuyActivity(
									mCourseDetailsEntity);
				} else {
					Toast.makeText(this, "获取课程信息失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.course_about_bt:
			ActivityJumpControl.getInstance(this).gotoLoAdvisoryActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Contact dialog built entirely in its constructor from the refund layout, with its message
	 * text replaced by a contact prompt.
	 */
	public class SetShortCutShowDialog extends Dialog {

		public SetShortCutShowDialog(Context context, int theme, int Choose) {
			super(context, theme);
			setContentView(R.layout.shortcutdialog_refund);
			Button button_cancel = (Button) findViewById(R.id.button_cancel);
			TextView refund_tv1 = (TextView) findViewById(R.id.refund_tv1);
			refund_tv1.setText("请通过以下方式联系我们");
			Button button_ok = (Button) findViewById(R.id.button_ok);
			button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetShortCutShowDialog.this.dismiss();
				}
			});
			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SetShortCutShowDialog.this.dismiss();
				}
			});
		}

	}

	/**
	 * ImageUtil calls this once the banner bitmap is ready. A NullPointerException while drawing
	 * into the view is logged and swallowed, so it cannot propagate out of the callback.
	 */
	ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
		public void loadImage(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			try {
				ImageUtil.loadImage(LoCourseDetailsActivity.this, bitmap,
						imageView, 8);
			} catch (NullPointerException e) {
				Log.e("error", "ImageView = null");
				return;
			}
		}
	};

	/**
	 * 异步获取课程详情
	 */
	public class GetcourseInfoTask extends
			AsyncTask<String, String, CourseDetailsEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CourseDetailsEntity doInBackground(String... params) {
			UserBusiness userService = new UserBusiness(
					LoCourseDetailsActivity.this);
			return userService.courseInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(CourseDetailsEntity result) {
			super.onPostExecute(result);
			// A null result leaves every view as inflated and shows no message; the purchase
			// button later reports the failure.
			if (result != null) {
				mCourseDetailsEntity = result;
				mListView.setAdapter(new Lo_course_detailsAdapter(
						LoCourseDetailsActivity.this, result.getTimeList()));
				// Banner loading has its own try, so an exception there does not stop the
				// remaining fields from being filled.
				try {
					com.pelsato.tuofushuo.util_image.ImageUtil
							.setThumbnailView(
									result.getBanner(),
									lo_course_iv,
									LoCourseDetailsActivity.this,
									LoCourseDetailsActivity.this.callback,
									false, 8);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The header's time label is hidden when there are no time rows below it.
				if (result.getTimeList().size() == 0) {
					head_tv_time1.setVisibility(View.GONE);
				}
				// A range is shown only when both times are non-empty: each is converted to a
				// long, formatted by DateUtils and joined with "-". Otherwise the label reads 待定.
				if (!"".equals(result.getTask_starttime())
						&& !"".equals(result.getTask_endtime())) {
					lo_course_de_time.setText(DateUtils
							.getDateToStringYueRi(
									StringUtil.getLongFromString(result
											.getTask_starttime()))
							+ "-"
							+ DateUtils.getDateToStringYueRi(
									StringUtil.getLongFromString(result
											.getTask_endtime())));
				} else {
					lo_course_de_time.setText("待定");
				}

				lo_course_de_tea_tv.setText(result.getTeacher_name());
				price_tv.setText(result.getPrice() + "");

				// Footer rows fill in order from the first three value entries, and entries beyond
				// three are not shown. Names go in as plain text and contents are rendered from
				// HTML. With two entries, rows one and two are filled and row three is hidden;
				// with none, all six views are hidden.
				if (result.getValueList().size() > 2) {
					bottom_tv_key1.setText(result.getValueList().get(0)
							.getName());
					bottom_tv_key2.setText(result.getValueList().get(1)
							.getName());
					bottom_tv_key3.setText(result.getValueList().get(2)
							.getName());
					bottom_tv_value1.setText(Html.fromHtml(result
							.getValueList().get(0).getContent()));
					bottom_tv_value2.setText(Html.fromHtml(result
							.getValueList().get(1).getContent()));
					bottom_tv_value3.setText(Html.fromHtml(result
							.getValueList().get(2).getContent()));
				} else if (result.getValueList().size() > 1) {
					bottom_tv_key1.setText(result.getValueList().get(0)
							.getName());
					bottom_tv_key2.setText(result.getValueList().get(1)
							.getName());
					bottom_tv_value1.setText(Html.fromHtml(result
							.getValueList().get(0).getContent()));
					bottom_tv_value2.setText(Html.fromHtml(result
							.getValueList().get(1).getContent()));
					bottom_tv_key3.setVisibility(View.GONE);
					bottom_tv_value3.setVisibility(View.GONE);
				} else if (result.getValueList().size() > 0) {
					bottom_tv_key1.setText(result.getValueList().get(0)
							.getName());
					bottom_tv_value1.setText(Html.fromHtml(result
							.getValueList().get(0).getContent()));
					bottom_tv_key2.setVisibility(View.GONE);
					bottom_tv_value2.setVisibility(View.GONE);
					bottom_tv_key3.setVisibility(View.GONE);
					bottom_tv_value3.setVisibility(View.GONE);
				} else {
					bottom_tv_key1.setVisibility(View.GONE);
					bottom_tv_value1.setVisibility(View.GONE);
					bottom_tv_key2.setVisibility(View.GONE);
					bottom_tv_value2.setVisibility(View.GONE);
					bottom_tv_key3.setVisibility(View.GONE);
					bottom_tv_value3.setVisibility(View.GONE);
				}
			}
		}
	}

}
