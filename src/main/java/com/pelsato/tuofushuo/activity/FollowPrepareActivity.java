package com.pelsato.tuofushuo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.QuestionDataBase;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.myview.RoundProgressBar;
import com.pelsato.tuofushuo.service.DownLoadService;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.CheckUtil;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 跟读准备页
 * 
 */
public class FollowPrepareActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView goback, imgperson;// 返回按钮
	private ImageView followpreimage1, followpreimage5;
	private TextView top_title2;
	private RoundProgressBar roundProgressBar1;
	private TextView followpretitle1, followpretitle2, followpretitle3;
	private TextView mode1, mode2, mode3;
	private TextView followperrecordcount, followperrecordLink;
	private RelativeLayout followpreRelativeLayout1, followpreRelativeLayout2,
			followpreRelativeLayout3;
	private int selectMode = 0;// 选择的模式
	private boolean isdowning = false;
	private String path;// 下载文件路径
	private String url;// 下载文件地址
	private User user;
	private QuestionEntity question;// 从上个页面传来
	private Intent intentService; // 用于开启服务
	private List<RecordEntity> recordList;
	File fzip1, fziptem1;
	private int progress1;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_prepare);
		initView();// 控件初始化
		initData();// 数据填充
		goback.setOnClickListener(this);
		imgperson.setOnClickListener(this);
		followperrecordLink.setOnClickListener(this);
		 // The archive name is "<id>_<lyricAudioId>.zip" under path, so these files can only be
		 // built after initData() has set path and question.
		 fzip1 = new File(path + File.separator + question.getId() +"_"+question.getLyricAudioId()+ ".zip");
		 fziptem1 = new File(path + File.separator + question.getId() +"_"+question.getLyricAudioId()+ ".zip.temp");

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 原始属性清零
				mode1.setTextColor(v.getResources().getColor(R.color.text_black));
				mode2.setTextColor(v.getResources().getColor(R.color.text_black));
				mode3.setTextColor(v.getResources().getColor(R.color.text_black));
				// Take the left padding before changing backgrounds, because setBackgroundResource
				// can replace the padding with the drawable's own. It is put back on all three
				// items afterwards.
				int pl = followpreRelativeLayout1.getPaddingLeft();
				followpreRelativeLayout1.setBackgroundResource(R.drawable.repeating_gray);
				followpreRelativeLayout2.setBackgroundResource(R.drawable.repeating_gray);
				followpreRelativeLayout3.setBackgroundResource(R.drawable.repeating_gray);
				followpreRelativeLayout1.setPadding(pl, 0, pl, 0);
				followpreRelativeLayout2.setPadding(pl, 0, pl, 0);
				followpreRelativeLayout3.setPadding(pl, 0, pl, 0);

				// Only one mode is highlighted at a time. The choice is saved to the user record
				// straight away, so the next visit opens with the same mode. The record is read
				// afresh first, so a practice saved meanwhile is kept.
				user = new UserDataBase().getUserInfo(user.getId());
				switch (v.getId()) {
				case R.id.followpreRelativeLayout1:
					mode1.setTextColor(v.getResources().getColor(R.color.view_blue));
					followpreRelativeLayout1.setBackgroundResource(R.drawable.repeating);
					followpreRelativeLayout1.setPadding(pl, 0, pl, 0);
					selectMode = 0;
					user.setFollowMode(0);
					new UserDataBase().updateUserTestState(user);
					break;

				case R.id.followpreRelativeLayout2:
					mode2.setTextColor(v.getResources().getColor(R.color.view_blue));
					followpreRelativeLayout2.setBackgroundResource(R.drawable.repeating);
					followpreRelativeLayout2.setPadding(pl, 0, pl, 0);
					selectMode = 1;
					user.setFollowMode(1);
					new UserDataBase().updateUserTestState(user);
					break;

				case R.id.followpreRelativeLayout3:
					mode3.setTextColor(v.getResources().getColor(R.color.view_blue));
					followpreRelativeLayout3.setBackgroundResource(R.drawable.repeating);
					followpreRelativeLayout3.setPadding(pl, 0, pl, 0);
					selectMode = 2;
					user.setFollowMode(2);
					new UserDataBase().updateUserTestState(user);
					break;
				}
			}
		};

		followpreRelativeLayout1.setOnClickListener(clickListener);
		followpreRelativeLayout2.setOnClickListener(clickListener);
		followpreRelativeLayout3.setOnClickListener(clickListener);
		followpreimage5.setOnClickListener(this);
		roundProgressBar1.setOnClickListener(this);

		// 上次选择的模式
		switch (user.getFollowMode()) {
		case 0:
			break;
		case 1:
			followpreRelativeLayout2.performClick();
			break;

		case 2:
			followpreRelativeLayout3.performClick();
			break;
		}
		// This one Intent is reused for every download request. Its extras are overwritten on each
		// start.
		intentService = new Intent(this, DownLoadService.class);
		// 生成广播处理
		IntentFilter filter = new IntentFilter(
				"com.pelsato.tuofushuo.util.DownLoadFileThread1");
		// The receiver is registered here and unregistered in onDestroy, so it only gets progress
		// while this page exists.
		registerReceiver(receiver, filter);// 注册广播
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		goback = (ImageView) findViewById(R.id.goback);
		imgperson = (ImageView) findViewById(R.id.imgperson);
		followpreimage1 = (ImageView) findViewById(R.id.followpreimage1);
		followpreimage5 = (ImageView) findViewById(R.id.followpreimage5);
		roundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		top_title2.setText("跟读训练");
		followpretitle1 = (TextView) findViewById(R.id.followpretitle1);
		followpretitle2 = (TextView) findViewById(R.id.followpretitle2);
		followpretitle3 = (TextView) findViewById(R.id.followpretitle3);
		mode1 = (TextView) findViewById(R.id.mode1);
		mode2 = (TextView) findViewById(R.id.mode2);
		mode3 = (TextView) findViewById(R.id.mode3);

		followperrecordcount = (TextView) findViewById(R.id.followperrecordcount);
		followperrecordLink = (TextView) findViewById(R.id.followperrecordLink);
		TextPaint tp = followperrecordLink.getPaint();
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);

		followpreRelativeLayout1 = (RelativeLayout) findViewById(R.id.followpreRelativeLayout1);
		followpreRelativeLayout2 = (RelativeLayout) findViewById(R.id.followpreRelativeLayout2);
		followpreRelativeLayout3 = (RelativeLayout) findViewById(R.id.followpreRelativeLayout3);
	}

	/**
	 * 数据填充
	 */
	private void initData() {
		// 需要用到用户信息(模式选择)
		SharedPreferencesUtil sp = SharedPreferencesUtil
				.getInstance(FollowPrepareActivity.this);
		// uid falls back to 0 when nothing has been stored.
		int uid = sp.getInt("uid", 0);
		UserDataBase userDataBase = new UserDataBase();
		user = userDataBase.getUserInfo(uid);
		// 获取上个页面传来的question数据
		question = (QuestionEntity) getIntent().getSerializableExtra("question");
		String tpoLabel = "TPO" + question.getBelongTpo() + "-Q"
				+ question.getBelongQ();
		AssetManager am = getAssets();// 得到AssetManager对象
		InputStream is = null;
		try {
			is = am.open(question.getId() + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The cover image is an asset named after the question id, for example "123.jpg".
		Bitmap bm = BitmapFactory.decodeStream(is, null, options);
		followpreimage1.setImageBitmap(bm);
		followpretitle1.setText(question.geteTitle());
		followpretitle2.setText(question.getcTitle());
		followpretitle3.setText(tpoLabel);
		path = Configs.TUOFUSHUO_LOCALDIR + File.separator + "data"
				+ File.separator + "follow";
		url = "http://cdn.example/toefl/speakingsamplezip/" + question.getId() +"_"+question.getLyricAudioId()
    			+ ".zip";

		// The unpacked folder "<id>_<lyricAudioId>" (no .zip) counts as downloaded. If it is
		// there, the start button shows in place of the download ring.
		if (!FileUtils.isFileExist(Configs.tuofushuo_followloadpath
				+ File.separator + question.getId() +"_"+question.getLyricAudioId() )) {
			// 未下载，隐藏记录与链接
			followperrecordcount.setVisibility(View.GONE);
			followperrecordLink.setVisibility(View.GONE);
		} else {
			// 已下载
			followpreimage5.setVisibility(View.VISIBLE);
			roundProgressBar1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:// 返回
			onBackPressed();
			break;

		case R.id.followpreimage5:// 开始训练按钮
			// Reload the question from the local database before starting training, so the next
			// page gets the stored fields, not only the ones passed in.
			question = new QuestionDataBase(FollowPrepareActivity.this).getQuestionInfo(question);
			switch (selectMode) {
			case 0:
				 ActivityJumpControl.getInstance(FollowPrepareActivity.this).gotoFollowGenduMode1Activity(question);
				break;
			case 1:// 朗读模式
				 ActivityJumpControl.getInstance(FollowPrepareActivity.this).gotoFollowLangduMode1Activity(question);
				break;
			case 2:
				 ActivityJumpControl.getInstance(FollowPrepareActivity.this).gotoFollowFantingMode1Activity(question);
				break;
			}
			break;

		case R.id.roundProgressBar1:// 下载开始
			if (CheckUtil.checkNetWork(FollowPrepareActivity.this)) {
				// isdowning stops a second start request while the first download is running.
				if (isdowning) {
					Toast.makeText(this, "下载中", Toast.LENGTH_SHORT).show();
				} else {
					isdowning = true;
					// threadName must match the fileName that the service broadcasts back, or the
					// receiver ignores the progress.
					intentService.putExtra("State",
							DownLoadPage1.DOWNLOAD_STATE_START);
					intentService
							.putExtra("threadName", question.getId() +"_"+question.getLyricAudioId() + ".zip");
					intentService.putExtra("url", url);
					intentService.putExtra("localPath", path);
					intentService.putExtra("type", 1);
					startService(intentService);
				}
			} else {
				Toast.makeText(this, "请设置网络，重新下载!",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.followperrecordLink:
			// recordList is filled in onResume, which always runs before any click can reach here.
			if (recordList.size() == 0) {
				Toast.makeText(this, "还没有录音记录哦~", Toast.LENGTH_SHORT).show();
			} else {
				ActivityJumpControl.getInstance(FollowPrepareActivity.this)
						.gotoRecordListActivity(
								(ArrayList<RecordEntity>) recordList, "follow",
								question.getId(), question.getLyricAudioId());
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 获取当前用户的所有录音记录
		recordList = new ArrayList<RecordEntity>();
		// This replaces the empty list made on the line above.
		recordList = RecordData.getInstance(FollowPrepareActivity.this)
				.getRecordEntityFollowList(question.getId(), question.getLyricAudioId());
		// Example: 3 records shows "已有3个录音记录，请" followed by the link.
		if (recordList.size() > 0) {
			followperrecordcount.setText("已有" + recordList.size() + "个录音记录，请");
			followperrecordcount.setVisibility(View.VISIBLE);
			followperrecordLink.setVisibility(View.VISIBLE);
		} else {
			// 无录音记录，隐藏记录与链接
			followperrecordcount.setVisibility(View.GONE);
			followperrecordLink.setVisibility(View.GONE);
		}
	}

	// 广播接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String which = intent.getStringExtra("fileName");// 哪个问题
			// A missing "what" reads as 0 and is ignored. 1 is progress, 2 is an error and 3 is unpacked.
			switch (intent.getIntExtra("what", 0)) {
			case 1:// 下载进度
			case 3:// 解压完成
				// Only broadcasts for this question's archive are handled. Others are skipped.
				if (which.equals(question.getId() +"_"+question.getLyricAudioId()+ ".zip")) {// 第一个问题
					progress1 = intent.getIntExtra("Progress", 0);
					roundProgressBar1.setProgress(progress1);
					// Once the archive is unpacked, the start button replaces the ring.
					if (intent.getIntExtra("what", 0) == 3) {
						// 隐藏“下载”标志,显示“开始训练”
						roundProgressBar1.setVisibility(View.GONE);
						followpreimage5.setVisibility(View.VISIBLE);
					}
				}
				break;

			case 2:// 下载出错
				if (which.equals(question.getId() +"_"+question.getLyricAudioId()
						+ ".zip")) {// 第一个问题
					// 下载已结束，再点进度圈可重新下载
					isdowning = false;
					Toast.makeText(FollowPrepareActivity.this, "出错了，请设置网络，重新下载!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销操作
		unregisterReceiver(receiver);
	}
}
