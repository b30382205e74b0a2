package com.alvavo.cloud.govResources.govapp.vo;

/**
 * 市府APP專區的一筆資料 (asset govapp.json)；head 為 true 時該列顯示分類標題 groupName
 */
public class GovAppData {

    public boolean head;
    public String groupName;
    public String appImage;
    public String appName;
    public String descript;
    public String androidPackageName;
}
