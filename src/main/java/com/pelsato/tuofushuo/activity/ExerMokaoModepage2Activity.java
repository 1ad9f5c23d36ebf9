/*
 * Runs one speaking question as a sequence of steps: a question-type intro clip, a reading
 * passage, a listening clip, the question, preparation, and a recorded answer. The stepNum counter
 * drives it all: the step button or a playback completion advances it, updateDisplay reshows the
 * views for that step and calls playSound, which picks the audio for the step. timeCount runs a
 * Timer that fills the seekbar and, when told to, moves on or ends the recording. In mode 1 steps
 * advance by themselves and the step button is locked; otherwise the user advances. The answer is
 * saved as a RecordEntity and can be played back through rmp.
 */
package com.pelsato.tuofushuo.activity;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.music.RecordVoiceUtil;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ExerMokaoModepage2Activity extends BaseActivity implements OnClickListener{
	
	private ImageView btn_goback;
	private TextView tv_title, tv_textType, tv_readTitle, tv_readContent, tv_jieshao, tv_skip, tv_tip, tv_recordAgain, tv_checkSimple;
	private Button btn_step;
	private AssetFileDescriptor audioFile;
	/**
	 * 1 selects the automatic flow with locked controls; any other value lets the user step
	 * through.
	 */
	private int mode;
	private QuestionEntity question;
	private ImageView questionPic, iv_play, iv_record;
	private LinearLayout ll_read;
	private RelativeLayout rl_skip, rl_seekbar, rl_record;
	private SeekBar seekbar, recordSeekbar;
	private User user;
	
	private MediaRecorder mRecord;
	private MediaPlayer mp, rmp;
	private RecordVoiceUtil recordVoice;
	private RecordEntity record;
	/**
	 * Runs from 1 to 6, but some question types skip step 2, or steps 2 and 3; see the routing in
	 * onClick.
	 */
	private int stepNum = 1;
	private AssetManager assets;
	private boolean isRecording,isSaved;
	private String audioSrc;
	/**
	 * Last playback position of rmp in milliseconds, written by its timer and used to resume after
	 * a pause.
	 */
	private int progress = 0;
	
	private Timer mTimer;
	/**
	 * Countdown length in milliseconds read by timeCount; each step sets it before starting a
	 * countdown.
	 */
	protected int prepareTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exer_mokaomode_2);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The question extra must be present, since initView reads its type and ids straight away.
		question = (QuestionEntity)this.getIntent().getSerializableExtra("question");
		mode = this.getIntent().getIntExtra("mode", 0);
		initView();
		updateDisplay();
	}
	
	private void initView() {
		btn_goback = (ImageView)findViewById(R.id.goback);
		tv_title = (TextView)findViewById(R.id.top_title2);
		tv_textType = (TextView)findViewById(R.id.tv_textType);
		ll_read = (LinearLayout)findViewById(R.id.ll_read);
		tv_readTitle = (TextView)findViewById(R.id.tv_readTitle);
		tv_readContent = (TextView)findViewById(R.id.tv_readContent);
		questionPic = (ImageView)findViewById(R.id.questionPic);
		tv_jieshao = (TextView)findViewById(R.id.tv_jieshao);
		iv_record = (ImageView)findViewById(R.id.iv_record);
		iv_play = (ImageView)findViewById(R.id.iv_play);
		rl_skip = (RelativeLayout)findViewById(R.id.rl_skip);
		tv_skip = (TextView)findViewById(R.id.tv_skip);
		btn_step = (Button)findViewById(R.id.btn_step);
		rl_seekbar = (RelativeLayout)findViewById(R.id.rl_seekbar);
		seekbar = (SeekBar)findViewById(R.id.seekbar);
		tv_tip = (TextView)findViewById(R.id.tv_tip);
		rl_record = (RelativeLayout)findViewById(R.id.rl_record);
		tv_recordAgain = (TextView)findViewById(R.id.tv_recordAgain);
		tv_checkSimple = (TextView)findViewById(R.id.tv_checkSimple);
		recordSeekbar = (SeekBar)findViewById(R.id.sb_play);
		
		btn_goback.setOnClickListener(this);
		iv_record.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		btn_step.setOnClickListener(this);
		tv_recordAgain.setOnClickListener(this);
		tv_checkSimple.setOnClickListener(this);
		// Both seekbars consume every touch, so they only show progress and cannot be dragged.
		seekbar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		recordSeekbar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		if(mode == 1){
			if(question.getType().contains("tpo")){
				tv_title.setText("TPO"+question.getBelongTpo()+"-Q"+question.getBelongQ()+" 模考模式");
			}else{
				tv_title.setText("GOLD No."+question.getBelongQ()+"模考模式");
			}
		}else{
			if(question.getType().contains("tpo")){
				tv_title.setText("TPO"+question.getBelongTpo()+"-Q"+question.getBelongQ()+" 练习模式");
			}else{
				tv_title.setText("GOLD No."+question.getBelongQ()+"练习模式");
			}		
		}
		
		tv_jieshao.setText("Q"+question.getBelongQ()+" 题型介绍");
		
		assets = getAssets();
		InputStream is = null;
		// The question picture is an asset named by the question id plus ".jpg".
		try {
			is = assets.open(question.getId()+".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options=new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
		questionPic.setImageBitmap(bitmap);
		
		// Only tpo3_4 fills the reading title and content here; step 4 later reuses the content
		// view for the question text.
		if(!question.getType().equals("tpo1_2") || !question.getType().equals("gold80")){
			if(question.getType().equals("tpo3_4")){
				tv_readTitle.setText(question.getExTitle());
				tv_readContent.setText(question.getExContent());
			}else{
				if(question.getType().equals("tpo5_6")){
				}else{}
			}
		}
	}
	
	/**
	 * Each case first stops the previous step's audio and timer, then sets the views and starts
	 * this step's audio.
	 */
	public void updateDisplay(){
		seekbar.setProgress(0);
		switch(stepNum){
		case 1:
			stopPlay();
			playSound();
			break;
		case 2:
			stopPlay();
			tv_textType.setVisibility(View.VISIBLE);
			ll_read.setVisibility(View.VISIBLE);
			questionPic.setVisibility(View.GONE);
			tv_jieshao.setVisibility(View.GONE);
			tv_skip.setText("跳过材料");
			playSound();
			break;
		case 3:
			stopPlay();
			tv_textType.setVisibility(View.GONE);
			ll_read.setVisibility(View.GONE);
			questionPic.setVisibility(View.VISIBLE);
			tv_jieshao.setVisibility(View.GONE);
			tv_tip.setVisibility(View.GONE);
			playSound();
			break;
		case 4:
			stopPlay();
			tv_textType.setVisibility(View.VISIBLE);
			ll_read.setVisibility(View.VISIBLE);
			tv_readTitle.setVisibility(View.GONE);
			tv_jieshao.setVisibility(View.GONE);
			tv_readContent.setVisibility(View.VISIBLE);
			tv_readContent.setText(question.getContent());
			questionPic.setVisibility(View.GONE);
			tv_textType.setText("Question:");
			tv_skip.setText("跳过问题");
			playSound();
			break;
		case 5:
			stopPlay();
			playSound();
			if(mode == 0){
				tv_skip.setText("跳过准备");
			}else{
				// In mode 1 the skip text is replaced by a tip line that timeCount fills with the
				// countdown.
				tv_skip.setVisibility(View.GONE);
				tv_tip.setVisibility(View.VISIBLE);
				tv_tip.setText("");
			}
			break;
		case 6:
			// The skip row is hidden from the answer step on, since nothing follows it.
			rl_skip.setVisibility(View.INVISIBLE);
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("");
			stopPlay();
			playSound();
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goback:
			this.finish();
			break;
		case R.id.btn_step:
			seekbar.setProgress(0);
			// The same routing as in the completion listener: tpo1_2 and gold80 go from 1 straight
			// to 4, and tpo5_6 from 1 to 3, so a tpo5_6 question runs 1, 3, 4, 5, 6. Other types,
			// such as tpo3_4, go through step 2.
			stepNum++;
			if(stepNum == 2){
				if(question.getType().equals("tpo1_2") || question.getType().equals("gold80")){
					stepNum = 4;
				}
				if(question.getType().equals("tpo5_6")){
					stepNum = 3;
				}
			}
			// In mode 1 one press starts the flow; from then on completions advance it.
			if(mode == 1){
				btn_step.setClickable(false);
				rl_skip.setVisibility(View.GONE);
			}
			if(stepNum >= 6){
				btn_step.setClickable(false);
			}
			updateDisplay();
			break;
		case R.id.iv_play:
			// A null rmp means nothing has been played yet, so a player is built for the saved
			// answer file and a 100 ms timer copies its position into recordSeekbar. The
			// completion listener resets the icon and the position, drops the player and stops the
			// timer, so the next tap starts again from the beginning.
			if( rmp== null){//第一次进入，播放
				rmp=new MediaPlayer();
				rmp.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						iv_play.setImageResource(R.drawable.homemyspeakimage3);
						progress = 0;
						rmp.stop();
						rmp = null;
						mTimer.cancel();
						recordSeekbar.setProgress(progress);
					}
				});
				try {
					// record is set by startRecord, so this path names the answer saved after step
					// 6.
					rmp.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Configs.tuofushuo_recordpath+"/"+record.getFileName()+".mp3");
					rmp.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// 录音文件读不出：不播放
					rmp.release();
					rmp = null;
					Toast.makeText(this, "录音文件无法播放", Toast.LENGTH_SHORT).show();
					break;
				}
				rmp.start();
				iv_play.setImageResource(R.drawable.smalstop);//change image
				recordSeekbar.setMax(rmp.getDuration());
				mTimer = new Timer();
				TimerTask mTimerTask = new TimerTask() {
					@Override
					public void run() {
						if(rmp.isPlaying()){
							progress = rmp.getCurrentPosition();
							recordSeekbar.setProgress(progress);
						}else{
							return;
						}
					}
				};
				mTimer.schedule(mTimerTask, 0, 100);
			}else{//暂停或继续播放
				// On resume the player seeks back to the position the timer last stored.
				if(rmp.isPlaying()){
					iv_play.setImageResource(R.drawable.homemyspeakimage3);//change image
					rmp.pause();
				}else{
					iv_play.setImageResource(R.drawable.smalstop);//change image
					rmp.start();
					rmp.seekTo(progress);
				}
			}
			break;
		case R.id.tv_recordAgain:
			finish();
			// Relaunches the same question and mode, which starts over at step 1.
			ActivityJumpControl.getInstance(this).gotoExerMokaoModepage2Activity(question,mode);
			break;
		case R.id.tv_checkSimple:
			finish();
			//跳转到精听模式
			ActivityJumpControl.getInstance(this).gotoExerStudyMode34Activity(question);
			break;
		}
	}
	
	/**
	 * A new player is built on every call. Steps 1, 5 and 6 play asset clips through file
	 * descriptors; steps 2 to 4 play the question's own sources. For step 1, gold80 always uses
	 * the type-1 intro; other types pick the clip by question number, so belongQ 3 plays
	 * "tpo-speaking-qtype-3.mp3".
	 */
	public void playSound() {
		mp = new MediaPlayer();
		try{
			if(stepNum ==1){
				if(question.getType().equals("gold80"))
					audioFile = assets.openFd("tpo-speaking-qtype-1.mp3");
				else
					audioFile = assets.openFd("tpo-speaking-qtype-"+question.getBelongQ()+".mp3");
				mp.setDataSource(audioFile.getFileDescriptor(), audioFile.getStartOffset(),  
					audioFile.getLength());
			}else if(stepNum == 2){
				audioSrc = question.getAudioEx();
				mp.setDataSource(audioSrc);
			}else if(stepNum == 3){
				audioSrc = question.getAudioDialog();
				mp.setDataSource(audioSrc);
			}else if(stepNum == 4){
				audioSrc = question.getAudioContent();
				mp.setDataSource(audioSrc);
			}else if(stepNum == 5) {
				audioFile = assets.openFd("tpo-speaking-prepare.mp3");
				mp.setDataSource(audioFile.getFileDescriptor(), audioFile.getStartOffset(),  
					audioFile.getLength());
			}else if(stepNum == 6){
				audioFile = assets.openFd("tpo-speaking-speak.mp3");
				mp.setDataSource(audioFile.getFileDescriptor(), audioFile.getStartOffset(),  
					audioFile.getLength());
			}
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 音频缺失或读不出（设置数据源已失败时 prepare 抛 IllegalStateException）：不播放，告诉用户
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Toast.makeText(this, "音频文件无法播放", Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "音频文件无法播放", Toast.LENGTH_SHORT).show();
			return;
		}
		mp.start();
		// Step 3 uses the clip length as its countdown, so the seekbar tracks the listening audio.
		prepareTime = mp.getDuration();
		// Of steps 1 to 6 only step 3 passes this test; its countdown never jumps, because the
		// completion listener advances the step.
		if(stepNum != 4 && stepNum != 1 && stepNum != 2 && stepNum != 5 && stepNum !=6){
			timeCount(false);
		}
		// What happens after the audio depends on the step. Step 2 reveals the passage and counts
		// down its reading time; step 5 counts down preparation; step 6 starts recording; steps 1,
		// 3 and 4 advance only in mode 1.
		this.mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				seekbar.setProgress(0);
				if(mTimer!=null){
					mTimer.cancel();
				}
				if(stepNum == 2){
					tv_readTitle.setVisibility(View.VISIBLE);
					tv_readContent.setVisibility(View.VISIBLE);
					// exTime holds seconds as text, so "45" gives a 45000 ms reading countdown
					// that then moves on by itself.
					prepareTime = Integer.parseInt(question.getExTime())*1000;
					timeCount(true);
				}else if(stepNum == 5){
					if(question.getType().equals("tpo1_2") || question.getType().equals("gold80")){
						// Preparation is 15 s for tpo1_2 and gold80, 30 s for tpo3_4 and 20 s for
						// the rest. Only mode 1 moves on when it ends.
						prepareTime = 15000;
					}else{
						if(question.getType().equals("tpo3_4")){
							prepareTime = 30000;
						}else{
							prepareTime = 20000;
						}
					}
					if(mode == 1){
						timeCount(true);
					}else{
						timeCount(false);
					}
				}
				else if(stepNum == 6){
					startRecord();
				}else{
					if(mode == 1){
						stepNum++;
						if(stepNum == 2){
							if(question.getType().equals("tpo1_2") || question.getType().equals("gold80")){
								stepNum = 4;
							}
							if(question.getType().equals("tpo5_6")){
								stepNum = 3;
							}
						}
						if(mode == 1){
							btn_step.setClickable(false);
							rl_skip.setVisibility(View.GONE);
						}
						updateDisplay();
					}
				}
			}
		});
	}
	
	/**
	 * Called before each step's new audio so that the previous clip and countdown do not overlap
	 * it.
	 */
	public void stopPlay(){
		if(mp != null){
			mp.release();
		}
		if(mTimer!=null){
			mTimer.cancel();
		}
	}
	
	/**
	 * Ticks every 200 ms, adding 200 to times. While times is at most prepareTime, the seekbar
	 * follows and the tip shows (prepareTime - times + 1000)/1000 seconds left, so with 15000 ms
	 * both times 14200 and times 15000 show 1 s. On the first tick past the limit it acts on
	 * autoJump and cancels itself.
	 */
	public void timeCount(final boolean autoJump){
		seekbar.setMax(prepareTime);
		mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			int times = 0;
			@Override
			public void run() {
				if(times <= prepareTime){
					seekbar.setProgress(times);
					ExerMokaoModepage2Activity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(mode == 1){
								if(stepNum == 2){
									tv_tip.setText("Reading Time: "+(prepareTime - times + 1000)/1000+"s");
									tv_tip.setVisibility(View.VISIBLE);
								}else if(stepNum == 5){
									tv_tip.setText("Preparing Time: "+(prepareTime - times + 1000)/1000+"s");
									tv_tip.setVisibility(View.VISIBLE);
								}else if(stepNum == 6){
									tv_tip.setText("Recording Time: "+(prepareTime - times + 1000)/1000+"s");
									tv_tip.setVisibility(View.VISIBLE);
								}
							}else{
								if(stepNum == 6){
									tv_tip.setText("Recording Time: "+(prepareTime - times + 1000)/1000+"s");
								}
							}
						}
					});
				}else{
					seekbar.setProgress(0);
					ExerMokaoModepage2Activity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// autoJump is set only for steps 2, 5 and 6, so the plain increment
							// moves 2 to 3 or 5 to 6, and step 6 ends the recording.
							if(autoJump){
								if(stepNum == 6){
									stopRecord();
									btn_step.setClickable(false);
								}else{
									if(mode == 1){
										stepNum++;
										updateDisplay();
									}
								}
							}else{
								// In mode 0 the end of preparation only changes the skip text; the
								// user moves on with the step button.
								if(stepNum == 5){
									tv_skip.setText("开始录音");
								}
							}
						}
					});
					if(mTimer!=null){
						mTimer.cancel();
					}
				}
				times = times + 200;
			}
		};
		mTimer.schedule(mTimerTask, 0,200);
	}
	
	/**
	 * The recorder and a fresh RecordEntity go to RecordVoiceUtil, which fills the entity. The
	 * answer gets 45 s for tpo1_2 and gold80 and 60 s for other types, and the countdown with
	 * autoJump calls stopRecord when it ends.
	 */
	public void startRecord(){
		iv_record.setVisibility(View.VISIBLE);
		mRecord = new MediaRecorder();
		record = new RecordEntity();
		recordVoice = new RecordVoiceUtil(mRecord, record);
		recordVoice.start();
		if(question.getType().equals("tpo1_2") || question.getType().equals("gold80")){
			prepareTime = 45000;
		}else{
			prepareTime = 60000;
		}
		timeCount(true);
		isRecording = true;
	}

	/**
	 * Swaps the countdown bar for the playback and retry controls. If a playback player exists it
	 * is only paused; otherwise the recording is stopped and its entity taken back. Saving runs
	 * either way.
	 */
	public void stopRecord(){
		rl_seekbar.setVisibility(View.INVISIBLE);
		rl_record.setVisibility(View.VISIBLE);
		iv_record.setVisibility(View.INVISIBLE);
		if(rmp!=null){
			rmp.pause();
		} else {
			recordVoice.stop();
			record = recordVoice.getRecordEntity();
			isRecording = false;
		}
		saveRecord();
	}
	
	
	/**
	 * Fills the fixed fields of the record and links it to the question id, then reads the file's
	 * length by opening it with MediaPlayer.create.
	 */
	public void saveRecord(){
		record.setIsfolder(0);
		record.setFileCount(0);
		record.setAudioId("");
		record.setTopicId(question.getId());
		mp = new MediaPlayer();
		try {
			mp = MediaPlayer.create(ExerMokaoModepage2Activity.this, Uri.parse(FileUtils.SDPath+Configs.tuofushuo_recordpath+File.separator+record.getFileName()+".mp3"));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// The duration is stored as whole seconds in a string. Integer division drops the rest, so
		// 45999 ms becomes "45". A file create cannot open (e.g. empty) gives no player: 0.
		record.setAudioTime((mp == null ? 0 : mp.getDuration())/1000+"");
		// On a successful save the user whose id is stored under "uid" (0 if none) is loaded and
		// their test state updated.
		isSaved = new RecordData(this).saveRecord(record);
		if(isSaved){
			int uid = SharedPreferencesUtil.getInstance(ExerMokaoModepage2Activity.this).getInt("uid", 0);
			user = new UserDataBase().getUserInfo(uid);
			new UserDataBase().updateUserTestState(user);
			Toast.makeText(this, "录音已保存", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen in mode 1 stops the audio and closes the activity, so the flow starts
		// over next time.
		if(mode ==1){
			if(mp != null){
				if(mp.isPlaying()){
					mp.stop();
					mp = null;
				}
			}
			this.finish();
		}else{
			if(mp!=null){
				if((mp.isPlaying())){
					mp.seekTo(mp.getDuration());
				}
			}
		}
		// Any countdown stops, and a recording in progress is ended and saved through stopRecord.
		if(mTimer != null){
			mTimer.cancel();
		}
		if(isRecording) {
			stopRecord();
		}
		if(rmp!=null && rmp.isPlaying()){ //停止录音播放
			rmp.stop();
			rmp = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(rmp!=null){
			rmp.stop();
			rmp = null;
		}
		// A recording that was never saved has its file scheduled for deletion with deleteOnExit,
		// which removes it only when the process exits.
		if(record != null && !isSaved){
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Configs.tuofushuo_recordpath+"/"+record.getFileName()+".mp3");
			file.deleteOnExit();
		}
	}
}
