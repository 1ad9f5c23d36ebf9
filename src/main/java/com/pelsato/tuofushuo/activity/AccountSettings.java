/*
 * Shows the signed-in user's name, email and phone. onCreate reads the uid from preferences and
 * fills the rows from the local UserDataBase cache, if a record exists. Each onResume starts
 * GetUserMessgeTask, which fetches the user from the server. A valid result replaces the user
 * field, refreshes the rows and is written back to the local database. Tapping the email or phone
 * row opens RegistVerifyActivity only while that value is empty.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description: 账号设置
 */
public class AccountSettings extends BaseActivity implements View.OnClickListener {

	private ImageView goback;
	private TextView top_title2;
	private TextView yonghu, mail, phone;
	private RelativeLayout changeAccount;
	private RelativeLayout rl_name;
	private RelativeLayout rl_email;
	private RelativeLayout rl_mobile;
	private SharedPreferencesUtil sPreferences;
	/**
	 * The field is created up front so onResume always has a User with an id, even when nothing is
	 * cached locally.
	 */
	private User user = new User();
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting);
		ActivityJumpControl.getInstance(this).pushActivity(this);
		goback = (ImageView) findViewById(R.id.goback);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		top_title2.setText("账号设置");
		yonghu = (TextView) findViewById(R.id.yonghu);
		mail = (TextView) findViewById(R.id.mail);
		phone = (TextView) findViewById(R.id.phone);
		changeAccount = (RelativeLayout) findViewById(R.id.changeAccount);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);

		rl_name.setOnClickListener(this);
		rl_email.setOnClickListener(this);
		rl_mobile.setOnClickListener(this);
		goback.setOnClickListener(this);
		changeAccount.setOnClickListener(this);
		sPreferences = SharedPreferencesUtil.getInstance(this);
		// When no uid is stored, the default 0 is used, and that id is what gets looked up and
		// sent to the server.
		uid = sPreferences.getInt("uid", 0);
		user.setId(uid);
		//如果当前用户存在本地数据库
		if (new UserDataBase().checkIsUserVersion(uid)) {
			// The cached record replaces the placeholder. Without a cached record, user carries
			// only the id into the background task.
			user = new UserDataBase().getUserInfo(uid);
			try {
				//判断用户登录类型,第三方登录用户用户名含有@qq或者@sina
				if(user.getName().contains("@qq")){
					yonghu.setText("QQ用户");
				}else if(user.getName().contains("@sina")){
					yonghu.setText("sina微博用户");
				}else{
					yonghu.setText(user.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(user.getEmail()!=null && !user.getEmail().equals("")){
				mail.setText(user.getEmail());
			}else{
				mail.setText("点击绑定");
			}
			if(user.getPhone()!=null && !user.getPhone().equals("")){
				phone.setText(user.getPhone());
			}else{
				phone.setText("点击绑定");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs on every resume, so returning from RegistVerifyActivity after binding
		// refreshes the rows.
		new GetUserMessgeTask().execute(user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			onBackPressed();
			break;
		case R.id.changeAccount:
			ActivityJumpControl.getInstance(this).gotoLogin();
			break;
		case R.id.rl_mobile:
			// A tap does nothing when a phone number is already bound. Otherwise it opens
			// verification with flag 3; the email row uses flag 2.
			if(user.getPhone()!=null && !user.getPhone().equals("")){
				
			}else{
				Intent intent = new Intent(this, RegistVerifyActivity.class);
				intent.putExtra("flag", 3);
				startActivity(intent);
			}
			break;
		case R.id.rl_email:
			if(user.getEmail()!=null && !user.getEmail().equals("")){
				
			}else{
				Intent intent = new Intent(this, RegistVerifyActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
			}
			break;
		}

	}

	/**
	 * 获取个人账户信息
	 */
	public class GetUserMessgeTask extends AsyncTask<User, String, User> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(User... params) {
			// 用户数据存取
			User loginUser = params[0];
			User userResult = null;
			UserBusiness userBusiness = new UserBusiness(AccountSettings.this);
			try {
				// The numeric id is turned into text and URL-encoded, e.g. uid 42 becomes "42". If
				// the encoding exception occurs, the task returns null.
				String  encodedId = URLEncoder.encode(loginUser.getId() + "", "utf-8");
				userResult = userBusiness.getUserInfo(encodedId);
				if (userResult != null) {
					return userResult;
				}
			} catch (UnsupportedEncodingException e) {

			}
			return userResult;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// The result is accepted only if it is non-null with a non-empty name. Otherwise the
			// screen, the user field and the database are all left unchanged.
			if (result != null && !"".equals(result.getName()) && result.getName()!=null) {
				user = result;
				try {
					if(result.getName().contains("@qq")){
						AccountSettings.this.yonghu.setText("QQ用户");
					}else if(result.getName().contains("@sina")){
						AccountSettings.this.yonghu.setText("sina微博用户");
					}else{
						AccountSettings.this.yonghu.setText(result.getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Email and phone are read from the activity's user, which is now the fetched one,
				// so the rows show and act on the server's values.
				if(user.getEmail()!=null && !user.getEmail().equals("")){
					AccountSettings.this.mail.setText(user.getEmail());
				}else{
					AccountSettings.this.mail.setText("点击绑定");
				}
				if(user.getPhone()!=null && !user.getPhone().equals("")){
					AccountSettings.this.phone.setText(user.getPhone());
				}else{
					AccountSettings.this.phone.setText("点击绑定");
				}
				// The choice between update and insert is keyed on the preference uid, not on the
				// id inside the result.
				if (new UserDataBase().checkIsUserVersion(uid)) {
					new UserDataBase().updateUserInfo(result);
				} else {
					new UserDataBase().insertUserInfo(result);
				}
			}
		}
	}

}
