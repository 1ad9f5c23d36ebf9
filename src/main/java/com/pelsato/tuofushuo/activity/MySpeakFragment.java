/*
 * Fragment for a speaking-practice home page that shows the user's name and study totals, a daily
 * question pick, a follow-read pick and the entry at index 0 of the saved recordings, which can be
 * played in place. Each onResume runs initData, which reads the user id from shared preferences
 * and the user row from the local database. It then starts GetUserMessgeTask to refresh the name
 * and avatar from the server, fills the three cards, and after that uploadInfo pushes the user and
 * redraws the study totals. Clicks either open other screens through ActivityJumpControl or toggle
 * playback. The playback state in mPlayer, mTimer and times is shared by onClick, the completion
 * listener, onPause and setUserVisibleHint.
 */
package com.pelsato.tuofushuo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.db.QuestionDataBase;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.myview.RoundProgressBar;
import com.pelsato.tuofushuo.util.BaseFragment;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SdcardUtil;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MySpeakFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Views of the three cards: the q views show the pick from mList, the f views show fList entry
	 * 0, and the r views show recordList entry 0 with its question.
	 */
	private TextView qTitle, qContent,qContent_c, fTitle, fContent,fContent_c, rTitle, rtime, rContent,rContent_c, rmin;
	private Button bt_exercise;
	private ImageView qPic, fPic, rPic;
	private ArrayList<QuestionEntity> mList;
	private ArrayList<QuestionEntity> fList;
	/**
	 * Question behind the recording card, looked up by that recording's topic id.
	 */
	private QuestionEntity qe ;
	private MediaPlayer mPlayer;
	private QuestionDataBase qdb;
	private Timer mTimer;
	private RoundProgressBar progressBar;
	private ImageView basicsetting;
	private ImageView userPhoto;
	private TextView userName;
	private TextView studyCount;
	private TextView studyTimes;
	private int uid;
	private SharedPreferencesUtil sPreferences;
	private Context context;
	/**
	 * Holds only the id until initData swaps in the database row; GetUserMessgeTask later writes
	 * the server avatar into it.
	 */
	private User user = new User();
	private String avatarName;
	/**
	 * Index of today's pick in mList, saved in preferences so the same pick returns for the rest
	 * of the day.
	 */
	private int tuijian;
	private int followTuijian;
	private Button all_record;
	/**
	 * Question for the continue button; it is set only when the user's topic id is four digits, so
	 * it can stay null.
	 */
	private QuestionEntity question;
	private View mengmeng;
	private RelativeLayout recordplay_rbt;
	private TextView tv_unrecord;
	private String path= FileUtils.SDPath + Configs.tuofushuo_recordpath + File.separator;
	private List<RecordEntity> recordList;
	private int tuijiantype;
	/**
	 * Playback position in milliseconds, counted by 50 ms timer ticks instead of read from the
	 * player; pausing keeps it, while completion and stopping reset it to 0.
	 */
	private int times = 0;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// No listeners need data here, because initData runs on every onResume and refills all
		// views each time the page comes back.
		View view = inflater.inflate(R.layout.homepager_myspeak, null);
		
		/**
		 * 初始化
		 */
		initView(view);
		/**
		 * 录音播放添加点击事件
		 */
		rPic.setOnClickListener(this);
		/**
		 * 点击跳转用户个人中心
		 */
		basicsetting.setOnClickListener(this);
		/**
		 * 点击继续训练跳转训练
		 */
		bt_exercise.setOnClickListener(this);
		all_record.setOnClickListener(this);
		
		/**
		 * 给重要布局设置点击事件
		 */
		qContent.setOnClickListener(this);
		qPic.setOnClickListener(this);
		fContent.setOnClickListener(this);
		fPic.setOnClickListener(this);

		return view;
	}
	
	// 设置数据
	private void initData() {

		/**
		 * 获取存储用户ID的SharedPreference
		 */
		
		context = this.getActivity().getApplicationContext();
		sPreferences = SharedPreferencesUtil.getInstance(context);
		// Falls back to 0 when no id was saved; that 0 is then used for every database lookup
		// below.
		uid = sPreferences.getInt("uid", 0);
		
		// 设置当前用户ID
		user.setId(uid);
		// 判断当前数据库中有无当前用户信息
		if (new UserDataBase().checkIsUserVersion(uid)) {
			// Replaces the whole User object, so the id set just above survives only when the
			// database has no row for it.
			user = new UserDataBase().getUserInfo(uid);	
			try {
				// The try also absorbs a null name; names containing either account marker get a
				// generic label instead of the raw account string.
				if(user.getName().contains("@qq"))
				{
					userName.setText("QQ用户");
				}
				else if(user.getName().contains("@sina"))
				{
					userName.setText("sina微博用户");
				}
				else
				{
					userName.setText(user.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			studyCount.setText(user.getStudyCount() + "");
			// Seconds become hours or minutes rounded to two places: 5400 gives 1.5 and "1.5h", 90
			// gives "1.5m", 3600 is not above 3600 so it shows "60.0m", and 60 shows "60s".
			if (user.getStudyTimes() > 3600) {
				double ret =(double) (Math.round(user.getStudyTimes() / 3600.0 * 100)) / 100;
				studyTimes.setText(ret + "h");
			} else if (user.getStudyTimes() > 60) {
				double ret = (double) (Math.round(user.getStudyTimes() / 60.0 * 100)) / 100;
				studyTimes.setText(ret + "m");
			} else {
				studyTimes.setText(user.getStudyTimes() + "s");
			}
		}		
		
		/**
	     * 显示用户头像,头像只在数据库中的头像名与本地头像名不相同或本地任何头像都没有的时候才更新
	     */	
		new GetUserMessgeTask().execute(user);
		// Uses the avatar from the local row right away; the task above calls SetAvatar again once
		// the server avatar has arrived.
		SetAvatar();
		/**
		 * 1、获取跟读推荐
		 */
		fList = new QuestionListGet().getFollowList();
		/**
		 * 今天没有登录过的话就随机获取推荐内容并保存到本地，否则就读取本地保存的今天的推荐内容
		 */
		if (!new UserDataBase().isToday(uid)) {
			// Type is 0 to 3 and the list id is one higher; both lists must be non-empty, because
			// Random.nextInt rejects a bound of zero.
			Random rf = new Random();
			tuijiantype=rf.nextInt(4);
			mList = new QuestionListGet().getQuestionList(tuijiantype + 1);
			tuijian = rf.nextInt(mList.size());
			SharedPreferences.Editor edit = sPreferences.edit();
			edit.putInt("everyDayTuijian", tuijian);
			edit.putInt("everyDayTuijiantype",tuijiantype);
			Random r = new Random();
			followTuijian = r.nextInt(fList.size());
			edit.putInt("followTuijian", followTuijian);
			edit.commit();
		} else {
			// Missing keys default to 0, meaning list type 1 and its first question.
			tuijiantype = sPreferences.getInt("everyDayTuijiantype", 0);
			mList = new QuestionListGet().getQuestionList(tuijiantype + 1);
			tuijian = sPreferences.getInt("everyDayTuijian", 0);
		}
		 // Type 3 questions have no TPO number, so their title uses the other label and only the Q
		 // number.
		 if(tuijiantype==3){
	       qTitle.setText("黄金口语" + " - " +"Q"+ mList.get(tuijian).getBelongQ());
			}else{
				qTitle.setText("TPO"+ mList.get(tuijian).getBelongTpo() + " - " + "Q"+ mList.get(tuijian).getBelongQ());
			}
		qContent.setText(mList.get(tuijian).geteTitle());
		qContent_c.setText(mList.get(tuijian).getcTitle());
		AssetManager assets = getActivity().getAssets();
		InputStream is = null;
			try {
				is = assets.open(mList.get(tuijian).getId()+ ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		qPic.setImageBitmap(bitmap);

		// The follow card always shows fList entry 0, whatever index was drawn above.
		fTitle.setText("TPO" + fList.get(0).getBelongTpo()+ " - " + "Q" + fList.get(0).getBelongQ());
		fContent.setText(fList.get(0).geteTitle());
		fContent_c.setText(fList.get(0).getcTitle());
		AssetManager assetsf = getActivity().getAssets();
		InputStream isf = null;
		try {
			isf = assetsf.open(fList.get(0).getId() + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options optionsf = new BitmapFactory.Options();
		Bitmap bitmapf = BitmapFactory.decodeStream(isf, null, optionsf);
		try {
			if (isf != null) {
				isf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		fPic.setImageBitmap(bitmapf);
		/**
		 * 2、从本地录音中获取
		 */
		recordList = RecordData.getInstance(getActivity()).getRecordEntityList();
		// With no recordings, the play image is disabled so onClick never reads recordList.get(0)
		// on an empty list.
		if(recordList.size()==0)
		{
			tv_unrecord.setVisibility(View.VISIBLE);
			// Alpha runs from 0 to 255, so 210 leaves the overlay mostly opaque.
			tv_unrecord.getBackground().setAlpha(210);
			rPic.setEnabled(false);
		}
		else{
			rPic.setEnabled(true);
			tv_unrecord.setVisibility(View.INVISIBLE);
			qdb = new QuestionDataBase(getActivity());
			qe = qdb.getQuestionInfoFromJson(recordList.get(0).getTopicId());
			// An empty or null TPO value marks a question from the other set and chooses its
			// label.
			if (qe.getBelongTpo()!=null && !qe.getBelongTpo().equals("")){
					rTitle.setText("TPO" + qe.getBelongTpo() + " - " + "Q"
							+ qe.getBelongQ());
			}else{		        	
				rTitle.setText("黄金口语" + " - " +"Q"+ qe.getBelongQ());
			}
			rtime.setText(recordList.get(0).getRecordTime());
			rContent.setText(qe.geteTitle());
			rContent_c.setText(qe.getcTitle());
			// The two apostrophes after the audio time act as a seconds marker.
			rmin.setText(recordList.get(0).getAudioTime() + "''"); 
			AssetManager assetsr = getActivity().getAssets();
			InputStream isr = null;
			try {
				isr = assetsr.open(qe.getId() + ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			BitmapFactory.Options optionsr = new BitmapFactory.Options();
			Bitmap bitmapr = BitmapFactory.decodeStream(isr, null, optionsr);
			try {
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Drawable drawable = new BitmapDrawable(bitmapr);
			recordplay_rbt.setBackgroundDrawable(drawable);
			mengmeng.getBackground().setAlpha(190);
		}
		
		all_record.setText("录音记录");
		// 根据上次练习的题目获取question信息
		if(user.getTopicId()!=null&&!user.getTopicId().equals("")&&user.getTopicId().matches("[0-9]{4}")){
			question = new QuestionDataBase(getActivity()).getQuestionInfoFromJson(user.getTopicId());
			bt_exercise.setText("继续练习");
		}
		else{
			bt_exercise.setText("继续练习");
		}
	}

	private void initView(View view) {
		bt_exercise = (Button) view.findViewById(R.id.goto_exercise);
		bt_exercise.setBackgroundResource(R.drawable.imagebutton);
		bt_exercise.setCompoundDrawablePadding(0);
		all_record = (Button) view.findViewById(R.id.all_record);
		all_record.setBackgroundResource(R.drawable.imagebutton);
		all_record.setCompoundDrawablePadding(0);
		
		progressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar1);
		
		basicsetting = (ImageView) view.findViewById(R.id.basicsetting);
		userName = (TextView) view.findViewById(R.id.username);
		userPhoto = (ImageView) view.findViewById(R.id.userphoto);
		studyCount = (TextView) view.findViewById(R.id.finish);
		studyTimes = (TextView) view.findViewById(R.id.meters);
		
		qPic = (ImageView) view.findViewById(R.id.homemyspeakimage1);
		qTitle = (TextView) view.findViewById(R.id.homemyspeaktitle1);
		qContent = (TextView) view.findViewById(R.id.homemyspeakcontent1);
		qContent_c = (TextView) view.findViewById(R.id.homemyspeakcontent1_c);
		fPic = (ImageView) view.findViewById(R.id.homemyspeakimage2);
		fTitle = (TextView) view.findViewById(R.id.homemyspeaktitle2);
		fContent = (TextView) view.findViewById(R.id.homemyspeakcontent2);	
		fContent_c = (TextView) view.findViewById(R.id.homemyspeakcontent2_c);	
		rPic = (ImageView) view.findViewById(R.id.homemyspeakimage3);
		rTitle = (TextView) view.findViewById(R.id.homemyspeaktitle3);
		rContent = (TextView) view.findViewById(R.id.homemyspeakcontent3);
		rContent_c = (TextView) view.findViewById(R.id.homemyspeakcontent3_c);
		rtime = (TextView) view.findViewById(R.id.homemyspeaktime);
		
		rmin = (TextView) view.findViewById(R.id.homemyspeakmin);
		mengmeng=view.findViewById(R.id.mengmeng);
		tv_unrecord=(TextView) view.findViewById(R.id.tv_unrecord);
		recordplay_rbt=(RelativeLayout) view.findViewById(R.id.recordplay_rbt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.basicsetting:
			// 跳转用户个人中心
			ActivityJumpControl.getInstance(getActivity()).gotoPersonalCenterActivity();
			
			break;
		case R.id.goto_exercise:
			// 继续跳转上次的题目进行训练
			/**
			 * 有上次训练的题目时跳转到该题目的准备界面，
			 * 否则提示还没开始练习
			 */
			if(user.getTopicId()!=null&&!user.getTopicId().equals("")&&user.getTopicId().matches("[0-9]{4}")){
				// Same four-digit check as initData, so question was loaded unless that load
				// itself returned null.
				ActivityJumpControl.getInstance(getActivity()).gotoExercisePrepareActivity(2, question);	
			}
			else{
				Toast.makeText(getActivity(), "还没开始练习", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.all_record:
			//点击查看全部录音记录
			ActivityJumpControl.getInstance(getActivity()).gotoRecordListActivity((ArrayList<RecordEntity>)recordList,"all","0","0");
			break;
		case R.id.homemyspeakimage1:
			// 点击首页重要的图片跳转准备界面
			ActivityJumpControl.getInstance(getActivity()).gotoExercisePrepareActivity(2, mList.get(tuijian));
			break;
		case R.id.homemyspeakcontent1:
			// 点击口语摘要的content跳转至训练准备
			ActivityJumpControl.getInstance(getActivity()).gotoExercisePrepareActivity(2, mList.get(tuijian));
			break;
		case R.id.homemyspeakimage2:
			// 点击跟读推荐的图片跳转至跟读准备
			ActivityJumpControl.getInstance(getActivity()).gotoFollowPrepareActivity(fList.get(0));
			break;
		case R.id.homemyspeakcontent2:
			// 点击跟读推荐的content跳转至跟读准备
			ActivityJumpControl.getInstance(getActivity()).gotoFollowPrepareActivity(fList.get(0));
			break;
		case R.id.homemyspeakimage3:
			//点击录音事件的播放
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				prepare(recordList.get(0).getFileName());
				if (mPlayer == null) {
					break;
				}
			}
			// A tap while playing falls to the else branch and pauses; a tap while paused restarts
			// the same player.
			if (mPlayer != null && !mPlayer.isPlaying()) {
				rPic.setImageResource(R.drawable.smalstop);
				mPlayer.start();
				progressBar.setVisibility(View.VISIBLE);
				// A new Timer is made on each start. It ticks every 50 ms off the main thread with
				// progress = times / duration * 100, so times 1500 with duration 3000 gives 50.
				mTimer = new Timer();
				TimerTask mTimerTask = new TimerTask() {
					private int progress;

					@Override
					public void run() {
						if (mPlayer != null) {
							if (mPlayer.isPlaying()) {
								progress = (int) (((times) * 1.0) / (mPlayer
										.getDuration()) * 100);
								progressBar.setProgress(progress);
								times += 50;
							}
						} else {
							// Once another path has cleared mPlayer, the next tick cancels this
							// timer.
							mTimer.cancel();
						}
					}
				};

				mTimer.schedule(mTimerTask, 0, 50);

				// On natural end the UI goes back to idle and times resets, so the next tap builds
				// a fresh player and prepares it again.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							progressBar.setVisibility(View.GONE);
							mPlayer.stop();
							mPlayer = null;
							times = 0;
							rPic.setImageResource(R.drawable.homemyspeakimage3);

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
				// Pause keeps mPlayer and times, so resuming continues the progress from where it
				// stopped.
				rPic.setImageResource(R.drawable.homemyspeakimage3);
				mPlayer.pause();
				mTimer.cancel();
			}
			break;

		default:
			break;
		}
	}

	// 显示用户头像,头像只在数据库中的头像名与本地头像名不相同或本地任何头像都没有的时候才更新
	public void SetAvatar() {
		// A non-empty avatar without "http" shows the bundled default image. A URL maps to its
		// last path segment plus "tp", so ".../b.png" becomes "b.pngtp".
		if (user.getAvatar() != null && !user.getAvatar().equals("")) {
			// 如果头像是默认头像就直接设置
			if (!user.getAvatar().contains("http")) {
				userPhoto.setImageResource(R.drawable.userphotoimage);
			} else {
				// 得到从服务器端读取出来的头像名
				String[] parts = user.getAvatar().split("/");
				avatarName = parts[parts.length - 1] + "tp";
				// 判断本地是否存在该文件，存在则直接读取本地获取
				if (FileUtils.isFileExist("pelsato/tuofushuo/" + avatarName)) {
					File picPath = new File(Configs.TUOFUSHUO_LOCALDIR + "/"+ avatarName);
					Bitmap pic = BitmapFactory.decodeFile(Configs.TUOFUSHUO_LOCALDIR + "/"
									+ avatarName);
					userPhoto.setImageBitmap(pic);

				} else {
					// 本地没有存储则直接在线下载
					updateAvatar();
				}
			}
		}
	}

	/**
	 * Downloads the avatar URL into a ".tmp" file and renames it only when the byte count equals
	 * Content-Length. Only a "success" result leads to the image being processed and shown.
	 */
	private void updateAvatar() {
		// 得到从服务器端读取出来的头像名
		String[] parts = user.getAvatar().split("/");
		avatarName = parts[parts.length - 1] + "tp";
		if (user.getAvatar() != null && !user.getAvatar().equals("")) {
			new AsyncTask<String, android.R.integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					try {
						/**
						 * 下载的过程中，先将下载的文件保存到临时文件中，在下载完成之后进行文件名的转换
						 */

						String picSaveFolder = Configs.TUOFUSHUO_LOCALDIR;
						File fileTmp = new File(Configs.TUOFUSHUO_LOCALDIR + "/"+ avatarName + ".tmp");
						File fileAvatar = new File(Configs.TUOFUSHUO_LOCALDIR+ "/" + avatarName);

						// 从网络上下载头像，只下载当前登录用户的头像
						String url = user.getAvatar();
						URL myFileUrl = new URL(url);
						URLConnection conn = myFileUrl.openConnection();
						conn.setRequestProperty("Referer",
								"http://gre.example/");
						conn.connect();
						InputStream is = conn.getInputStream();
						// getContentLength is -1 when the length is unknown, and that case returns
						// "fail" like a zero length does.
						int fileSize = conn.getContentLength();// 根据响应获取文件大小
						if (fileSize > 0) {
							FileOutputStream fos = new FileOutputStream(fileTmp);

							// 读取图片字节数组
							byte[] buf = new byte[1024];
							int ch = -1;
							int downloaded = 0;
							while ((ch = is.read(buf)) != -1) {
								fos.write(buf, 0, ch);
								downloaded += ch;
							}
							// A header of 20480 bytes with 20480 bytes read renames the file; any
							// other count returns null and leaves the temp file where it is.
							if (downloaded == fileSize) {
								// 下载头像完成，修改名字，可以判断本地是否存在该文件
								fileTmp.renameTo(fileAvatar);
							} else {
								// 下载到的文件大小与文件实际大小不符，认为下载出错，下载失败
								return null;
							}
						} else {
							return "fail";
						}
					} catch (Exception e) {
						e.printStackTrace();
						return "fail";
					}
					return "success";
				}

				@Override
				protected void onPostExecute(String result) {
					if ("success".equals(result)) {
						Bitmap pic = BitmapFactory
								.decodeFile(Configs.TUOFUSHUO_LOCALDIR + "/"
										+ avatarName);
						// 图片居中处理
						Bitmap smallBitmap = SdcardUtil.centerSquareScaleBitmap(pic, 240);
						Bitmap smallBitmap2 = SdcardUtil	.toRoundBitmap(smallBitmap);
						// 释放图片
						pic.recycle();
						// 重新保存图片
						SdcardUtil.savePhotoToSDCard(
								Configs.TUOFUSHUO_LOCALDIR + "/",avatarName, smallBitmap2);
						userPhoto.setImageBitmap(smallBitmap2);

					}
				}
			}.execute(user.getAvatar());
		}

	}
	private void prepare(String filename) {
		// This local shadows the field path; both start with the same directory, and here the
		// record name plus ".mp3" is appended.
		String path= FileUtils.SDPath + Configs.tuofushuo_recordpath + File.separator+filename+".mp3";
		try {
			mPlayer.setDataSource(path);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 录音文件读不出（设置数据源已失败时 prepare 抛 IllegalStateException）：不留播放器
		try {
			mPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
		} catch (IOException e) {
			e.printStackTrace();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * GetUserMessgeTask 获取用户信息
	 * 
	 */
	public class GetUserMessgeTask extends AsyncTask<User, String, User> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 后台处理
		 * 
		 * @param params
		 *            paramType
		 * */
		@Override
		protected User doInBackground(User... params) {
			// Runs off the main thread; result stays null on an encoding failure or when
			// UserBusiness returns null.
			User result = null;
			// This local shadows the fragment's user; the fragment's object is written through
			// MySpeakFragment.this below.
			User user = params[0];
			UserBusiness userBusiness = new UserBusiness(context);
			try {
				String uid = URLEncoder.encode(user.getId() + "", "utf-8");
				result = userBusiness.getUserInfo(uid);
				if (result != null) {
					// The avatar is set before onPostExecute, so SetAvatar there sees the server
					// value.
					MySpeakFragment.this.user.setAvatar(result.getAvatar());
				}
			} catch (UnsupportedEncodingException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// 获取成功 保存用户信息
			if (result != null && result.getResultStatus().getStatus() == 1) {
				(SharedPreferencesUtil.getInstance(context).edit()).putInt(
						"passport_id", result.getPassportId()).commit();
				// Status 1 counts as success; the name must be non-null and non-empty before
				// anything is shown or saved.
				if (!"".equals(result.getName()) && result.getName() != null) {
					try {
						if(result.getName().contains("@qq"))
						{
							userName.setText("QQ用户");
						}
						else if(result.getName().contains("@sina"))
						{
							userName.setText("sina微博用户");
						}
						else
						{
							userName.setText(result.getName());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// With the server avatar now in user, SetAvatar can start a download when
						// no local file matches.
						SetAvatar();
						(SharedPreferencesUtil.getInstance(context).edit())
								.putInt("uid", result.getId())
								.putString("uname", result.getName())
								.putBoolean("isSavePassword", true)
								.putInt("passport_id",
										result.getPassportId()).commit();
						

					} catch (Exception e) {
						e.printStackTrace();
					}
				
					// uid here is the fragment's int field; the row is updated when it exists and
					// inserted otherwise.
					if (new UserDataBase().checkIsUserVersion(uid)) {
						new UserDataBase().updateUserInfo(result);
					} else {
						new UserDataBase().insertUserInfo(result);
						// 新建的用户行记下今天，当天的推荐不再重新随机
						new UserDataBase().isToday(uid);
					}
				}
			}
		}
	}
	 /**
     * 更新学习情况
     * uploadInfo
     *
     */
    private class uploadInfo extends AsyncTask<User, String, User> {
        @Override
        protected User doInBackground(User... params) {
            // Uploads the fragment's user field rather than params, which here is the same object
            // passed from onResume.
            return new UserBusiness(getActivity()).UploadUserInfo(user);
        }
        @Override
        protected void onPostExecute(User usr) {
        	super.onPostExecute(user);
            // Status 1 means the server returned fresh totals; they are stored and shown with the
            // same hour, minute and second format as initData.
            if (usr != null && usr.getResultStatus().getStatus() == 1) {
            	 new UserDataBase().updateUserTestInfo(usr);
            	 studyCount.setText(usr.getStudyCount() + "");
            	 if (usr.getStudyTimes() > 3600) {
            		double ret = (double) (Math.round(usr.getStudyTimes() / 3600.0*100))/100;
                	studyTimes.setText(ret + "h");
                	} else if (usr.getStudyTimes() > 60) {
                		double ret = (double) (Math.round(usr.getStudyTimes() / 60.0*100))/100;
                		studyTimes.setText(ret + "m");
                		}else {
                			studyTimes.setText(usr.getStudyTimes() + "s");
                			}
                 //从SqlLite中获取当前用户的question
                 user.setTopicId(usr.getTopicId());
                 if(usr.getTopicId()!=null&&!usr.getTopicId().equals("")&&usr.getTopicId().matches("[0-9]{4}")){
         			question = new QuestionDataBase(context).getQuestionInfoFromJson(usr.getTopicId());
         			bt_exercise.setText("继续练习");
         		}
         	}
		}
    }
	@Override
	public void onResume() {
		super.onResume();
		// initData has to run first, because it loads user from the database before uploadInfo
		// sends it.
		initData();
		new uploadInfo().execute(user);
		// Paired with onPageEnd in onPause so the analytics library times the page.
		MobclickAgent.onPageStart("myspeckFragment"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("myspeckFragment");
		// Only a playing player is torn down; a paused one stays non-null and is reused by the
		// next tap.
		if(mPlayer!=null&&mPlayer.isPlaying())
		{
			progressBar.setVisibility(View.GONE);
			if(mTimer!=null)
			{
				mTimer.cancel();
			}
			rPic.setImageResource(R.drawable.homemyspeakimage3);
			mPlayer.stop();
			times = 0;
			mPlayer = null;
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Called when the page is swiped away as well; it applies the same teardown as onPause so
		// audio and the timer stop when the page is no longer visible.
		if (!isVisibleToUser && mPlayer != null && mPlayer.isPlaying()) {
			// 关闭页面时 停止播放
			progressBar.setVisibility(View.GONE);
			if (mTimer != null) {
				mTimer.cancel();
			}
			rPic.setImageResource(R.drawable.homemyspeakimage3);
			mPlayer.stop();
			times = 0;
			mPlayer = null;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
