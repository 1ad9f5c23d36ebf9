/*
 * Runs the QQAuthorizeActivity flow unchanged; only getSite returns "sina" instead of "qq".
 */
package com.pelsato.tuofushuo.activity;

/**
 * 新浪微博登录：取得新浪微博授权的passport_id和openid，向服务器换取本站账号。
 */
public class SinaAuthorizeActivity extends QQAuthorizeActivity {

	/**
	 * 第三方来源，用户名中含有@sina
	 */
	@Override
	protected String getSite() {
		return "sina";
	}
}
