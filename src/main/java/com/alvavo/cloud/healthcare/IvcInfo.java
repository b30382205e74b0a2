/*
 * One dose as received: ivcDays stays a String and is parsed to an int only when IVCMainActivity
 * computes the due date.
 */
package com.alvavo.cloud.healthcare;

import java.io.Serializable;

/**
 * 一劑疫苗：出生後第幾天接種、疫苗名稱與說明
 */
public class IvcInfo implements Serializable {
    private String ivcDays;
    private String ivcName;
    private String ivcContent;

    public String getIvcDays() {
        return ivcDays;
    }

    public String getIvcName() {
        return ivcName;
    }

    public String getIvcContent() {
        return ivcContent;
    }
}
