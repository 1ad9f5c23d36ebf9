/*
 * Splash screen that starts background work, then routes to the first-run, login or main screen.
 * onCreate sends the device id to the server, starts the push and update services, and copies
 * bundled data files to external storage with CopyLocalDataToSDTask. Which files are copied
 * depends on the stored isFirstOpen flag, the stored versionCode and which files already exist. A
 * separate thread waits LOGO_INTERVAL milliseconds and calls startActivity, which picks the
 * destination and clears isFirstOpen. versionCode is written as 32 at the end of onCreate, so
 * later launches skip the upgrade branch.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.bralefen.speakpractice.R;
import com.igexin.sdk.PushManager;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SdcardUtil;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;

public class StartMainLogoActivity extends BaseActivity{

	/**
	 * 设置logo停留时间
	 */
	public static final int LOGO_INTERVAL = 1500;
	/**
	 * 是否第一次打开
	 */
	private boolean isFirst;
	
	/**
	 * Version number stored by an earlier launch; 0 when none was stored.
	 */
	private int versionCode ;
	
	private SharedPreferences sPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sPreferences = SharedPreferencesUtil.getInstance(this);
		setContentView(R.layout.activity_startlogo);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// 手机设备
		new PutDeviceIdTask().execute(deviceId);

		PushManager.getInstance().initialize(this.getApplicationContext());// 个推推送
		UmengUpdateAgent.update(StartMainLogoActivity.this);// 友盟自动检测更新
		// 友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		// 判断程序是否第一次运行
		isFirst = sPreferences.getBoolean("isFirstOpen", true);
		versionCode = sPreferences.getInt("versionCode", 0);
		
		//旧版本升级时删除原来的快捷方式，再重新建立
		if(!isFirst && versionCode < 31)
		{
			Intent delIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			
			Parcelable dicon = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo); 
	        Intent mydIntent = new Intent(this, this.getClass());
	        
	        delIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "\u6258\u798f\u8bf4\u8bf4");
	        delIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, dicon); 

	        delIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,  
	                mydIntent.setAction(Intent.ACTION_MAIN));  

	        sendBroadcast(delIntent);  
			addShotcut();
			// Each copy gets the source directory, a file name with a leading slash and the target
			// name; THREAD_POOL_EXECUTOR lets the copies run in parallel instead of queuing behind
			// one another.
			new CopyLocalDataToSDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Configs.TUOFUSHUO_LOCALDIR,"/qlist.json", "qlist.json");
		}
		
		// A first run copies qlist.json and TFFollow.sqlite and stores the dataDate value
		// alongside them.
		if (isFirst) {
			// 建立快捷方式
			addShotcut();
		
			//本地数据拷贝到SD卡上
			new CopyLocalDataToSDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Configs.TUOFUSHUO_LOCALDIR,"/qlist.json", "qlist.json");
			new CopyLocalDataToSDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Configs.TUOFUSHUO_LOCALDIR,"/TFFollow.sqlite", "TFFollow.sqlite");
            sPreferences.edit().putLong("dataDate", 1430188514496L).commit();
		}
		
		//数据文件不存在时重新拷贝(上面已在拷的不再拷第二份)
		if(!FileUtils.isFileExist("pelsato/tuofushuo/noticedatabase.sqlite")){
			//消息通知数据库文件
			new CopyLocalDataToSDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Configs.TUOFUSHUO_LOCALDIR,"/noticedatabase.sqlite", "noticedatabase.sqlite");
		}
		// Limited to later launches because the first-run branch above already copies this file.
		if(!isFirst && !FileUtils.isFileExist("pelsato/tuofushuo/TFFollow.sqlite")){
			new CopyLocalDataToSDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Configs.TUOFUSHUO_LOCALDIR,"/TFFollow.sqlite", "TFFollow.sqlite");
            sPreferences.edit().putLong("dataDate", 1430188514496L).commit();
		}
		
		// versionCode >= 31 keeps this from repeating the qlist.json copy already started by the
		// upgrade branch.
		if(!isFirst && versionCode >= 31 && !FileUtils.isFileExist("pelsato/tuofushuo/qlist.json")){
			new CopyLocalDataToSDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Configs.TUOFUSHUO_LOCALDIR,"/qlist.json", "qlist.json");
		}
		if(!FileUtils.isFileExist("pelsato/tuofushuo/TFLocal.sqlite")){
			new CopyLocalDataToSDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Configs.TUOFUSHUO_LOCALDIR,"/TFLocal.sqlite", "TFLocal.sqlite");
		}

		// Routing runs on a plain thread after the sleep; the copy tasks are not awaited, so the
		// next screen may open while they are still running.
		new Thread() {
			@Override
			public void run() {
				try {
					// 让程序停留LOGO_INTERVAL的时间
					sleep(LOGO_INTERVAL);
					// 根据是否第一次运行进行相应的跳转
					startActivity();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		// Written on every launch, so any later launch reads 32 and skips the upgrade branch.
		sPreferences.edit().putInt("versionCode", 32).commit();
		
	}

	

	/**
	 * 跳转程序
	 */
	private void startActivity() {
		// A first run goes to the first-boot screen; otherwise a stored uid of 0, or none at all,
		// leads to login and any other uid to the main screen. Each path finishes the splash.
		if (isFirst) {
			ActivityJumpControl.getInstance(this).gotoFirstBootLoad();
			StartMainLogoActivity.this.finish();
		} else {
			if(sPreferences.getInt("uid", 0) == 0) {
				ActivityJumpControl.getInstance(this).gotoLogin();
				StartMainLogoActivity.this.finish();
			} else {
				ActivityJumpControl.getInstance(this).gotoMainActivity();
				StartMainLogoActivity.this.finish();
			}
		}
		// isFirstOpen is cleared only after routing, so a launch that ends before the sleep is
		// over is treated as a first run again next time.
		SharedPreferences.Editor mEditor = sPreferences.edit();
		mEditor.putBoolean("isFirstOpen", false);
		mEditor.commit();
	}

	private void addShotcut() {
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo);
		Intent myIntent = new Intent(this, this.getClass());
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "\u6258\u798f\u8bf4\u8bf4");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent.setAction(Intent.ACTION_MAIN));
		// The "duplicate" extra set to false asks the launcher not to add a second shortcut with
		// the same name.
		addIntent.putExtra("duplicate", false);
		sendBroadcast(addIntent);
	}
	
	/**
	 * Sends the device id in the background; the returned code is discarded and any exception is
	 * swallowed, so the splash flow is not affected.
	 */
	public class PutDeviceIdTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			UserBusiness userBusiness = new UserBusiness(StartMainLogoActivity.this);
			String code = null;
			try {	
				code = userBusiness.putDeviceID(params[0]);
			} catch (Exception e) {
			}

			return code;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
	
	public class CopyLocalDataToSDTask extends AsyncTask<String, String, String>{


		@Override
		protected String doInBackground(String... params) {
			// Returns "1" only when the target directory exists and copyBigDataToSD finishes
			// without an IOException, otherwise "0"; onPostExecute does not act on it.
			String isSucceed = "0";
			File targetDir = FileUtils.createSDDir("pelsato/tuofushuo");
			if (targetDir.exists()){
				try {
					// The source path is params[0] + params[1], e.g. Configs.TUOFUSHUO_LOCALDIR +
					// "/qlist.json", and params[2] names the copied file.
					SdcardUtil.copyBigDataToSD(StartMainLogoActivity.this, params[0]+params[1], params[2]);
					isSucceed = "1";
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return isSucceed;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
}
