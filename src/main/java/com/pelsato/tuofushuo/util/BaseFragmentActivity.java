/*
 * Base FragmentActivity that reports the page lifecycle to the MobclickAgent and StatService
 * analytics libraries. onResume and onPause pass the activity to both before calling super, and
 * onCreate asks MobclickAgent to update its online configuration. Subclasses that override these
 * methods must call super to keep the reporting.
 */
package com.pelsato.tuofushuo.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {

	private final String mPageName = "BaseFragmentActivity";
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
	protected void onDestroy() {
		super.onDestroy();

	}


	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		super.onPause();
	}


}
