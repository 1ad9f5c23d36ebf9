/*
 * Shows one speaking question before practice: its picture, English and Chinese titles, label, a
 * choice between two practice modes, and either a download ring or a start button. The question
 * arrives as a serialized intent extra, and the user is loaded by the uid kept in shared
 * preferences. onCreate reads both and registers a receiver for download broadcasts, which
 * onDestroy unregisters. onResume rebuilds the view state each time, replays the saved mode and
 * counts earlier recordings. Tapping the ring starts DownLoadService, whose broadcasts drive the
 * ring's progress and swap in the start button. The start button saves the topic and opens the
 * screen for the chosen mode.
 */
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

public class ExercisePrepareActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView goback;
	private ImageView imgperson;
	private ImageView exerpreimage1;
	private ImageView exerpreimage5;

	private TextView top_title2;

	private TextView exerpretitle1;
	private TextView exerpretitle2;
	private TextView exerpretitle3;

	private TextView mode1;
	private TextView mode3;

	private TextView exerperrecordcount;
	private TextView exerperrecordLink;

	private RelativeLayout exerpreRelativeLayout1;
	private RelativeLayout exerpreRelativeLayout3;

	private RoundProgressBar btn_down;
	/**
	 * Last percentage received for this question's zip; it is 0 when the broadcast carries none.
	 */
	protected int progress1;

	/**
	 * 0 for the first mode layout and 2 for the second; the start button reads it to pick the next
	 * screen. It starts at 0, so the first mode applies until a layout is clicked.
	 */
	private int selectMode = 0;

	private QuestionEntity question;

	private User user;

	private List<RecordEntity> recordList;

	/**
	 * Set when a download starts and cleared only by the error broadcast; while it is true, a tap
	 * on the ring only shows a toast instead of starting the service again.
	 */
	private boolean isdowning = false;

	private Intent intentService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_prepare);
		initData();
		// One intent is reused for every start request, and its extras are overwritten on each
		// tap.
		intentService = new Intent(this, DownLoadService.class);
		// Only broadcasts with this action reach the receiver, and it stays registered until
		// onDestroy, so progress keeps arriving while another activity is in front.
		IntentFilter filter = new IntentFilter(
				"com.pelsato.tuofushuo.util.DownLoadFileThread1");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read afresh, so a practice saved since onCreate is kept when the row is written back.
		user = new UserDataBase().getUserInfo(user.getId());
		// initView runs on every resume, so views are looked up again and their visibility is
		// reset from the download folder before the mode and record state below are applied.
		initView();
		// 选择模式监听
		View.OnClickListener modeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode1.setTextColor(v.getResources().getColor(
						R.color.text_black));
				mode3.setTextColor(v.getResources().getColor(
						R.color.text_black));

				// Setting a background drawable can replace a view's padding with the drawable's
				// own, so the left padding is read first and reapplied to both layouts after every
				// background change.
				int pl = exerpreRelativeLayout1.getPaddingLeft();
				exerpreRelativeLayout1
						.setBackgroundResource(R.drawable.repeating_gray);
				exerpreRelativeLayout3
						.setBackgroundResource(R.drawable.repeating_gray);

				exerpreRelativeLayout1.setPadding(pl, 0, pl, 0);
				exerpreRelativeLayout3.setPadding(pl, 0, pl, 0);

				switch (v.getId()) {
				case R.id.exerpreRelativeLayout1:
					mode1.setTextColor(v.getResources().getColor(
							R.color.view_blue));
					exerpreRelativeLayout1
							.setBackgroundResource(R.drawable.repeating);
					exerpreRelativeLayout1.setPadding(pl, 0, pl, 0);
					// Both the field read by the start button and the user's stored mode change,
					// and the row is written at once.
					selectMode = 0;
					// 存储考试模式
					user.setSpeakMode(0);
					new UserDataBase().updateUserTestState(user);
					break;

				case R.id.exerpreRelativeLayout3:
					mode3.setTextColor(v.getResources().getColor(
							R.color.view_blue));
					exerpreRelativeLayout3
							.setBackgroundResource(R.drawable.repeating);
					exerpreRelativeLayout3.setPadding(pl, 0, pl, 0);
					selectMode = 2;
					user.setSpeakMode(2);
					new UserDataBase().updateUserTestState(user);
					break;
				}
			}
		};
		// 将监听者添加到组件
		exerpreRelativeLayout1.setOnClickListener(modeClickListener);
		exerpreRelativeLayout3.setOnClickListener(modeClickListener);

		// A stored 1 or 2 is replayed through the listener above, which redraws the highlight and
		// sets selectMode. Any other value, including 0, triggers no click, so the layouts keep
		// their inflated look and selectMode keeps its current value. A replayed 1 goes through
		// the first layout and is stored back as 0.
		switch (user.getSpeakMode()) {
		case 1:
			exerpreRelativeLayout1.performClick();
			break;
		case 2:
			exerpreRelativeLayout3.performClick();
			break;
		}

		// 上一次录音记录
		recordList = new ArrayList<RecordEntity>();
		// Records are looked up by question id on every resume, so recordings made on a later
		// screen are counted on return.
		recordList = RecordData.getInstance(this).getRecordEntityExerList(
				question.getId());
		// This runs after initView, so an empty list hides the count and link even when the
		// question is downloaded; with 3 records the label reads 已有3个录音记录，请, followed by the link.
		if (recordList.size() == 0) {
			exerperrecordcount.setVisibility(View.GONE);
			exerperrecordLink.setVisibility(View.GONE);
		} else {
			exerperrecordcount.setText("已有" + recordList.size() + "个录音记录，请");
		}
	}

	private void initView() {
		goback = (ImageView) findViewById(R.id.goback);
		imgperson = (ImageView) findViewById(R.id.imgperson);
		exerpreimage1 = (ImageView) findViewById(R.id.exerpreimage1);
		exerpreimage5 = (ImageView) findViewById(R.id.exerpreimage5);
		btn_down = (RoundProgressBar) findViewById(R.id.roundProgressBar1);

		top_title2 = (TextView) findViewById(R.id.top_title2);
		// Any type containing tpo gets the TPO heading; every other type gets the GOLD80 one.
		if (question.getType().contains("tpo")) {
			top_title2.setText("TPO口语练习");
		} else {
			top_title2.setText("GOLD80口语练习");
		}

		exerpretitle1 = (TextView) findViewById(R.id.exerpretitle1);
		exerpretitle2 = (TextView) findViewById(R.id.exerpretitle2);
		exerpretitle3 = (TextView) findViewById(R.id.exerpretitle3);

		mode1 = (TextView) findViewById(R.id.mode1);
		mode3 = (TextView) findViewById(R.id.mode3);

		exerperrecordcount = (TextView) findViewById(R.id.exerperrecordcount);
		exerperrecordLink = (TextView) findViewById(R.id.exerperrecordLink);
		exerperrecordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线

		exerpreRelativeLayout1 = (RelativeLayout) findViewById(R.id.exerpreRelativeLayout1);
		exerpreRelativeLayout3 = (RelativeLayout) findViewById(R.id.exerpreRelativeLayout3);

		goback.setOnClickListener(this);
		imgperson.setOnClickListener(this);
		exerperrecordLink.setOnClickListener(this);
		exerpreimage5.setOnClickListener(this);
		btn_down.setOnClickListener(this);

		// The picture is an asset named after the question id, so id 12 opens 12.jpg. If it cannot
		// be opened, the exception is only logged and is stays null, which the close below guards
		// against.
		AssetManager am = getAssets();
		InputStream is = null;
		try {
			is = am.open(question.getId() + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bt = BitmapFactory.decodeStream(is, null, options);
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		exerpreimage1.setImageBitmap(bt);

		exerpretitle1.setText(question.geteTitle());
		exerpretitle2.setText(question.getcTitle());
		// Only the exact type gold80 uses the GOLD80 label; any other type gets the TPO label
		// built from belongTpo and belongQ.
		if (question.getType().equals("gold80")) {
			// GOLD80-No.1
			exerpretitle3.setText("GOLD80-No." + question.getBelongQ());
		} else {
			// TPO1-Q1
			exerpretitle3.setText("TPO" + question.getBelongTpo() + "-Q"
					+ question.getBelongQ());
		}

		// 判断是否下载文件夹存在
		String newPath = Configs.tuofushuo_downloadpath + File.separator
				+ question.getType() + File.separator + question.getId();
		// Whether the folder download path/type/id exists decides the state. If it is absent, the
		// download ring is shown and the record count and link are hidden; if it is present, the
		// start button and record views are shown.
		if (!FileUtils.isFileExist(newPath)) {
			exerpreimage5.setVisibility(View.GONE);
			btn_down.setVisibility(View.VISIBLE);
			exerperrecordcount.setVisibility(View.GONE);
			exerperrecordLink.setVisibility(View.GONE);
		} else {
			exerpreimage5.setVisibility(View.VISIBLE);
			btn_down.setVisibility(View.GONE);
			exerperrecordcount.setVisibility(View.VISIBLE);
			exerperrecordLink.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		question = (QuestionEntity) getIntent().getSerializableExtra(
				"question");
		// 获取用户
		int uid = SharedPreferencesUtil.getInstance(this).getInt("uid", 0);
		user = new UserDataBase().getUserInfo(uid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.roundProgressBar1:
			// Without a network only a toast appears, and isdowning is left unchanged.
			if (CheckUtil.checkNetWork(this)) {
				if (isdowning) {
					Toast.makeText(this, "下载中", Toast.LENGTH_SHORT).show();
				} else {
					// Set before the service starts, so a quick second tap is refused.
					isdowning = true;
					// 开始下载zip文件包
					// 下载地址
					String download_url = "http://downloads.example/toefl/speakingzip/"
							+ question.getId() + ".zip";
					// 本地地址
					final String local_path_zip = Configs.TUOFUSHUO_LOCALDIR
							+ File.separator + "data" + File.separator
							+ question.getType();
					fzip1 = new File(local_path_zip + File.separator
							+ question.getId() + ".zip");
					fziptem1 = new File(local_path_zip + File.separator
							+ question.getId() + ".zip.temp");
					// The zip is downloaded into TUOFUSHUO_LOCALDIR/data/type under the threadName
					// id.zip. The receiver matches broadcasts on that same name, so the two must
					// stay in step.
					intentService.putExtra("State",
							DownLoadPage1.DOWNLOAD_STATE_START);
					intentService.putExtra("threadName", question.getId()
							+ ".zip");
					intentService.putExtra("url", download_url);
					intentService.putExtra("localPath", local_path_zip);
					intentService.putExtra("type", 1);
					startService(intentService);
				}
			} else {
				Toast.makeText(this, "请设置网络，重新下载!", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case R.id.goback:
			onBackPressed();
			break;

		case R.id.exerpreimage5:
			// 开始练习
			question = new QuestionDataBase(this).getQuestionInfo(question);
			user.setTopicId(question.getId());
			new UserDataBase().updateUserTestState(user);
			// Modes 0 and 1 open the study screen; mode 2 opens the mock exam screen with 1 as its
			// second argument.
			switch (selectMode) {
			case 0:
				ActivityJumpControl
						.getInstance(this)
						.gotoExerStudyMode34Activity(question);
				break;
			case 1:
				ActivityJumpControl
						.getInstance(this)
						.gotoExerStudyMode34Activity(question);
				break;
			case 2:
				ActivityJumpControl
						.getInstance(this)
						.gotoExerMokaoModepage2Activity(question, 1);
				break;
			}
			break;
		case R.id.exerperrecordLink:
			// 上一次录音
			if (recordList.size() == 0) {
				Toast.makeText(this, "没有录音记录！", Toast.LENGTH_SHORT).show();
			} else {
				ActivityJumpControl.getInstance(this).gotoRecordListActivity(
						(ArrayList) recordList, "exer",
						question.getId(), "0");
			}
			break;
		}
	}

	File fzip1, fziptem1;
	/**
	 * Every broadcast with the action arrives here, including those for other questions, so each
	 * case acts only when fileName equals this question's id.zip. what 1 carries progress, 3 marks
	 * the unzip as finished and 2 an error; other values are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String fileName = intent.getStringExtra("fileName");
			switch (intent.getIntExtra("what", 0)) {
			case 1:
				if (fileName.equals(question.getId() + ".zip")) {
					progress1 = intent.getIntExtra("Progress", 0);
					btn_down.setProgress(progress1);
				}
				break;
			case 3:
				// Unzipped: the progress ring is swapped for the start button.
				if (fileName.equals(question.getId() + ".zip")) {
					btn_down.setVisibility(View.GONE);
					exerpreimage5.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (fileName.equals(question.getId() + ".zip")) {
					// 下载已结束，再点进度圈可重新下载
					isdowning = false;
					Toast.makeText(ExercisePrepareActivity.this, "出错了，请设置网络，重新下载!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so broadcasts stop once the activity is gone.
		unregisterReceiver(receiver);
	}
}
