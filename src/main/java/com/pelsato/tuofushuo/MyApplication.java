/*
 * Sets up app-wide state when the process starts. It registers a push-message handler that, for
 * each notification, builds a NoticeMessage record on the main thread and hands the message on to
 * the default handling. It creates the empty fileMap that other code reads and replaces through
 * the getter and setter. When the stored "everyIsChecked" preference is true, it starts the alarm
 * through AlarmBiz. The "pushnotice" preference is read here but only logged.
 */
package com.pelsato.tuofushuo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelsato.tuofushuo.db.NoticeDataBase;
import com.pelsato.tuofushuo.entity.NoticeMessage;
import com.pelsato.tuofushuo.entity.SecondClassification;
import com.pelsato.tuofushuo.music.Util;
import com.pelsato.tuofushuo.service.AlarmBiz;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application层
 */
public class MyApplication extends Application {

	/**
	 * Shared map from String keys to SecondClassification entries. It starts empty in onCreate, so
	 * any screen that reads it before a setFileMap call gets an empty map rather than null.
	 */
	private Map<String, SecondClassification> fileMap;
	private PushAgent mPushAgent;

	public Map<String, SecondClassification> getFileMap() {
		return fileMap;
	}

	public void setFileMap(Map<String, SecondClassification> fileMap) {
		this.fileMap = fileMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		/***
		 * 启动友盟推送
		 */
		mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setDebugMode(true);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithNotificationMessage(final Context context, final UMessage message) {
                // The record is built and stored in a Runnable posted to the main looper, so the
                // insert runs after this callback returns rather than inside it.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NoticeMessage nm = new NoticeMessage();
                        Map<String,String> extra = new HashMap<String, String>();
                        nm.setUrl(message.url);
                        nm.setType(message.display_type);
                        nm.setDate(Util.getCurrentDateStr());
                        nm.setContent(message.title);
                        // Every stored notice starts with its check flag at "0", as the value
                        // saved with the record.
                        nm.setIs_check("0");
                        // Type "0" is never stored; an empty or null url is skipped too.
                        if(!"0".equals(nm.getType()) && !TextUtils.isEmpty(message.url)){//type等于0不存数据库
                            NoticeDataBase noticedb = new NoticeDataBase(getApplicationContext());
                            noticedb.insertData(nm);
                        }
                    }
                });
                // The default notification display goes ahead at once and does not wait for the
                // posted database insert.
                super.dealWithNotificationMessage(context, message);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        boolean push = SharedPreferencesUtil.getInstance(this).getBooleanValue("pushnotice");
        Log.i("ssss", "MyApplication_push:" + push);
		
		ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		//获取服务信息，1000表示最多返回的服务信息数
		myManager.getRunningServices(1000);
		
		fileMap = new HashMap<String, SecondClassification>();
		
		// The preference defaults to false when missing, so the alarm is started only after the
		// flag has been saved as true.
		boolean isChecked = SharedPreferencesUtil.getInstance(this).getBoolean("everyIsChecked", false);
		if(isChecked){
			AlarmBiz biz=new AlarmBiz(MyApplication.this);
			biz.StartAlarm();
		}

	}

	/***
	 * 判断service是否已经启动
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
		boolean isStart = false;
		// The loop scans the list in order and stops at the first service whose class name equals
		// className exactly. For example, with [A, B] and "B" it returns true after two checks. An
		// empty list returns false.
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				isStart = true;
				break;
			}
		}
		return isStart;
	}
}
