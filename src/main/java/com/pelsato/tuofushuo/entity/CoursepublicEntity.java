/*
 * Bean for one public course: today_data, id, title, content, two pairs of start and end times,
 * to_live, teacher details, and a list of follow-up CoursepublicitemEntity entries. Every scalar
 * is a string, so no times are parsed here. id, teacher_name and teacher_pic have setters only.
 */
package com.pelsato.tuofushuo.entity;

import java.util.ArrayList;

/***
 * 公开课
 */
public class CoursepublicEntity {
	private String today_data;
	private String id;
	private String title;
	private String content;
	/**
	 * stime/etime and rstime/retime are two separate start and end pairs, each kept as a raw
	 * string.
	 */
	private String stime;
	private String etime;
	private String rstime;
	private String retime;
	private String to_live;
	private String teacher_name;
	private String teacher_infos;
	private String teacher_pic;
	/**
	 * Starts as an empty list, so getItemList is non-null unless setItemList was given null.
	 */
	private ArrayList<CoursepublicitemEntity> itemList = new ArrayList<CoursepublicitemEntity>();
	
	public String getToday_data() {
		return today_data;
	}
	public void setToday_data(String today_data) {
		this.today_data = today_data;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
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
	public String getRstime() {
		return rstime;
	}
	public void setRstime(String rstime) {
		this.rstime = rstime;
	}
	public String getRetime() {
		return retime;
	}
	public void setRetime(String retime) {
		this.retime = retime;
	}
	public String getTo_live() {
		return to_live;
	}
	public void setTo_live(String to_live) {
		this.to_live = to_live;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getTeacher_infos() {
		return teacher_infos;
	}
	public void setTeacher_infos(String teacher_infos) {
		this.teacher_infos = teacher_infos;
	}
	public void setTeacher_pic(String teacher_pic) {
		this.teacher_pic = teacher_pic;
	}
	public ArrayList<CoursepublicitemEntity> getItemList() {
		return itemList;
	}
	public void setItemList(ArrayList<CoursepublicitemEntity> itemList) {
		this.itemList = itemList;
	}
	
}
