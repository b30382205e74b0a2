/*
 * Serializable summary row for a news list entry. It shares message_id, pfname, mcname, startdt
 * and title with PcdNewsContent and adds flag, but has no contents, picture or item list. All
 * values are Strings passed through unchanged.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

public class PcdNewsList implements Serializable {

    private static final long serialVersionUID = 4750363910294145735L;// 序列化

    private String message_id;

    private String pfname;

    /**
     * Kept as a String, so its values are compared as text; it is null until setFlag runs.
     */
    private String flag;

    private String mcname;

    private String startdt;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMcname() {
        return mcname;
    }

    public void setMcname(String mcname) {
        this.mcname = mcname;
    }

    public String getStartdt() {
        return startdt;
    }

    public void setStartdt(String startdt) {
        this.startdt = startdt;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getPfname() {
        return pfname;
    }

    public void setPfname(String pfname) {
        this.pfname = pfname;
    }

}
