/*
 * Shows one question in study mode. onCreate reads the QuestionEntity from the "question" extra,
 * initView finds the views and registers this activity as click listener, and initData fills them
 * in, choosing which material blocks to show by the question type. The three material buttons
 * share one MediaPlayer through play and stopPlay, and playButton remembers whose icon to flip.
 * The record button stops playback, opens MyRecordDialog and reloads the recording list when the
 * dialog is dismissed.
 */
package com.pelsato.tuofushuo.activity;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.SoundrecordListAdapter;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.myview.MyRecordDialog;
import com.pelsato.tuofushuo.util.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 精听模式：按题型显示题目的材料（tpo3_4 阅读、听力和图片、问题；tpo5_6 听力和图片、问题；
 * tpo1_2 和 gold80 只有问题），每段材料有播放按钮；下面是答题思路和范例，点范例打开
 * ExerStudyModeSimple。录音按钮打开 MyRecordDialog，对话框关闭后刷新本题的录音列表。
 * question 由准备页用 QuestionDataBase.getQuestionInfo 补全了音频路径、范例和思路。
 */
public class ExerStudyMode34Activity extends BaseActivity implements
		View.OnClickListener {

	private ImageView goback;
	private TextView top_title2;
	private ImageView studyimage1;
	private TextView studytitle1;
	private TextView studytitle2;
	private LinearLayout ll_read, ll_dialog, ll_tips, ll_simple, ll_simpleList;
	private TextView tv_readTitle, tv_readContent, tv_question, tv_tips;
	private ImageView iv_playRead, iv_playDialog, iv_playQuestion, iv_dialogPic;
	private ImageView iv_record;
	private ListView lv_record;

	private QuestionEntity question;
	private SoundrecordListAdapter adapter;

	/**
	 * One player serves all three material buttons; it is null whenever nothing is loaded, which
	 * play and stopPlay use as the idle test.
	 */
	private MediaPlayer mPlayer;
	// 正在播放的材料的按钮
	private ImageView playButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exer_studymode_34);
		question = (QuestionEntity) getIntent().getSerializableExtra("question");
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		goback = (ImageView) findViewById(R.id.goback);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		studyimage1 = (ImageView) findViewById(R.id.studyimage1);
		studytitle1 = (TextView) findViewById(R.id.studytitle1);
		studytitle2 = (TextView) findViewById(R.id.studytitle2);
		ll_read = (LinearLayout) findViewById(R.id.ll_read);
		tv_readTitle = (TextView) findViewById(R.id.tv_readTitle);
		tv_readContent = (TextView) findViewById(R.id.tv_readContent);
		iv_playRead = (ImageView) findViewById(R.id.iv_playRead);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		iv_dialogPic = (ImageView) findViewById(R.id.iv_dialogPic);
		iv_playDialog = (ImageView) findViewById(R.id.iv_playDialog);
		tv_question = (TextView) findViewById(R.id.tv_question);
		iv_playQuestion = (ImageView) findViewById(R.id.iv_playQuestion);
		ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		ll_simple = (LinearLayout) findViewById(R.id.ll_simple);
		ll_simpleList = (LinearLayout) findViewById(R.id.ll_simpleList);
		iv_record = (ImageView) findViewById(R.id.iv_record);
		lv_record = (ListView) findViewById(R.id.lv_record);

		goback.setOnClickListener(this);
		iv_playRead.setOnClickListener(this);
		iv_playDialog.setOnClickListener(this);
		iv_playQuestion.setOnClickListener(this);
		iv_record.setOnClickListener(this);
	}

	private void initData() {
		// Title choice: a type containing "tpo" with belongTpo 12 and belongQ 3 gives "TPO12-Q3
		// 精听模式"; any other type with belongQ 3 gives "GOLD No.3精听模式".
		if (question.getType().contains("tpo")) {
			top_title2.setText("TPO" + question.getBelongTpo() + "-Q" + question.getBelongQ() + " 精听模式");
		} else {
			top_title2.setText("GOLD No." + question.getBelongQ() + "精听模式");
		}
		// The header image is an asset named after the question id plus ".jpg"; on IOException the
		// stack trace is printed and is stays null.
		InputStream is = null;
		try {
			is = getAssets().open(question.getId() + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		studyimage1.setImageBitmap(BitmapFactory.decodeStream(is));
		studytitle1.setText(question.geteTitle());
		studytitle2.setText(question.getcTitle());

		// 材料的顺序和模考一样：阅读、听力、问题
		if (question.getType().equals("tpo3_4")) {
			ll_read.setVisibility(View.VISIBLE);
			tv_readTitle.setText(question.getExTitle());
			tv_readContent.setText(question.getExContent());
		}
		if (question.getType().equals("tpo3_4") || question.getType().equals("tpo5_6")) {
			ll_dialog.setVisibility(View.VISIBLE);
			// The dialog picture is decoded from the file path in picSrc, not from assets.
			iv_dialogPic.setImageBitmap(BitmapFactory.decodeFile(question.getPicSrc()));
		}
		tv_question.setText(question.getContent());

		// gold80 的题目包里没有思路和范例
		if (question.getTips() != null) {
			ll_tips.setVisibility(View.VISIBLE);
			tv_tips.setText(question.getTips());
		}
		if (question.getSimple() != null) {
			ll_simple.setVisibility(View.VISIBLE);
			// One TextView per sample answer, clipped to two lines. index keeps the position, so
			// the second entry reads "范例2：…" and opens ExerStudyModeSimple with index 1.
			for (int i = 0; i < question.getSimple().size(); i++) {
				final int index = i;
				TextView item = new TextView(this);
				item.setText("范例" + (i + 1) + "：" + question.getSimple().get(i));
				item.setTextColor(getResources().getColor(R.color.view_blue));
				item.setMaxLines(2);
				item.setEllipsize(TextUtils.TruncateAt.END);
				item.setPadding(0, 16, 0, 16);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityJumpControl.getInstance(ExerStudyMode34Activity.this)
								.gotoExerStudyModeSimple(question, index);
					}
				});
				ll_simpleList.addView(item);
			}
		}

		adapter = new SoundrecordListAdapter(this);
		// The list holds only the recordings stored under this question id in RecordData.
		adapter.setData(RecordData.getInstance(this).getRecordEntityExerList(question.getId()));
		lv_record.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.iv_playRead:
			play(iv_playRead, question.getAudioEx());
			break;
		case R.id.iv_playDialog:
			play(iv_playDialog, question.getAudioDialog());
			break;
		case R.id.iv_playQuestion:
			play(iv_playQuestion, question.getAudioContent());
			break;
		case R.id.iv_record:
			// Material playback is stopped first, so it does not keep running while the recording
			// dialog is open.
			stopPlay();
			MyRecordDialog dialog = new MyRecordDialog(this, question);
			// 保存或放弃后对话框关闭，重新读取本题的录音
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					adapter.setData(RecordData.getInstance(ExerStudyMode34Activity.this)
							.getRecordEntityExerList(question.getId()));
					adapter.notifyDataSetChanged();
				}
			});
			dialog.show();
			break;
		}
	}

	/**
	 * 点正在播放的材料的按钮是暂停或继续，点另一段材料则停下当前的，从头播放那一段。
	 */
	private void play(ImageView button, String audioSrc) {
		// The toggle branch runs only when a player exists and belongs to this button. After
		// playback completes mPlayer is null, so tapping the same button again falls through and
		// starts from the beginning.
		if (mPlayer != null && playButton == button) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				button.setImageResource(R.drawable.homemyspeakimage3);
			} else {
				mPlayer.start();
				button.setImageResource(R.drawable.smalstop);
			}
			return;
		}
		// Releasing the old player resets the previous button's icon before the new source is
		// loaded.
		stopPlay();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(audioSrc);
			// prepare() is synchronous, so the audio loads on the UI thread before start(); an
			// IOException is only printed.
			mPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On completion stopPlay releases the player and restores the play icon, returning to the
		// idle state.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		mPlayer.start();
		// Recorded after start so stopPlay and the toggle branch know which icon to change.
		playButton = button;
		button.setImageResource(R.drawable.smalstop);
	}

	/**
	 * Does nothing when idle. Otherwise it releases the player, nulls it and puts playButton back
	 * to the play icon. playButton keeps its old value, but every reader checks mPlayer first.
	 */
	private void stopPlay() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			playButton.setImageResource(R.drawable.homemyspeakimage3);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开页面时停止材料和录音的播放
		stopPlay();
		// Alongside stopping material playback, the recording list adapter's finish is called with
		// a new Handler.
		adapter.finish(new Handler());
	}
}
