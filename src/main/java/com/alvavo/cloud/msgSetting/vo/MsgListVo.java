/*
 * Holds one notification message as it is shown in the message list. Every field is a String and
 * every accessor simply gets or sets it, with no checks. The adapter reads the sender nickname to
 * choose an icon, the read state, creation time and channel name for display, and BatchID to
 * identify a row for deletion.
 */
package com.alvavo.cloud.msgSetting.vo;

import java.io.Serializable;

public class MsgListVo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps stored instances readable after the class changes, as long
	 * as the field changes stay serialization-compatible.
	 */
	private  static final long serialVersionUID = -6506131326317430473L;
	/**
	 * Passed unchanged to the delete callback when a row's delete button is pressed.
	 */
	private String BatchID;
	private String Content;
	private String MsgPush;
	private String Subject;
	/**
	 * Kept as text; the adapter treats only the exact value "true" as read.
	 */
	private String isreaded;
	private String functionName;
	private String functionID;
	/**
	 * Compared with ChannelID values to choose the row's channel icon.
	 */
	private String SendNickName;
	/**
	 * Shown by the adapter as at most its first 19 characters; a null value would fail there when
	 * its length is read.
	 */
	private String CreateTime;
	private String reference_url;
	/**
	 * A null value is shown as empty text in the list row.
	 */
	private String ch_name;
	private String saveTime;

	public String getBatchID() {
		return BatchID;
	}

	public void setBatchID(String batchID) {
		BatchID = batchID;
	}

	public String getSendNickName() {
		return SendNickName;
	}

	public void setSendNickName(String sendNickName) {
		SendNickName = sendNickName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getMsgPush() {
		return MsgPush;
	}

	public void setMsgPush(String msgPush) {
		MsgPush = msgPush;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getIsreaded() {
		return isreaded;
	}

	public void setIsreaded(String isreaded) {
		this.isreaded = isreaded;
	}

	public String getFunctionID() {
		return functionID;
	}

	public void setFunctionID(String functionID) {
		this.functionID = functionID;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getReference_url() {
		return reference_url;
	}

	public void setReference_url(String reference_url) {
		this.reference_url = reference_url;
	}

	public String getCh_name() {
		return ch_name;
	}

	public void setCh_name(String ch_name) {
		this.ch_name = ch_name;
	}
}
