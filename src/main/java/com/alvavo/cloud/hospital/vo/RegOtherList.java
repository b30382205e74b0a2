/*
 * Holds one order record: order number, department, hid, lookdt, room, noonid, CancelFlag,
 * ChartSeq and ChartNo. Every field is a String stored exactly as passed to its setter, with no
 * parsing or validation, and each stays null until set.
 */
package com.alvavo.cloud.hospital.vo;

import java.io.Serializable;

public class RegOtherList implements Serializable {
	/**
	 * This fixed serialVersionUID keeps earlier serialized instances readable after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 5831149361365584985L;
	/**
	 * The order number is text, so any leading zeros are kept, and comparison must use equals.
	 */
	private String order_number;
	private String departmentid;
	private String hid;
	private String lookdt;
	private String order_room;
	private String noonid;
	/**
	 * CancelFlag stays a String with no boolean conversion, so callers compare the exact text. A
	 * null flag compares equal to no literal value.
	 */
	private String CancelFlag;
	private String ChartSeq;
	private String ChartNo;
	

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(String departmentid) {
		this.departmentid = departmentid;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getLookdt() {
		return lookdt;
	}

	public void setLookdt(String lookdt) {
		this.lookdt = lookdt;
	}

	public String getOrder_room() {
		return order_room;
	}

	public void setOrder_room(String order_room) {
		this.order_room = order_room;
	}

	public String getNoonid() {
		return noonid;
	}

	public void setNoonid(String noonid) {
		this.noonid = noonid;
	}

	public String getCancelFlag() {
		return CancelFlag;
	}

	/**
	 * Only the case of the first letter separates the parameter from the field, so no "this." is
	 * needed.
	 */
	public void setCancelFlag(String cancelFlag) {
		CancelFlag = cancelFlag;
	}

	public String getChartSeq() {
		return ChartSeq;
	}

	public void setChartSeq(String chartSeq) {
		ChartSeq = chartSeq;
	}

	public String getChartNo() {
		return ChartNo;
	}

	public void setChartNo(String chartNo) {
		ChartNo = chartNo;
	}

}
