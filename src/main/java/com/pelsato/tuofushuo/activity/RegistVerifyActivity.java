/*
 * Runs one verification screen for five scenarios chosen by the "flag" intent extra: registration,
 * password recovery, binding an email, binding a phone, and completing a third-party login
 * profile. Clicks on the confirm button check the inputs locally and start one of six AsyncTasks,
 * which call UserBusiness off the main thread and update the views in onPostExecute. The shared
 * fields phone_mark and modifyPwd record the current stage: entering a number, entering the code,
 * and, in recovery only, entering a new password. A successful code check leads to registration,
 * the password form or phone binding, depending on flag. A Handler-driven countdown keeps the
 * resend button hidden while it runs.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.CheckUtil;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Adds itself to ActivityJumpControl in onCreate and handles clicks for all of its buttons and
 * delete icons through the one onClick switch.
 */
public class RegistVerifyActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView goback;
	private TextView title;

	private LinearLayout ll_mobileEmail;
	private LinearLayout ll_verifyCode;
	private LinearLayout ll_pwd1;
	private LinearLayout ll_pwd2;
	private EditText et_mobileEmail;
	private EditText et_verifyCode;
	private EditText et_pwd1;
	private EditText et_pwd2;
	private ImageView iv_del_mobileEmail;
	private TextView tv_countDown;
	/**
	 * Declared but never assigned or read in this class.
	 */
	private ImageView tv_countDow;
	private ImageView iv_del_pwd1;
	private ImageView iv_del_pwd2;
	private TextView tv_error;
	private Button btn_define;
	private Button btn_resend;
	private ImageView iv_toast; // 保存密码时的成功提示

	/**
	 * Divider images that are shown and hidden together with the input row they sit under.
	 */
	private ImageView line_mobileAndEmail;
	private ImageView line_verifyCode;
	private ImageView line_pwd1;
	private ImageView line_pwd2;

	// 界面场景标志：0注册验证手机，1找回密码，2绑定邮箱，3绑定手机，4第三方登录完善资料
	int flag = 0;
	// 1表示验证码已发送，进入输入验证码阶段
	private int phone_mark = 0;
	/**
	 * Starts from the intent extra, which is null if the extra is absent. Flags 1 and 3 overwrite
	 * it with the typed 11-digit number before a code is requested, so the check, resend and reset
	 * tasks all send that same number.
	 */
	private String phoneNumber = "";
	private String passwd = "";
	/**
	 * Set to "" in onCreate and never changed, so RegisterTask always receives an empty email
	 * argument.
	 */
	private String email = "";
	private String username = "";

	private String siteFrom = "";
	/**
	 * Kept as a String because every task passes it on as a text parameter.
	 */
	private String uid = "";

	/**
	 * Set to true only when a code check succeeds under flag 1. From then on btn_define submits
	 * the two password fields instead of requesting or checking a code.
	 */
	private boolean modifyPwd = false; // 用于区分点击按钮的作用

	private SharedPreferences sPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registverify);

		ActivityJumpControl.getInstance(this).pushActivity(this);

		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");// 注册传过来的电话号
		username = intent.getStringExtra("username");
		email = "";
		passwd = intent.getStringExtra("passwd");// 传过来的密码
		siteFrom = intent.getStringExtra("sitefrom");
		// Defaults to 0 when the extra is missing, so an intent without it opens the registration
		// flow.
		flag = intent.getIntExtra("flag", 0);
		// 区分绑定手机时的情景
		if (flag == 2 || flag == 3) { // 绑定时使用本地保存的uid
			sPreferences = SharedPreferencesUtil.getInstance(this);
			// The uid is stored as an int. If nothing is saved, the default 0 becomes the string
			// "0".
			uid = sPreferences.getInt("uid", 0) + "";
		} else {
			uid = intent.getStringExtra("uid");
		}
		// initView branches on flag, so it must run only after flag has been read from the intent.
		initView();

	}

	private void initView() {
		goback = (ImageView) findViewById(R.id.goback);
		title = (TextView) findViewById(R.id.title);

		ll_mobileEmail = (LinearLayout) findViewById(R.id.ll_mobileEmail);
		ll_verifyCode = (LinearLayout) findViewById(R.id.verifyCode);
		ll_pwd1 = (LinearLayout) findViewById(R.id.pwd1);
		ll_pwd2 = (LinearLayout) findViewById(R.id.pwd2);

		et_mobileEmail = (EditText) findViewById(R.id.et_mobileEmail);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);

		iv_del_mobileEmail = (ImageView) findViewById(R.id.iv_del_mobileEmail);
		tv_countDown = (TextView) findViewById(R.id.tv_countDown);

		iv_del_pwd1 = (ImageView) findViewById(R.id.iv_del_pwd1);
		iv_del_pwd2 = (ImageView) findViewById(R.id.iv_del_pwd2);
		tv_error = (TextView) findViewById(R.id.error_textview);

		btn_define = (Button) findViewById(R.id.btn_define);
		btn_resend = (Button) findViewById(R.id.btn_resend);

		iv_toast = (ImageView) findViewById(R.id.toast_resetPwd);

		line_mobileAndEmail = (ImageView) findViewById(R.id.line_mobileAndEmail);
		line_verifyCode = (ImageView) findViewById(R.id.line_verifyCode);
		line_pwd1 = (ImageView) findViewById(R.id.line_pwd1);
		line_pwd2 = (ImageView) findViewById(R.id.line_pwd2);

		// 监听点击事件
		iv_del_mobileEmail.setOnClickListener(this);
		iv_del_pwd1.setOnClickListener(this);
		iv_del_pwd2.setOnClickListener(this);
		btn_define.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
		goback.setOnClickListener(this);

		// 监听输入变化
		et_mobileEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the previous error. The delete icon appears only while the field
				// has text, for example after typing "1" and gone again once that is erased.
				tv_error.setVisibility(View.INVISIBLE);
				if (s.length() > 0) {
					iv_del_mobileEmail.setVisibility(View.VISIBLE);
				} else {
					iv_del_mobileEmail.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_pwd1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same pattern for the first password field: hide the error and show the clear
				// icon only while the field is non-empty.
				tv_error.setVisibility(View.INVISIBLE);
				if (s.length() > 0) {
					iv_del_pwd1.setVisibility(View.VISIBLE);
				} else {
					iv_del_pwd1.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_pwd2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same pattern for the confirmation password field.
				tv_error.setVisibility(View.INVISIBLE);
				if (s.length() > 0) {
					iv_del_pwd2.setVisibility(View.VISIBLE);
				} else {
					iv_del_pwd2.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Flags 0 and 4 start directly at the code-entry stage, since the number came from the
		// previous screen. That is why the countdown starts here and phone_mark is forced to 1
		// without a request from this screen.
		if (flag == 0 || flag == 4) {
			title.setText("验证手机号");
			ll_mobileEmail.setVisibility(View.GONE);
			line_mobileAndEmail.setVisibility(View.GONE);
			ll_verifyCode.setVisibility(View.VISIBLE);
			line_verifyCode.setVisibility(View.VISIBLE);

			// 倒计时
			handler.postDelayed(runnable, 1000);

			// With phone_mark at 1, the next confirm click checks the typed code instead of
			// requesting one.
			phone_mark = 1;
			// 隐去再次发送
			btn_resend.setVisibility(View.GONE);
			// Clears any stale code so the user types a fresh one.
			et_verifyCode.setText("");

		} else if (flag == 1) {
			// 找回密码
			title.setText("找回密码");
			ll_mobileEmail.setVisibility(View.VISIBLE);
			line_mobileAndEmail.setVisibility(View.VISIBLE);
		} else if (flag == 2) {
			// 绑定邮箱
			title.setText("绑定邮箱");
			ll_mobileEmail.setVisibility(View.VISIBLE);
			line_mobileAndEmail.setVisibility(View.VISIBLE);
			// Email binding reuses the mobile/email row and changes only its hint.
			et_mobileEmail.setHint("邮箱");

		} else if (flag == 3) {
			// 绑定手机
			title.setText("绑定手机号");
			ll_mobileEmail.setVisibility(View.VISIBLE);
			line_mobileAndEmail.setVisibility(View.VISIBLE);
			et_mobileEmail.setHint("手机号");
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Only btn_define needs a network connection; the delete icons,
		// back and resend act at once.
		switch (v.getId()) {
		case R.id.goback:
			onBackPressed();
			break;
		case R.id.iv_del_mobileEmail:
			et_mobileEmail.setText("");
			break;
		case R.id.iv_del_pwd1:
			et_pwd1.setText("");
			break;
		case R.id.iv_del_pwd2:
			et_pwd2.setText("");
			break;
		case R.id.btn_define:
			// Without a connection nothing is sent and the network error text is shown instead.
			if (CheckUtil.isConnect(this)) {
				// 点击确定时，先进行网络判断，在确定执行是哪种情况。
				if (flag == 2) {
					// 绑定邮箱
					String input = et_mobileEmail.getText().toString();
					// The only local email check is the presence of "@", so "a@" passes and any
					// further validation is left to the server.
					if (input.contains("@")) {
						// CompleteInfoTask takes (uid, email, phone). An empty phone argument
						// means only the email is being bound.
						new CompleteInfoTask().execute(uid + "", input, "");
					} else {
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("邮箱名不合法");
					}

				} else if (flag == 3) {
					// 绑定手机，利用修改信息接口
					if (phone_mark == 1) {
						// Second stage of phone binding, reached after GetPhoneIDCodeTask succeeds
						// and sets phone_mark to 1.
						String idCode = et_verifyCode.getText().toString();
						new CheckPhoneIDCodeTask().execute(phoneNumber, idCode);

					} else if (phone_mark == 0) {
						String input = et_mobileEmail.getText().toString();
						// The pattern must match the whole string, so only exactly 11 ASCII digits
						// pass. "1380013800" (10 digits) and "+8613800138000" are both rejected.
						if (input.matches("[0-9]{11}")) {
							// Saved to the field so that the later code check and any resend use
							// the number the code was sent to.
							phoneNumber = input;
							new GetPhoneIDCodeTask().execute(phoneNumber);
						} else {
							tv_error.setVisibility(View.VISIBLE);
							tv_error.setText("手机号格式错误");
						}
					}
				}

				// This is a separate if, not an else of the checks above, so for flags 2 and 3 it
				// is skipped. For flags 0, 1 and 4 only this block runs.
				if (flag == 1 || flag == 0 || flag == 4) {

					// 利用modifyPwd区分点击事件：未验证时发送或校验验证码，验证后提交新密码

					if (modifyPwd) {
						// Both entries must be 6 to 16 characters. For example, "abc123" passes
						// and "abc12" fails. The equality check runs only after the lengths pass.
						String new_pwd1 = et_pwd1.getText().toString();
						String new_pwd2 = et_pwd2.getText().toString();
						// 密码长度要求
						if (new_pwd1.length() < 6 || new_pwd2.length() < 6
								|| new_pwd1.length() > 16
								|| new_pwd2.length() > 16) {
							tv_error.setVisibility(View.VISIBLE);
							tv_error.setText("密码长度应为6-16个字符~");
						} else {
							if (!"".equals(new_pwd1) && (!"".equals(new_pwd2))
									&& (new_pwd1.equals(new_pwd2))) {
								// Sends the number whose code was verified, together with both
								// passwords, to the reset call.
								new ModifyPhoneTask().execute(phoneNumber,
										new_pwd1, new_pwd2);
							} else {
								if (("".equals(new_pwd1))
										|| ("".equals(new_pwd2))) {
									tv_error.setVisibility(View.VISIBLE);
									tv_error.setText("密码不能为空~");
								} else if (!(new_pwd1.equals(new_pwd2))) {
									tv_error.setVisibility(View.VISIBLE);
									tv_error.setText("两次密码不一样~");
								}
							}
						}
					} else {
						if (phone_mark == 1) {
							// Checks the code for flags 0 and 4, which start at this stage, and
							// for flag 1 after a code was requested.
							String idCode = et_verifyCode.getText().toString();
							new CheckPhoneIDCodeTask().execute(phoneNumber,
									idCode);
						} else if (phone_mark == 0) {
							String input = et_mobileEmail.getText().toString();
							// A phone number is tested first and "@" second, so an 11-digit input
							// goes down the SMS path. An email address skips the code stage and
							// goes straight to the email recovery request.
							if (input.matches("[0-9]{11}")) {
								phoneNumber = input;
								new GetPhoneIDCodeTask().execute(phoneNumber);
							} else if (input.contains("@")) {
								new RequestEmailPasswordTask().execute(input);
							} else {

								tv_error.setVisibility(View.VISIBLE);
								tv_error.setText("输入内容有误");
							}
						}
					}

				}

			} else {
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("请检查网络连接");
			}
			break;
		case R.id.btn_resend:
			// 点击进行获取手机验证码的接口
			new GetPhoneIDCodeTask().execute(phoneNumber);
			break;

		}
	}

	/**
	 * The activity is created on the main thread, so this Handler posts the countdown to the UI
	 * thread, where it may touch views.
	 */
	Handler handler = new Handler();

	/**
	 * Seconds left before resend becomes available. It is reset to 60 when it reaches zero so the
	 * next countdown starts from the full count.
	 */
	int time_s = 60;
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each run decrements and shows the value. The first run, 1 s after posting, shows 59,
			// and the sixtieth shows 0, then hides the countdown and reveals resend instead of
			// posting again.
			time_s--;
			btn_resend.setClickable(false);
			tv_countDown.setText(time_s + "");
			if (time_s == 0) {
				tv_countDown.setVisibility(View.GONE);
				btn_resend.setVisibility(View.VISIBLE);
				// Drops any other pending posts of this runnable, so the countdown ends here.
				handler.removeCallbacks(this);
				btn_resend.setClickable(true);
				time_s = 60;
			} else {
				handler.postDelayed(this, 1000);
			}

		}
	};

	/**
	 * 手机验证码结果获取
	 * 
	 */
	public class CheckPhoneIDCodeTask extends AsyncTask<String, String, User> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected User doInBackground(String... params) {
			// Parameters arrive as (phone number, typed code).
			String numberPhone = params[0];
			String idcode = params[1];
			UserBusiness userBusiness = new UserBusiness(RegistVerifyActivity.this);
			User result = null;
			try {
				// Only the phone number is URL-encoded; the code is passed as typed.
				numberPhone = URLEncoder.encode(numberPhone, "utf-8");

				result = userBusiness.checkPhoneIDCode(numberPhone, idcode);
				if (result == null) {

					return null;
				}

			} catch (UnsupportedEncodingException e) {
				// An encoding failure returns null, which onPostExecute reports the same way as a
				// server call that returned nothing.
				return result;
			}
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// A status of 1 counts as success in every task of this class; any other status is
			// reported through its error list.
			if (result != null
					&& result.getResultStatus().getStatus() == 1) {
				// Flags 0 and 4 both register after a successful check; the two calls differ only
				// in their final argument, "0" or "1".
				if (flag == 0) {
					// 验证手机验证码成功并进行注册
					new RegisterTask()
							.execute(username, email, passwd, phoneNumber, uid
									+ "", siteFrom, "0");
				} else {
					if (4 == flag) {
						new RegisterTask().execute(username, email, passwd,
								phoneNumber, uid + "", siteFrom, "1");
					} else {
						if (1 == flag) {
							// 利用返回状态全局变量
							modifyPwd = true;
							// 找回密码部分，通过状态标识符修改界面。
							ll_verifyCode.setVisibility(View.GONE);
							line_verifyCode.setVisibility(View.GONE);
							ll_pwd1.setVisibility(View.VISIBLE);
							line_pwd1.setVisibility(View.VISIBLE);
							ll_pwd2.setVisibility(View.VISIBLE);
							line_pwd2.setVisibility(View.VISIBLE);
							title.setText("重置密码");

							btn_define.setText("完成");

							// Stops the countdown, since the code stage is over and the password
							// form replaces it.
							handler.removeCallbacks(runnable); // 清除Runnable对象

						} else {
							// 执行绑定手机号操作
							if (3 == flag) {
								// Phone binding stores the verified number through
								// CompleteInfoTask with an empty email argument.
								new CompleteInfoTask().execute(uid + "", "",
										phoneNumber);
							}
						}
					}
				}
			} else if (result == null) {
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("验证失败~");
			} else {

				// A code equal to -1047 sets its message and the loop continues. Any other code
				// appends the generic failure text and stops, so [-1047, 5] shows both messages
				// while [5, -1047] shows only the generic one. An empty list leaves the error text
				// blank.
				ArrayList<Integer> errorList = result.getResultStatus().getErrorList();
				String tvContent = "";
				for (int i = 0; i < errorList.size(); i++) {
					if (errorList.get(i) == -1047) {
						tvContent = "手机验证码错误~";
					} else {
						tvContent += "验证失败~";
						break;
					}
				}
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText(tvContent);
			}
		}
	}

	/**
	 * 获取手机验证码结果获取
	 * 
	 */
	public class GetPhoneIDCodeTask extends AsyncTask<String, String, User> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {

			// The only parameter is the number to send the code to.
			String numberPhone = params[0];

			UserBusiness userBusiness = new UserBusiness(RegistVerifyActivity.this);
			User result = null;

			try {
				numberPhone = URLEncoder.encode(numberPhone, "utf-8");
				// Password recovery (flag 1) requests the code with mode 1, for a registered
				// number. Registration and binding a phone use mode 0, for a new number. The
				// server's error codes differ by mode, as handled in onPostExecute.
				if (flag != 1) {
					// Mode 0 is used for every flag except 1, including flag 3 phone binding.
					result = userBusiness.getPhoneIDCode(numberPhone, 0);
				} else {
					result = userBusiness.getPhoneIDCode(numberPhone, 1);
				}
				if (result == null) {

					// The null check and the later return both hand back whatever the call
					// produced.
					return null;
				}
				return result;
			} catch (UnsupportedEncodingException e) {
				// An encoding failure returns null, which the UI reports as a system error.
				return result;
			}
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (result != null
					&& result.getResultStatus().getStatus() == 1) {
				// On success the number row gives way to the code row, the countdown starts, and
				// phone_mark moves to 1 so the next confirm click checks the code.
				ll_mobileEmail.setVisibility(View.GONE);
				line_mobileAndEmail.setVisibility(View.GONE);

				ll_verifyCode.setVisibility(View.VISIBLE);
				line_verifyCode.setVisibility(View.VISIBLE);
				tv_countDown.setVisibility(View.VISIBLE);
				handler.postDelayed(runnable, 1000);
				phone_mark = 1;

				btn_resend.setVisibility(View.GONE);
				et_verifyCode.setText("");

			} else if (result == null) {
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("系统错误~");
			} else {
				tv_error.setVisibility(View.VISIBLE);
				ArrayList<Integer> errorList = result.getResultStatus().getErrorList();

				String tvContent = "";
				// The three known codes replace the message rather than append to it, so the last
				// known code in the list wins. An unknown code appends the generic text and ends
				// the loop.
				for (int i = 0; i < errorList.size(); i++) {
					if (errorList.get(i) == -1045) {
						tvContent = "手机已经被注册~";
					} else if (errorList.get(i) == -1027) {
						tvContent = "请输入正确的手机号~";
					} else if (errorList.get(i) == -1015) {
						tvContent = "手机号码未被注册~";
					} else {
						tvContent += "系统错误~";
						break;
					}
				}
				tv_error.setText(tvContent);
			}

		}
	}

	/**
	 * 注册异步任务
	 * 
	 */
	public class RegisterTask extends AsyncTask<String, String, User> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {

			// Builds a fresh UserBusiness for each run, with the activity as its context.
			UserBusiness userBusiness = new UserBusiness(RegistVerifyActivity.this);
			User result = null;
			try {
				// Parameter order: username, email, password, phone, uid, siteFrom, and the
				// "0"/"1" argument chosen by flag.
				result = userBusiness.RegisterBusiness(params[0], params[1], params[2],
						params[3], params[4], params[5], params[6]);
			} catch (Exception e) {
				// Any exception returns null, which onPostExecute reports as a registration
				// failure.
				return result;
			}
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getResultStatus().getStatus() == 1) {
					// 注册成功跳主界面，递交注册信息
					Toast.makeText(RegistVerifyActivity.this, "注册成功~",
							Toast.LENGTH_LONG).show();

					// Passes the server-returned User on to the main screen, then closes this one.
					ActivityJumpControl.getInstance(RegistVerifyActivity.this)
							.gotoMainActivity(result);
					finish();

				} else {
					tv_error.setVisibility(View.VISIBLE);
					ArrayList<Integer> errorList = result.getResultStatus().getErrorList();

					String tvContent = "";
					// Most codes append, so several problems are listed together. For example,
					// [-1001, -1009] shows both messages in order. The two phone codes replace the
					// text instead, and an unknown code appends the generic text and stops.
					for (int i = 0; i < errorList.size(); i++) {
						if (errorList.get(i) == -1001) {
							tvContent += "用户名已经被注册~";
						} else if (errorList.get(i) == -1005
								|| errorList.get(i) == -1010) {
							tvContent += "邮箱已经被注册~";

						} else if (errorList.get(i) == -1006) {

							tvContent += "用户名不合法~";

						} else if (errorList.get(i) == -1008) {

							tvContent += "密码长度应为6-16个字符~";

						} else if (errorList.get(i) == -1009) {

							tvContent += "邮箱名不合法~";

						}else if (result.getResultStatus().getErrorList()
								.get(i) == -1038) {
							// 昵称长度不合法
							tvContent += "昵称少于2个字符~";
						} else if (result.getResultStatus().getErrorList()
								.get(i) == -1037) {
							tvContent += "昵称大于16个字符~";
						} else if (result.getResultStatus().getErrorList()
								.get(i) == -1048) {
							tvContent += "昵称不能以数字开头~";
						} else if (errorList.get(i) == -1045) {
							tvContent = "手机已经被注册~";
						} else if (errorList.get(i) == -1015) {
							tvContent = "手机号码未被注册~";
						} else {
							tvContent += "系统错误~";
							break;
						}

					}
					tv_error.setText(tvContent);
				}
			} else {
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("注册失败");
			}

		}
	}

	/**
	 * 绑定邮箱或手机号
	 * 
	 */
	public class CompleteInfoTask extends AsyncTask<String, String, User> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {

			UserBusiness userBusiness = new UserBusiness(RegistVerifyActivity.this);
			User result = null;
			try {
				// Parameters arrive as (uid, email, phone); exactly one of email and phone is
				// non-empty, depending on the flag.
				result = userBusiness.InfoBusiness(params[0], params[1], params[2]);
			} catch (Exception e) {
				return result;
			}
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (result != null) {

				// The success message depends on flag: 3 reports the phone binding, and any other
				// flag reports that the email was sent.
				if (result.getResultStatus().getStatus() == 1) {
					if (flag == 3) {
						Toast.makeText(RegistVerifyActivity.this, "手机绑定成功~",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(RegistVerifyActivity.this,
								"激活邮件已发送至您的邮箱", Toast.LENGTH_SHORT).show();
					}

				} else {

					tv_error.setVisibility(View.VISIBLE);
					ArrayList<Integer> errorList = result.getResultStatus().getErrorList();

					String tvContent = "";
					for (int i = 0; i < errorList.size(); i++) {
						// Loop rule: known codes append their message, and the first unknown code
						// appends the generic text and ends the loop.
						if (errorList.get(i) == -1010) {
							tvContent += "邮箱已被注册";
						} else if (errorList.get(i) == -1046) {
							tvContent += "手机验证码已过期~";
						} else {
							tvContent += "系统错误~";
							break;
						}
					}
					tv_error.setText(tvContent);
					// Returning here keeps the screen open on an error; only success reaches
					// finish.
					return;
				}
				finish();

			} else {
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("绑定失败");
			}
		}
	}

	/**
	 * 重置密码
	 * 
	 */
	public class ModifyPhoneTask extends AsyncTask<String, String, User> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {

			UserBusiness userBusiness = new UserBusiness(RegistVerifyActivity.this);
			User result = null;
			try {
				// All three values are URL-encoded before the reset call.
				result = userBusiness.requestMobilePassword(
						URLEncoder.encode(params[0], "utf-8"),
						URLEncoder.encode(params[1], "utf-8"),
						URLEncoder.encode(params[2], "utf-8"));
			} catch (UnsupportedEncodingException e) {
				return result;
			}

			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (result != null
					&& result.getResultStatus().getStatus() == 1) {

				// Hides the soft keyboard so the success image is not covered during the pause
				// below.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// 隐藏软键盘
				if (imm.isActive()) {

					imm.hideSoftInputFromWindow(et_pwd2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}
				// Shows the success image and clears any leftover error text.
				iv_toast.setVisibility(View.VISIBLE);
				tv_error.setVisibility(View.INVISIBLE);

				// Sleeps 1.5 s on a separate thread so the success image stays visible, then opens
				// login and closes this screen.
				new Thread() {
					public void run() {
						try {
							sleep(1500); // sleep 1.5s
							ActivityJumpControl.getInstance(
									RegistVerifyActivity.this).gotoLogin();
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();

			} else if (result == null) {
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("系统错误~");
			} else {
				tv_error.setVisibility(View.VISIBLE);
				ArrayList<Integer> errorList = result.getResultStatus().getErrorList();

				String tvContent = "";
				// Most codes append their message, while the first known code here replaces the
				// text. An unknown code appends the generic text and stops the loop.
				for (int i = 0; i < errorList.size(); i++) {
					if (errorList.get(i) == -1001) {
						tvContent = "用户名已经被注册~";
					} else if (errorList.get(i) == -1005
							|| errorList.get(i) == -1010) {
						tvContent += "邮箱已经被注册~";

					} else if (errorList.get(i) == -1006) {

						tvContent += "用户名不合法~";

					} else if (errorList.get(i) == -1008) {

						tvContent += "密码不合格~";

					} else if (errorList.get(i) == -1009) {

						tvContent += "邮箱名不合法~";

					} else {
						tvContent += "系统错误~";
						break;
					}
				}
				tv_error.setText(tvContent);
			}

		}
	}

	/**
	 * 邮箱找回密码
	 * 
	 */
	public class RequestEmailPasswordTask extends
			AsyncTask<String, String, User> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {

			UserBusiness userBusiness = new UserBusiness(RegistVerifyActivity.this);
			User result = null;
			try {
				// The only parameter is the email address typed in the shared input field.
				result = userBusiness.RequestEmailPassword(params[0]);
			} catch (Exception e) {
				// Any exception returns null, which is shown as a password recovery failure.
				return result;
			}
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			if (result != null
					&& result.getResultStatus().getStatus() == 1) {
				// 找回密码成功，请注意查收

				Toast toast = Toast.makeText(RegistVerifyActivity.this,
						"验证邮件已经发送到你的邮箱里面，请点击邮件中的链接找回密码!", Toast.LENGTH_LONG);
				// Centres the toast because its message is long.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Closes this screen and then opens login; both calls run in this order.
				finish();
				ActivityJumpControl.getInstance(RegistVerifyActivity.this)
						.gotoLogin();

			} else if (result == null) {
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("修改密码失败~");
			} else {
				tv_error.setVisibility(View.VISIBLE);
				ArrayList<Integer> errorList = result.getResultStatus().getErrorList();

				String tvContent = "";
				// Both recognised codes replace the message, so the last one in the list wins. An
				// unknown code appends the generic failure text and ends the loop.
				for (int i = 0; i < errorList.size(); i++) {

					if (errorList.get(i) == -1051) {
						// -1051邮箱没有注册过
						tvContent = "邮箱没有注册过(检查邮箱格式)";
					} else if (errorList.get(i) == -1015) {
						tvContent = "检查邮箱格式";

					} else {
						tvContent += "修改密码失败~";
						break;
					}

				}
				tv_error.setText(tvContent);
			}
		}
	}

}
