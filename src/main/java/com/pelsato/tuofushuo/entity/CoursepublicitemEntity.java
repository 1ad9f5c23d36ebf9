/*
 * Bean for one follow-up public course entry, as listed in CoursepublicEntity.itemList. Its fields
 * are id, title, content, stime, etime and to_live, all strings. Only title, stime and etime have
 * getters.
 */
package com.pelsato.tuofushuo.entity;

/***
 * 公开课（后续课程）
 */
public class CoursepublicitemEntity {
	private String id;
	private String title;
	private String content;
	private String stime;
	private String etime;
	private String to_live;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public void setTo_live(String to_live) {
		this.to_live = to_live;
	}
	
}
