/*
 * Carries a set of account amounts tied to a passport id. Each amount is kept as a String, so any
 * arithmetic needs a parse by the caller. Plain getters and setters give the only access, and
 * Serializable lets the whole object go through Java serialization.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;

/***
 * 课程账户
 */
public class CourseAccountsEntity implements Serializable {
	private String passport_id;//passport_id: 通行证id
	/**
	 * blance and the remain fields store the text exactly as given and stay null until set.
	 */
	private String blance;
	private String charge_remain;
	private String scholarship_remain;
	private String scholarship_remain_manfenbi;
	
	public String getPassport_id() {
		return passport_id;
	}
	public void setPassport_id(String passport_id) {
		this.passport_id = passport_id;
	}
	public String getBlance() {
		return blance;
	}
	public void setBlance(String blance) {
		this.blance = blance;
	}
	public String getCharge_remain() {
		return charge_remain;
	}
	public void setCharge_remain(String charge_remain) {
		this.charge_remain = charge_remain;
	}
	public String getScholarship_remain() {
		return scholarship_remain;
	}
	public void setScholarship_remain(String scholarship_remain) {
		this.scholarship_remain = scholarship_remain;
	}
	public String getScholarship_remain_manfenbi() {
		return scholarship_remain_manfenbi;
	}
	public void setScholarship_remain_manfenbi(String scholarship_remain_manfenbi) {
		this.scholarship_remain_manfenbi = scholarship_remain_manfenbi;
	}
	
}
