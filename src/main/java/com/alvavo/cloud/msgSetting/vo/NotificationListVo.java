/*
 * Holds one message entry from a service reply; NotificationMsgServiceVo carries a list of these
 * objects. Its fields differ from MsgListVo: it adds nmsId, ch_sn, MsgType and Content2, and it
 * has no BatchID, read state or sender nickname. Each accessor only gets or sets its String field,
 * with no conversion or checks.
 */
package com.alvavo.cloud.msgSetting.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape; adding or
 * removing fields changes that value, and instances serialized before the change can no longer be
 * read.
 */
public class NotificationListVo implements Serializable{
	
	
	private String ch_name;
	private String nmsId;
	private String ch_sn;
	private String functionName;
	private String functionID;
	private String reference_url;
	private String MsgType;
	private String Subject;
	private String MsgPush;
	private String Content;
	private String Content2;
	private String CreateTime;
	public String getNmsId() {
		return nmsId;
	}
	public void setNmsId(String nmsId) {
		this.nmsId = nmsId;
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
	public String getContent2() {
		return Content2;
	}
	public void setContent2(String content2) {
		Content2 = content2;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getCh_sn() {
		return ch_sn;
	}
	public void setCh_sn(String ch_sn) {
		this.ch_sn = ch_sn;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getMsgType() {
		return MsgType;
	}
	public void setMsgType(String msgType) {
		MsgType = msgType;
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
