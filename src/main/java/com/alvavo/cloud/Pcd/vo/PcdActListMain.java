/*
 * Serializable response envelope that pairs a list of PcdActList entries with a result string, a
 * time, an error message and a ban value. All fields except item are plain strings, and the
 * accessors copy nothing.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

public class PcdActListMain implements Serializable {

    private static final long serialVersionUID = -3845230202859300062L;// 序列化

    private String result;

    private String time;

    private String error_msg; // 錯誤訊息

    /**
     * Null until setItem is called; the getter returns the same list object that was set.
     */
    private List<PcdActList> item;

    private String ban;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<PcdActList> getItem() {
        return item;
    }

    public void setItem(List<PcdActList> item) {
        this.item = item;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getBan() {
        return ban;
    }

    public void setBan(String ban) {
        this.ban = ban;
    }
}
