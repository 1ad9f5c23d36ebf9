/*
 * Downloads one file on its own Thread into a ".temp" file, then renames and unpacks it, using the
 * same Handler codes: 1 for progress (percent in arg1, progress bar id in arg2), 2 once connected,
 * and 4 on failure or 5 on completion with the file name in obj. Progress is computed and sent
 * from the read loop itself after every chunk. The byte count so far is also saved in
 * SharedPreferences under the file name. stopThread and startThread only flip isDown, which pauses
 * and resumes the read loop without closing the connection.
 */
package com.pelsato.tuofushuo.util;

import android.content.Context;
import android.content.SharedPreferences;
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

public class DownLoadFileThread extends Thread
{
	String fileName="";
	String url;
	Context context;
	boolean isDown;
	private String path="";
	int fileSize;
	private int progress;
	private boolean isFinished;
	public SecondClassification downloadFile;
	private Handler messageHandler;
	private SharedPreferencesUtil sPreferences;
	private int progressBarId;
	//文件为zip还是file 0zip，1file
	int type;
	
	public DownLoadFileThread(Context context,String url,String path,String fileName,SecondClassification downloadFile,Handler messageHandler,int type,int progressBarId)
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
	
	public void stopThread(Context context,Handler messageHandler)
	{
		isDown=false;
	}
	
	public  void startThread(Context context,Handler messageHandler)
	{
		isDown=true;
	}

	@Override
    public void run()
    {
		// Fetched on the download thread when run starts, then used to store the per-chunk byte
		// count.
		sPreferences = SharedPreferencesUtil.getInstance(context);
		
		//创建下载目录
				FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath);
				FileUtils.createSDDirs(File.separator+Configs.tuofushuo_followloadpath);
				FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath+"/"+"tpo1_2");
				FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath+"/"+"tpo3_4");
				FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath+"/"+"tpo5_6");
				FileUtils.createSDDirs(File.separator+Configs.tuofushuo_downloadpath+"/"+"gold80");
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
				fileSize=conn.getContentLength();
				Message message2=new Message();
		    	message2.what=2;
		    	messageHandler.sendMessage(message2);
			    if (fileSize > 0)
			    {
			    	downloadFile.setFileSize(fileSize);
			    	downloadFile.setDownloadState("下载");
			    	outstream = new FileOutputStream(path+"/"+fileName+".temp");  
		    		int temp=0;
			    	byte[] buf = new byte[1024];  
			    	int len;
	    			boolean isstart=true;
			    	// While isDown is false, the loop keeps passing without reading and sets the
			    	// state to "暂停" on each pass until startThread sets isDown back to true. Only
			    	// end of stream ends the loop.
			    	while (isstart) 
			    	{  
			    		if(isDown)
			    		{
			    			if((len = instream.read(buf)) != -1)
			    			{
				    			outstream.write(buf, 0, len);
				    			temp+=len;
				    			downloadFile.setDownloadSize(temp);
				    			// commit writes synchronously once per 1024-byte chunk, so the
				    			// saved value tracks the bytes already written to the ".temp"
				    			// file.
				    			SharedPreferences.Editor edit=sPreferences.edit();
				    			edit.putInt(fileName, temp);
				    			edit.commit();
				    			// For example, 3072 of 4096 bytes gives 75. It is sent per chunk
				    			// rather than on a timer, so a fast transfer produces many
				    			// messages.
				    			progress=(int)((downloadFile.getDownloadSize()*1.0/downloadFile.getFileSize())*100);
				    			Message message1=new Message();
				    	    	message1.what=1;
				    	    	message1.arg1=progress;
				    	    	message1.arg2=progressBarId;
				    	    	messageHandler.sendMessage(message1);//提示进度条进度更换
			    			}
			    			else
			    			{
			    				isstart=false;
			    			}
			    		}
			    		else
			    		{
			    			downloadFile.setDownloadState("暂停");
			    		}
			    	}
			    	
			    	// The rename and unzip only happen when the total bytes equal the content
			    	// length; a mismatch is reported as an error (message 4).
			    	if(temp==fileSize)
					{
			    		Log.i("ssss","下载完成");
						String topath=path;
				    	new File(path+"/"+fileName+".temp").renameTo(new File(path+"/"+fileName));
				    	
				    	File  a=new File(topath) ;
				    	if(!a.exists())
				    	{
				    		a.mkdir();
				    	}
				    	Log.i("ssss","开始解压");
				    	// Type 0 unpacks into path itself, type 1 into path plus the file name
				    	// without ".zip", and other values skip unpacking.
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
			    	// Unlike DownFileTask, an empty body or an unknown length (getContentLength
			    	// -1) is reported as an error through message 4.
			    	throw new IOException("文件为空");
			    }
			}
			catch (Exception e1)
			{
	    		Message message4=new Message();
		    	message4.what=4;
		    	message4.obj=fileName;
		    	messageHandler.sendMessage(message4);
		    	// Returning here skips the completion message below, and the finally block still
		    	// closes the streams first.
		    	return;
			}
			finally
	        {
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
    	// An exception, an empty body or a short read ends at message 4 above, so message 5 and the
    	// "下载完成" state follow only a complete download (or an empty url).
    	Message message5=new Message();
    	message5.what=5;
    	message5.obj=fileName;
    	messageHandler.sendMessage(message5);//提示下载完成
    	downloadFile.setDownloadState("下载完成");
    }
}
