/*
 * Serializable bean for one course: scalar fields for name, banner, times, teacher and counts,
 * plus three lists of child entities and a map of calendar entries. The lists and the map start
 * empty, so their getters never return null unless a setter was given null. ArrayList, HashMap and
 * every child entity class are Serializable, so the whole tree serializes together.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * 课程详情
 */
public class CourseDetailsEntity implements Serializable {
	private String id;
	private String name;
	private String banner;
	private String starttime;
	/**
	 * All time fields are stored as strings, so any numeric conversion is left to the caller.
	 */
	private String endtime;
	private String task_starttime;
	private String task_endtime;
	private String teacher_name;
	private String textListNum;
	/**
	 * price, limit_count and buyed_count are ints; limit_count and buyed_count have only setters
	 * in this class.
	 */
	private int price;
	private int limit_count;
	private int buyed_count;
	/**
	 * valueList holds CourseDetailsValueEntity name and content pairs, timeList holds
	 * CourseDetailsTimeEntity entries, and itemList holds CourseDetailsItemEntity sub-courses.
	 */
	private ArrayList<CourseDetailsValueEntity> valueList = new ArrayList<CourseDetailsValueEntity>();
	private ArrayList<CourseDetailsTimeEntity> timeList = new ArrayList<CourseDetailsTimeEntity>();
	private ArrayList<CourseDetailsItemEntity> itemList = new ArrayList<CourseDetailsItemEntity>();
	/**
	 * Calendar entries grouped under a Long key; each key maps to a list, so one key can hold
	 * several CourseCalendarEntity entries.
	 */
	private HashMap<Long, ArrayList<CourseCalendarEntity>> calendarMap = new HashMap<Long, ArrayList<CourseCalendarEntity>>();
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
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
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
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
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getTextListNum() {
		return textListNum;
	}
	public void setTextListNum(String textListNum) {
		this.textListNum = textListNum;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setLimit_count(int limit_count) {
		this.limit_count = limit_count;
	}
	public void setBuyed_count(int buyed_count) {
		this.buyed_count = buyed_count;
	}
	public ArrayList<CourseDetailsValueEntity> getValueList() {
		return valueList;
	}
	/**
	 * Each list setter stores the given list itself rather than copying into the existing one, so
	 * the caller's list becomes this object's list.
	 */
	public void setValueList(ArrayList<CourseDetailsValueEntity> valueList) {
		this.valueList = valueList;
	}
	public ArrayList<CourseDetailsTimeEntity> getTimeList() {
		return timeList;
	}
	public void setTimeList(ArrayList<CourseDetailsTimeEntity> timeList) {
		this.timeList = timeList;
	}
	public ArrayList<CourseDetailsItemEntity> getItemList() {
		return itemList;
	}
	public void setItemList(ArrayList<CourseDetailsItemEntity> itemList) {
		this.itemList = itemList;
	}
	public HashMap<Long, ArrayList<CourseCalendarEntity>> getCalendarMap() {
		return calendarMap;
	}
	public void setCalendarMap(HashMap<Long, ArrayList<CourseCalendarEntity>> calendarMap) {
		this.calendarMap = calendarMap;
	}
	
}
