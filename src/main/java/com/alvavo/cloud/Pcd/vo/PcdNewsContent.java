/*
 * Serializable detail record for one news message. It holds the message id, title, contents, start
 * date, picture path, iframe text, telephone, unit, pfname and mcname values, and a nested list of
 * PcdItem. Every scalar is a String kept exactly as given, with no date parsing and no path or
 * markup checks. The getters return the stored references.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;
import java.util.List;

public class PcdNewsContent implements Serializable {

    private static final long serialVersionUID = -3804892421335462737L;// 序列化

    private String message_id;

    private String pfname;

    private String mcname;

    private String contents;

    /**
     * Held as a raw string with no escaping or validation in this class.
     */
    private String iframe;

    private String picpath;

    private String title;

    /**
     * The date stays as text in whatever format the source supplies; nothing here parses or
     * compares it.
     */
    private String startdt;

    /**
     * Nested PcdItem list, null until set; the setter keeps the caller's list rather than a copy.
     */
    private List<PcdItem> item;

    private String telephone;

    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIframe() {
        return iframe;
    }

    public void setIframe(String iframe) {
        this.iframe = iframe;
    }

    public String getMcname() {
        return mcname;
    }

    public void setMcname(String mcname) {
        this.mcname = mcname;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getStartdt() {
        return startdt;
    }

    public void setStartdt(String startdt) {
        this.startdt = startdt;
    }

    public List<PcdItem> getItem() {
        return item;
    }

    public void setItem(List<PcdItem> item) {
        this.item = item;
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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

}
