/*
 * Runs the screen where the user downloads four zip packages of speaking questions for offline
 * use, watches each one's progress on a round progress bar, and deletes everything downloaded.
 * onCreate checks the files under path to mark finished packages, and restarts polling threads for
 * downloads still flagged as running in the static Constant fields. It then builds a Handler that
 * receives progress, error and completion messages, and creates one DownLoadFileThread per
 * package. onClick starts or resumes a package's thread and sets its running flag, which the
 * delete button checks. Progress reaches the UI two ways: Handler messages whose arg2 picks the
 * package, or polling of byte counts stored in SharedPreferences under the zip's file name.
 */
package com.pelsato.tuofushuo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.SecondClassification;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.myview.CustomProgressDialog;
import com.pelsato.tuofushuo.myview.RoundProgressBar;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.CheckUtil;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.Constant;
import com.pelsato.tuofushuo.util.DownLoadFileThread;
import com.pelsato.tuofushuo.util.FileUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class DownLoadPage extends BaseActivity implements View.OnClickListener{

	private ImageView imgperson,goback;
	private TextView top_title2;
	private RelativeLayout deletefile;
	private TextView deletefile_tv;
	private TextView down1,down2,down3,down4;
	private TextView textview_tpo_size1,textview_tpo_size2,textview_tpo_size3,textview_tpo_size4;
	/**
	 * Directory holding, for each package, its extracted folder, its finished zip and its partial
	 * ".zip.temp" file; the delete button removes this whole directory recursively.
	 */
	private String path = FileUtils.SDPath + Configs.tuofushuo_downloadpath;
	private RoundProgressBar mRoundProgressBar1,mRoundProgressBar2,mRoundProgressBar3,mRoundProgressBar4;	
	/**
	 * Starting at -1 keeps the polling loop's progress <= 100 test true before the first reading;
	 * the loop then runs until the running flag is cleared or the value passes 100.
	 */
	private int progress1 = -1;
	private int progress2 = -1;
	private int progress3 = -1;
	private int progress4 = -1;
	/**
	 * Per package: f is the extracted folder, fzip the finished zip and fziptem the partial
	 * download; which of these exist decides the row's state in onCreate.
	 */
	File f1,fzip1,fziptem1;
	File f2,fzip2,fziptem2;
	File f3,fzip3,fziptem3;
	File f4,fzip4,fziptem4;
	private SharedPreferencesUtil sPreferences;
	/**
	 * Built once at the end of onCreate; a Java Thread can only be started once, so onClick uses
	 * the static isFirstStart flags to pick start() on first use and startThread afterwards.
	 */
	private DownLoadFileThread thread1,thread2,thread3,thread4;
	private Handler handler = null;
	/**
	 * Assigned only after the polling threads are launched; used for the total size on the delete
	 * button and as the root removed by delete.
	 */
	File all;
	private CustomProgressDialog customProgressDialog;
	
	Map<String, SecondClassification> fileMap;
	/**
	 * Each URL pairs with the zip name given to its thread, which is also the SharedPreferences
	 * key the polling threads read.
	 */
	private String url1 = "http://img.downloads.example/toefl/speakingzip/tpo1_2.zip";
	private String url2 = "http://img.downloads.example/toefl/speakingzip/gold80.zip";
	private String url3 = "http://img.downloads.example/toefl/speakingzip/tpo3_4.zip";
	private String url4 = "http://img.downloads.example/toefl/speakingzip/tpo5_6.zip";
	/**
	 * Shared with the matching download thread; the Handler reads getDownloadSize and getFileSize
	 * from it to label progress, so it must be the same object passed to that thread.
	 */
	SecondClassification downloadFile1;
	SecondClassification downloadFile2;
	SecondClassification downloadFile3;
	SecondClassification downloadFile4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_load_page);
	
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
		
		fileMap = new HashMap<String, SecondClassification>();
		
		// Names follow one pattern per package: folder "name", zip "name.zip" and partial
		// "name.zip.temp", all directly under path.
		f1 = new File(path + File.separator + "tpo1_2");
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
		
		downloadFile1 = new SecondClassification();
		downloadFile2 = new SecondClassification();
		downloadFile3 = new SecondClassification();
		downloadFile4 = new SecondClassification();
		down1.setOnClickListener(this);
		down2.setOnClickListener(this);
		down3.setOnClickListener(this);
		down4.setOnClickListener(this);
		goback.setOnClickListener(this);
		deletefile.setOnClickListener(this);
		
		sPreferences = SharedPreferencesUtil.getInstance(this);
		
		// A finished zip marks the row done and unclickable; the size label is filled only if the
		// extracted folder also exists, otherwise it keeps its layout text.
		if(fzip1.exists()){
			down1.setText("下载完成");
			down1.setClickable(false);
			if(f1.exists()){
				textview_tpo_size1.setText(getZipSize1(FileUtils.getSize(f1)) + "M");
			}
		}
		if(fzip2.exists()){
			down2.setText("下载完成");
			down2.setClickable(false);
			if(f2.exists()){
				textview_tpo_size2.setText(getZipSize1(FileUtils.getSize(f2)) + "M");
			}
		}
		if(fzip3.exists()){
			down3.setText("下载完成");
			down3.setClickable(false);
			if(f3.exists()){
				textview_tpo_size3.setText(getZipSize1(FileUtils.getSize(f3)) + "M");
			}
		}
		if(fzip4.exists()){
			down4.setText("下载完成");
			down4.setClickable(false);
			if(f4.exists()){
				textview_tpo_size4.setText(getZipSize1(FileUtils.getSize(f4)) + "M");
			}
		}
		
		// A partial file plus a set running flag means a download started earlier is still going;
		// this instance rebuilds its progress by polling the byte count saved in SharedPreferences
		// instead of relying on Handler messages.
		if(fziptem1.exists() && Constant.isdowning){
			down1.setVisibility(View.GONE);
			mRoundProgressBar1.setVisibility(View.VISIBLE);
			//刷新进度
			new Thread(new Runnable() {
				public void run() {
					int fileLength = 0;
					try {
						// Opens a network connection, so it runs here off the main thread; if it
						// throws or there is no network, fileLength stays 0 and the loop below
						// never runs.
						fileLength = getFileLength(DownLoadPage.this, url1);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Stops when the running flag is cleared (by the UI block below at 100, or by
					// an error message) or when the length is unknown (0, or -1 when the server
					// sends no Content-Length).
					while (fileLength > 0 && progress1 <= 100 && Constant.isdowning) {
						Log.i("zanting", "-------------------" + sPreferences.getInt("tpo5_6.zip", 0) + " " + progress1 + " " + fileLength);
						// Casting to double avoids integer division, which would give 0 for any
						// partial count; e.g. 5,242,880 saved bytes of 10,485,760 gives 0.5 * 100
						// = 50.
						progress1 = (int) (((double)sPreferences.getInt("tpo1_2.zip", 0) / fileLength) * 100);
						mRoundProgressBar1.setProgress(progress1);  
						// View changes are posted to the main thread; the block reads progress1
						// when it runs, which may already be a newer value.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								textview_tpo_size1.setText(getZipSize(sPreferences.getInt("tpo1_2.zip", 0)) + "M");
								// At exactly 100 the row returns to its finished state and both
								// flags are cleared; clearing isdowning also ends this polling
								// loop on its next check.
								if(progress1 == 100){	
			    					textview_tpo_size1.setText(getZipSize(sPreferences.getInt("tpo1_2.zip", 0)) + "M");
			    					down1.setVisibility(View.VISIBLE);
			    					mRoundProgressBar1.setVisibility(View.GONE);
			    					down1.setText("下载完成");
			    					down1.setClickable(false);
			    					deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
			    					Constant.isdowning = false;
			    					Constant.isFirstStart = false;
								}
							}
						});
						try {
							// Polls ten times a second; the saved byte count is read fresh on
							// every pass.
							Thread.sleep(100);  
						} catch (InterruptedException e) {
							e.printStackTrace();
						}  
					}
					
				}
			}).start();	
		}
		// Same resume-and-poll logic as the first package, for the gold80 package and its own
		// flags and preference key.
		if(fziptem2.exists() && Constant.isdowning2){
			down2.setVisibility(View.GONE);
			mRoundProgressBar2.setVisibility(View.VISIBLE);

			//刷新进度
			new Thread(new Runnable() {
				public void run() {
					int fileLength = 0;
					try {
						fileLength = getFileLength(DownLoadPage.this, url2);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					while (fileLength > 0 && progress2 <= 100 && Constant.isdowning2) {
						progress2 = (int) (((double)sPreferences.getInt("gold80.zip", 0) / fileLength) * 100);
						mRoundProgressBar2.setProgress(progress2);  
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								textview_tpo_size2.setText(getZipSize(sPreferences.getInt("gold80.zip", 0)) + "M");
								if(progress2 == 100){	
			    					textview_tpo_size2.setText(getZipSize(sPreferences.getInt("gold80.zip", 0)) + "M");
			    					down2.setVisibility(View.VISIBLE);
			    					mRoundProgressBar2.setVisibility(View.GONE);
			    					down2.setText("下载完成");
			    					down2.setClickable(false);
			    					deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
			    					Constant.isdowning2 = false;
			    					Constant.isFirstStart2 = false;
								}
							}
						});
						try {
							Thread.sleep(100);  
						} catch (InterruptedException e) {
							e.printStackTrace();
						}  
					}
					
				}
			}).start();	
		}
		// Same resume-and-poll logic for the tpo3_4 package.
		if(fziptem3.exists() && Constant.isdowning3){
			down3.setVisibility(View.GONE);
			mRoundProgressBar3.setVisibility(View.VISIBLE);
			
			//刷新进度
			new Thread(new Runnable() {
				public void run() {
					int fileLength = 0;
					try {
						fileLength = getFileLength(DownLoadPage.this, url3);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					while (fileLength > 0 && progress3 <= 100 && Constant.isdowning3) {
						progress3 = (int) (((double)sPreferences.getInt("tpo3_4.zip", 0) / fileLength) * 100);
						mRoundProgressBar3.setProgress(progress3);  
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								textview_tpo_size3.setText(getZipSize(sPreferences.getInt("tpo3_4.zip", 0)) + "M");
								if(progress3 == 100){	
			    					textview_tpo_size3.setText(getZipSize(sPreferences.getInt("tpo3_4.zip", 0)) + "M");
			    					down3.setVisibility(View.VISIBLE);
			    					mRoundProgressBar3.setVisibility(View.GONE);
			    					down3.setText("下载完成");
			    					down3.setClickable(false);
			    					deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
			    					Constant.isdowning3 = false;
			    					Constant.isFirstStart3 = false;
								}
							}
						});
						try {
							Thread.sleep(100);  
						} catch (InterruptedException e) {
							e.printStackTrace();
						}  
					}
					
				}
			}).start();	
		}
		// Same resume-and-poll logic for the tpo5_6 package.
		if(fziptem4.exists() && Constant.isdowning4){
			down4.setVisibility(View.GONE);
			mRoundProgressBar4.setVisibility(View.VISIBLE);
		
			//刷新进度
			new Thread(new Runnable() {
				public void run() {
					int fileLength = 0;
					try {
						fileLength = getFileLength(DownLoadPage.this, url4);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					while (fileLength > 0 && progress4 <= 100 && Constant.isdowning4) {
						progress4 = (int) (((double)sPreferences.getInt("tpo5_6.zip", 0) / fileLength) * 100);
						mRoundProgressBar4.setProgress(progress4);  
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								textview_tpo_size4.setText(getZipSize(sPreferences.getInt("tpo5_6.zip", 0)) + "M");
								if(progress4 == 100){	
			    					textview_tpo_size4.setText(getZipSize(sPreferences.getInt("tpo5_6.zip", 0)) + "M");
			    					down4.setVisibility(View.VISIBLE);
			    					mRoundProgressBar4.setVisibility(View.GONE);
			    					down4.setText("下载完成");
			    					down4.setClickable(false);
			    					deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
			    					Constant.isdowning4 = false;
			    					Constant.isFirstStart4 = false;
								}
							}
						});
						try {
							Thread.sleep(100);  
						} catch (InterruptedException e) {
							e.printStackTrace();
						}  
					}
					
				}
			}).start();
		}
		
		// When the directory does not exist yet, the delete label shows 0 instead of measuring a
		// missing directory.
		all = new File(path);
		if(all.exists()){
			deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
		}else{
			deletefile_tv.setText("删除离线题目(" + 0 + "M)");
		}
		// Created on the main thread, so every branch may touch views directly. Message protocol:
		// what 1 is progress with arg1 as percent and arg2 as the package index 1 to 4 given to
		// each thread; what 4 is a failure and what 5 is completion, both with obj holding the zip
		// file name.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
		        	// arg2 matches the last constructor argument of thread1 to thread4, which
		        	// routes each message to its own row.
		        	if(msg.arg2 == 1)
		        	{
		        		
		        		mRoundProgressBar1.setProgress(msg.arg1);
		        		// The byte count is turned into megabytes by getZipSize, e.g. 3,145,728
		        		// bytes shows "3.0M".
		        		textview_tpo_size1.setText(getZipSize(downloadFile1.getDownloadSize()) + "M");
		         	
	                    // At 100 the download is over but the row shows the unzipping label; both
	                    // flags are cleared so the delete button works again, and a later download
	                    // on a new screen goes through start().
	                    if(msg.arg1>=100){
	                    	textview_tpo_size1.setText(getZipSize(downloadFile1.getFileSize()) + "M");
	                    	down1.setVisibility(View.VISIBLE);
	    					mRoundProgressBar1.setVisibility(View.GONE);
	    					down1.setText("解压中");
	    					down1.setClickable(false);
	    					deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
	    					Constant.isdowning = false;
	    					Constant.isFirstStart = false;
	                    }
		        	}else if(msg.arg2 == 2)
		        	{    
		        		mRoundProgressBar2.setProgress(msg.arg1); 
		        		textview_tpo_size2.setText(getZipSize(downloadFile2.getDownloadSize()) + "M"); 
	                    if(msg.arg1>=100){
	                    	textview_tpo_size2.setText(getZipSize(downloadFile2.getFileSize()) + "M");
	                    	down2.setVisibility(View.VISIBLE);
	    					mRoundProgressBar2.setVisibility(View.GONE);
	    					down2.setText("解压中");
	    					down2.setClickable(false);
	    					deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
	    					Constant.isdowning2 = false;
	    					Constant.isFirstStart2 = false;
	                    }
		        	}
		        	else if (msg.arg2 == 3)
		        	{
		        		mRoundProgressBar3.setProgress(msg.arg1);  
		        		textview_tpo_size3.setText(getZipSize(downloadFile3.getDownloadSize()) + "M");  	                    
	                    if(msg.arg1>=100){
	                    	textview_tpo_size3.setText(getZipSize(downloadFile3.getFileSize()) + "M");
	                    	down3.setVisibility(View.VISIBLE);
	    					mRoundProgressBar3.setVisibility(View.GONE);
	    					down3.setText("解压中");
	    					down3.setClickable(false);
	    					deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
	    					Constant.isdowning3 = false;
	    					Constant.isFirstStart3 = false;
	                    }
		        		
		        	}
		        	else if(msg.arg2 == 4)
		        	{    
		        		
		        		mRoundProgressBar4.setProgress(msg.arg1);  
		        		textview_tpo_size4.setText(getZipSize(downloadFile4.getDownloadSize()) + "M");	                    
	                    if(msg.arg1>=100){
	                    	textview_tpo_size4.setText(getZipSize(downloadFile4.getFileSize()) + "M");
	                    	down4.setVisibility(View.VISIBLE);
	    					mRoundProgressBar4.setVisibility(View.GONE);
	    					down4.setText("解压中");
	    					down4.setClickable(false);
	    					deletefile_tv.setText("删除离线题目(" + getZipSize1(FileUtils.getSize(all)) + "M)");
	    					Constant.isdowning4 = false;
	    					Constant.isFirstStart4 = false;
	                    }
		        	}
					break;
				// On failure the row gets its download button back and the running flag is
				// cleared; isFirstStart stays set, so a retry on this screen calls startThread on
				// the already started thread.
				case 4:
					Toast.makeText(DownLoadPage.this, "出错了，请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
					if(msg.obj.equals("tpo1_2.zip")){
						down1.setVisibility(View.VISIBLE);
						mRoundProgressBar1.setVisibility(View.GONE);
						down1.setText("下载");
						Constant.isdowning = false;
					}
					else if(msg.obj.equals("gold80.zip")){
						down2.setVisibility(View.VISIBLE);
						mRoundProgressBar2.setVisibility(View.GONE);
						down2.setText("下载");
						Constant.isdowning2 = false;
					}
					else if(msg.obj.equals("tpo3_4.zip")){
						down3.setVisibility(View.VISIBLE);
						mRoundProgressBar3.setVisibility(View.GONE);
						down3.setText("下载");
						Constant.isdowning3 = false;
					}
					else if(msg.obj.equals("tpo5_6.zip")){
						down4.setVisibility(View.VISIBLE);
						mRoundProgressBar4.setVisibility(View.GONE);
						down4.setText("下载");
						Constant.isdowning4 = false;
					}
					Log.i("111111111111111111111",  "-------------------" + 4);
					break;
				// Completion sets the finished label, which onClick checks as text to block
				// another download of the same package.
				case 5:
					Toast.makeText(DownLoadPage.this, "下载完成！请返回口语列表页使用！", Toast.LENGTH_SHORT).show();
					if(msg.obj.equals("tpo1_2.zip")){
						Constant.isdowning = false;
						down1.setText("下载完成");
					}
					else if(msg.obj.equals("gold80.zip")){
						Constant.isdowning2 = false;
						down2.setText("下载完成");
					}
					else if(msg.obj.equals("tpo3_4.zip")){
						Constant.isdowning3 = false;
						down3.setText("下载完成");
					}
					else if(msg.obj.equals("tpo5_6.zip")){
						Constant.isdowning4 = false;
						down4.setText("下载完成");
					}
					Log.i("111111111111111111111",  "-------------------" + 5);
					break;
				default:
					break;	
				}
			}

		};
		// Threads are only built here, not started; the 1 to 4 at the end is the index they send
		// back in arg2, and downloadFile objects are shared with the Handler.
		thread1 = new DownLoadFileThread(this,url1, path, "tpo1_2.zip",downloadFile1,handler, 0, 1);
		thread2 = new DownLoadFileThread(this,url2, path, "gold80.zip",downloadFile2,handler, 0, 2);
		thread3 = new DownLoadFileThread(this, url3, path, "tpo3_4.zip",downloadFile3, handler, 0, 3);
		thread4 = new DownLoadFileThread(this, url4, path, "tpo5_6.zip",downloadFile4, handler, 0, 4);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The four download cases follow the same pattern, differing only in the row's views, flag
		// pair and thread; no network just shows a toast.
		case R.id.textview_tpo_down1:
			if(CheckUtil.checkNetWork(this)){
				// A row is treated as finished by comparing its label text with the finished
				// string that onCreate and message 5 set.
				if(down1.getText().equals("下载完成")){
					down1.setClickable(false);

				}else{
					// The running flag is set before the thread starts, so the delete button
					// refuses at once and a reopened screen can resume polling.
					Constant.isdowning = true;
					down1.setVisibility(View.GONE);
					mRoundProgressBar1.setVisibility(View.VISIBLE);
					// First start calls Thread.start(); any later click calls startThread with
					// this screen and handler, since a started Thread cannot be started again.
					if(Constant.isFirstStart == false){
						thread1.start();
						Constant.isFirstStart = true;
						
					}else
					{
						thread1.startThread(this,handler);
					}
				}
			}else{
				Toast.makeText(this, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.textview_tpo_down2:
			if(CheckUtil.checkNetWork(this)){
				if(down2.getText().equals("下载完成")){
					down2.setClickable(false);
					Toast.makeText(this, "已下载完成！", Toast.LENGTH_SHORT).show();
				}else{
					Constant.isdowning2 = true;
					down2.setVisibility(View.GONE);
					mRoundProgressBar2.setVisibility(View.VISIBLE);
					if(Constant.isFirstStart2 == false){
						thread2.start();
						Constant.isFirstStart2 = true;
					}else
					{
						thread2.startThread(this,handler);
					}
				}
			}else{
				Toast.makeText(this, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.textview_tpo_down3:
			if(CheckUtil.checkNetWork(this)){
				if(down3.getText().equals("下载完成")){
					down3.setClickable(false);
					Toast.makeText(this, "已下载完成！", Toast.LENGTH_SHORT).show();
				}else{
					Constant.isdowning3 = true;
					down3.setVisibility(View.GONE);
					mRoundProgressBar3.setVisibility(View.VISIBLE);
					if(Constant.isFirstStart3 == false){
						thread3.start();
						Constant.isFirstStart3 = true;
					}else
					{
						thread3.startThread(this,handler);
					}
				}
			}else{
				Toast.makeText(this, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.textview_tpo_down4:
			if(CheckUtil.checkNetWork(this)){
				if(down4.getText().equals("下载完成")){
					down4.setClickable(false);
					Toast.makeText(this, "已下载完成！", Toast.LENGTH_SHORT).show();

				}else{
					Constant.isdowning4 = true;
					down4.setVisibility(View.GONE);
					mRoundProgressBar4.setVisibility(View.VISIBLE);
					if(Constant.isFirstStart4 == false){
						thread4.start();
						Constant.isFirstStart4 = true;
					}else
					{
						thread4.startThread(this,handler);
					}
				}
			}else{
				Toast.makeText(this, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.deletefile:
			// Deletion is allowed only while none of the four running flags is set, so no thread
			// is writing into the directory being removed.
			if(!Constant.isdowning2 && !Constant.isdowning && !Constant.isdowning3 && !Constant.isdowning4)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// After the recursive delete this screen closes and a fresh one is opened,
						// so onCreate rebuilds every row from the now-missing files.
						FileUtils.RecursionDeleteFile(all);
						finish();
						ActivityJumpControl.getInstance(DownLoadPage.this).gotoDownLoadPage();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("确定删除所有本地题目");
				builder.show();
			}
			else{	
				Toast.makeText(this, "请稍等，正在下载", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.goback:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by onBackPressed, and false is returned instead of passing the event on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Converts a byte count to megabytes rounded to two decimals: 5,500,000 / 1,048,576 = 5.2452,
	 * times 100 is 524.52, rounded to 525, giving 5.25.
	 */
	private double getZipSize(double size){
		//保留两位小数
		long l1 = Math.round(size / 1024 / 1024 * 100);
		return l1 / (double)100;
	}
	
	/**
	 * Only rounds to two decimals with no unit change, so the caller must pass a value already in
	 * megabytes: 12.3456 becomes 1234.56, then 1235, then 12.35.
	 */
	private double getZipSize1(double size){
		//保留两位小数
		long l1 = Math.round(size * 100);
		return l1 / (double)100;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Returns the server's Content-Length from a fresh URLConnection, which is -1 when the header
	 * is absent, or 0 with no network; exceptions from URL parsing or opening the connection go to
	 * the caller.
	 */
	public static int getFileLength(Context context, String httpPath) throws Exception {
		int length = 0;
		if(CheckUtil.checkNetWork(context)){
			URL url = new URL(httpPath);
			URLConnection con = url.openConnection();
			length = con.getContentLength();
		}else{
			// 在后台线程里调用：提示交给主线程
			final Context c = context;
			// Callers run this on background threads, so the toast is posted to the main looper
			// rather than shown directly.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(c, "请设置网络，重新下载!", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return length;
	}
}
