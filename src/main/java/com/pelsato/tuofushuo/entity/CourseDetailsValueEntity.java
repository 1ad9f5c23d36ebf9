/*
 * Serializable name and content pair; CourseDetailsEntity keeps a list of these in valueList.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;

/***
 * 课程标签行
 */
public class CourseDetailsValueEntity implements Serializable {
	private String name;
	private String content;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
