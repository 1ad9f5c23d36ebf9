/*
 * Backs a list of practice sentences in which only the row at positionLyric is expanded, with
 * buttons to play the source audio, record the user's attempt and replay that recording. setData
 * supplies the sentence texts, durations in milliseconds and source audio paths, indexed in
 * parallel, and must run before the list binds rows. Each recording is stored in a temp folder as
 * <index>.mp3, and whether that file exists decides the replay button, the seconds label and the
 * blue text on inactive rows. Round progress rings advance in 10 ms steps, and the caller's
 * handler gets what 2 when recording starts, 3 when source playback or a recording ends, and 1
 * once the temp folder holds as many files as there are sentences.
 */
package com.pelsato.tuofushuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.music.RecordVoiceUtil;
import com.pelsato.tuofushuo.myview.RoundProgressBar;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 跟读零件的listview的adapter
 */

public class FollowGenduContentListAdapter extends BaseAdapter{
	int duration;
	private Context mContext;
    private Handler mhandler;
	private ArrayList<String> lyricContent;
	private ArrayList<Integer> lyricTime;
	private ArrayList<String> lyricAudioSrc;
	/**
	 * Index of the single expanded row; the click handlers use it, not the bound row's position,
	 * for every audio path and duration.
	 */
	private int positionLyric = 0;
	/**
	 * True from a record click until the delayed runnable ends the recording; while true, getView
	 * keeps the replay button hidden and the progress thread keeps looping.
	 */
	private boolean isrecord = false;
	private MediaRecorder mrecord;
	private RecordEntity record;
	/**
	 * mPlayer plays the source audio and rePlayer plays the user's recording; each play creates a
	 * new instance, and completion sets the field back to null.
	 */
	private MediaPlayer mPlayer,rePlayer;
	private QuestionEntity question;
	private Handler handler;//主线程的
	/**
	 * Created again each time the expanded row is bound with no recording yet; its messages 1, 2
	 * and 3 start auto-play, start the ring and reset the ring.
	 */
	private Handler finishhandler;//本类中的
    private Handler recordhandler;//录音的handler
    private RecordVoiceUtil recordVoice;
    /**
     * Includes the SDPath prefix and is used for playback and for listing files, while the
     * existence checks pass FileUtils the Configs path alone.
     */
    private String mp3path = FileUtils.SDPath + Configs.tuofushuo_recordpath;
    /**
     * A value of 0 asks for auto-play on the next binding of the expanded row; it is set back to 1
     * once that message is sent, so later rebinds do not replay.
     */
    private int start = 1;
 
    public FollowGenduContentListAdapter(Context context) {
    	this.mContext = context;
   
    }
    
    public void setData(QuestionEntity question,Handler  handler) {
    	this.handler = handler;
    	this.question = question;
    	this.lyricContent = question.getLyricContent();
    	this.lyricTime = question.getLyricTime();
    	this.lyricAudioSrc = question.getLyricAudioSrc();
    }
    
    /**
     * For example, dataChanged(3, 0) expands row 3 and, if temp/3.mp3 does not exist, auto-plays
     * sentence 3's source audio the next time that row is bound.
     */
    public void dataChanged(int position,int start) {
    	this.positionLyric = position;
    	this.notifyDataSetChanged();
    	this.start = start;
    }
    
    /**
     * Only stops the players that exist; they are not released, and a recording in progress keeps
     * running.
     */
    public void finish(Handler mhandler) {
    	this.mhandler = mhandler;
    	if (mPlayer != null) {
    		mPlayer.stop();
    	}
    	if (rePlayer != null) {
			rePlayer.stop();
		}
    }
	
