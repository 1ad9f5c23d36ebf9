/*
 * Runs a record-along screen for one question. It shows the question's picture, titles, text and
 * its timed sentence list, records the user's voice in segments, merges them into one .mp3, saves
 * it as a database row, and plays it back. A worker loop counts recorded time in 10 ms steps: it
 * moves the highlighted sentence forward through the handler and stops the take at one minute.
 * Pause and resume each start a new segment. stopRecord joins the segments, and the playback
 * controls then appear. The static Constant.currentlrc holds the highlighted line and is reset to
 * 0 on stop and on leaving.
 */
package com.pelsato.tuofushuo.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.FollowFantingContentListAdapter;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.music.RecordVoiceUtil;
import com.pelsato.tuofushuo.music.Util;
import com.pelsato.tuofushuo.myview.CustomProgressDialog;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.Constant;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FollowLangduMode1Activity extends BaseActivity implements View.OnClickListener{

	private ImageView goback,shartdisplay;
	private TextView shartrecord,return_record ,pause_record,stop_record;
	private QuestionEntity question;
	private LinearLayout bt_record;
	private ListView followfanting_content_list;
	private FollowFantingContentListAdapter adapter;
	
	private MediaRecorder mrecord;
	private RecordEntity record;
	private RelativeLayout relativeLayout1;
	private ImageView followtop_bt,followpreimage1;
	private TextView followpretitle1,followpretitle2,followcontent,top_title2;
	private RelativeLayout followtitle_bt,dianji;
	private RecordVoiceUtil recordVoice;
	/**
	 * Doubles as the loop condition of myThread, so clearing it ends the timing loop after its
	 * current pass.
	 */
	private boolean isRecord = false;//标志是否正在录音
	/**
	 * Milliseconds counted within the current sentence; reset to 0 each time the highlight moves
	 * on, so lyric times are compared as per-sentence lengths.
	 */
	private int currentSenPosition = 0;
	/**
	 * Milliseconds counted over the whole take. Pausing does not reset it, so every segment counts
	 * toward the one-minute cap; only stopRecord zeroes it.
	 */
	private int progress = 0;
	private SeekBar seekbar,diplay_seekbar;
	private int totalTime = 60000;//最长录音时间
	/**
	 * Names the same folder as path below; path only adds the trailing separator, so playback
	 * finds the file that stopRecord writes.
	 */
	private String mp3path = FileUtils.SDPath + Configs.tuofushuo_recordpath;
	boolean ifsave = false;
	private  MediaPlayer mPlayer ;
	private TextView tx_playMusic_time;
	/**
	 * True while the question text is collapsed, with the down arrow showing.
	 */
	private boolean flag  = false;

	private String path = FileUtils.SDPath + Configs.tuofushuo_recordpath + File.separator;
	private String foldername;

	private CustomProgressDialog customProgressDialog;

	/**
	 * Runs on the UI thread so the list can be changed from the worker loop's messages.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Moves to the next sentence: the shared index goes up by one, the adapter highlights
			// it, the list scrolls to it, and the per-sentence count restarts.
			case 1:
				Constant.currentlrc = Constant.currentlrc + 1;
				adapter.dataChanged(Constant.currentlrc);
				followfanting_content_list.setSelection(Constant.currentlrc);
				currentSenPosition = 0;
				break;
			// On the last sentence there is nothing to move to. The loop sends this on every pass,
			// which keeps the last line highlighted and scrolled into view.
			case 2:
				adapter.dataChanged(question.getLyricTime().size() - 1);
				followfanting_content_list.setSelection(question.getLyricTime().size() - 1);
				currentSenPosition = 0;
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Started only wrapped in a new Thread, because a Thread object can be started once; the
	 * wrapper runs this object's run() again for each segment.
	 */
	Thread myThread = new Thread(new Runnable() {
		public void run() {
			while(isRecord){
				if(progress > totalTime){
					break;
				}
				seekbar.setMax(totalTime);
				// Each pass adds 10 and sleeps 10 ms, so the counters roughly follow elapsed
				// milliseconds. With a first lyric time of 3000, the 300th pass matches and sends
				// message 1.
				progress = progress + 10;
				seekbar.setProgress(progress);
				currentSenPosition = currentSenPosition + 10;
				// The comparison applies only before the last line; after that, message 2 is sent
				// instead.
				if(Constant.currentlrc < question.getLyricTime().size() - 1){
					if(currentSenPosition == (int)question.getLyricTime().get(Constant.currentlrc)){
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}else{
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Stopping is posted to the UI thread because stopRecord changes views; once
				// progress reaches 60000 the take ends as if stop were pressed.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(progress >= totalTime){
							stopRecord();
						}
					}
				});
			}
		}
	});
	/**
	 * Polls the player, waiting a moment between passes; it ends when playback stops, for example
	 * after onCompletion stops and resets the player.
	 */
	Thread updateThread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			// Sets the max on every pass because the player's duration is known only after
			// prepare.
			while(mPlayer.isPlaying()&&(mPlayer.getCurrentPosition() <= mPlayer.getDuration())){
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_langdumode_1);
		question = (QuestionEntity) getIntent().getSerializableExtra("question");
		initView();
		//清空遗留下的临时文件夹
		if(FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator +"langdutemp")){
			File deletefile = new File(path + "langdutemp");
			FileUtils.deleteFileall(deletefile);
		}
		//加载titlepic开始
		AssetManager am = getAssets();
		InputStream is = null;
		try { 
			is = am.open(question.getId()+ ".jpg");
		} catch (IOException e) { 
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// If the asset for the question's id could not be opened, is stays null; decodeStream then
		// returns null and the picture is left empty.
		Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
		followpreimage1.setImageBitmap(bitmap);//加载titlepic结束
		followpretitle1.setText(question.geteTitle());
		followpretitle2.setText(question.getcTitle());
		followcontent.setText(question.getContent());
		adapter = new FollowFantingContentListAdapter(this);
		adapter.setData(question.getLyricContent(), question.getLyricTime(),question.getLyricAudioSrc());
		followfanting_content_list.setAdapter(adapter);
		
		shartrecord.setOnClickListener(this);
		goback.setOnClickListener(this);
		return_record.setOnClickListener(this);
		shartdisplay.setOnClickListener(this);
		followtitle_bt.setOnClickListener(this);
		pause_record.setOnClickListener(this);
		stop_record.setOnClickListener(this);
		//播放器
	    mPlayer =  null;
	    mPlayer = new MediaPlayer();
	    // Completion resets the player to idle, which setDataSource in the play branch of onClick
	    // requires before the next playback.
	    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
	    		try {
	    			mPlayer.stop();
	    			shartdisplay.setImageResource(R.drawable.homemyspeakimage3);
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
		tx_playMusic_time = (TextView) findViewById(R.id.tx_playMusic_time);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		// Builds a header such as "TPO3-Q2" from the question's set and question numbers.
		top_title2.setText("TPO" + question.getBelongTpo() + "-Q" + question.getBelongQ());
		followfanting_content_list = (ListView) findViewById(R.id.followfanting_content_list);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		shartrecord = (TextView) findViewById(R.id.shartrecord);
		shartdisplay = (ImageView) findViewById(R.id.shartdisplay);
		goback = (ImageView) findViewById(R.id.goback);
		return_record = (TextView) findViewById(R.id.return_record);
		relativeLayout1 =(RelativeLayout)findViewById(R.id.relativeLayout1);
		followtop_bt =(ImageView)findViewById(R.id.followtop_bt);
		followpreimage1 =(ImageView)findViewById(R.id.followpreimage1);
		followpretitle1 =(TextView)findViewById(R.id.followpretitle1);
		followpretitle2 =(TextView)findViewById(R.id.followpretitle2);
		followcontent =(TextView)findViewById(R.id.followcontent);
		followtitle_bt =(RelativeLayout)findViewById(R.id.followtitle_bt);
		pause_record = (TextView) findViewById(R.id.pause_record);
		stop_record = (TextView) findViewById(R.id.stop_record);
		bt_record =(LinearLayout)findViewById(R.id.bt_record);
		dianji =(RelativeLayout)findViewById(R.id.dianji);
		diplay_seekbar =(SeekBar)findViewById(R.id.diplay_seekbar);
		// Consuming every touch stops the user from dragging either bar; both only display
		// progress set in code.
		seekbar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		diplay_seekbar.setOnTouchListener(new View.OnTouchListener() {
			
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
			// Stops the recorder and deletes the temp folder with its contents before leaving; the
			// static sentence index is reset because it outlives this activity.
			if(mPlayer.isPlaying()){
				mPlayer.pause();
			}
			if(isRecord){
				recordVoice.stop();
			}
			if(FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator +"langdutemp")){
				File deletefile = new File(path + "langdutemp");
				FileUtils.deleteFileall(deletefile);
				FileUtils.deleteFile(deletefile);
			}
			Constant.currentlrc = 0;
			onBackPressed();
			break;
		case R.id.followtitle_bt:
			if(flag){
				followtop_bt.setImageResource(R.drawable.up);
				flag = false;
				followcontent.setVisibility(View.VISIBLE);
			}else{
				followtop_bt.setImageResource(R.drawable.down);
				flag = true;
				followcontent.setVisibility(View.GONE);
			}
			break;
		case R.id.shartrecord:
			// Swaps the start button for the pause/stop bar. Each segment gets a fresh recorder
			// and entity, as in the resume branch below.
			bt_record.setVisibility(View.VISIBLE);
			shartrecord.setVisibility(View.GONE);
			isRecord = true;
			mrecord =new MediaRecorder();

			record =new RecordEntity();
			recordVoice = new RecordVoiceUtil(mrecord,record);
			recordVoice.langduStart();
			new Thread(myThread).start();
			break;
		case R.id.pause_record:
			// Toggles between segments. Pausing stops the current segment and clears isRecord,
			// which ends the timing loop. Resuming starts a new segment and a new loop that keeps
			// the progress count.
			if(!isRecord){
				isRecord = true;
				mrecord =new MediaRecorder();

				record =new RecordEntity();
				recordVoice = new RecordVoiceUtil(mrecord,record);
				recordVoice.langduStart();
				new Thread(myThread).start();
				pause_record.setText("暂停录音");
			}else{
				isRecord = false;
				recordVoice.stop();
				pause_record.setText("继续录音");
			}
			
			break;
		case R.id.stop_record:
			stopRecord();
			break;
		case R.id.shartdisplay:
			// Plays the file named by record, which after stopRecord is the merged .mp3 just
			// saved.
			if(mPlayer.isPlaying()){
				shartdisplay.setImageResource(R.drawable.homemyspeakimage3);
				mPlayer.pause();
			}else{
				try {
					mPlayer.setDataSource(mp3path + File.separator + record.getFileName() + ".mp3");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				try {
					mPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				shartdisplay.setImageResource(R.drawable.smalstop);
				mPlayer.start();
				// Playback polling uses the same wrapping as myThread so it can run again on each
				// play.
				new Thread(updateThread).start();
			}
			break;
		case R.id.return_record:
			// Starts a new take: the playback panel is hidden and the controls are restored.
			// progress and the shared index are already 0 from stopRecord, and the per-sentence
			// count is zeroed here.
			mPlayer.reset();
			dianji.setVisibility(View.GONE);
			bt_record.setVisibility(View.VISIBLE);
			seekbar.setVisibility(View.VISIBLE);
			mrecord =new MediaRecorder();
			record =new RecordEntity();
			recordVoice = new RecordVoiceUtil(mrecord,record);
			recordVoice.langduStart();
			isRecord = true;
			ifsave = false;
			currentSenPosition = 0;
			new Thread(myThread).start();
			
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local flag shadows the field of the same name. It stays false for the back key,
		// which gets the same cleanup as the back button.
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mPlayer.isPlaying()){
				mPlayer.pause();
			}
			if(isRecord){
				recordVoice.stop();
			}
			if(FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator +"langdutemp")){
				File deletefile = new File(path + "langdutemp");
				FileUtils.deleteFileall(deletefile);
				FileUtils.deleteFile(deletefile);
			}
			Constant.currentlrc = 0;
			onBackPressed();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	protected void onPause() {
		super.onPause();
		if(mPlayer.isPlaying()){
			mPlayer.pause();
		}
		if(isRecord){
			// Goes through the pause branch of onClick, so the segment is closed and the button
			// reads resume when the user returns.
			pause_record.performClick();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayer.release();
	}

	/**
	 * Stops recording, merges all temp segments in the order they were recorded into one .mp3,
	 * deletes the temp folder, and saves a database row with the length in whole seconds.
	 */
	private void stopRecord() {
		if(isRecord){
			// When stop is pressed while paused, the last segment is already closed, so the
			// recorder is stopped only while recording.
			recordVoice.stop();
		}
		Constant.currentlrc = 0;
		isRecord = false;
		progress = 0;
		// Returns the highlight and scroll to the first sentence for the next take.
		adapter.dataChanged(Constant.currentlrc);
		followfanting_content_list.setSelection(0);
		
		File tempFolder =  new File(path + "langdutemp");
		ArrayList<String> partsPaths = new ArrayList<String>();
		// list() gives no order; the segments' names are start times in ms, so sorting them
		// joins the segments in the order they were recorded.
		String[] parts = tempFolder.list();
		Arrays.sort(parts);
		for(int i = 0;i < parts.length;i++){
			partsPaths.add(path + "langdutemp" + File.separator +  parts[i]);
		}
		foldername = Util.creatRecordFileName();
		Util.uniteAMRFile(partsPaths, path + foldername + ".mp3");
		
		//合成后删除临时文件夹
		if(FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator +"langdutemp")){
			File deletefile = new File(path + "langdutemp");
			FileUtils.deleteFileall(deletefile);
		}
		// A new entity replaces the last segment's entity. It stores the merged file's name
		// without ".mp3", and playback adds that extension back.
		record = new RecordEntity();
		int userId = SharedPreferencesUtil.getInstance(this).getIntValue("uid");
		record.setUserId(userId);
		record.setFileName(foldername);
		record.setRecordTime(Util.getCurrentDateStr());
		record.setIsfolder(0);
		record.setFileCount(0);
		record.setTopicId(question.getId());		//话题数据库id
		record.setAudioId(question.getLyricAudioId());//音频id
		// A temporary player is created only to read the merged file's duration; for example,
		// 45300 ms is stored as "45". A file it cannot open gives no player and counts as 0.
		MediaPlayer mpr = MediaPlayer.create(this,Uri.parse(path + foldername +  ".mp3"));
		int duration = 0;
		if (mpr != null) {
			duration = mpr.getDuration();
			mpr.release();
		}
		// Sets the playback panel visible only after the row is saved. INVISIBLE keeps the record
		// bar's space in the layout.
		record.setAudioTime(duration / 1000 + "");
		
		ifsave = RecordData.getInstance(this).saveRecord(record);
		if(ifsave){
			bt_record.setVisibility(View.GONE);
			dianji.setVisibility(View.VISIBLE);
			seekbar.setVisibility(View.INVISIBLE);
		}else{
			Toast.makeText(this, "保存数据库失败，请重新启动app！", Toast.LENGTH_LONG).show();
		}
	}
}
