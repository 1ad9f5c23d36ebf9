/*
 * Wraps one MediaRecorder to record microphone audio as AMR narrowband into files under the app's
 * record folder. Each start variant sets source, format, encoder and output file, then prepares
 * and starts, and returns whether recording really began. stop or release then frees the recorder
 * and nulls it, so a new instance is needed for the next recording. start names its file by the
 * current time and writes that name into the shared RecordEntity, langduStart writes timestamped
 * segments into langdutemp, and genduStart writes a numbered file into temp with a duration cap.
 */
package com.pelsato.tuofushuo.music;

import android.media.MediaRecorder;

import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 录音工具类
 */
public class RecordVoiceUtil {

    private final String TAG = RecordVoiceUtil.class.getName();
	/**
	 * Base directory that every output path below is built on.
	 */
	private static String path = FileUtils.SDPath + Configs.tuofushuo_recordpath;

    private MediaRecorder mRecorder;
    private boolean isRecord = false;
    private RecordEntity record;
    private String recordPath;

    /**
     * The recorder must still be in its initial state; the entity is filled in by start and stop
     * and handed back by getRecordEntity.
     */
    public RecordVoiceUtil(MediaRecorder recorder, RecordEntity record) {
    	mRecorder = recorder;
    	this.record = record;
    }

    /**
     * @Description 开始录音
     */
    public boolean start() {
        // 录音前 需要先创建好目录
        FileUtils.createSDDirs(File.separator + Configs.tuofushuo_recordpath);

        //设置音频文件的来源为麦克风。
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        // 必须在 setOutputFormat 之前调用
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // Epoch milliseconds become the file name, so names sort in recording order.
        long fileName = creatRecordFileName();
        mRecorder.setOutputFile(path+File.separator + fileName
                + ".mp3");
        // Only the base name is stored, without folder or extension, so readers rebuild the path
        // from it plus ".mp3".
        record.setFileName(fileName+"");


        // 返回值告诉调用者录音是否真的开始了
        isRecord = false;
        try {
            // prepare must succeed before start; if either throws, isRecord stays false and the
            // recorder is left unstarted.
            mRecorder.prepare();
            mRecorder.start();
            isRecord = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isRecord;
    }

    /**
     * @Description 停止录音
     */
    public boolean stop() {
        if (mRecorder != null) {
            // 没有开始录音或还没录到声音时 stop 会抛出异常，录音器照样释放
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Reached even when stop threw, so the recorder is freed whenever stop runs on a live
            // recorder.
            mRecorder.release();
            // The stop moment becomes the entity's record time.
            record.setRecordTime(RecordVoiceUtil.getCurrentDateStr());
            mRecorder = null;
        } 
        return false;
    }

    /**
     * @Description 释放资源
     */
    public boolean release() {
        // Frees the recorder without stopping it or touching the entity; a second call does
        // nothing because the field is nulled.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        return false;
    }

	/**
	 * @Description 开始录音
	 */
	public boolean langduStart() {
		//先创建好目录
		FileUtils.createSDDirs(File.separator + Configs.tuofushuo_recordpath + File.separator + "langdutemp");

		//设置音频文件的来源为麦克风。
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		long fileName = creatRecordFileName();
		// Each call writes a new segment into langdutemp, which MyRecordDialog later joins and
		// deletes; unlike start, the entity's file name is not set.
		mRecorder.setOutputFile(path+File.separator + "langdutemp"+File.separator + fileName
				+ ".mp3");

		isRecord = false;
		try {
			mRecorder.prepare();
			mRecorder.start();
			isRecord = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isRecord;
	}

	/**
	 * @Description 开始录音
	 */
	public boolean genduStart(int genduCount,int maxDuration) {
		//先创建好目录
		FileUtils.createSDDirs(File.separator + Configs.tuofushuo_recordpath + File.separator + "temp");

		//设置音频文件的来源为麦克风。
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		// The file is named by genduCount alone, so calls with the same count reuse the same file
		// in temp.
		mRecorder.setOutputFile(path+File.separator + "temp"+File.separator +genduCount+".mp3");

		// setMaxDuration takes milliseconds.
		mRecorder.setMaxDuration(maxDuration);
		isRecord = false;
		try {
			mRecorder.prepare();
			mRecorder.start();
			isRecord = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isRecord;
	}

    /**
     * @Description 返回音频实体类
     */
    public RecordEntity getRecordEntity() {
        return record;
    }

    /**
     * Current time in epoch milliseconds, used as a file name.
     */
    public long creatRecordFileName(){
    	Calendar c = Calendar.getInstance();
		return c.getTimeInMillis();
    }

    public static String getCurrentDateStr() {
		Date date = new Date();
		// Formats the current local time as year-month-day and 24-hour clock time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

}