	@Override
	public int getCount() {
		// Zero before setData, so the list stays empty until data arrives.
		int count = 0;
		if (lyricContent != null) {
			count = lyricContent.size();
		} else {
			count = 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return lyricContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// Recycled rows keep the visibility and colours of their last binding, which is why both
		// branches below set every control explicitly.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.followgendu_content_list_item, null); 
			holder.content = (TextView) convertView.findViewById(R.id.gendu_readcontent);
			holder.gendu_min = (TextView) convertView.findViewById(R.id.gendu_min);
			holder.genduline = convertView.findViewById(R.id.genduline);
			holder.gendu_displayimage = (ImageView) convertView.findViewById(R.id.gendu_displayimage);
			holder.gendu_recordimage = (ImageView) convertView.findViewById(R.id.gendu_recordimage);
			holder.gendu_displayrecordimage = (ImageView) convertView.findViewById(R.id.gendu_displayrecordimage);
			holder.linearimage = (LinearLayout) convertView.findViewById(R.id.linearimage);
			holder.progressBar1 = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar1);  
			holder.progressBar2 = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar2);  
			holder.progressBar3= (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar3); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Expanded row: show the controls and black text, then decide whether to show the replay
		// button.
		if (positionLyric == position) {
			holder.genduline.setVisibility(View.VISIBLE);
			holder.linearimage.setVisibility(View.VISIBLE);
			holder.gendu_displayimage.setVisibility(View.VISIBLE);
			holder.gendu_recordimage.setVisibility(View.VISIBLE);
			holder.progressBar1.setVisibility(View.VISIBLE);
			holder.content.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.gendu_displayrecordimage.setVisibility(View.GONE);
			holder.gendu_min.setVisibility(View.GONE);
			holder.gendu_recordimage.setEnabled(true);
			holder.gendu_displayimage.setEnabled(true);
			holder.gendu_displayrecordimage.setEnabled(true);

			// The label shows the sentence's expected length in whole seconds by integer division:
			// 4500 ms gives "4''".
			if (!isrecord) {
				if (FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator + "temp" + File.separator + positionLyric + ".mp3")) {
					holder.gendu_displayrecordimage.setVisibility(View.VISIBLE);
					holder.gendu_min.setVisibility(View.VISIBLE);
					holder.gendu_min.setText(lyricTime.get(positionLyric) / 1000 + "''");
				}
			}
			
