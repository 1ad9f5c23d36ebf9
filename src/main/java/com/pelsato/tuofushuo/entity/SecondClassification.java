package com.pelsato.tuofushuo.entity;

/***
 * 下载文件状态
 */
public class SecondClassification {
	private int fileSize;
	private int downloadSize;
	private String downloadState;
	
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getDownloadSize() {
		return downloadSize;
	}
	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}
	public void setDownloadState(String downloadState) {
		this.downloadState = downloadState;
	}
	
}
