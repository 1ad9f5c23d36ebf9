/*
 * Shows the user's course account balances. On creation it hides the content behind a loading
 * animation and starts GetAccountInfoTask with the stored passport_id, which fetches the account
 * off the main thread and then reveals the content and fills in both balances. A successful result
 * is kept in mCourseAccountsEntity so the history row can pass its balance on. The two buttons
 * open the course main screen (closing this one) or the top-up screen, and the top-up screen opens
 * only for a logged-in user.
 */
package com.pelsato.tuofushuo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseAccountsEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.myview.GifView;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

/**
 * 
 * function：课程账户
 */
public class LoCourseAccountsActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ImageView go_back_common_btn;
	/**
	 * Last successfully fetched account; it stays null while loading or after a failed fetch,
	 * which makes taps on layout_1 do nothing.
	 */
	CourseAccountsEntity mCourseAccountsEntity=null;
	private TextView textview_title;
	private RelativeLayout rl_loading;
	private GifView loading;
	private TextView manfenbi_tv;
	private TextView jiangxuejin_tv;
	private TextView instructions_tv;
	private Button singup_bt1;
	private Button singup_bt2;
	private RelativeLayout layout_1;
	ScrollView scrollView1 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_course_accounts);
		initView(); 
		// The id is sent as a decimal string, so a user with no stored passport_id is queried as
		// "0".
		new GetAccountInfoTask().execute(new String[]{SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0)+""});
	}

	private void initView() {
		go_back_common_btn = (ImageView) findViewById(R.id.goback); // 返回按钮
		go_back_common_btn.setOnClickListener(this);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading); // 加载
		loading = (GifView) findViewById(R.id.loading); // 动画
		loading.setMovieResource(R.raw.loading);
		// The overlay stays visible and the scroll content hidden until onPostExecute swaps them.
		rl_loading.setVisibility(View.VISIBLE);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1); // 父控件
		scrollView1.setVisibility(View.GONE); // 设置父控件不可见
		textview_title=(TextView) findViewById(R.id.top_title2);
		manfenbi_tv=(TextView) findViewById(R.id.manfenbi_tv);
		jiangxuejin_tv=(TextView) findViewById(R.id.jiangxuejin_tv);
		instructions_tv=(TextView) findViewById(R.id.instructions_tv);
		textview_title.setText("满分币账户");
		layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
		layout_1.setOnClickListener(this);
		singup_bt1=(Button) findViewById(R.id.singup_bt1);
		singup_bt2=(Button) findViewById(R.id.singup_bt2);
		singup_bt1.setOnClickListener(this);
		singup_bt2.setOnClickListener(this);
		// The fixed usage text is parsed as HTML so its paragraph and line-break tags become
		// layout instead of literal text.
		instructions_tv.setText(Html.fromHtml("<p>   奖学金及满分币使用说明满分币：<br>是学优网购买课程或服务的货币，1RMB = 10满分币。</p><p>   满分币获得方法：<br>通过学优网充值购买，快速充值满分币。</p><p> 满分币用途：<br>可以购买学优网站的课程以及其他相关服务。</p><p> 奖学金：<br>是学优网站内的奖励货币，只能通过站内奖励获得，在购买课程或其他服务时可以使用。1满分币 = 10奖学金。</p><p>满分币和奖学金的区别：<br>它们都是学优网站的货币，在站内消费时没有任何限制。但是充值的满分币如果没有用完，可以随时退，但是奖学金一旦使用,就不再支持退换。</p>"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback: // 返回按钮
			finish();
			break;
		case R.id.layout_1:
			if(mCourseAccountsEntity !=null) {
				ActivityJumpControl.getInstance(this).gotoLoCourseMyTradereActivity(mCourseAccountsEntity.getBlance()); //  收支记录页面
			}
			break;
	 	    case R.id.singup_bt1:
				ActivityJumpControl.getInstance(this).gotoLoCourseMainActivity(); //  课程主页面
				finish();
				break;
	 	    case R.id.singup_bt2:
			// A stored passport_id of 0 (the default when none is saved) counts as not logged in.
			if(SharedPreferencesUtil.getInstance(this).getInt("passport_id", 0) !=0) {
				ActivityJumpControl.getInstance(this).gotoLoCourseAccountsFundingActivity(); //  账户充值界面
			} else {
				Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();				
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取账户信息
	 */
	public class GetAccountInfoTask extends AsyncTask<String, String, CourseAccountsEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CourseAccountsEntity doInBackground(String... params) {
			UserBusiness login = new UserBusiness(LoCourseAccountsActivity.this);
			// This runs on the background thread; a null return is reported as a failure in
			// onPostExecute.
			return login.courseAccounts(params[0]);
		}

		@Override
		protected void onPostExecute(CourseAccountsEntity result) {
			super.onPostExecute(result);
			// The content is revealed on failure too, so a failed fetch shows the layout's default
			// balance texts alongside the toast.
			loading.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			scrollView1.setVisibility(View.VISIBLE); // 设置父控件可见		
			if (result != null) {
				mCourseAccountsEntity=result;
				manfenbi_tv.setText(result.getCharge_remain());
				jiangxuejin_tv.setText(result.getScholarship_remain());
			} else {
				Toast.makeText(LoCourseAccountsActivity.this, "获取账户信息失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
