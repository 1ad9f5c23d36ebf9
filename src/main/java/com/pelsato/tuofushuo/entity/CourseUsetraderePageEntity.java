/*
 * One page of trade records: total, total_page and page counters plus a list of
 * CourseUsertraderecordEntity. The list starts empty, and setUseCourseList replaces it.
 */
package com.pelsato.tuofushuo.entity;

import java.util.ArrayList;

/***
 * 交易记录列表
 */
public class CourseUsetraderePageEntity {
	private int total;
	/**
	 * total_page has a setter but no getter here.
	 */
	private int total_page;
	private int page;
	private ArrayList<CourseUsertraderecordEntity> useCourseList = new ArrayList<CourseUsertraderecordEntity>();
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public ArrayList<CourseUsertraderecordEntity> getUseCourseList() {
		return useCourseList;
	}
	public void setUseCourseList(ArrayList<CourseUsertraderecordEntity> useCourseList) {
		this.useCourseList = useCourseList;
	}
	
}
