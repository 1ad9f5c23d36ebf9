/*
 * Bean for a recommended course: int id, string name, banner and teacher_name, and int task start
 * and end times. CourseDetailsEntity holds its task times as strings, while this class stores them
 * as ints. teacher_name has only a setter.
 */
package com.pelsato.tuofushuo.entity;

/***
 * 推荐课程
 */
public class RecommendcourseEntity {
	private int id;
	private String name;
	private String banner;
	private String teacher_name;
	private int task_starttime;
	private int task_endtime;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public int getTask_starttime() {
		return task_starttime;
	}
	public void setTask_starttime(int task_starttime) {
		this.task_starttime = task_starttime;
	}
	public int getTask_endtime() {
		return task_endtime;
	}
	public void setTask_endtime(int task_endtime) {
		this.task_endtime = task_endtime;
	}
	
}
