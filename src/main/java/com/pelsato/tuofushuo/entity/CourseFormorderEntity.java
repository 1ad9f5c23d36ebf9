/*
 * Pairs a trade order id with a signstr value, both kept as text behind plain getters and setters,
 * and Serializable so the pair travels as one object.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;

public class CourseFormorderEntity implements Serializable{
	private String trade_order_id;
	private String signstr;
	public String getTrade_order_id() {
		return trade_order_id;
	}
	public void setTrade_order_id(String trade_order_id) {
		this.trade_order_id = trade_order_id;
	}
	public String getSignstr() {
		return signstr;
	}
	public void setSignstr(String signstr) {
		this.signstr = signstr;
	}
	
}
