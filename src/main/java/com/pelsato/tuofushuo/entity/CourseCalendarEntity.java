/*
 * Serializable holder for one calendar entry. Lo_course_MyCaAdapter shows its name, turns day into
 * a long with StringUtil.getLongFromString for display, and opens url only when it is non-empty.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;

/***
 * 课程日历（每日作业）
 */
public class CourseCalendarEntity implements Serializable {
	private String id;
	private String createtime;
	private String type;
	private String name;
	private String url;
	private String day;
	
	public void setId(String id) {
		this.id = id;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	
}
