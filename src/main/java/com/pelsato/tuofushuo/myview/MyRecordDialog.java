/*
 * Shows a dialog that records an answer to one question against a countdown, pausable into several
 * segments that are merged into one file when finished. The stop button toggles between starting
 * and finishing; pause ends the current segment and resume begins another, each through a fresh
 * MediaRecorder writing timestamped files to langdutemp. A Timer ticking every 100 ms advances a
 * shared progress counter and, past the time limit, clicks stop itself. Finishing joins the sorted
 * segments with Util.uniteAMRFile, deletes the temporary folder and saves a RecordEntity through
 * RecordData; giving up deletes the segments without saving.
 */
package com.pelsato.tuofushuo.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.music.RecordVoiceUtil;
import com.pelsato.tuofushuo.music.Util;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class MyRecordDialog extends Dialog implements View.OnClickListener{

	private RecordVoiceUtil recordVoice;
	private RecordEntity record;
	private MediaRecorder mRecord;
	private QuestionEntity question;
	private TextView tv_time;
	private ImageView iv_stop,iv_pause;
	private TextView tv_giveup;
	private RoundProgressBar pb_record;
	private Timer mTimer;
	/**
	 * Elapsed recording time in milliseconds, advanced 100 per tick and kept across pause and
	 * resume; reset to 0 on the automatic stop, on finish and on give up.
	 */
	private int progress = 0;
	/**
	 * Time limit in milliseconds: 45000 for tpo1_2 and gold80 questions, 60000 otherwise.
	 */
	private int prepareTime;
	/**
	 * True while a segment is being recorded; false while paused or before the first start.
	 */
	private boolean isRecording;
	private boolean isSaved;
	private Context context;
	public MyRecordDialog(Context context,QuestionEntity q) {
		super(context);
		this.context = context;
		question = q;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initView();
	}
	private void initView() {
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_stop = (ImageView) findViewById(R.id.iv_stop);
		pb_record = (RoundProgressBar) findViewById(R.id.pb_record);
		iv_pause = (ImageView) findViewById(R.id.iv_pause);
		tv_giveup = (TextView) findViewById(R.id.tv_giveup);
		iv_stop.setOnClickListener(this);
		iv_pause.setOnClickListener(this);
		tv_giveup.setOnClickListener(this);
		if(question.getType().equals("tpo1_2") || question.getType().equals("gold80")){
			prepareTime = 45 * 1000;
		}else{
			prepareTime = 60 * 1000;
		}
		// Shows the full limit before recording starts, e.g. 45 seconds for tpo1_2.
		tv_time.setText("Recording Time:"+prepareTime/1000+" Seconds");
	}
	public void startRecord(){
		// A released recorder cannot be restarted, so each start or resume builds a new recorder
		// and entity; only the last entity is saved.
		mRecord = new MediaRecorder();
		record = new RecordEntity();
		recordVoice = new RecordVoiceUtil(mRecord,record);
		recordVoice.langduStart();
		isRecording = true;
		pb_record.setMax(prepareTime);
		mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so the label is updated through runOnUiThread. With a
				// 45000 limit, progress 15000 shows 30 seconds, and the else branch first runs
				// once progress reaches 45100.
				if(progress<=prepareTime){
					pb_record.setProgress(progress);
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_time.setText("Recording Time:"+(prepareTime-progress)/1000+" Seconds");
						}
					});
				}else{
					// 时间到，自动停止并保存
					cancel();
					progress = 0;
					pb_record.setProgress(progress);
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// While isRecording is true this click takes the finish branch, which
							// saves and closes the dialog.
							iv_stop.performClick();
						}
					});
				}
				progress += 100;
			}
		};
		// The first tick fires immediately, then one every 100 ms.
		mTimer.schedule(mTimerTask, 0, 100);
	}
	
	/**
	 * Used by pause, finish and give up; it releases the recorder and stops the timer but keeps
	 * progress, so a resume continues the countdown.
	 */
	public void stopRecord(){
		if(recordVoice!=null){
			recordVoice.stop();
			record = recordVoice.getRecordEntity();
		}
		isRecording = false;
		if(mTimer!=null){
			mTimer.cancel();
		}
	}

	//保存录音
	public void saveRecord(){
		// 合并录音文件
		//保存文件的文件夹路径
		String path = FileUtils.SDPath + Configs.tuofushuo_recordpath + File.separator;

		File file = new File(path+"langdutemp");
		ArrayList<String> partsPaths = new ArrayList<>();
		// Collects the full path of each segment in langdutemp.
		for (int i = 0; i < file.list().length; i++) {
			String pPath = path+"langdutemp"+File.separator+file.list()[i];
			partsPaths.add(pPath);
		}


		// list() gives no order; the segments' names are start times in ms, so sorting them
		// joins the segments in the order they were recorded.
		Collections.sort(partsPaths);

		// The merged file gets a new time-based name in the record folder itself, outside
		// langdutemp.
		String fileName = Util.creatRecordFileName();
		Util.uniteAMRFile(partsPaths,path+fileName+".mp3");

		// 删除临时文件夹 和文件
		if (FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator + "langdutemp")) {//文件夹已存在的情况

			File f = new File(path+"langdutemp");

			FileUtils.deleteFileall(f);
		}

		// 保存录音的信息
		// 设置录音名称
		record.setFileName(fileName);
		record.setIsfolder(0);
		record.setFileCount(0);
		record.setAudioId("");

		record.setTopicId(question.getId());
		MediaPlayer mp = new MediaPlayer();
		try {
            // create returns null when the file cannot be opened; the duration is then kept as 0.
            mp = MediaPlayer.create(context,Uri.parse(FileUtils.SDPath+Configs.tuofushuo_recordpath+File.separator + record.getFileName()+".mp3"));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// The player reports milliseconds and whole seconds are stored, e.g. 37450 ms becomes
		// "37".
		record.setAudioTime((mp != null ? mp.getDuration() / 1000 : 0) + "");
		isSaved = new RecordData(context).saveRecord(record);
		if (isSaved) {
			// On success, the user id saved under "uid" (0 if absent) picks the user whose test
			// state is updated.
			int id = SharedPreferencesUtil.getInstance(context).getInt("uid", 0);
			User user = new UserDataBase().getUserInfo(id);
			new UserDataBase().updateUserTestState(user);
			Toast.makeText(context, "录音已保存", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_stop:
			// Finish branch: taken while recording, or while the pause button is shown because the
			// answer is paused.
			if(isRecording || iv_pause.getVisibility() == View.VISIBLE){
				iv_stop.setImageResource(R.drawable.record_icon);
				iv_pause.setImageResource(R.drawable.record_pause);
				iv_pause.setVisibility(View.INVISIBLE);
				stopRecord();
				// The last segment must be stopped and written before the segments are merged.
				saveRecord();
				progress = 0;
				pb_record.setProgress(progress);
				// Dialog.cancel closes the dialog.
				cancel();
			}else{
				// Otherwise this is the first start of the answer.
				iv_stop.setImageResource(R.drawable.record_stop);
				iv_pause.setVisibility(View.VISIBLE);
				startRecord();
			}
			break;

		case R.id.tv_giveup:
			// Discards all segments; nothing is merged or saved.
			if (FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator + "langdutemp")) {//langdutemp文件夹已存在的情况

				String path = FileUtils.SDPath + Configs.tuofushuo_recordpath + File.separator;


				File file = new File(path + "langdutemp");

				FileUtils.deleteFileall(file);

			}

			iv_pause.setImageResource(R.drawable.record_pause);
			iv_pause.setVisibility(View.INVISIBLE);
			iv_stop.setImageResource(R.drawable.record_icon);
			progress = 0;
			pb_record.setProgress(progress);
			stopRecord();
			this.cancel();
			Toast.makeText(context, "录音没有保存", Toast.LENGTH_SHORT).show();

			break;

		case R.id.iv_pause:
			// Resuming writes a new segment and pausing ends the current one; progress carries
			// over, so the countdown continues where it paused.
			if(!isRecording){
				iv_pause.setImageResource(R.drawable.record_pause);
				isRecording = true;
				startRecord();
			}else{
				iv_pause.setImageResource(R.drawable.record_continue);
				isRecording = false;
				stopRecord();
			}

			break;
		default:
			break;
		}
	}
}
