/*
 * Plain bean for one notice: an int id plus string url, type, date, content and is_check, each
 * with a getter and setter. is_check is a string rather than a boolean, so any test on it is a
 * string comparison. Nothing is validated or parsed here.
 */
package com.pelsato.tuofushuo.entity;

/***
 * 通知消息
 */
public class NoticeMessage {
	private int id;
	private String url;
	private String type;
	private String date;
	private String content;
	private String is_check;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIs_check() {
		return is_check;
	}
	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}
	
}