			// Auto-play is set up only when the active sentence has no recording yet.
			if (FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator + "temp" + File.separator + positionLyric + ".mp3")) {
				
			} else {
	        	final ViewHolder holder1 = holder;
				finishhandler = new Handler() {
		        	public void handleMessage(Message msg) {
		        		switch (msg.what) {
						case 1:
                            mPlayer = null;
							mPlayer = new MediaPlayer();
							mPlayer.reset();
							// If the source audio cannot be prepared, the player is released and
							// message 2 is never sent, so no ring appears.
							if (!mprepare(lyricAudioSrc.get(positionLyric))) {
								// 原音打不开：不播放
								mPlayer.release();
								mPlayer = null;
								break;
							}
							mPlayer.start();
							Message message2 = new Message();
							message2.what = 2;
							finishhandler.sendMessage(message2);
							mPlayer.setOnCompletionListener(new OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									try {
										mPlayer = null;
										Message message4 = new Message();
										message4.what = 3;
										finishhandler.sendMessage(message4);
										Message message3 = new Message();
										message3.what = 3;
										handler.sendMessage(message3);
									} catch (IllegalArgumentException e) {
			
										e.printStackTrace();
									} catch (SecurityException e) {
		
										e.printStackTrace();
									} catch (IllegalStateException e) {
		
										e.printStackTrace();
									}
								}
							});
							break;
						case 2:
							// Posting to the ring's view puts these UI changes on the thread that
							// owns the view.
							holder1.progressBar1.post(new Runnable() {
								
								@Override
								public void run() {
                                    holder1.progressBar1.setVisibility(View.VISIBLE);
									holder1.progressBar1.setMax(lyricTime.get(positionLyric));
									holder1.progressBar1.setProgress(0);
									holder1.gendu_displayimage.setEnabled(false);
									timeCount(holder1.progressBar1,lyricTime.get(positionLyric), mPlayer);
								}
							});
							break;
						case 3:
							// Resets the source ring and re-enables the play button once the
							// source audio finishes.
							holder1.progressBar1.post(new Runnable() {
								
								@Override
								public void run() {
									holder1.progressBar1.setVisibility(View.GONE);
									holder1.progressBar1.setProgress(0);
									holder1.gendu_displayimage.setEnabled(true);	
								}
							});
						default:
							break;
						}
		        	}
				};
				// Only a start value of 0 sent by dataChanged triggers playback; resetting it
				// stops scrolling or other rebinds from replaying the audio.
				if (start == 0) {
			        Message message = new Message();
			        message.what = 1;
			        finishhandler.sendMessage(message);
			        start = 1;
				}
			}
			
		} else {
			// Collapsed row: hide every control and grey the text; a recorded sentence turns blue
			// further down.
			holder.genduline.setVisibility(View.INVISIBLE);
			holder.linearimage.setVisibility(View.GONE);
			holder.gendu_displayimage.setVisibility(View.GONE);
			holder.gendu_recordimage.setVisibility(View.GONE);
			holder.gendu_displayrecordimage.setVisibility(View.GONE);
			holder.gendu_min.setVisibility(View.GONE);
			holder.content.setTextColor(mContext.getResources().getColor(R.color.text_simple_gray));
		}
		final ViewHolder holder1 = holder;
		// Rebinding restores full opacity, which undoes the alpha of 100 applied while recording.
		holder.gendu_displayimage.post(new Runnable() {

            @Override
            public void run() {
               //设置完全不透明
                holder1.gendu_displayimage.getBackground().setAlpha(255);
                holder1.gendu_displayrecordimage.getBackground().setAlpha(255);
                holder1.gendu_recordimage.getBackground().setAlpha(255);
            }
		});
		//设置view
		holder.content.setText(lyricContent.get(position));
		// A collapsed row whose recording exists is shown in blue instead of grey.
		if (position != positionLyric) {
			if (FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator + "temp" + File.separator + position + ".mp3")) {
				holder.content.setTextColor(mContext.getResources().getColor(R.color.view_blue));
			}

		}
		//playImage的监听事件
		holder.gendu_displayimage.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View v) {
				// Stops the user's replay so the two players do not sound together, and re-enables
				// its button.
				if (rePlayer != null) {
					rePlayer.stop();
					holder1.gendu_displayrecordimage.setEnabled(true);
				}
				holder1.progressBar1.setVisibility(View.VISIBLE);
				mPlayer = null;
				mPlayer = new MediaPlayer();
				mPlayer.reset();
				// The play button appears only on the expanded row, so positionLyric and position
				// name the same sentence here.
				if (!mprepare(lyricAudioSrc.get(positionLyric))) {
					// 原音打不开：不播放
					mPlayer.release();
					mPlayer = null;
					holder1.progressBar1.setVisibility(View.GONE);
					return;
				}
				mPlayer.start();
                // Ring maximum is the sentence duration in ms; timeCount advances it while mPlayer
                // keeps playing.
                holder1.progressBar1.setMax(lyricTime.get(positionLyric));
				holder1.progressBar1.setProgress(0);
				timeCount(holder1.progressBar1,lyricTime.get(positionLyric), mPlayer);
                holder1.gendu_displayimage.setEnabled(false);
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
                            mPlayer = null;
							Message message3 = new Message();
							message3.what = 3;
							handler.sendMessage(message3);
							holder1.gendu_displayimage.setEnabled(true);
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
		});
		
		//record的监听事件
		holder.gendu_recordimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Recording click stops both players, then disables and dims every button until
                // the delayed runnable restores them.
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                if (rePlayer != null) {
                    rePlayer.stop();
                }
				holder1.gendu_recordimage.setEnabled(false);
				holder1.gendu_displayimage.setEnabled(false);
				holder1.gendu_displayimage.getBackground().setAlpha(100);
				holder1.gendu_displayrecordimage.setEnabled(false);
				holder1.gendu_displayrecordimage.getBackground().setAlpha(100);
				holder1.progressBar2.setVisibility(View.VISIBLE);
				mrecord = new MediaRecorder();
				record = new RecordEntity();
				recordVoice = new RecordVoiceUtil(mrecord, record);
				//录音
				recordVoice.genduStart(positionLyric,lyricTime.get(positionLyric));
				// Shared with the progress thread and the delayed runnable, which both read and
				// reset it.
				progress = 0;
				holder1.progressBar2.setMax(lyricTime.get(positionLyric));
				holder1.progressBar2.setProgress(progress);
				isrecord = true; 
                Message message2 = new Message();
                message2.what = 2;
                handler.sendMessage(message2);
				// Created on the click's thread, so r runs there after the sentence duration plus
				// one second; a 4500 ms sentence ends recording after 5500 ms.
				Handler delayHandler = new Handler();  
				//录音时长加1秒之后，恢复正常状态
				Runnable r = new Runnable() {
				     public void run() {
				    	 // Clearing isrecord also ends the progress thread's loop if it is still
				    	 // running.
				    	 isrecord = false;
                         progress = 0;
				    	 recordVoice.release();
                         holder1.progressBar2.setVisibility(View.GONE);
                         String recordPath = mp3path + File.separator + "temp" + File.separator + positionLyric + ".mp3";
                         // The replay button and seconds label appear only if the recording file
                         // was actually written.
                         if (FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator + "temp" + File.separator + positionLyric + ".mp3")) {
                             holder1.gendu_displayrecordimage.setVisibility(View.VISIBLE);
                             holder1.gendu_min.setVisibility(View.VISIBLE);
                             holder1.gendu_min.setText(lyricTime.get(positionLyric) / 1000 + "''");
                         }

                         holder1.gendu_recordimage.setEnabled(true);
                         holder1.gendu_displayimage.setEnabled(true);
                         holder1.gendu_displayrecordimage.setEnabled(true);
                         holder1.gendu_displayimage.getBackground().setAlpha(255);
                         holder1.gendu_displayrecordimage.getBackground().setAlpha(255);
                         mrecord = null;
                         record = null;
                         recordVoice = null;
						 Message message4 = new Message();
						 message4.what = 3;
						 handler.sendMessage(message4);
						 //所有句子的录音文件都已存在时，通知主线程
						if (FileUtils.isFileExist(Configs.tuofushuo_recordpath + File.separator + "temp")) {
							File filegather = new File(FileUtils.SDPath + Configs.tuofushuo_recordpath + File.separator + "temp");
							String[] pathgather = filegather.list();
				            if (pathgather.length == getCount()) {
				            	Message message = new Message();
				                message.what = 1;
				                handler.sendMessage(message);
				            }	
			            }  
				     } 
				};  
				delayHandler.postDelayed(r,lyricTime.get(positionLyric)+1000); 
				// Worker thread moves the recording ring forward 10 units about every 10 ms until
				// progress passes the sentence duration or isrecord turns false.
				new Thread(new Runnable() {
				     public void run() {
				    	 
				    	 while (isrecord && progress <= lyricTime.get(positionLyric)) {
				    		 	
                            holder1.progressBar2.setMax(lyricTime.get(positionLyric));
				    	 		holder1.progressBar2.setProgress(progress+=10);
				                try {
				                    Thread.sleep(10);
				                } catch (InterruptedException e) {
				                    e.printStackTrace();
				                }
				            }
				    	 // Fires only when progress lands exactly on the duration, which with 10
				    	 // ms steps needs a duration that is a multiple of 10; nothing sets
				    	 // recordhandler, so then there is no one to tell.
				    	 if (progress == lyricTime.get(positionLyric) && recordhandler != null) {
            		    	Message message = new Message();
            		        message.what = 1;
            		        recordhandler.sendMessage(message);
				    	 }
		             } 
				}).start();
			}
		});
		
		//录音播放按钮的监听
		holder.gendu_displayrecordimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replay click stops the source audio and re-enables its play button before the
				// recording starts.
				if (mPlayer != null) {
					holder1.gendu_displayimage.setEnabled(true);
					mPlayer.stop();
				}
				holder1.progressBar3.setVisibility(View.VISIBLE);
				rePlayer = null;
				rePlayer = new MediaPlayer();
				// Unlike mprepare, rprepare returns nothing, so the code below runs even if the
				// file failed to open.
				rprepare(positionLyric);
				// Label shows the file's real length rather than the sentence duration: 3700 ms
				// gives "3''".
				int duration = rePlayer.getDuration();
				holder1.gendu_min.setText(duration/1000 + "''");
				rePlayer.start();
				holder1.progressBar3.setMax(duration);
				holder1.progressBar3.setProgress(0);
				// timeCount sets the ring maximum back to the sentence duration, replacing the
				// file duration set just above.
				timeCount(holder1.progressBar3,lyricTime.get(positionLyric), rePlayer);
				holder1.gendu_displayrecordimage.setEnabled(false);
				rePlayer.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							// Completion clears the field and resets the replay ring and button.
							rePlayer = null;
							holder1.progressBar3.setVisibility(View.GONE);
							holder1.progressBar3.setProgress(0);
							holder1.gendu_displayrecordimage.setEnabled(true);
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
		});
		
		return convertView;
	}
	    
	/**
	 * Progress of the recording ring in ms, written by the click handler, the worker thread and
	 * the delayed runnable.
	 */
	int progress = 0;
	/**
	 *准备播放原音
	 */
    private boolean mprepare(String filePath) {
        
        // Errors are printed; if setDataSource fails, prepare throws too, and false tells the
        // caller not to start the player.
        try {
        	
            mPlayer.setDataSource(filePath);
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
            // True only if prepare succeeds; a failed setDataSource leaves the player unprepared,
            // so prepare throws as well.
            mPlayer.prepare();
            return true;
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return false;
    }
    
    /**
     *准备播放录音
     */
    private void rprepare(int position) {
        
        // Reads temp/<position>.mp3 under the SD-prefixed base path; errors are only printed.
        try {
            rePlayer.setDataSource(mp3path + File.separator + "temp" +
                    File.separator + position + ".mp3");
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
            rePlayer.prepare();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }
	
    /**
     * Caches one row's views; progressBar1 tracks source playback, progressBar2 recording, and
     * progressBar3 replay of the recording.
     */
    class ViewHolder {
    		TextView content;
    		TextView gendu_min;
    		LinearLayout linearimage;
    		View genduline;
    		ImageView gendu_displayimage;
    		ImageView gendu_recordimage;
    		ImageView gendu_displayrecordimage;
    		RoundProgressBar progressBar1,progressBar2,progressBar3;
    	}
    
  /**
   * A Timer task runs every 10 ms and adds 10 to times; it updates the ring while times is below
   * the active sentence's duration and the player is still playing, then cancels itself and sets
   * the ring to 0. For example, a 2000 ms sentence runs about 200 ticks, and stopping the player
   * ends it on the next tick.
   */
  private void timeCount(final RoundProgressBar progressBar,final int max,final MediaPlayer player){
      //利用timer来控制进度条
      final Timer mTimer=new Timer();
      progressBar.setMax(max);
      TimerTask mTimerTask=new TimerTask() {
          private int times = 0;
          private int progress;
          public void run(){
              if (times < lyricTime.get(positionLyric) && player.isPlaying()) {
                  progress = times;
                  progressBar.setProgress(progress);
              } else{
                  mTimer.cancel();
                  times = 0;
                  progressBar.setProgress(0);
                 }
              times+=10;
          }
      };
      // No initial delay and a 10 ms period, so each tick stands for roughly 10 ms of playback.
      mTimer.schedule(mTimerTask, 0, 10);
}
    

}
