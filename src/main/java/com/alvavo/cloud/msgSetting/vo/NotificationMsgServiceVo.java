/*
 * Wraps a service reply made of a success flag, a description and a list of NotificationListVo
 * entries. The accessors only store and return these values, so MessageList stays null until it is
 * set.
 */
package com.alvavo.cloud.msgSetting.vo;

import java.io.Serializable;
import java.util.List;

public class NotificationMsgServiceVo implements Serializable {
	private boolean IsSuccess;
	private String Description;
	private List<NotificationListVo> MessageList;
	public boolean isIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public List<NotificationListVo> getMessageList() {
		return MessageList;
	}
	public void setMessageList(List<NotificationListVo> messageList) {
		MessageList = messageList;
	}
}
