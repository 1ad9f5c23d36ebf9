/*
 * Plays saved recordings from a list, each row showing its length, its record time, a play button
 * and a round progress bar. Two MediaPlayer slots take turns: the first tap loads slot 1, a tap on
 * the row that owns playback pauses or resumes it, and a tap on another row seeks the current
 * player to its end and loads the new file into the other slot. Every start also schedules a Timer
 * that ticks every 50 ms, adds 50 to that slot's elapsed count and turns it into a percentage for
 * the bar. finish stops the player that is playing and sends message 1 to the caller's handler.
 */
package com.pelsato.tuofushuo.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.myview.RoundProgressBar;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoundrecordListAdapter extends BaseAdapter {

	/**
	 * Stays null until setData runs; getCount reports 0 in that case, so no rows are drawn.
	 */
	private List<RecordEntity> list;// 录音数据
	private Context mContext;

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list after setting data.
	 */
	public void setData(List<RecordEntity> list) {
		this.list = list;
	}

	public SoundrecordListAdapter(Context context) {

		this.mContext = context;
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

		return position;
	}

	/**
	 * Each slot has its own player, timer, task and elapsed counter, so switching rows can load
	 * one slot while the other runs on to its end.
	 */
	private MediaPlayer mPlayer1 = null;
	private Timer mTimer1;
	private TimerTask mTimerTask1;
	private MediaPlayer mPlayer2 = null;
	private Timer mTimer2;
	private TimerTask mTimerTask2;
	/**
	 * Elapsed playback in ms, estimated by adding 50 on each timer tick; it is reset to 0 only in
	 * that slot's completion listener, so pausing and resuming carries on from the same count.
	 */
	private int times1 = 0;
	private int times2 = 0;

	// 正在播放的
	private int playPosition;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listener reaches the views of the row it was bound with.
		final ViewHolder holder1;
		if (convertView == null) {
			holder1 = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.soundrecord_list_item, null);
			holder1.minute = (TextView) convertView
					.findViewById(R.id.tv_sr_min);
			holder1.recordtime = (TextView) convertView
					.findViewById(R.id.tv_sr_time);
			holder1.playrecord = (ImageView) convertView
					.findViewById(R.id.imageview_tpo_icon);
			holder1.progressBar = (RoundProgressBar) convertView
					.findViewById(R.id.roundProgressBar1);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder) convertView.getTag();
		}

		holder1.minute.setText(list.get(position).getAudioTime() + "''");
		holder1.recordtime.setText(list.get(position).getRecordTime());
		// A new listener is set on each bind, so it always holds the current position even when
		// the row view is recycled.
		holder1.playrecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No slot is in use, so the recording starts in slot 1.
				if (mPlayer1 == null && mPlayer2 == null) {
					if (mPlayer2 != null) {
						mPlayer2.seekTo(mPlayer2.getDuration());
					}
					holder1.playrecord
							.setBackgroundDrawable(mContext.getResources()
									.getDrawable(R.drawable.smalstop));
					mPlayer1 = new MediaPlayer();
					try {
						// Path is SDPath/tuofushuo_recordpath/<fileName>.mp3; if setDataSource or
						// prepare fails the player is released and nothing plays.
						mPlayer1.setDataSource(FileUtils.SDPath + "/"
								+ Configs.tuofushuo_recordpath + "/"
								+ list.get(position).getFileName() + ".mp3");
						mPlayer1.prepare();
						// Set after prepare, so a file that fails to open leaves ownership with
						// the previous row.
						playPosition = position;
					} catch (Exception e) {
						// 录音文件不存在或打不开：不播放
						e.printStackTrace();
						mPlayer1.release();
						mPlayer1 = null;
						holder1.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
						return;
					}
					mPlayer1.start();
					holder1.progressBar.setVisibility(View.VISIBLE);
					mTimer1 = new Timer();
					mTimerTask1 = new TimerTask() {
						private int progress;

						@Override
						public void run() {
							if (mPlayer1 != null) {
								if (mPlayer1.isPlaying()) {
									// Percentage of elapsed over total length; for example, a
									// duration of 8000 ms with times1 at 2000 gives (2000 / 8000)
									// * 100 = 25.
									progress = (int) ((times1 * 1.0 / mPlayer1
											.getDuration()) * 100);
									holder1.progressBar.setProgress(progress);
									times1 += 50;
								}
							} else {
								// The timer stops itself once the player field is nulled, which
								// happens on completion or in finish(); a pause cancels it.
								mTimer1.cancel();
							}
						}
					};
					// No delay and a 50 ms period, matching the 50 added to times1 on each tick.
					mTimer1.schedule(mTimerTask1, 0, 50);
					mPlayer1
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// The field is nulled before the release, so the next timer
									// tick finds no player and cancels the timer, and the counter
									// goes back to 0 for the next recording.
									try {
										mPlayer1.stop();
										mPlayer1 = null;
										mp.release();
										times1 = 0;
										holder1.progressBar
												.setVisibility(View.GONE);
										holder1.playrecord
												.setBackgroundDrawable(mContext
														.getResources()
														.getDrawable(
																R.drawable.homemyspeakimage3));
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									}
								}
							});
				} else if (playPosition == position) {
					holder1.playrecord
							.setBackgroundDrawable(mContext.getResources()
									.getDrawable(R.drawable.homemyspeakimage3));
					if (mPlayer1 != null) {
						if (mPlayer1.isPlaying()) {
							mPlayer1.pause();
							// A cancelled java.util.Timer cannot be scheduled again, so resuming
							// below creates a new Timer and a new task.
							mTimer1.cancel();
						} else {
							holder1.playrecord
									.setBackgroundDrawable(mContext
											.getResources().getDrawable(
													R.drawable.smalstop));
							mPlayer1.start();
							holder1.progressBar.setVisibility(View.VISIBLE);
							mTimer1 = new Timer();
							mTimerTask1 = new TimerTask() {
								private int progress;

								@Override
								public void run() {
									if (mPlayer1 != null) {
										if (mPlayer1.isPlaying()) {
											progress = (int) ((times1 * 1.0 / mPlayer1
													.getDuration()) * 100);
											holder1.progressBar
													.setProgress(progress);
											times1 += 50;
										}
									} else {
										mTimer1.cancel();
									}
								}
							};
							mTimer1.schedule(mTimerTask1, 0, 50);
						}
					} else {
						if (mPlayer2.isPlaying()) {
							mPlayer2.pause();
							mTimer2.cancel();
						} else {
							holder1.playrecord
									.setBackgroundDrawable(mContext
											.getResources().getDrawable(
													R.drawable.smalstop));
							mPlayer2.start();
							holder1.progressBar.setVisibility(View.VISIBLE);
							mTimer2 = new Timer();
							mTimerTask2 = new TimerTask() {
								private int progress;

								@Override
								public void run() {
									if (mPlayer2 != null) {
										if (mPlayer2.isPlaying()) {
											progress = (int) ((times2 * 1.0 / mPlayer2
													.getDuration()) * 100);
											holder1.progressBar
													.setProgress(progress);
											times2 += 50;
										}
									} else {
										mTimer2.cancel();
									}
								}

							};
							mTimer2.schedule(mTimerTask2, 0, 50);
						}
					}
				} else {
					holder1.playrecord.setBackgroundDrawable(mContext
							.getResources().getDrawable(R.drawable.smalstop));
					if (mPlayer1 != null) {
						// A paused player is started again before the seek, so it runs to its end,
						// fires its completion listener, and the listener clears the slot and
						// restores the old row's icon.
						if (!mPlayer1.isPlaying()) {
							mPlayer1.start();
						}
						mPlayer1.seekTo(mPlayer1.getDuration());
						mPlayer2 = new MediaPlayer();
						try {
							mPlayer2.setDataSource(FileUtils.SDPath + "/"
									+ Configs.tuofushuo_recordpath + "/"
									+ list.get(position).getFileName() + ".mp3");
							mPlayer2.prepare();
						} catch (Exception e) {
							// 录音文件不存在或打不开：不播放，上一条照常放到结尾
							e.printStackTrace();
							mPlayer2.release();
							mPlayer2 = null;
							holder1.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
							return;
						}
						mPlayer2.start();
						// Ownership moves to the new row only after its file is prepared.
						playPosition = position;
						holder1.progressBar.setVisibility(View.VISIBLE);
						mTimer2 = new Timer();
						mTimerTask2 = new TimerTask() {
							private int progress;

							@Override
							public void run() {
								if (mPlayer2 != null) {
									if (mPlayer2.isPlaying()) {
										progress = (int) ((times2 * 1.0 / mPlayer2
												.getDuration()) * 100);
										holder1.progressBar
												.setProgress(progress);
										times2 += 50;
									}
								} else {
									mTimer2.cancel();
								}
							}

						};
						// Slot 2 uses its own counter times2, so its bar starts from that slot's
						// count and not from slot 1's.
						mTimer2.schedule(mTimerTask2, 0, 50);
						mPlayer2
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										try {
											mPlayer2.stop();
											mPlayer2 = null;
											mp.release();
											times2 = 0;
											holder1.progressBar
													.setVisibility(View.GONE);
											holder1.playrecord
													.setBackgroundDrawable(mContext
															.getResources()
															.getDrawable(
																	R.drawable.homemyspeakimage3));
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										} catch (SecurityException e) {
											e.printStackTrace();
										} catch (IllegalStateException e) {
											e.printStackTrace();
										}
									}
								});
					} else {
						if (!mPlayer2.isPlaying()) {
							mPlayer2.start();
						}
						mPlayer2.seekTo(mPlayer2.getDuration());
						mPlayer1 = new MediaPlayer();
						try {
							mPlayer1.setDataSource(FileUtils.SDPath + "/"
									+ Configs.tuofushuo_recordpath + "/"
									+ list.get(position).getFileName() + ".mp3");
							mPlayer1.prepare();
						} catch (Exception e) {
							// 录音文件不存在或打不开：不播放，上一条照常放到结尾
							e.printStackTrace();
							mPlayer1.release();
							mPlayer1 = null;
							holder1.playrecord.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.homemyspeakimage3));
							return;
						}
						mPlayer1.start();
						playPosition = position;
						holder1.progressBar.setVisibility(View.VISIBLE);
						mTimer1 = new Timer();
						mTimerTask1 = new TimerTask() {
							private int progress;

							@Override
							public void run() {
								if (mPlayer1 != null) {
									if (mPlayer1.isPlaying()) {
										progress = (int) ((times1 * 1.0 / mPlayer1
												.getDuration()) * 100);
										holder1.progressBar
												.setProgress(progress);
										times1 += 50;
									}
								} else {
									mTimer1.cancel();
								}
							}
						};
						mTimer1.schedule(mTimerTask1, 0, 50);
						mPlayer1
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										try {
											mPlayer1.stop();
											mPlayer1 = null;
											mp.release();
											times1 = 0;
											holder1.progressBar
													.setVisibility(View.GONE);
											holder1.playrecord
													.setBackgroundDrawable(mContext
															.getResources()
															.getDrawable(
																	R.drawable.homemyspeakimage3));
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
		});
		return convertView;
	}

	/**
	 * Caches one row's views through the row tag, so a recycled row skips inflating the layout and
	 * looking up its views.
	 */
	class ViewHolder {
		RoundProgressBar progressBar;
		TextView minute;
		TextView recordtime;
		ImageView playrecord;
	}

	/**
	 * Set on each finish call; it receives the message only when a player was actually playing.
	 */
	private Handler mhandler;

	/**
	 * 功能：停止录音的播放并通知handler
	 */
	public void finish(Handler handler) {
		// The handler is stored even when nothing is playing, but in that case no message is sent.
		this.mhandler = handler;
		if (mPlayer1 != null && mPlayer1.isPlaying()
				|| mPlayer2 != null && mPlayer2.isPlaying()) {
			// Stops only the player that is playing, matching the rule that at most one should be
			// active after a switch.
			if (mPlayer1 != null && mPlayer1.isPlaying()) {
				mPlayer1.stop();
				mPlayer1.release();
				mPlayer1 = null;
			} else if (mPlayer2 != null) {
				mPlayer2.stop();
				mPlayer2.release();
				mPlayer2 = null;
			}
			// what = 1 tells the handler that playback was stopped by this call.
			Message msg = new Message();
			msg.what = 1;
			mhandler.sendMessage(msg);
		}
	}

}
