/*
 * Binds a list of saved recordings to rows that show the matching question's titles, the clip
 * length and record time, a selection checkbox and a play button with a round progress bar. Titles
 * come from QuestionDataBase by each record's topic id, and selection is kept in the shared
 * Constant.checklist by file name, with each toggle reported to the handler given in setData.
 * Playback uses two MediaPlayer slots, each with its own Timer and elapsed counter; tapping
 * another row while one plays runs the old player to its end and opens the new file in the free
 * slot. finish stops whichever player is playing and asks the last bound row to restore its play
 * icon.
 */
package com.pelsato.tuofushuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.QuestionDataBase;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.myview.RoundProgressBar;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.Constant;
import com.pelsato.tuofushuo.util.FileUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * List adapter whose rows share one playback state held in the fields below, so at most two
 * players exist at once no matter how many rows are bound.
 */
public class CenterSoundRecordListAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecordEntity> list;
	/**
	 * When true, recycled rows show their selection checkbox; when false it is hidden.
	 */
	private boolean flag = false;
	/**
	 * mhandler receives message 2 after each checkbox toggle; finishhandler is rebuilt on every
	 * getView, so it always refers to the row bound most recently.
	 */
	private Handler mhandler,finishhandler;
	private boolean isplaying = false;
	private QuestionDataBase qdb;
	private QuestionEntity qe;
	private RecordEntity re;
	/**
	 * When true, every row is drawn as selected, whatever Constant.checklist holds.
	 */
	private boolean checkall = false;
	/**
	 * Two playback slots. A new clip goes into whichever slot is free while the other is run to
	 * its end.
	 */
	protected MediaPlayer mPlayer1,mPlayer2;
	/**
	 * Row index of the clip most recently started. A tap on this row toggles pause and resume
	 * instead of switching clips.
	 */
	protected int playPosition;
	private Timer mTimer1,mTimer2;
	private TimerTask mTimerTask1,mTimerTask2;
	/**
	 * Estimated milliseconds played per slot. Each timer tick adds 50 and the counter is reset to
	 * 0 only in that slot's completion listener, so a resumed clip keeps counting from where it
	 * paused.
	 */
	private int times1 = 0,times2 = 0;
	
	private RelativeLayout relativeLayout;

	public CenterSoundRecordListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * A null list is allowed; getCount then reports 0 rows.
	 */
	public void setData(List<RecordEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Must be called before any checkbox is clicked, because the click path sends to mhandler
	 * without checking it.
	 */
	public void setData(boolean flag, boolean checkall, Handler handler) {
		this.flag = flag;
		this.checkall = checkall;
		this.mhandler = handler;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not an id taken from the record.
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View view, ViewGroup group) {
		final ViewHolder boundHolder;
		if (view == null) {
			boundHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.personalcenter_recordlist_item, null);
			boundHolder.recordlistitem = (LinearLayout) view
					.findViewById(R.id.recordlistitem);
			boundHolder.tv_title1 = (TextView) view
					.findViewById(R.id.tv_title1);
			boundHolder.tv_title2 = (TextView) view
					.findViewById(R.id.tv_title2);
			boundHolder.tv_sr_min = (TextView) view
					.findViewById(R.id.tv_sr_min);
			boundHolder.tv_recordtime = (TextView) view
					.findViewById(R.id.tv_recordtime);
			boundHolder.playrecord = (ImageView) view
					.findViewById(R.id.playrecord);
			boundHolder.cbCheck = (CheckBox) view
					.findViewById(R.id.list_select);
			
			boundHolder.recordcontent = (RelativeLayout) view
					.findViewById(R.id.recordcontent);
			boundHolder.progressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar1);
			view.setTag(boundHolder);
		} else {
			boundHolder = (ViewHolder) view.getTag();
			// The checkbox visibility follows flag only on this reuse path; a freshly inflated row
			// keeps the visibility set in its layout.
			if (flag) {
				boundHolder.cbCheck.setVisibility(View.VISIBLE);
			} else {
				boundHolder.cbCheck.setVisibility(View.GONE);
			}

		}
		qdb = new QuestionDataBase(mContext);
		qe = new QuestionEntity();
		re = new RecordEntity();
		re = list.get(position);
		qe = qdb.getQuestionInfoFromJson(re.getTopicId());
		// With no question found, a toast is shown and the title views keep whatever text they
		// had, which on a recycled row is the previous record's titles.
		if (qe == null) {
			Toast.makeText(mContext, "数据库错误，请重新启动app！", Toast.LENGTH_LONG)
					.show();
		}else{
			boundHolder.tv_title1.setText(qe.geteTitle() + "-" + qe.getcTitle());
			// Example: type "gold80" with belongQ 7 gives "GOLD80-No.7"; any other type with
			// belongTpo 12 and belongQ 3 gives "TPO12-Q3".
			if (qe.getType().equals("gold80")) {
				boundHolder.tv_title2.setText("GOLD80-No." + qe.getBelongQ());
			} else {
				boundHolder.tv_title2.setText("TPO" + qe.getBelongTpo() + "-Q"
						+ qe.getBelongQ());
			}
		}
		// The audio time is printed with a two-quote suffix, so 45 shows as 45''.
		boundHolder.tv_sr_min.setText(re.getAudioTime() + "''");
		boundHolder.tv_recordtime.setText(re.getRecordTime());

		// The checkbox and background are set on every bind, both checked and unchecked, so a
		// recycled row never keeps the previous row's selection look.
		if (checkall) {
			boundHolder.recordlistitem.setBackgroundColor(mContext
					.getResources().getColor(R.color.item_select));
			boundHolder.cbCheck.setChecked(true);
		} else {
			if (Constant.checklist != null && Constant.checklist.contains(list.get(position).getFileName())) {
				boundHolder.recordlistitem.setBackgroundColor(mContext
						.getResources().getColor(R.color.item_select));
				boundHolder.cbCheck.setChecked(true);
			}else{
				boundHolder.recordlistitem.setBackgroundColor(mContext
						.getResources().getColor(R.color.text_white));
				boundHolder.cbCheck.setChecked(false);
			}
		}
		
		// Handles message 1, sent by finish, by posting the play icon back onto this row's button;
		// because the handler is replaced on each bind, only the latest bound row is reset.
		this.finishhandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					boundHolder.playrecord.post(new Runnable() {
						
						@Override
						public void run() {
							boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
						}
					});
					break;

				default:
					break;
				}
			}
		};
		

		// 播放录音
		boundHolder.playrecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap when no slot holds a player opens the file in slot 1 and starts
				// the progress timer and completion listener for it.
				if(mPlayer1 == null && mPlayer2 == null){//if no recorder is playing,play the current recorder.
					if(mPlayer2 != null){
						mPlayer2.seekTo(mPlayer2.getDuration());
					}
					boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.smalstop));
					mPlayer1 = new MediaPlayer();
					try {
						// The path is SDPath/recordpath/<fileName>.mp3. If setDataSource or
						// prepare throws, the player is released and nothing plays.
						mPlayer1.setDataSource(FileUtils.SDPath + "/" + Configs.tuofushuo_recordpath + "/" + list.get(position).getFileName()+".mp3");
						mPlayer1.prepare();
						// Set only after prepare succeeds, so a failed open does not change which
						// row counts as playing.
						playPosition = position;
					} catch (Exception e) {
						// 录音文件不存在或打不开：不播放
						e.printStackTrace();
						mPlayer1.release();
						mPlayer1 = null;
						boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
						return;
					}

					mPlayer1.start();
					boundHolder.progressBar.setVisibility(View.VISIBLE);
					
					mTimer1 = new Timer();
					// Runs on the Timer's own thread every 50 ms. Example: for a 10000 ms clip,
					// after 40 ticks times1 is 2000, giving progress 20.
					mTimerTask1 = new TimerTask() {
						private int progress;

						@Override
						public void run() {
							if (mPlayer1 != null) {
								// 如果正在播放,获取当前的时长和总的时长,计算比例
								if(mPlayer1.isPlaying()){
									progress = (int) (times1 * 1.0 / mPlayer1.getDuration() * 100);
									boundHolder.progressBar.setProgress(progress);
									times1 +=50;
								}
							}else{
								// The task stops itself once the completion listener or finish()
								// clears the player; a pause cancels it and a resume starts a new
								// one.
								mTimer1.cancel();
							}
						}
					};
					mTimer1.schedule(mTimerTask1, 0, 50);

					// When the clip ends, the slot is cleared and released, its counter reset and
					// the row returned to the play icon; the null field then stops the timer on
					// its next tick.
					mPlayer1.setOnCompletionListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							try {
								mPlayer1.stop();
								mPlayer1 = null;
								mp.release();
								times1 = 0;
								boundHolder.progressBar.setVisibility(View.GONE);
								boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
					});
				}else if(mPlayer1 != null || mPlayer2 != null){
					// A tap on the row that is playing toggles pause and resume. Pausing cancels
					// the player's Timer and resuming makes a new one.
					if(playPosition == position){
						// The play icon is set first; the resume branches below replace it with
						// the stop icon.
						boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
						if(mPlayer1 != null){
							if(mPlayer1.isPlaying()){
								mPlayer1.pause();
								mTimer1.cancel();
							}else{
								boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.smalstop));
								mPlayer1.start();
								boundHolder.progressBar.setVisibility(View.VISIBLE);
								
								mTimer1 = new Timer();
								mTimerTask1 = new TimerTask() {
									private int progress;

									@Override
									public void run() {
										if (mPlayer1 != null) {
											// 如果正在播放,获取当前的时长和总的时长,计算比例
											if(mPlayer1.isPlaying()){
												progress = (int) (times1 * 1.0 / mPlayer1.getDuration() * 100);
												boundHolder.progressBar.setProgress(progress);
												times1 +=50;
											}
										}else{
											mTimer1.cancel();
										}
									}
								};
								mTimer1.schedule(mTimerTask1, 0, 50);
							}
						}else{
							if(mPlayer2.isPlaying()){
								mPlayer2.pause();
								mTimer2.cancel();
							}else{
								boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.smalstop));
								mPlayer2.start();
								boundHolder.progressBar.setVisibility(View.VISIBLE);
								
								mTimer2 = new Timer();
								mTimerTask2 = new TimerTask() {
									private int progress;

									@Override
									public void run() {
										if (mPlayer2 != null) {
											// 如果正在播放,获取当前的时长和总的时长,计算比例
											if(mPlayer2.isPlaying()){
												progress = (int) (times2 * 1.0 / mPlayer2.getDuration() * 100);
												boundHolder.progressBar.setProgress(progress);
												times2 +=50;
											}
										}else{
											mTimer2.cancel();
										}
									}
								};
								mTimer2.schedule(mTimerTask2, 0, 50);
							}
						}
					}else{
						boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.smalstop));
						if(mPlayer1!= null){
							if(!mPlayer1.isPlaying()){
								mPlayer1.start();
							}
							// Seeking to getDuration sends the old clip straight to its end
							// instead of stopping it here, leaving cleanup to its completion
							// listener.
							mPlayer1.seekTo(mPlayer1.getDuration());
							
							mPlayer2 = new MediaPlayer();
							try {
								// Same file path rule and the same handling of setup errors as
								// for mPlayer1.
								mPlayer2.setDataSource(FileUtils.SDPath + "/" + Configs.tuofushuo_recordpath + "/" + list.get(position).getFileName()+".mp3");
								mPlayer2.prepare();
							} catch (Exception e) {
								// 录音文件不存在或打不开：不播放，上一条照常放到结尾
								e.printStackTrace();
								mPlayer2.release();
								mPlayer2 = null;
								boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
								return;
							}

							// times2 is not reset here, so this clip's progress begins at whatever
							// count slot 2 held, which is 0 after a completed clip.
							mPlayer2.start();
							// Updated only after start(); a file that cannot be opened leaves the
							// previous row recorded as the one playing.
							playPosition = position;
							boundHolder.progressBar.setVisibility(View.VISIBLE);
							
							mTimer2 = new Timer();
							mTimerTask2 = new TimerTask() {
								private int progress;

								@Override
								public void run() {
									if (mPlayer2 != null) {
										// 如果正在播放,获取当前的时长和总的时长,计算比例
										if(mPlayer2.isPlaying()){
											progress = (int) (times2 * 1.0 / mPlayer2.getDuration() * 100);
											boundHolder.progressBar.setProgress(progress);
											times2 +=50;
										}
									}else{
										mTimer2.cancel();
									}
								}
							};
							mTimer2.schedule(mTimerTask2, 0, 50);
							
							mPlayer2.setOnCompletionListener(new OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									try {
										mPlayer2.stop();
										mPlayer2 = null;
										mp.release();
										times2 = 0;
										boundHolder.progressBar.setVisibility(View.GONE);
										boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									}
								}
							});
						}else{
							if(!mPlayer2.isPlaying()){
								mPlayer2.start();
							}
							mPlayer2.seekTo(mPlayer2.getDuration());
							
							mPlayer1 = new MediaPlayer();
							try {
								mPlayer1.setDataSource(FileUtils.SDPath + "/" + Configs.tuofushuo_recordpath + "/" + list.get(position).getFileName()+".mp3");
								mPlayer1.prepare();
							} catch (Exception e) {
								// 录音文件不存在或打不开：不播放，上一条照常放到结尾
								e.printStackTrace();
								mPlayer1.release();
								mPlayer1 = null;
								boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
								return;
							}

							mPlayer1.start();
							playPosition = position;
							boundHolder.progressBar.setVisibility(View.VISIBLE);
							
							mTimer1 = new Timer();
							mTimerTask1 = new TimerTask() {
								private int progress;

								@Override
								public void run() {
									if (mPlayer1 != null) {
										// 如果正在播放,获取当前的时长和总的时长,计算比例
										if(mPlayer1.isPlaying()){
											progress = (int) (times1 * 1.0 / mPlayer1.getDuration() * 100);
											boundHolder.progressBar.setProgress(progress);
											times1 +=50;
										}
									}else{
										mTimer1.cancel();
									}
								}
							};
							mTimer1.schedule(mTimerTask1, 0, 50);
							
							mPlayer1.setOnCompletionListener(new OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									try {
										mPlayer1.stop();
										mPlayer1 = null;
										mp.release();
										times1 = 0;
										boundHolder.progressBar.setVisibility(View.GONE);
										boundHolder.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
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
					}
				}
			}
		});

		// Toggles this record's file name in Constant.checklist and then notifies mhandler with
		// message 2, for every click whether checking or unchecking.
		boundHolder.cbCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (boundHolder.cbCheck.isChecked()) {
					boundHolder.recordlistitem.setBackgroundColor(mContext
							.getResources().getColor(R.color.item_select));
					// Constant.checklist must be non-null here; unlike the bind path, the click
					// path does not check it.
					Constant.checklist.add(list.get(position).getFileName());
				} else {
					// Unchecking only removes the name; the row's background becomes white again
					// when the row is next bound.
					Constant.checklist.remove(list.get(position).getFileName()); 
				}
				Message message = new Message();
				message.what = 2;
				mhandler.sendMessage(message);
			}
		});
		return view;
	}
	
	/**
	 * Stops whichever player is actually playing and posts message 1 so the last bound row shows
	 * the play icon again. The player is paused and released. Its timer cancels itself on the
	 * next tick, once the field is null.
	 */
	public void finish(Handler handler) {
		// The handler argument replaces the checkbox handler set by setData.
		mhandler = handler;
		if((mPlayer1 != null && mPlayer1.isPlaying()) || (mPlayer2 != null && mPlayer2.isPlaying())){
			// Only one player is handled per call: the one that is playing.
			if(mPlayer1 != null && mPlayer1.isPlaying()){
				Message message = new Message();
				message.what = 1;
				// Message 1 is sent before the player is released; it is handled later on the
				// handler's thread and only changes the icon of the last bound row.
				finishhandler.sendMessage(message);
				mPlayer1.pause();
				mPlayer1.release();
				mPlayer1 = null;
			}else if(mPlayer2 != null){
				Message message = new Message();
				message.what = 1;
				finishhandler.sendMessage(message);
				mPlayer2.pause();
				mPlayer2.release();
				mPlayer2 = null;
			}
		}
		
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_title1;
		TextView tv_title2;
		TextView tv_sr_min;
		TextView tv_recordtime;
		ImageView playrecord;
		LinearLayout recordlistitem;
		RelativeLayout recordcontent;

		CheckBox cbCheck;
		RoundProgressBar progressBar;
	}
}
