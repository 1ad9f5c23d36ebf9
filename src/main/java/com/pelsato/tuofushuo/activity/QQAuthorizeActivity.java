/*
 * Third-party sign-in. onCreate registers with ActivityJumpControl, asks ThirdSignIn.authorize for
 * the site that getSite names, and starts AuthorizeLoginTask with the first two entries of the
 * result. The task calls UserBusiness off the UI thread, then routes on the returned User in
 * onPostExecute. Every step reads getSite, so a subclass that overrides only that method reuses
 * the whole flow for another site.
 */
package com.pelsato.tuofushuo.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;

import signin.ThirdSignIn;

/**
 * QQ登录：取得QQ授权的passport_id和openid，向服务器换取本站账号。
 * 老用户进入主界面，新用户去完善资料或绑定已有账号，未授权或失败回到登录界面。
 * 新浪微博登录（SinaAuthorizeActivity）只是来源不同。
 */
public class QQAuthorizeActivity extends BaseActivity {

	/**
	 * 第三方来源，用户名中含有@qq
	 */
	protected String getSite() {
		return "qq";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityJumpControl.getInstance(this).pushActivity(this);
		// 第三方授权，得到passport_id和openid
		String[] account = ThirdSignIn.authorize(getSite());
		if (account == null) {
			// 未授权，回到登录界面
			ActivityJumpControl.getInstance(this).gotoLogin();
			finish();
			return;
		}
		new AuthorizeLoginTask().execute(account[0], account[1]);
	}

	/**
	 * 第三方登录异步任务，参数依次为passport_id、openid
	 */
	public class AuthorizeLoginTask extends AsyncTask<String, String, User> {
		/**
		 * Saved in doInBackground so onPostExecute, which receives only the User, can still reach
		 * the passport id.
		 */
		private String passportId;

		@Override
		protected User doInBackground(String... params) {
			passportId = params[0];
			UserBusiness login = new UserBusiness(QQAuthorizeActivity.this);
			return login.getQQorSinaLoginResult(params[0], params[1], getSite());
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			ActivityJumpControl jumpControl = ActivityJumpControl.getInstance(QQAuthorizeActivity.this);
			// Success needs a non-null result with status 1; anything else, including a null
			// result, returns to the login screen.
			if (result != null && result.getResultStatus().getStatus() == 1) {
				if ("1".equals(result.getNewUser())) {
					// 新用户，完善资料或绑定已有账号
					jumpControl.gotoRegister(result.getPhone(), 2, result.getId() + "", getSite());
				} else {
					// 老用户，服务器只返回uid，passport_id用授权得到的
					result.setPassportId(Integer.parseInt(passportId));
					jumpControl.gotoMainActivity(result);
				}
			} else {
				jumpControl.gotoLogin();
				finish();
			}
		}
	}
}
