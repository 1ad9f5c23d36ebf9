/*
 * Collects a username, password and mobile number, checks them locally, then asks the server for a
 * phone verification code before moving on to the verification screen. onCreate reads the launch
 * mode and third-party identifiers from the Intent. initView then wires every clickable view to
 * onClick and attaches watchers that hide the error line and toggle each field's clear icon.
 * onClick runs the checks and starts GetPhoneIDCodeTask, whose onPostExecute either forwards the
 * entered values to the verification screen or shows the server's error. The flag chosen at launch
 * decides both the labels shown and which verification variant is opened.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.CheckUtil;
import com.pelsato.tuofushuo.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Acts as the single click listener, so one switch on the view id in onClick handles the back,
 * clear, submit and bind actions.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private ImageView line1;
	private ImageView line2;
	private ImageView line3;
	private EditText et_usr;
	private EditText et_mobile;
	private EditText et_pwd;
	private ImageView btn_goback;
	private Button btn_define;
	//清除按钮
	private ImageView ib_del1;
	private ImageView ib_del2;
	private ImageView ib_del3;
	private String userName;
	private String userEmail = "";
	private String userPwd;
	private String userMobile;
	/**
	 * Launch mode from the Intent extra "flag": 0 is plain registration and 2 is the third-party
	 * completion or binding variant; any other value keeps the layout's default title and button
	 * text.
	 */
	private int flag = 0;
	private TextView tv_error;
	private LinearLayout ll_usr;
	private LinearLayout ll_pwd;
	private TextView tv_bind;
	/**
	 * uid and siteFrom come from the launching Intent and are passed on unchanged to the bind
	 * screen and the verification screen; getStringExtra leaves them null when the extras are
	 * absent.
	 */
	private String uid = "";
	private String siteFrom = "";
	private LinearLayout ll_mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActivityJumpControl.getInstance(this).pushActivity(this);
		
		Intent in = getIntent();
		// Read before initView so the title, button text and bind link can be chosen while the
		// views are set up.
		flag = in.getIntExtra("flag", 0);
		uid = in.getStringExtra("uid");
		siteFrom = in.getStringExtra("siteFrom");
		initView();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		et_usr = (EditText) findViewById(R.id.et_usr);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_mobile= (EditText) findViewById(R.id.et_mobile);
		tv_error = (TextView) findViewById(R.id.error_textview);
		btn_goback = (ImageView) findViewById(R.id.goback);
		btn_define = (Button) findViewById(R.id.btn_define);
		ib_del1 = (ImageView) findViewById(R.id.ib_Del1);
		ib_del2 = (ImageView) findViewById(R.id.ib_Del2);
		ib_del3 = (ImageView) findViewById(R.id.ib_Del3);
		ll_usr = (LinearLayout) findViewById(R.id.ll_usr);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		ll_mobile = (LinearLayout)findViewById(R.id.ll_mobileEmail);
		
		line1 = (ImageView) findViewById(R.id.line1);
		line2 = (ImageView) findViewById(R.id.line2);
		line3 = (ImageView) findViewById(R.id.line3);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		
		ib_del1.setOnClickListener(this);
		ib_del2.setOnClickListener(this);
		ib_del3.setOnClickListener(this);
		btn_goback.setOnClickListener(this);
		btn_define.setOnClickListener(this);
		tv_bind.setOnClickListener(this);
		
		flag = getIntent().getIntExtra("flag", 0);
		// Only 0 and 2 change the labels; for 2 the bind link is also made visible, giving a
		// second route out of this screen through tv_bind.
		if(flag == 0){
			//等于0，用户自己先注册帐号的
			title.setText("\u6ce8\u518c\u8d26\u53f7");
		}else
		//等于2，第三方登录时完善个人资料或者绑定账户
		if(2 == flag){
			title.setText("\u5b8c\u5584\u8d44\u6599\u6216\u7ed1\u5b9a\u8d26\u6237");
			btn_define.setText("\u63d0\u4ea4");
			tv_bind.setVisibility(View.VISIBLE);
		}
		// All three watchers work the same way: any edit hides the last error, and the clear icon
		// is shown only while the field holds at least one character, so deleting the final
		// character sets it to GONE.
		et_usr.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_error.setVisibility(View.INVISIBLE);
				if(s.length() > 0){
					ib_del1.setVisibility(View.VISIBLE);	
				} else {
					ib_del1.setVisibility(View.GONE);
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
		
		et_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_error.setVisibility(View.INVISIBLE);
				if(s.length() > 0){
					ib_del2.setVisibility(View.VISIBLE);	
				} else {
					ib_del2.setVisibility(View.GONE);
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
		
		et_mobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_error.setVisibility(View.INVISIBLE);
				if(s.length() > 0){
					ib_del3.setVisibility(View.VISIBLE);	
				} else {
					ib_del3.setVisibility(View.GONE);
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
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.ib_Del1:
			et_usr.setText("");			
			break;
		case R.id.ib_Del2:
			et_pwd.setText("");			
			break;
		case R.id.ib_Del3:
			et_mobile.setText("");			
			break;
		case R.id.btn_define:
			userName = et_usr.getText().toString();
			userPwd = et_pwd.getText().toString();
			userMobile = et_mobile.getText().toString();
			
			// Connectivity is checked first, so with no network only the connection message is
			// shown and no field is checked.
			if(CheckUtil.isConnect(RegisterActivity.this)){
				// 输入是否为空或不合格
				if("".equals(userName) || "".equals(userPwd) || "".equals(userMobile) || userPwd.length() < 6
						|| userName.contains(" ") || StringUtil.isHaveChinese(userPwd) || userPwd.contains(" ")){
					
					if("".equals(userName)){
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("\u8bf7\u8f93\u5165\u7528\u6237\u540d");
						return;
					}
					if(userName.contains(" ")){
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("\u7528\u6237\u540d\u4e0d\u80fd\u5305\u542b\u7a7a\u683c");
						return;
					}
					
					if("".equals(userPwd)){
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("\u8bf7\u8f93\u5165\u5bc6\u7801");
						return;
					}
					if("".equals(userMobile)){
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
						return;
					}
					if(StringUtil.isHaveChinese(userPwd)){
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("\u5bc6\u7801\u4e0d\u80fd\u5305\u542b\u4e2d\u6587");
						return;
					}
					if(userPwd.contains(" ")){
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("\u5bc6\u7801\u4e0d\u80fd\u5305\u542b\u7a7a\u683c");
						return;
					}
					
					if(userPwd.length() < 6){
						tv_error.setVisibility(View.VISIBLE);
						tv_error.setText("\u5bc6\u7801\u4e0d\u80fd\u4f4e\u4e8e\u516d\u4f4d");
						return;
					}
						
				} else{
					// Only the mobile number goes to the task; name and password stay in the
					// fields and are forwarded once the code request succeeds.
					new GetPhoneIDCodeTask().execute(userMobile);
				}
			}
			else{
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
				return;
			}
			break;
		case R.id.tv_bind:
			//绑定账户
			ActivityJumpControl.getInstance(RegisterActivity.this).gotoThirdLoginBind(uid, siteFrom);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Requests a verification code for the entered number off the main thread, then routes the
	 * user or shows an error depending on the returned status.
	 */
	public class GetPhoneIDCodeTask extends AsyncTask<String, String, User>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected User doInBackground(String... params) {
			String numberPhone = params[0];
			UserBusiness userBusiness = new UserBusiness(RegisterActivity.this);
			User user = null;
			try
			{
				// The number is URL-encoded as UTF-8 before the request and passed with 0 as the
				// second argument; if encoding throws, user stays null and the task returns null.
				String encodedPhone = URLEncoder.encode(numberPhone, "utf-8");
				user = userBusiness.getPhoneIDCode(encodedPhone, 0);
				if(user == null)
					return null;	
			}
			catch (UnsupportedEncodingException e)
			{}
			return user;
		}
		
		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// Status 1 means the code was sent; a null result leaves the screen as it is and shows
			// no message.
			if(result != null && 1 == result.getResultStatus().getStatus())
			{
				//验证码获取成功，进入验证页面
				if(flag == 0){
					ActivityJumpControl.getInstance(RegisterActivity.this).gotoRegisVerify(userName, userPwd, userMobile, uid, siteFrom, 0);
				}else{
					ActivityJumpControl.getInstance(RegisterActivity.this).gotoRegisVerify(userName, userPwd, userMobile, uid, siteFrom, 4);
				}
			}
			else if(result != null)
			{
				tv_error.setVisibility(View.VISIBLE);
				ArrayList<Integer> errorList = result.getResultStatus().getErrorList();
				String error ="";
				// Each recognised code overwrites error, so the last one wins, while the first
				// unrecognised code appends the generic text and stops the loop. For example
				// [-1027, -1045] shows the -1045 message, and [-1045, 7] shows the -1045 message
				// followed by the generic text. An empty list leaves the error line visible but
				// blank.
				for(int i = 0;i < errorList.size(); i++)
				{
					if(-1045 == errorList.get(i))
					{//手机已经被注册~
						error = "\u624b\u673a\u5df2\u7ecf\u88ab\u6ce8\u518c~";
					}
					else if(-1027 == errorList.get(i))
					{//请输入正确的手机号~
						error = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7~";
					} else if(errorList.get(i) == -1015){
						//手机号未被注册
						error = "\u624b\u673a\u53f7\u7801\u672a\u88ab\u6ce8\u518c~";
					} else 
					{
						error += "\u7cfb\u7edf\u9519\u8bef~";
						break;
					}
				}
				tv_error.setText(error);
			}
		}
	}
	
}
