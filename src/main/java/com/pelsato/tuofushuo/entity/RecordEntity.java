/*
 * Serializable bean for one recording entry: userId, isfolder, fileCount, topicId, audioId,
 * audioTime, fileName and recordTime. userId, isfolder and fileCount are ints and the rest are
 * strings; nothing is validated here. userId has a setter but no getter.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;

/***
 * 录音记录
 */
public class RecordEntity implements Serializable {
	private int userId;
	/**
	 * isfolder is an int flag and fileCount an int count; whatever fills the entity decides which
	 * values they take.
	 */
	private int isfolder;
	private int fileCount;
	private String topicId;
	private String audioId;
	private String audioTime;
	private String fileName;
	private String recordTime;
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getIsfolder() {
		return isfolder;
	}
	public void setIsfolder(int isfolder) {
		this.isfolder = isfolder;
	}
	public int getFileCount() {
		return fileCount;
	}
	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getAudioId() {
		return audioId;
	}
	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}
	public String getAudioTime() {
		return audioTime;
	}
	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	
}
