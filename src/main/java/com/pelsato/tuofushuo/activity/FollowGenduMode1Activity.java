/*
 * Runs a follow-along reading screen for one question, which arrives as the "question" intent
 * extra. It shows the question's asset image, its titles and its text, and lists its lines through
 * FollowGenduContentListAdapter, which records one clip per line into a temp folder. The adapter
 * reports back through handler1: code 1 shows the merge button, 2 locks the controls and 3 unlocks
 * them. Merging joins the clips into one newly named file, stores a RecordEntity for it in the
 * database and enables playback, with a background loop moving the seek bar. The temp folder is
 * wiped both when the screen is created and when it is destroyed.
 */
package com.pelsato.tuofushuo.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.FollowGenduContentListAdapter;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.music.Util;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.Constant;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FollowGenduMode1Activity extends BaseActivity implements
		View.OnClickListener {
	private TextView top_title2;
	private ImageView goback;
	private Button followgendu_mergerecord;
	private ImageView shartrecord;
	private TextView record_again;
	private ListView followgendu_content_list;
	private FollowGenduContentListAdapter adapter;
	/**
	 * Base folder for recordings, ending in a separator. Line clips are read from path + "temp/" +
	 * index + ".mp3" and the merged file is written to path + foldername + ".mp3".
	 */
	private String path = FileUtils.SDPath + Configs.tuofushuo_recordpath
			+ File.separator;
	private MediaPlayer mPlayer;
	/**
	 * Name of the merged recording, set only by the merge action and then used by the play button.
	 */
	private String foldername;
	private RecordEntity record;
	private QuestionEntity question;
	private RelativeLayout follow_langdu_bt;
	private ImageView followtop_bt;
	private ImageView followpreimage1;
	private TextView followpretitle1;
	private TextView followpretitle2;
	private TextView followcontent;
	private RelativeLayout followtitle_bt;
	private SeekBar diplay_seekbar;
	private int currentlrc = 0;
	/**
	 * Result of the last database save made by the merge action.
	 */
	private boolean ifsave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_gendumode_1);
		question = (QuestionEntity) getIntent().getSerializableExtra(
				"question");

		initView();
		// Removes clips left over from an earlier session, so the file count checked by
		// record_again only reflects clips recorded on this screen.
		if (FileUtils.isFileExist(Configs.tuofushuo_recordpath
				+ File.separator + "temp")) {
			File f = new File(FileUtils.SDPath
					+ Configs.tuofushuo_recordpath + File.separator + "temp");
			FileUtils.deleteFileall(f);
			FileUtils.deleteFile(f);
		}
		AssetManager am = getAssets();
		InputStream is = null;
		try {
			is = am.open(question.getId() + ".jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
		followpreimage1.setImageBitmap(bm);

		followpretitle1.setText(question.geteTitle());
		followpretitle2.setText(question.getcTitle());
		followcontent.setText(question.getContent());
		adapter = new FollowGenduContentListAdapter(this);
		// The adapter receives handler1 so it can post codes 1 to 3 back to this screen.
		adapter.setData(question, handler1);
		followgendu_content_list.setAdapter(adapter);

		goback.setOnClickListener(this);
		followgendu_mergerecord.setOnClickListener(this);
		shartrecord.setOnClickListener(this);
		record_again.setOnClickListener(this);
		followtitle_bt.setOnClickListener(this);
		followgendu_content_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Ends whatever the adapter is currently doing before the tapped position
						// is handed to dataChanged.
						adapter.finish(handler);
						adapter.dataChanged(position, 0);
					}
				});
		mPlayer = null;
		mPlayer = new MediaPlayer();
		// Stopping and then resetting returns the player to idle, so the next tap on play can set
		// a data source again. The icon also switches back to the play image.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					mPlayer.stop();
					shartrecord.setImageResource(R.drawable.homemyspeakimage3);
					mPlayer.reset();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		top_title2 = (TextView) findViewById(R.id.top_title2);
		// Builds the header from the question's numbers; for example, belongTpo 5 and belongQ 2
		// give "TPO5-Q2".
		top_title2.setText("TPO" + question.getBelongTpo() + "-" + "Q"
				+ question.getBelongQ());
		followgendu_content_list = (ListView) findViewById(R.id.followgendu_content_list);
		goback = (ImageView) findViewById(R.id.goback);
		followgendu_mergerecord = (Button) findViewById(R.id.followgendu_mergerecord);
		shartrecord = (ImageView) findViewById(R.id.shartrecord);
		record_again = (TextView) findViewById(R.id.record_again);
		follow_langdu_bt = (RelativeLayout) findViewById(R.id.follow_langdu_bt);
		followtop_bt = (ImageView) findViewById(R.id.followtop_bt);
		followpreimage1 = (ImageView) findViewById(R.id.followpreimage1);
		followpretitle1 = (TextView) findViewById(R.id.followpretitle1);
		followpretitle2 = (TextView) findViewById(R.id.followpretitle2);
		followcontent = (TextView) findViewById(R.id.followcontent);
		followtitle_bt = (RelativeLayout) findViewById(R.id.followtitle_bt);
		diplay_seekbar = (SeekBar) findViewById(R.id.diplay_seekbar);
		// The seek bar only displays progress; swallow all touches
		diplay_seekbar.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			onBackPressed();
			break;
		case R.id.followtitle_bt:
			// flag starts false, so the first tap hides the text and shows the down arrow, and the
			// second tap shows it again with the up arrow.
			if (flag) {
				followtop_bt.setImageResource(R.drawable.up);
				flag = false;
				followcontent.setVisibility(View.VISIBLE);
			} else {
				followtop_bt.setImageResource(R.drawable.down);
				flag = true;
				followcontent.setVisibility(View.GONE);
			}
			break;
		case R.id.shartrecord:
			// Works as a toggle. A running track is paused. Otherwise the merged file is loaded,
			// prepared synchronously and started, and updateThread is launched to drive the seek
			// bar.
			if (mPlayer.isPlaying()) {
				shartrecord.setImageResource(R.drawable.homemyspeakimage3);
				mPlayer.pause();
			} else {
				try {
					mPlayer.setDataSource(path + foldername + ".mp3");
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					mPlayer.prepare();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				shartrecord.setImageResource(R.drawable.smalstop);
				mPlayer.start();
				new Thread(updateThread).start();
			}

			break;
		case R.id.followgendu_mergerecord:
			// Hides the merge button, shows the playback bar and locks the list, so no clips
			// change while they are being merged.
			followgendu_mergerecord.setVisibility(View.GONE);
			follow_langdu_bt.setVisibility(View.VISIBLE);
			followgendu_content_list.setEnabled(false);
			// 播放器回到空闲，下次播放放的是新合成的录音
			shartrecord.setImageResource(R.drawable.homemyspeakimage3);
			mPlayer.reset();
			ArrayList<String> filelist = new ArrayList<String>();
			// Collects one clip per lyric line in index order, so the merged audio follows the
			// text; for example, three lines give temp/0.mp3, temp/1.mp3 and temp/2.mp3.
			for (int i = 0; i < question.getLyricContent().size(); i++) {
				filelist.add(path + "temp" + File.separator + i + ".mp3");
			}
			// A fresh name is made for each merge, so every merge writes a new file and a new
			// record.
			foldername = Util.creatRecordFileName();
			Util.uniteAMRFile(filelist, path + foldername + ".mp3");

			record = new RecordEntity();

			int userId = SharedPreferencesUtil.getInstance(this).getIntValue(
					"uid");
			record.setUserId(userId);
			record.setFileName(foldername);
			record.setRecordTime(Util.getCurrentDateStr());
			record.setIsfolder(0);
			record.setFileCount(0);
			record.setTopicId(question.getId());
			record.setAudioId(question.getLyricAudioId());
			// A short-lived player is created only to read the merged file's length and is
			// released straight after.
			MediaPlayer mpr = MediaPlayer.create(this,
					Uri.parse(path + foldername + ".mp3"));
			// 打不开的文件没有播放器，时长记 0
			int duration = 0;
			if (mpr != null) {
				duration = mpr.getDuration();
				mpr.release();
			}
			// Converts milliseconds to whole seconds by integer division; for example, 7850 ms is
			// stored as "7".
			record.setAudioTime(duration / 1000 + "");

			// The layout was already switched above, so a failed save leaves it switched and only
			// adds the toast.
			ifsave = RecordData.getInstance(this).saveRecord(record);
			if (ifsave) {
				followgendu_mergerecord.setVisibility(View.GONE);
				follow_langdu_bt.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, "保存数据库失败，请重新启动app！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.record_again:
			// The merge button is shown again only when the temp folder holds exactly as many
			// files as the list has rows; for example, 4 rows and 4 clips send code 1 to handler1.
			if (FileUtils.isFileExist(Configs.tuofushuo_recordpath
					+ File.separator + "temp")) {
				File f = new File(FileUtils.SDPath
						+ Configs.tuofushuo_recordpath + File.separator
						+ "temp");
				String[] filelistnames = f.list();
				if (filelistnames.length == followgendu_content_list.getCount()) {
					Message msg = new Message();
					msg.what = 1;
					handler1.sendMessage(msg);
				}
			}

			if (mPlayer.isPlaying()) {
				shartrecord.setImageResource(R.drawable.homemyspeakimage3);
				mPlayer.pause();
			}
			// Reset puts the player back to idle, so the next play loads its source again.
			mPlayer.reset();

			diplay_seekbar.setProgress(0);
			follow_langdu_bt.setVisibility(View.GONE);
			followgendu_content_list.setEnabled(true);
			// Points the adapter back at row 0 so reading starts again from the first line.
			adapter.dataChanged(0, 0);
			break;
		}
	}

	/**
	 * True while the question text is collapsed.
	 */
	private boolean flag = false;
	/**
	 * Runs off the UI thread and polls every 10 ms, which is about 100 seek bar updates a second
	 * while audio plays.
	 */
	Thread updateThread = new Thread(new Runnable() {

		@Override
		public void run() {
			// The loop ends once playback stops or is paused. Each pass copies the current
			// duration and position into the seek bar, then waits a moment before the next.
			while (mPlayer.isPlaying()
					&& mPlayer.getCurrentPosition() <= mPlayer.getDuration()) {

				diplay_seekbar.setMax(mPlayer.getDuration());
				diplay_seekbar.setProgress(mPlayer.getCurrentPosition());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	});
	/**
	 * Has no message cases; it is only handed to adapter.finish.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			}
		};
	};
	/**
	 * Receives control codes from the adapter, and code 1 also from record_again. Codes 2 and 3
	 * disable and re-enable the list, the merge button and the title toggle as a group.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// adpter跟activity
				followgendu_mergerecord.setVisibility(View.VISIBLE);
				break;
			case 2:
				followgendu_content_list.setEnabled(false);
				followgendu_mergerecord.setEnabled(false);
				followtitle_bt.setEnabled(false);
				break;
			case 3:
				followgendu_content_list.setEnabled(true);
				followgendu_mergerecord.setEnabled(true);
				followtitle_bt.setEnabled(true);
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		// Pausing keeps the playback position, so audio stops when the screen leaves the
		// foreground.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (FileUtils.isFileExist(Configs.tuofushuo_recordpath
				+ File.separator + "temp")) {
			File f = new File(FileUtils.SDPath
					+ Configs.tuofushuo_recordpath + File.separator + "temp");
			FileUtils.deleteFileall(f);
			FileUtils.deleteFile(f);
		}
		// Resets the shared line index kept in Constant, so the next screen that reads it starts
		// at 0.
		Constant.currentlrc = 0;
		// The adapter is finished before the player is released, so neither outlives the screen.
		adapter.finish(handler);
		mPlayer.release();
		super.onDestroy();
	}

}
