/*
 * Serializable bean for one course video entry: id, type, name, url, day and an hour range in
 * hour_ntervals, all kept as unparsed strings. id and type have only setters in this class.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;

/***
 * 课程视频
 */
public class CourseDetailsTimeEntity implements Serializable {
	private String id;
	private String type;
	private String name;
	private String url;
	private String day;
	private String hour_ntervals;
	
	public void setId(String id) {
		this.id = id;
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
	public String getHour_ntervals() {
		return hour_ntervals;
	}
	public void setHour_ntervals(String hour_ntervals) {
		this.hour_ntervals = hour_ntervals;
	}
	
}
