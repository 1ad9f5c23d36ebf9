/*
 * Screen that lets the user download four zip packages of offline speaking questions, pause them,
 * and delete everything stored under one local folder. Clicks send start or pause requests to
 * DownLoadService through one reused Intent, keyed by the zip name in the threadName extra. The
 * service's progress, error and completion reports come back as broadcasts that drive the round
 * progress bars and button labels. Whether each package is mid-download is kept in static flags on
 * Constant rather than in the activity, so that state outlives this screen. On creation the page
 * rebuilds each row from what is on disk: a finished zip, a partial .temp file and the extracted
 * folder.
 */
package com.pelsato.tuofushuo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.SecondClassification;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.myview.RoundProgressBar;
import com.pelsato.tuofushuo.service.DownLoadService;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.CheckUtil;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.Constant;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class DownLoadPage1 extends BaseActivity implements View.OnClickListener {
	private ImageView goback, imgperson;
	private TextView top_title2;
	private RelativeLayout deletefile;
	private TextView deletefile_tv;
	private TextView down1, down2, down3, down4;
	private TextView textview_tpo_size1, textview_tpo_size2, textview_tpo_size3, textview_tpo_size4;
	private RoundProgressBar mRoundProgressBar1, mRoundProgressBar2, mRoundProgressBar3, mRoundProgressBar4;
	Map<String, SecondClassification> fileMap;// 文件夹名列表
	/**
	 * Values sent as the State extra: 0 asks the service to start a named package and 1 asks it to
	 * pause one.
	 */
	public static int DOWNLOAD_STATE_START = 0;
	public static int DOWNLOAD_STATE_PAUSE = 1;
	private SharedPreferencesUtil sPreferences;
	/**
	 * One Intent object is reused for every request, so extras put for an earlier click stay on it
	 * until they are overwritten.
	 */
	private Intent intentService;// 用来开启下载服务的Intent
	private Handler handler;
	/**
	 * Extracted folder of each package; it is only read to show a size once the matching zip
	 * exists.
	 */
	File f1;
	File f2;
	File f3;
	File f4;
	File fzip1, fzip2, fzip3, fzip4;// 压缩包文件
	File fziptem1, fziptem2, fziptem3, fziptem4;// 下载的临时文件
	private String path = FileUtils.SDPath + Configs.tuofushuo_downloadpath;// 下载存放路径
	File all;// 存放下载包的总的目录文件
	/**
	 * Last percentage reported by a progress broadcast for each package; -1 means no broadcast has
	 * arrived yet.
	 */
	private int progress1 = -1;
	private int progress2 = -1;
	private int progress3 = -1;
	private int progress4 = -1;
	/**
	 * Byte count from the last progress broadcast, converted to megabytes only for display.
	 */
	private int DownloadSize1 = 0;
	private int DownloadSize2 = 0;
	private int DownloadSize3 = 0;
	private int DownloadSize4 = 0;
	// 下载tpo1，tpo2的地址
	private String url1 = "http://cdn.example/toefl/speakingzip/tpo1_2.zip";
	// 下载gold80的地址
	private String url2 = "http://cdn.example/toefl/speakingzip/gold80.zip";
	// 下载tpo3，tpo4的地址
	private String url3 = "http://cdn.example/toefl/speakingzip/tpo3_4.zip";
	// 下载tpo5，tpo6的地址
	private String url4 = "http://cdn.example/toefl/speakingzip/tpo5_6.zip";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_load_page);
		initView();
		fileMap = new HashMap<>();
		// 四个压缩文件。
		f1 = new File(path + File.separator + "tpo1_2");
		// Each package has three paths that share one base name: the extracted folder, the
		// finished zip and the .temp partial file.
		fzip1 = new File(path + File.separator + "tpo1_2.zip");
		fziptem1 = new File(path + File.separator + "tpo1_2.zip.temp");

		f2 = new File(path + File.separator + "gold80");
		fzip2 = new File(path + File.separator + "gold80.zip");
		fziptem2 = new File(path + File.separator + "gold80.zip.temp");

		f3 = new File(path + File.separator + "tpo3_4");
		fzip3 = new File(path + File.separator + "tpo3_4.zip");
		fziptem3 = new File(path + File.separator + "tpo3_4.zip.temp");

		f4 = new File(path + File.separator + "tpo5_6");
		fzip4 = new File(path + File.separator + "tpo5_6.zip");
		fziptem4 = new File(path + File.separator + "tpo5_6.zip.temp");

		// 当下载完成之后
		if (fzip1.exists()) {
			// A finished zip locks the button for good on this visit. getZipSize1 only rounds, so
			// the size shown is FileUtils.getSize's value for the extracted folder, to two
			// decimals.
			down1.setText("下载完成");
			down1.setClickable(false);
			if (f1.exists()) {
				textview_tpo_size1.setText(getZipSize1(FileUtils.getSize(f1)) + "M");
			}
		}
		if (fzip2.exists()) {
			down2.setText("下载完成");
			down2.setClickable(false);
			if (f2.exists()) {
				textview_tpo_size2.setText(getZipSize1(FileUtils.getSize(f2)) + "M");
			}
		}
		if (fzip3.exists()) {
			down3.setText("下载完成");
			down3.setClickable(false);
			if (f3.exists()) {
				textview_tpo_size3.setText(getZipSize1(FileUtils.getSize(f3)) + "M");
			}
		}
		if (fzip4.exists()) {
			down4.setText("下载完成");
			down4.setClickable(false);
			if (f4.exists()) {
				textview_tpo_size4.setText(getZipSize1(FileUtils.getSize(f4)) + "M");
			}
		}
		// 当下载没有完成之前
		if (fziptem1.exists()) {
			// A partial file alone doesn't say whether a transfer is live, so the static flag
			// decides. If it is set, the progress bar is shown. If it is clear, the button is
			// shown again so the user can resume.
			if (!Constant.isdowning) {
				down1.setVisibility(View.VISIBLE);
				mRoundProgressBar1.setVisibility(View.GONE);
			} else {
				down1.setVisibility(View.GONE);
				mRoundProgressBar1.setVisibility(View.VISIBLE);
			}
		}
		if (fziptem2.exists()) {
			if (!Constant.isdowning2) {
				down2.setVisibility(View.VISIBLE);
				mRoundProgressBar2.setVisibility(View.GONE);
			} else {
				down2.setVisibility(View.GONE);
				mRoundProgressBar2.setVisibility(View.VISIBLE);
			}
		}
		if (fziptem3.exists()) {
			if (!Constant.isdowning3) {
				down3.setVisibility(View.VISIBLE);
				mRoundProgressBar3.setVisibility(View.GONE);
			} else {
				down3.setVisibility(View.GONE);
				mRoundProgressBar3.setVisibility(View.VISIBLE);
			}
		}
		if (fziptem4.exists()) {
			if (!Constant.isdowning4) {
				down4.setVisibility(View.VISIBLE);
				mRoundProgressBar4.setVisibility(View.GONE);
			} else {
				down4.setVisibility(View.GONE);
				mRoundProgressBar4.setVisibility(View.VISIBLE);
			}
		}
		// 看看是否有离线文件，有的话就可以删除本地文件。
		all = new File(path);
		// The delete label shows the total size of the whole download folder, or 0M when the
		// folder doesn't exist yet.
		if (all.exists()) {
			deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
		} else {
			deletefile_tv.setText("删除离线题目(0M)");
		}

		intentService = new Intent(DownLoadPage1.this, DownLoadService.class);
		// Only broadcasts carrying exactly this action reach receiver; the registration is undone
		// in onDestroy.
		IntentFilter filter = new IntentFilter("com.pelsato.tuofushuo.util.DownLoadFileThread1");
		registerReceiver(receiver, filter);

	}

	/**
	 * Binds the views, hides the person icon, titles the page and routes every clickable view to
	 * onClick, the four progress bars included, so tapping a running bar pauses it.
	 */
	private void initView() {
		goback = (ImageView) findViewById(R.id.goback);
		imgperson = (ImageView) findViewById(R.id.imgperson);
		imgperson.setVisibility(View.GONE);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		top_title2.setText("题目离线下载");
		deletefile = (RelativeLayout) findViewById(R.id.deletefile);
		deletefile_tv = (TextView) findViewById(R.id.deletefile_tv);
		down1 = (TextView) findViewById(R.id.textview_tpo_down1);
		down2 = (TextView) findViewById(R.id.textview_tpo_down2);
		down3 = (TextView) findViewById(R.id.textview_tpo_down3);
		down4 = (TextView) findViewById(R.id.textview_tpo_down4);

		textview_tpo_size1 = (TextView) findViewById(R.id.textview_tpo_size1);
		textview_tpo_size2 = (TextView) findViewById(R.id.textview_tpo_size2);
		textview_tpo_size3 = (TextView) findViewById(R.id.textview_tpo_size3);
		textview_tpo_size4 = (TextView) findViewById(R.id.textview_tpo_size4);

		mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		mRoundProgressBar3 = (RoundProgressBar) findViewById(R.id.roundProgressBar3);
		mRoundProgressBar4 = (RoundProgressBar) findViewById(R.id.roundProgressBar4);

		down1.setOnClickListener(this);
		down2.setOnClickListener(this);
		down3.setOnClickListener(this);
		down4.setOnClickListener(this);
		goback.setOnClickListener(this);
		deletefile.setOnClickListener(this);
		mRoundProgressBar1.setOnClickListener(this);
		mRoundProgressBar2.setOnClickListener(this);
		mRoundProgressBar3.setOnClickListener(this);
		mRoundProgressBar4.setOnClickListener(this);

		sPreferences = SharedPreferencesUtil.getInstance(DownLoadPage1.this);
	}

	@Override
	public void onClick(View v) {
		// Each package has the same pair of cases: its button starts a download and its progress
		// bar pauses it. Both are guarded by that package's Constant flag, so repeated taps send
		// no duplicate request.
		switch (v.getId()) {
		case R.id.textview_tpo_down1:
			// The network is checked only before starting; pausing never needs it.
			if (CheckUtil.checkNetWork(DownLoadPage1.this)) {
				// A finished package keeps its done label, so a click here only disables the
				// button again and sends nothing.
				if (down1.getText().equals("下载完成")) {
					down1.setClickable(false);
				} else {
					if (!Constant.isdowning) {
						// The flag is set before startService so that a reopened page and the
						// delete case both see this package as running.
						Constant.isdowning = true;
						down1.setVisibility(View.GONE);
						mRoundProgressBar1.setVisibility(View.VISIBLE);
						// 开启服务下载
						intentService.putExtra("State", DOWNLOAD_STATE_START);
						// threadName is what the service is told to tell packages apart, and it
						// matches the fileName values compared in receiver; type is always 0 from
						// this page.
						intentService.putExtra("threadName", "tpo1_2.zip");
						intentService.putExtra("url", url1);
						intentService.putExtra("localPath", path);
						intentService.putExtra("type", 0);
						startService(intentService);
					}
				}
			} else {
				Toast.makeText(DownLoadPage1.this, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.roundProgressBar1:

			// Pausing flips the flag and the views at once, without waiting for any reply from the
			// service.
			if (Constant.isdowning) {
				Constant.isdowning = false;
				down1.setVisibility(View.VISIBLE);
				mRoundProgressBar1.setVisibility(View.GONE);

				intentService.putExtra("State", DOWNLOAD_STATE_PAUSE);// 暂停下载
				// Only State and threadName are replaced here; url, localPath and type stay on the
				// shared intent from the last start.
				intentService.putExtra("threadName", "tpo1_2.zip");
				startService(intentService);
			}
			break;
		case R.id.textview_tpo_down2:

			if (CheckUtil.checkNetWork(DownLoadPage1.this)) {

				if (down2.getText().equals("下载完成")) {
					down2.setClickable(false);
					Toast.makeText(DownLoadPage1.this, "已下载完成！", Toast.LENGTH_SHORT).show();
				} else {
					if (!Constant.isdowning2) {
						Constant.isdowning2 = true;
						down2.setVisibility(View.GONE);
						mRoundProgressBar2.setVisibility(View.VISIBLE);
						// 开启服务下载
						intentService.putExtra("State", DOWNLOAD_STATE_START);
						intentService.putExtra("threadName", "gold80.zip");
						intentService.putExtra("url", url2);
						intentService.putExtra("localPath", path);
						intentService.putExtra("type", 0);
						startService(intentService);
					}

				}
			} else {
				Toast.makeText(DownLoadPage1.this, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.roundProgressBar2:
			if (Constant.isdowning2) {
				Constant.isdowning2 = false;
				down2.setVisibility(View.VISIBLE);
				mRoundProgressBar2.setVisibility(View.GONE);

				intentService.putExtra("State", DOWNLOAD_STATE_PAUSE);// 暂停下载
				intentService.putExtra("threadName", "gold80.zip");
				startService(intentService);
			}

			break;
		case R.id.textview_tpo_down3:
			if (CheckUtil.checkNetWork(DownLoadPage1.this)) {

				if (down3.getText().equals("下载完成")) {
					down3.setClickable(false);
					Toast.makeText(DownLoadPage1.this, "已下载完成！", Toast.LENGTH_SHORT).show();
				} else {
					if (!Constant.isdowning3) {
						Constant.isdowning3 = true;
						down3.setVisibility(View.GONE);
						mRoundProgressBar3.setVisibility(View.VISIBLE);
						// 开启服务下载
						intentService.putExtra("State", DOWNLOAD_STATE_START);
						intentService.putExtra("threadName", "tpo3_4.zip");
						intentService.putExtra("url", url3);
						intentService.putExtra("localPath", path);
						intentService.putExtra("type", 0);
						startService(intentService);
					}
				}
			} else {
				Toast.makeText(DownLoadPage1.this, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.roundProgressBar3:
			if (Constant.isdowning3) {
				Constant.isdowning3 = false;
				down3.setVisibility(View.VISIBLE);
				mRoundProgressBar3.setVisibility(View.GONE);

				intentService.putExtra("State", DOWNLOAD_STATE_PAUSE);// 暂停下载
				intentService.putExtra("threadName", "tpo3_4.zip");
				startService(intentService);
			}

			break;
		case R.id.textview_tpo_down4:
			if (CheckUtil.checkNetWork(DownLoadPage1.this)) {

				if (down4.getText().equals("下载完成")) {
					down4.setClickable(false);
					Toast.makeText(DownLoadPage1.this, "已下载完成！", Toast.LENGTH_SHORT).show();
				} else {
					if (!Constant.isdowning4) {
						Constant.isdowning4 = true;
						down4.setVisibility(View.GONE);
						mRoundProgressBar4.setVisibility(View.VISIBLE);
						// 开启服务下载
						intentService.putExtra("State", DOWNLOAD_STATE_START);
						intentService.putExtra("threadName", "tpo5_6.zip");
						intentService.putExtra("url", url4);
						intentService.putExtra("localPath", path);
						intentService.putExtra("type", 0);
						startService(intentService);
					}
				}
			} else {
				Toast.makeText(DownLoadPage1.this, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.roundProgressBar4:
			if (Constant.isdowning4) {
				Constant.isdowning4 = false;
				down4.setVisibility(View.VISIBLE);
				mRoundProgressBar4.setVisibility(View.GONE);

				intentService.putExtra("State", DOWNLOAD_STATE_PAUSE);// 暂停下载
				intentService.putExtra("threadName", "tpo5_6.zip");
				startService(intentService);
			}

			break;
		case R.id.deletefile:
			// 删除本地题目
			if (!Constant.isdowning2 && !Constant.isdowning && !Constant.isdowning3 && !Constant.isdowning4) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DownLoadPage1.this);
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

					public void onClick(DialogInterface dialoginterface, int i) {
						// 删除本地文件
						FileUtils.RecursionDeleteFile(all);
						DownLoadService.mapThread.clear();
						// 重新进入下载页面
						finish();
						ActivityJumpControl.getInstance(DownLoadPage1.this).gotoDownLoadPage();
					}

				});
				builder.setNegativeButton("取消", null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("确定删除所有本地题目");
				builder.show();
			} else {
				Toast.makeText(DownLoadPage1.this, "请稍等，正在下载或者暂停中！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goback:
			// The back arrow behaves like the hardware back key.
			DownLoadPage1.this.onBackPressed();
			break;

		default:
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// fileName must be present for what 1 to 3, since it is compared with equals before
			// any row is touched.
			String which = intent.getStringExtra("fileName");
			// what is 1 for progress, 2 for an error and 3 for a finished package; a missing what
			// defaults to 0, which matches no case and is ignored.
			switch (intent.getIntExtra("what", 0)) {
			case 1:
				// tpo1_2.zip
				if (which.equals("tpo1_2.zip")) {
					// Progress is a percentage for the round bar. DownloadSize is a byte count
					// that getZipSize turns into megabytes: 3,670,016 bytes gives 3.5M.
					progress1 = intent.getIntExtra("Progress", 0);
					DownloadSize1 = intent.getIntExtra("DownloadSize", 0);
					progress1 = intent.getIntExtra("Progress", 0);
					mRoundProgressBar1.setProgress(progress1);
					// getZipSize already rounds to two decimals, so the further getZipSize1 call
					// leaves the value unchanged.
					double downloadedMb = getZipSize(DownloadSize1);
					textview_tpo_size1.setText(getZipSize1(downloadedMb) + "M");
					// At 100 the transfer is over, but the package isn't ready yet. The row shows
					// the unzipping label and stays locked, the flag is cleared, and the delete
					// label is recomputed from the folder size. The done label arrives later with
					// what 3.
					if (progress1 >= 100) {
						textview_tpo_size1.setText(getZipSize(DownloadSize1) + "M");
						down1.setVisibility(View.VISIBLE);
						mRoundProgressBar1.setVisibility(View.GONE);
						down1.setText("解压中");
						down1.setClickable(false);
						deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
						Constant.isdowning = false;
					}
				} else if (which.equals("gold80.zip")) {// gold80.zip
					progress2 = intent.getIntExtra("Progress", 0);
					DownloadSize2 = intent.getIntExtra("DownloadSize", 0);
					double downloadedMb = getZipSize(DownloadSize2);
					mRoundProgressBar2.setProgress(progress2);
					textview_tpo_size2.setText(getZipSize1(downloadedMb) + "M");
					if (progress2 >= 100) {

						textview_tpo_size2.setText(getZipSize(DownloadSize2) + "M");
						down2.setVisibility(View.VISIBLE);
						mRoundProgressBar2.setVisibility(View.GONE);
						down2.setText("解压中");
						down2.setClickable(false);
						deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
						Constant.isdowning2 = false;
					}
				} else if (which.equals("tpo3_4.zip")) {// tpo3_4.zip
					progress3 = intent.getIntExtra("Progress", 0);
					DownloadSize3 = intent.getIntExtra("DownloadSize", 0);
					double downloadedMb = getZipSize(DownloadSize3);
					mRoundProgressBar3.setProgress(progress3);
					textview_tpo_size3.setText(getZipSize1(downloadedMb) + "M");
					if (progress3 >= 100) {
						textview_tpo_size3.setText(getZipSize(DownloadSize3) + "M");
						down3.setVisibility(View.VISIBLE);
						mRoundProgressBar3.setVisibility(View.GONE);
						down3.setText("解压中");
						down3.setClickable(false);
						deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
						Constant.isdowning3 = false;
					}
				} else if (which.equals("tpo5_6.zip")) {// tpo5_6.zip
					progress4 = intent.getIntExtra("Progress", 0);
					DownloadSize4 = intent.getIntExtra("DownloadSize", 0);
					mRoundProgressBar4.setProgress(progress4);
					double downloadedMb = getZipSize(DownloadSize4);
					textview_tpo_size4.setText(getZipSize1(downloadedMb) + "M");
					if (progress4 >= 100) {
						textview_tpo_size4.setText(getZipSize(DownloadSize4) + "M");
						down4.setVisibility(View.VISIBLE);
						mRoundProgressBar4.setVisibility(View.GONE);
						down4.setText("解压中");
						down4.setClickable(false);
						deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
						Constant.isdowning4 = false;
					}
				}
				break;

			case 2:
				// An error resets the row to its plain download label and clears the flag, so the
				// button can start that package again.
				Toast.makeText(DownLoadPage1.this, "出错了，请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
				if (which.equals("tpo1_2.zip")) {
					down1.setVisibility(View.VISIBLE);
					mRoundProgressBar1.setVisibility(View.GONE);
					down1.setText("下载");
					Constant.isdowning = false;
				} else if (which.equals("gold80.zip")) {

					down2.setVisibility(View.VISIBLE);
					mRoundProgressBar2.setVisibility(View.GONE);
					down2.setText("下载");
					Constant.isdowning2 = false;
				} else if (which.equals("tpo3_4.zip")) {
					down3.setVisibility(View.VISIBLE);
					mRoundProgressBar3.setVisibility(View.GONE);
					down3.setText("下载");
					Constant.isdowning3 = false;
				} else if (which.equals("tpo5_6.zip")) {
					down4.setVisibility(View.VISIBLE);
					mRoundProgressBar4.setVisibility(View.GONE);
					down4.setText("下载");
					Constant.isdowning4 = false;
				}
				break;
			case 3:
				// Completion only sets the done label and clears the flag; clickability is left as
				// the progress case set it.
				Toast.makeText(DownLoadPage1.this, "下载完成！请返回口语列表页使用！", Toast.LENGTH_SHORT).show();
				if (which.equals("tpo1_2.zip")) {
					Constant.isdowning = false;
					down1.setText("下载完成");
				} else if (which.equals("gold80.zip")) {
					Constant.isdowning2 = false;
					down2.setText("下载完成");
				} else if (which.equals("tpo3_4.zip")) {
					Constant.isdowning3 = false;
					down3.setText("下载完成");
				} else if (which.equals("tpo5_6.zip")) {
					Constant.isdowning4 = false;
					down4.setText("下载完成");
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击返回键返回上一页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed to onBackPressed, and false is returned instead of passing the key to
			// the superclass.
			DownLoadPage1.this.onBackPressed();
			return false;
		} else {
			// 如果不是back键正常响应
			return super.onKeyDown(keyCode, event);
		}
	}

	// 计算数据的大小M
	private double getZipSize(double size) {
		// Converts bytes to megabytes with two decimals: 1,000,000 / 1,048,576 is about 0.9537,
		// times 100 rounds to 95, giving 0.95.
		double unit = 1024.0 * 1024;
		double readSize = size / unit;
		long l1 = Math.round(readSize * 100);
		return ((double) l1) / 100;
	}

	// 保留两位小数
	private double getZipSize1(double size) {
		// Rounds a value to two decimals without converting units: 12.346 becomes 1234.6, rounds
		// to 1235 and returns 12.35.
		long l1 = Math.round(size * 100);
		return ((double) l1) / 100;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering matches the registration in onCreate. Broadcasts after this are not seen,
		// but the Constant flags keep each package's state for the next visit.
		unregisterReceiver(receiver);
	}

	/**
	 * 获取文件大小
	 * 
	 * @throws Exception
	 */
	public static int getFileLength(final Context c, final String httpPath) throws Exception {
		// Returns the Content-Length reported for httpPath, which URLConnection gives as -1 when
		// the header is absent. With no network it shows a toast and returns 0. Reading the length
		// opens a connection and blocks, so callers should run it off the main thread.
		int length = 0;

		if (CheckUtil.checkNetWork(c)) {
			URL url = new URL(httpPath);
			URLConnection con = url.openConnection();
			length = con.getContentLength();
		} else {
			Toast.makeText(c, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();

		}
		return length;
	}
}
