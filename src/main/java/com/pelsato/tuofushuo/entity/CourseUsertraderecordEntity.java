/*
 * Plain bean for one trade record, with every field a string. Getters exist only for subject,
 * manfen_fee, createtime and op; the other fields are set but not read in this class. It is not
 * Serializable.
 */
package com.pelsato.tuofushuo.entity;

/***
 * 交易记录
 */
public class CourseUsertraderecordEntity {
	private String id;
	private String passport_id;
	private String type;
	private String subject;
	/**
	 * The fee is held as a string, not a number.
	 */
	private String manfen_fee;
	private String createtime;
	private String site;
	private String source;
	private String op;
	
	public void setId(String id) {
		this.id = id;
	}
	public void setPassport_id(String passport_id) {
		this.passport_id = passport_id;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getManfen_fee() {
		return manfen_fee;
	}
	public void setManfen_fee(String manfen_fee) {
		this.manfen_fee = manfen_fee;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getOp() {
		return op;
	}
	public void setOp(String op) {
		this.op = op;
	}
	
}
