package com.pelsato.tuofushuo.util;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类：和 BaseFragmentActivity 一样把 resume、pause 报给两个统计 SDK。
 * onCreate 不设置界面，子类在 super.onCreate 之后还可以 requestWindowFeature。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		super.onPause();
	}

}
