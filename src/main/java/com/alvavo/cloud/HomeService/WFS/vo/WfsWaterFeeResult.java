/*
 * Serializable value object carrying one water-fee record as six raw Strings, including cpyDate.
 * No field is parsed, converted or validated, so callers must interpret date and amount formats
 * themselves. Each field is reached only through its own getter and setter.
 */
package com.alvavo.cloud.HomeService.WFS.vo;

import java.io.Serializable;

public class WfsWaterFeeResult implements Serializable {
	private String cpyDate;
	private String useDeg;
	private String pay;
	private String payStatus;
	private String qiDate;
	private String allDate;
	public String getCpyDate() {
		return cpyDate;
	}
	public void setCpyDate(String cpyDate) {
		this.cpyDate = cpyDate;
	}
	//本期用度
	public String getUseDeg() {
		return useDeg;
	}
	public void setUseDeg(String useDeg) {
		this.useDeg = useDeg;
	}
	//本期水費
	public String getPay() {
		return pay;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	//繳費結果
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	//抄表起始日
	public String getQiDate() {
		return qiDate;
	}
	public void setQiDate(String qiDate) {
		this.qiDate = qiDate;
	}
	//抄表結束日期
	public String getAllDate() {
		return allDate;
	}
	public void setAllDate(String allDate) {
		this.allDate = allDate;
	}
}
