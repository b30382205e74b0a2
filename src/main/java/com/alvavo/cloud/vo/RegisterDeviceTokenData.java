/*
 * Serializable holder for a status result: success and opened flags, a failure count, an auth
 * code, a user number, a mobile number and a description.
 */
package com.alvavo.cloud.vo;

import java.io.Serializable;

public class RegisterDeviceTokenData implements Serializable  {

	/**
	 * Fixed so that serialized copies stay readable as long as the field set is unchanged.
	 */
	private static final long serialVersionUID = -5176720519632633103L;
	private boolean IsSuccess;
	private boolean IsOpened;
	/**
	 * Primitive ints and booleans default to 0 and false when unset, so an absent value looks the
	 * same as a real zero or false.
	 */
	private int FailTimes;
	private String AuthCode;
	private int UserNo;
	private String SelfMobile;
	private String Description;
	
	public boolean isIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	public boolean isIsOpened() {
		return IsOpened;
	}
	public void setIsOpened(boolean isOpened) {
		IsOpened = isOpened;
	}
	public int getFailTimes() {
		return FailTimes;
	}
	public void setFailTimes(int failTimes) {
		FailTimes = failTimes;
	}
	public String getAuthCode() {
		return AuthCode;
	}
	public void setAuthCode(String authCode) {
		AuthCode = authCode;
	}
	public int getUserNo() {
		return UserNo;
	}
	public void setUserNo(int userNo) {
		UserNo = userNo;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getSelfMobile() {
		return SelfMobile;
	}
	public void setSelfMobile(String selfMobile) {
		SelfMobile = selfMobile;
	}
	
	
}
