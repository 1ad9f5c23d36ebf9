/*
 * Builds the personal center screen, which pushes itself onto ActivityJumpControl, binds its views
 * and sends each row click through onClick to an ActivityJumpControl navigation call. The daily
 * reminder lives in SharedPreferences under "everyIsChecked", "hourOfDay" and "minute". The switch
 * listener and the time picker write these keys and then start or cancel the alarm through
 * AlarmBiz. The recordings row loads every record from RecordData and hands them to the record
 * list screen with type "all".
 */
package com.pelsato.tuofushuo.activity;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.service.AlarmBiz;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名: PersonalCenterActivity
 * @功能描述: 个人中心
 * 
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * tv_time shows the stored reminder time as hour:minute, with the minute padded to two digits.
	 */
	private TextView top_title2, tv_time;
	private ImageView goback, imgperson;
	/**
	 * remind_time is visible only while the reminder switch is checked, so its click handler is
	 * reachable only with the reminder on.
	 */
	private RelativeLayout center_soundrecord, download, account_settings, remind_time,
			about_us, feedback, disclaimer, moreapp, noticemessage, lo_course, manfenbi;
	private CheckBox switch_checkbox;
	private SharedPreferences sPreferences;
	/**
	 * Refilled on each recordings click, not in onCreate.
	 */
	private List<RecordEntity> recordList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_center);
		// 人员中心界面
		ActivityJumpControl.getInstance(this).pushActivity(this);
		sPreferences = SharedPreferencesUtil.getInstance(this);
		// Must run before any listener is attached, because the view fields stay null until
		// initView assigns them.
		initView();
		goback.setOnClickListener(this);
		account_settings.setOnClickListener(this);
		center_soundrecord.setOnClickListener(this);
		download.setOnClickListener(this);
		remind_time.setOnClickListener(this);
		about_us.setOnClickListener(this);
		feedback.setOnClickListener(this);
		disclaimer.setOnClickListener(this);
		noticemessage.setOnClickListener(this);
		lo_course.setOnClickListener(this);
		manfenbi.setOnClickListener(this);
		moreapp.setOnClickListener(this);
		// 开关提醒事件
		if (sPreferences.getBoolean("everyIsChecked", false)) {
			switch_checkbox.setChecked(true);
			remind_time.setVisibility(View.VISIBLE);
		} else {
			switch_checkbox.setChecked(false);
			remind_time.setVisibility(View.GONE);
		}
		// Attached only after the stored state is applied above, so that setChecked call does not
		// rewrite the preference or start or cancel an alarm.
		switch_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.putBoolean("everyIsChecked", isChecked);
				// commit() writes synchronously, so the flag is saved before AlarmBiz is called on
				// the next lines.
				editor.commit();
				if (isChecked) {
					remind_time.setVisibility(View.VISIBLE);
					new AlarmBiz(PersonalCenterActivity.this).StartAlarm();
				} else {
					remind_time.setVisibility(View.GONE);
					new AlarmBiz(PersonalCenterActivity.this).CancleAlarm();
				}
			}
		});
		// 存储的提醒时间如：8:30
		if (sPreferences.getInt("minute", 0) < 10) {
			// Minutes below 10 get a leading zero, so hour 8 and minute 5 show "8:05". With
			// nothing stored, both keys default to 0 and the text is "0:00".
			tv_time.setText(sPreferences.getInt("hourOfDay", 0) + ":0" + sPreferences.getInt("minute", 0));
		} else {
			tv_time.setText(sPreferences.getInt("hourOfDay", 0) + ":" + sPreferences.getInt("minute", 0));
		}
	}

	/**
	 * Sets a fixed title and hides the person image on this screen.
	 */
	private void initView() {
		top_title2 = (TextView) findViewById(R.id.top_title2);
		top_title2.setText("个人中心");
		goback = (ImageView) findViewById(R.id.goback);
		imgperson = (ImageView) findViewById(R.id.imgperson);
		imgperson.setVisibility(View.GONE);
		account_settings = (RelativeLayout) findViewById(R.id.account_settings);
		center_soundrecord = (RelativeLayout) findViewById(R.id.center_soundrecord);
		download = (RelativeLayout) findViewById(R.id.download);
		switch_checkbox = (CheckBox) findViewById(R.id.switch_checkbox);
		remind_time = (RelativeLayout) findViewById(R.id.remind_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		noticemessage = (RelativeLayout) findViewById(R.id.noticemessage);
		about_us = (RelativeLayout) findViewById(R.id.about_us);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		disclaimer = (RelativeLayout) findViewById(R.id.disclaimer);
		lo_course = (RelativeLayout) findViewById(R.id.lo_course);
		manfenbi = (RelativeLayout) findViewById(R.id.manfenbi);
		moreapp = (RelativeLayout) findViewById(R.id.moreapp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			onBackPressed();
			break;
		case R.id.account_settings:
			// 账号设置
			ActivityJumpControl.getInstance(this).gotoAccountSettingsActivity();
			break;
		case R.id.center_soundrecord:
			// Reloaded on every click so that recordings made after this screen opened are
			// included. Type "all" tells the list screen to reload with the full query after a
			// delete, and the "0" values fill its id and audioId extras.
			recordList = RecordData.getInstance(this).getRecordEntityList();
			// 录音管理
			ActivityJumpControl.getInstance(this).gotoRecordListActivity((ArrayList<RecordEntity>) recordList, "all", "0", "0");
			break;
		case R.id.lo_course:
			// 跳转到课程
			ActivityJumpControl.getInstance(this).gotoLoCourseMainActivity();
			break;
		case R.id.manfenbi:
			// 跳转到课程账户界面
			ActivityJumpControl.getInstance(this).gotoLoCourseAccountsActivity();
			break;
		case R.id.remind_time:
			// 提醒事件
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Uses the same padding as onCreate: hour 9 and minute 7 show "9:07", and
					// minute 10 shows unpadded.
					if (minute <= 9) {
						tv_time.setText(hourOfDay + ":0" + minute);
					} else {
						tv_time.setText(hourOfDay + ":" + minute);
					}
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putInt("hourOfDay", hourOfDay);
					editor.putInt("minute", minute);
					editor.commit();
					// Restarts the alarm after the new time is committed. The row is only visible
					// when the switch is on, so this never turns the reminder on by itself.
					new AlarmBiz(PersonalCenterActivity.this).StartAlarm();
				}
			}, sPreferences.getInt("hourOfDay", 0), sPreferences.getInt("minute", 0), true).show();
			break;
		case R.id.download:
			ActivityJumpControl.getInstance(this).gotoDownLoadPage();
			break;
		case R.id.noticemessage:
			// 消息通知
			ActivityJumpControl.getInstance(this).gotoNoticeMessageActivity();
			break;
		case R.id.moreapp:
			// 推荐应用
			ActivityJumpControl.getInstance(this).gotoApplicationsRecommendedActivity();
			break;
		case R.id.feedback:
			// 意见反馈
			ActivityJumpControl.getInstance(this).gotoOpinionFeedbackActivity(this);
			break;
		case R.id.about_us:
			// 关于我们
			ActivityJumpControl.getInstance(this).gotoAboutKaosifaActivity();
			break;
		case R.id.disclaimer:
			// 使用声明
			ActivityJumpControl.getInstance(this).gotoStatementActivity();
			break;
		}
	}

}
