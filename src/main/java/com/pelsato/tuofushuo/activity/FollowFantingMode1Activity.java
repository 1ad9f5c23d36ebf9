/*
 * Plays a question's recording as a chain of per-sentence audio clips, highlighting the matching
 * row of the sentence list and showing elapsed time across all clips on a seek bar the user cannot
 * drag. The question arrives in the launching intent. Its lyric time list gives each clip's length
 * and its audio source list gives the clips, both indexed by the static Constant.currentlrc, which
 * outlives this screen and is put back to 0 when the user leaves by the back button or back key.
 * The completion listener advances that index and starts the next clip, and each play starts a
 * fresh thread that runs the progress loop until the current clip stops or passes its listed
 * length.
 */
package com.pelsato.tuofushuo.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.FollowFantingContentListAdapter;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.music.Util;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.Constant;

import java.io.IOException;
import java.io.InputStream;

public class FollowFantingMode1Activity extends BaseActivity implements
		View.OnClickListener {

	private ListView followfanting_content_list;
	private SeekBar seekbar;
	private ImageView shartrecord;
	private TextView tx_playMusic_time;
	private ImageView goback;
	private TextView top_title2;
	private QuestionEntity question;
	private ImageView followtop_bt;
	private ImageView followpreimage1;
	private TextView followpretitle1;
	private TextView followpretitle2;
	private TextView followcontent;
	private RelativeLayout followtitle_bt;
	/**
	 * True while the description text is collapsed; the title bar click toggles it.
	 */
	private boolean flag=false;

	private FollowFantingContentListAdapter adapter;
	private MediaPlayer mPlayer;

	/**
	 * This Thread is never started itself; it is only wrapped as a Runnable by a new Thread on
	 * each play, because one Thread object can be started only once.
	 */
	private Thread updateThread; // 更新线程
	/**
	 * Sum of every clip's listed length and the seek bar maximum; with lengths 3000, 4000 and 5000
	 * it is 12000.
	 */
	private int totalTime;
	/**
	 * Summed listed lengths of the clips already finished, added to the player position to give
	 * time across the whole recording.
	 */
	private int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_fantingmode_1);
		
		// Must be read before initView, which already uses the question for the title.
		question = (QuestionEntity) getIntent().getSerializableExtra("question");

		initView();
		
		initData();

		for (int i = 0; i < question.getLyricTime().size(); i++) {
			totalTime += question.getLyricTime().get(i);
		}
		
		shartrecord.setOnClickListener(this);
		goback.setOnClickListener(this);
		followtitle_bt.setOnClickListener(this);
		
		mPlayer = null;
		mPlayer = new MediaPlayer();
		
		try {
			// Loads the clip at the shared index, which the back button and back key put back to 0
			// on leaving.
			mPlayer.setDataSource(question.getLyricAudioSrc().get(Constant.currentlrc));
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
			// Prepared here so the first tap on play can start at once.
			mPlayer.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					// Another clip follows: with three clips, indexes 0 and 1 advance and index 2
					// takes the else branch.
					if(Constant.currentlrc+1<question.getLyricAudioSrc().size()){
						// Adds the finished clip's listed length, so with lengths 3000 and 4000
						// progress is 3000 throughout the second clip.
						progress+=question.getLyricTime().get(Constant.currentlrc);
						Constant.currentlrc++;
						adapter.dataChanged(Constant.currentlrc);
						// The player has to be reset before a new data source can be set.
						mPlayer.reset();
						mPlayer.setDataSource(question.getLyricAudioSrc().get(Constant.currentlrc));
						mPlayer.prepare();
						mPlayer.start();
						followfanting_content_list.setSelection(Constant.currentlrc);
						// The previous progress loop ended with its clip, so a new one is started
						// for this clip.
						new Thread(updateThread).start();
					}else{
						// Last clip done: everything returns to the first clip, which is prepared
						// again so the next tap plays from the start.
						mPlayer.stop();
						progress=0;
						Constant.currentlrc = 0;
						adapter.dataChanged(Constant.currentlrc);
						followfanting_content_list.setSelection(Constant.currentlrc);
						seekbar.setProgress(0);
						shartrecord.setImageResource(R.drawable.homemyspeakimage3);
						mPlayer.reset();
						try {
							mPlayer.setDataSource(question.getLyricAudioSrc().get(Constant.currentlrc));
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
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		new Handler();
		updateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops only while audio plays and the position has not passed the current clip's
				// listed length, so a pause or a clip's end stops it and each play must start it
				// again.
				while (mPlayer.isPlaying()&&(mPlayer.getCurrentPosition()<=question.getLyricTime().get(Constant.currentlrc))) {
					seekbar.setMax(totalTime);
					seekbar.setProgress(mPlayer.getCurrentPosition() + progress);

					// The time label may only be changed on the UI thread; it shows time across
					// all clips, then the total, both through Util.toTime.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tx_playMusic_time.setText(Util.toTime(mPlayer
									.getCurrentPosition() + progress)
									+ "/"
									+ Util.toTime(totalTime));

						}
					});
					try {
						// Polls about every 10 ms.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void initData() {

		AssetManager assets = this.getAssets();
		InputStream is = null;
		
		// The cover picture is an asset named after the question id with a .jpg ending.
		try {
			is = assets.open(question.getId() + ".jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		followpreimage1.setImageBitmap(bitmap);
		
		followpretitle1.setText(question.geteTitle());
		followpretitle2.setText(question.getcTitle());
		followcontent.setText(question.getContent());
		
		adapter = new FollowFantingContentListAdapter(this);
		// The sentence texts, lengths and clip sources go in as parallel lists; dataChanged later
		// tells the adapter which row to highlight.
		adapter.setData(question.getLyricContent(),question.getLyricTime(),question.getLyricAudioSrc());
		followfanting_content_list.setAdapter(adapter);
	}

	private void initView() {
		tx_playMusic_time = (TextView) findViewById(R.id.tx_playMusic_time);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		// A question with tpo 5 and Q 2 gets the title TPO5-Q2.
		top_title2.setText("TPO" + question.getBelongTpo() + "-Q" + question.getBelongQ());
		followfanting_content_list = (ListView) findViewById(R.id.followfanting_content_list);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		shartrecord = (ImageView) findViewById(R.id.shartrecord);
		goback = (ImageView) findViewById(R.id.goback);
		followtop_bt=(ImageView)findViewById(R.id.followtop_bt);
		followpreimage1 = (ImageView) findViewById(R.id.followpreimage1);
		followpretitle1 = (TextView) findViewById(R.id.followpretitle1);
		followpretitle2 = (TextView) findViewById(R.id.followpretitle2);
		followcontent = (TextView) findViewById(R.id.followcontent);
		followtitle_bt = (RelativeLayout) findViewById(R.id.followtitle_bt);
		// consume touches so the user cannot drag the seek bar
		seekbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback: // 回退
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				onBackPressed();
			} else {
				onBackPressed();
			}
			// Resetting the shared index makes the next opened question start at its first clip.
			Constant.currentlrc = 0;
			break;
		case R.id.followtitle_bt:
			if(flag){
				followtop_bt.setImageResource(R.drawable.up);
				flag=false;
				followcontent.setVisibility(View.VISIBLE);
			}else{
				followtop_bt.setImageResource(R.drawable.down);
				flag=true;
				followcontent.setVisibility(View.GONE);
			}
			
			break;
		case R.id.shartrecord: // 播放/暂停
			if (mPlayer.isPlaying()) {
				shartrecord.setImageResource(R.drawable.homemyspeakimage3);
				mPlayer.pause();
			} else {
				shartrecord.setImageResource(R.drawable.smalstop);
				// Highlights the current row, then starts or resumes from where playback paused.
				adapter.dataChanged(Constant.currentlrc);
				mPlayer.start();
				new Thread(updateThread).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				onBackPressed();
			} else {
				onBackPressed();
			}
			Constant.currentlrc = 0;
	        // Returns false once back has been handled here, the same path as the on-screen back
	        // button.
	        return false;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses when the screen leaves view and shows the play icon, so a later tap resumes.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			shartrecord.setImageResource(R.drawable.homemyspeakimage3);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player; nothing here uses it afterwards.
		mPlayer.release();
	}
}
