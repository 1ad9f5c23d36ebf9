/*
 * Serializable bean for one sub-course: id, name, task start and end times, an access string, and
 * bought and limit counts. Times and access are strings and the two counts are ints. name has a
 * setter but no getter here.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;

/***
 * 子课程
 */
public class CourseDetailsItemEntity implements Serializable {
	private String id;
	private String name;
	private String task_starttime;
	private String task_endtime;
	private String access;
	private int buyed_count;
	private int limit_count;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTask_starttime() {
		return task_starttime;
	}
	public void setTask_starttime(String task_starttime) {
		this.task_starttime = task_starttime;
	}
	public String getTask_endtime() {
		return task_endtime;
	}
	public void setTask_endtime(String task_endtime) {
		this.task_endtime = task_endtime;
	}
	public String getAccess() {
		return access;
	}
	public void setAccess(String access) {
		this.access = access;
	}
	/**
	 * buyed_count and limit_count are plain ints with no check between them in this class.
	 */
	public int getBuyed_count() {
		return buyed_count;
	}
	public void setBuyed_count(int buyed_count) {
		this.buyed_count = buyed_count;
	}
	public int getLimit_count() {
		return limit_count;
	}
	public void setLimit_count(int limit_count) {
		this.limit_count = limit_count;
	}
	
}
