/*
 * Lets a user who arrived through a third-party sign-in attach that identity to an existing
 * account by entering a username and password. onCreate inflates the login layout, wires the
 * views, then reads the third-party uid and siteFrom from the launching Intent. Tapping the bind
 * button checks connectivity and non-empty fields, disables the button and runs thirdBind, whose
 * background step calls UserBusiness.thirdLoginBindUser. onPostExecute re-enables the button and
 * either opens the main screen with the returned User or turns the server's error codes into a
 * message.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.CheckUtil;

import java.util.ArrayList;

public class ThirdLoginBindActivity extends BaseActivity implements View.OnClickListener{
	private EditText userEditText;
	private EditText passwordEditText;
	private TextView error_textView;
	private Button btn_define;
	private ImageButton qq_imageview;
	private ImageButton sina_imageview;
	private ImageView username_delete_ib, userpassword_delete_ib;
	/**
	 * Filled from the launching Intent in initData and used only as the first and fourth arguments
	 * of the bind call.
	 */
	private String uid;
	private String siteFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
	}
	
	private void initData() {
		Intent intent=getIntent();
		// getStringExtra returns null when the caller omitted the extra, and nothing here checks
		// for that before the bind runs.
		uid=intent.getStringExtra("uid");
		siteFrom=intent.getStringExtra("siteFrom");
	}

	private void initView(){
		userEditText = (EditText)findViewById(R.id.et_usr);
		passwordEditText = (EditText)findViewById(R.id.et_pwd);
		error_textView = (TextView)findViewById(R.id.error_textview);
		qq_imageview = (ImageButton)findViewById(R.id.btn_qq);
		username_delete_ib=(ImageView) findViewById(R.id.ib_usrDel);
		userpassword_delete_ib=(ImageView) findViewById(R.id.ib_pwdDel);
		sina_imageview = (ImageButton)findViewById(R.id.btn_sina);
		btn_define = (Button)findViewById(R.id.btn_define);
		// 登录界面不用的绑定按钮，这里显示出来
		btn_define.setVisibility(View.VISIBLE);
		qq_imageview.setOnClickListener(this);
		sina_imageview.setOnClickListener(this);
		username_delete_ib.setOnClickListener(this);
		userpassword_delete_ib.setOnClickListener(this);
		btn_define.setOnClickListener(this);
		// Both clear icons start hidden; the watchers below show each one only while its field
		// holds at least one character.
		username_delete_ib.setVisibility(View.GONE);
		userpassword_delete_ib.setVisibility(View.GONE);
		
		userEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					username_delete_ib.setVisibility(View.VISIBLE);
				} else {
					username_delete_ib.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		passwordEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					userpassword_delete_ib.setVisibility(View.VISIBLE);
				} else {
					userpassword_delete_ib.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_define:
			String userString = userEditText.getText().toString();
			String passwordString = passwordEditText.getText().toString();
			// Connectivity is checked before the fields, so with no network the user sees the
			// network message even when both fields are empty.
			if (CheckUtil.isConnect(ThirdLoginBindActivity.this)) {
				// Only an exactly empty string is rejected; a field holding only spaces passes
				// through to the server.
				if (!"".equals(userString) && !"".equals(passwordString)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							INPUT_METHOD_SERVICE);
					// The keyboard is hidden for both fields because either one may hold focus
					// when the button is tapped.
					imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(userEditText.getWindowToken(), 0);
					User login = new User();
					login.setName(userString);
					login.setPasswd(passwordString);
					// Blocks a second tap from starting another bind while one is running.
					// onPostExecute makes it clickable again.
					btn_define.setClickable(false);
					thirdBind bind=new thirdBind();
					// doInBackground reads params[0] to params[3] by position as uid, username,
					// password and siteFrom, so this order must match; uid+"" passes the text
					// "null" when the uid extra was missing.
					bind.execute(uid+"",userString,passwordString,siteFrom);
				} else {
					error_textView.setVisibility(View.VISIBLE);
					error_textView.setText("用户名和密码不能为空");
				}
			} else {
				error_textView.setVisibility(View.VISIBLE);
				error_textView.setText("请检查网络连接");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the network bind off the UI thread; as a non-static inner class it reaches the
	 * activity's views and button directly in onPostExecute.
	 */
	public class thirdBind extends AsyncTask<String, String, User>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {
			UserBusiness login = new UserBusiness(ThirdLoginBindActivity.this);
			User user = null;
			// Any exception is dropped and user stays null, which onPostExecute reports with the
			// generic bind-failed message.
			try {
				user = login.thirdLoginBindUser(params[0],params[1],params[2],params[3]);
			} catch (Exception e) {
			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// Re-enabled before any branching, so the button works again after success, failure or
			// a null result.
			btn_define.setClickable(true);
			if (result != null) {
				// Status 1 is the only value treated as success; any other status falls through to
				// the error-code scan.
				if (result.getResultStatus().getStatus() == 1) {
					Toast.makeText(ThirdLoginBindActivity.this, "绑定成功~", Toast.LENGTH_LONG).show();
					ActivityJumpControl jumpControl = ActivityJumpControl.getInstance(ThirdLoginBindActivity.this);
					jumpControl.gotoMainActivity(result);
					// Finishing after the jump takes this form off the back stack, so Back from
					// the main screen does not return here.
					ThirdLoginBindActivity.this.finish();
				} else {
					error_textView.setVisibility(View.VISIBLE);
					ArrayList<Integer> errorList = result.getResultStatus().getErrorList();
					String errorMessage = "";
					// "already bound" codes keep scanning; every other code ends the scan
					for (int i = 0; i < errorList.size(); i++) {
						// With errorList [-1023, -1016] the loop appends the already-bound text,
						// continues, then appends the wrong-password text and stops, so both show
						// joined together. -1015 assigns instead of appending, so [-1023, -1015]
						// shows only the username message.
						if (errorList.get(i) == -1015) {
							errorMessage = "用户名不存在";
							break;
						} else if (errorList.get(i) == -1016) {
							errorMessage += "密码错误";
							break;
						} else if (errorList.get(i) == -1008) {
							errorMessage += "密码不合格";
							break;
						} else if (errorList.get(i) == -1023) {
							errorMessage += "该账号已被绑定";
						} else if (errorList.get(i) == -1075) {
							errorMessage += "该账号已被绑定";
						} else {
							errorMessage += "系统错误";
							break;
						}
					}
					// An empty errorList leaves errorMessage empty, so the error view becomes
					// visible with no text.
					error_textView.setText(errorMessage);
				}
			} else {
				// Reached when doInBackground returned null, which includes any exception thrown
				// during the bind.
				error_textView.setVisibility(View.VISIBLE);
				error_textView.setText("信息绑定失败");
			}
		}
	}
}
