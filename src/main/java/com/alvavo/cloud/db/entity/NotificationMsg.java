/*
 * Holds one notification message as a data object: the constructor fills every field, and getters
 * and setters expose each one. The fields are public as well, so direct assignment bypasses the
 * setters. Flags such as MsgPush and isreaded are stored as Strings, so no boolean conversion
 * happens here.
 */
package com.alvavo.cloud.db.entity;

/**
 * 推播訊息
 */
public class NotificationMsg {
    /**
     * Static constant that neither the constructor nor any accessor touches.
     */
    public static final String NOTIFICATION_MSG = "notificationNew";
    public int id;
    public String BatchID;          // 批次識別碼
    public String SendNickName;     // 發送單位
    public String CreateTime;       // 推播時間
    public String saveTime;         // 儲存時間
    public String Content;          // 內容
    public String MsgPush;          // 是否為推播訊息
    public String isreaded;         // 已讀未讀
    public String Subject;          // 主旨
    public String functionID;       // 功能ID
    public String functionName;     // 功能名稱
    public String reference_url;    // 內容連結
    public String ch_name;

    /**
     * Parameter order differs from field order: subject comes before isreaded here, while the
     * fields declare isreaded first. Callers must follow this signature, not the field list.
     * Nothing is validated or defaulted, so nulls are stored as given.
     */
    public NotificationMsg(int id, String batchID, String sendNickName, String createTime, String saveTime, String content, String msgPush, String subject, String isreaded, String functionID, String functionName, String reference_url, String ch_name) {
        this.id = id;
        // The capitalized fields need no this prefix because Java names are case-sensitive, so
        // BatchID and the parameter batchID do not clash. The lowercase fields need this, or the
        // parameter would be assigned to itself.
        BatchID = batchID;
        SendNickName = sendNickName;
        CreateTime = createTime;
        this.saveTime = saveTime;
        Content = content;
        MsgPush = msgPush;
        Subject = subject;
        this.isreaded = isreaded;
        this.functionID = functionID;
        this.functionName = functionName;
        this.reference_url = reference_url;
        this.ch_name = ch_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    /**
     * Returns the read-state String exactly as stored; nothing here maps it to true or false.
     */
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
