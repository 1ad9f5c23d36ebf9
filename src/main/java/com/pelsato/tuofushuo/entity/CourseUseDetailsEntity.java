/*
 * Holds one page of courses: a list of CourseDetailsEntity plus page, total and total_page
 * counters. Unlike the entities in its list, it is not Serializable.
 */
package com.pelsato.tuofushuo.entity;

import java.util.ArrayList;

/***
 * 可用课程列表
 */
public class CourseUseDetailsEntity {
	/**
	 * There is no setter for the list, so callers fill it through getUseCourseList.
	 */
	private ArrayList<CourseDetailsEntity> useCourseList = new ArrayList<CourseDetailsEntity>();
	private int page;
	private int total;
	private int total_page;
	
	public ArrayList<CourseDetailsEntity> getUseCourseList() {
		return useCourseList;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
	
}
