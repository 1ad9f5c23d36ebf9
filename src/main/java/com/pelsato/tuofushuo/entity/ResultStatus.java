package com.pelsato.tuofushuo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 返回状态
 */
public class ResultStatus implements Serializable {
	private int status;
	private ArrayList<Integer> errorList = new ArrayList<Integer>();
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ArrayList<Integer> getErrorList() {
		return errorList;
	}
	public void setErrorList(ArrayList<Integer> errorList) {
		this.errorList = errorList;
	}
	
}
