package com.alvavo.cloud.Tbs.adapter;

/**
 * 廣播電台主頁保留的列表 adapter 欄位型別；主頁目前不顯示列表，故不含任何成員。
 */
public class CulturalMainAdapter {
}
