/*
 * Plain holder of one website entry, all public fields set together by the constructor.
 */
package com.alvavo.cloud.govResources.govRwd;

/**
 * 行動版網站的一筆資料；img 為 drawable 名稱
 */
public class GovRwdVo {

    public String title;
    public String des;
    public String url;
    public String img;

    public GovRwdVo(String title, String des, String url, String img) {
        this.title = title;
        this.des = des;
        this.url = url;
        this.img = img;
    }
}
