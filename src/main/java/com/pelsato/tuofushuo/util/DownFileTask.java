/*
 * Downloads one file on an AsyncTask worker into a ".temp" file, then renames and unpacks it,
 * reporting through Handler messages. Message 1 carries the percent in arg1 and the progress bar
 * id in arg2, 2 marks an open connection, and 4 (error) and 5 (completion) carry the file name in
 * obj. A separate polling thread reads the byte counts that the download loop stores on the shared
 * SecondClassification and turns them into progress messages every 100 ms. The volatile isFinished
 * flag, set by onPostExecute or onCancelled, lets that poller stop once the task ends.
 */
package com.pelsato.tuofushuo.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelsato.tuofushuo.entity.SecondClassification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownFileTask extends AsyncTask<String ,Integer,String>
{
	String fileName="";
	String url="";
	Context context;
	boolean isDown;
	private String path="";
	int fileSize;
	private int progressBarId;
	private int progress;
	/**
	 * Written on the UI thread by onPostExecute and onCancelled and read by the polling thread, so
	 * it is volatile to make the change visible there.
	 */
	private volatile boolean isFinished;
	SecondClassification downloadFile;
	private Handler messageHandler;
	//文件为zip还是file 0zip，1file
	int type;
	public DownFileTask(Context context,String url,String path,String fileName,SecondClassification downloadFile,Handler messageHandler,int type,int progressBarId)
	{
		super();
		this.context=context;
		this.url=url;
		this.path=path;
		this.fileName=fileName;
		this.isDown=true;
		this.downloadFile=downloadFile;
		this.messageHandler=messageHandler;
		this.type=type;
		this.progressBarId=progressBarId;
	}

	//任务执行之前
	@Override
	protected void onPreExecute()
	{
		Log.i("ssss","调用了onPreExecute");
	}

	/**
	 * Runs on the UI thread with doInBackground's return value. Only the success string moves the
	 * state from "下载完成" to "完成"; "暂停下载", "文件为空" and "出错了" leave whatever state doInBackground set.
	 */
	@Override
    protected void onPostExecute(String result)
    {
		Log.i("ssss","调用了onPostExecute");
		isFinished=true;
        if(result.equals("下载完成"))
        {
        	Log.i("ssss","现在完成");
        	downloadFile.setDownloadState("完成");
        }
    }
    
    @Override
    protected void onProgressUpdate(Integer... values)
    {
    	Log.i("ssss","调用了onProgressUpdate");
    }
    
    @Override
    protected void onCancelled()
    {
        Log.i("ssss","调用了取消操作");
        isFinished=true;
        super.onCancelled();
    }

    //每100毫秒发送一次进度，直到进度达到100
    Thread progressThread =new Thread(new Runnable()
    {
		@Override
		public void run()
		{
			 boolean isdoing=true;     
			 // The loop ends when the computed value equals exactly 100, or after one more pass
			 // once the task has ended (error, pause, empty file or short read).
			 while(progress<=100&&isdoing)
			 {
				// The * 1.0 forces floating division so the ratio is not truncated to 0 before
				// scaling, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
				progress=(int)((downloadFile.getDownloadSize()*1.0/downloadFile.getFileSize())*100);
				Message message=new Message();
		    	message.what=1;
		    	message.arg1=progress;
		    	message.arg2=progressBarId;
		    	messageHandler.sendMessage(message);//提示进度条进度更换
		    	if(progress==100||isFinished)
		    	{
		    		isdoing=false;
		    	}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			 }
		}
	}); 
    
	@Override
	protected String doInBackground(String... params)
	{
		Log.i("params", params.length+"");
		Log.i("params", url);
		Log.i("ssss","调用了doInBackground");
		// Polling starts before the connection opens, so its first messages report whatever counts
		// the SecondClassification already holds.
		progressThread.start();
		
		FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath);
		FileUtils.createSDDirs(File.separator+Configs.tuofushuo_followloadpath);
		FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath+"/"+"tpo1_2");
		FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath+"/"+"tpo3_4");
		FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath+"/"+"tpo5_6");
		FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath+"/"+"gold80");
		// An empty url skips the transfer and falls through to the completion message and "下载完成"
		// state at the end.
		if(!"".equals(url))
		{
			InputStream instream=null;
	        FileOutputStream outstream=null;
			try
			{
				URL url1 = new URL(url);
				URLConnection conn = url1.openConnection();
				conn.connect();
				instream = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length, which lands in the
				// "文件为空" branch just like a zero-length body.
				fileSize=conn.getContentLength();
				Message message2=new Message();
		    	message2.what=2;
		    	messageHandler.sendMessage(message2);
			    if (fileSize > 0)
			    {
			    	downloadFile.setFileSize(fileSize);
			    	downloadFile.setDownloadState("下载");
			    	// Bytes go to a ".temp" name first, so the final name appears only after the
			    	// full length has arrived.
			    	outstream = new FileOutputStream(path+"/"+fileName+".temp");
		    		int temp=0;
			    	byte[] buf = new byte[1024];  
			    	int len;
			    	while ((len = instream.read(buf)) != -1)
			    	{  
			    		// Checked after each 1024-byte read. Returning here still runs the finally
			    		// block, which closes both streams, and leaves the partial ".temp" file in
			    		// place.
			    		if(!isDown)
			    		{
			    			return "暂停下载";
			    		}
			    		outstream.write(buf, 0, len);
		    			temp+=len;
		    			// This running total is what the polling thread divides by the file size.
		    			downloadFile.setDownloadSize(temp);
			    	}
			    	
			    	// The rename and unzip happen only when the bytes read match the content
			    	// length. A mismatch is reported as an error (message 4).
			    	if(temp==fileSize)
					{
			    		Log.i("ssss","下载完成");
				    	String topath=path;
				    	File f = new File(path+"/"+fileName+".temp");
				    	f.renameTo(new File(path+"/"+fileName));
				    	
				    	File  a=new File(topath) ;
				    	if(!a.exists())
				    	{
				    		a.mkdir();
				    	}
				    	Log.i("ssss","开始解压");
				    	// Type 0 unpacks into path itself. Type 1 passes a folder named after the
				    	// file without ".zip", e.g. "gold80.zip" gives path/gold80. Any other
				    	// value leaves the downloaded file unpacked.
				    	if(type==0)
				    	{
				    		SdcardUtil.upZipFile(new File(path+"/"+fileName), topath);  
				    	}
				    	else if(type==1)
				    	{
				    		SdcardUtil.upZipSimpFile(new File(path+"/"+fileName), topath+"/"+fileName.replace(".zip", ""));
				    	}
				    	Log.i("ssss","解压完成");
			    	}
			    	else
			    	{
			    		throw new IOException("文件未下载完整");
			    	}
			    }
			    else
			    {
			    	// Returns without message 4 or 5, so the caller has only the earlier message 2
			    	// to go on.
			    	return "文件为空";
			    }
			}
			catch (Exception e1)
			{
	    		// Network, file and unzip failures all end here, as does the short-read
	    		// IOException thrown above.
	    		Message message4=new Message();
		    	message4.what=4;
		    	message4.obj=fileName;
		    	messageHandler.sendMessage(message4);
				return "出错了";
			}
			finally
	        {
	            // Close errors are swallowed so they cannot override the value already chosen for
	            // return.
	            if(instream!=null || outstream!=null)
	            {
	                try
	                {
	                	if(outstream!=null)
	                	{
	                		outstream.close();
	                	}
	                	if(instream!=null)
	                	{
	                		instream.close();
	                	}
	                }
	                catch(Exception e){}
	            }
	        }
		}
    	Message message5=new Message();
    	message5.what=5;
    	message5.obj=fileName;
    	messageHandler.sendMessage(message5);//提示下载完成
    	downloadFile.setDownloadState("下载完成");
    	return "下载完成";
	}
}
