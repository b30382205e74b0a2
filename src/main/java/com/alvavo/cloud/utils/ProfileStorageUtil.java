/*
 * Stores user and feature state in one private SharedPreferences file behind a singleton;
 * initialize must run before getInstance, which otherwise returns null. The string getters go
 * through getString, which substitutes the default for a missing or null value, so callers get ""
 * (or "-" and "0" for two keys) rather than null. The two flags are stored as booleans instead.
 * Every setter writes with apply, so a value is readable from this instance at once but may reach
 * disk later.
 */
package com.alvavo.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App 的使用者資料存放（SharedPreferences）。StartApplication 啟動時呼叫 initialize，之後用
 * getInstance() 存取。字串沒有存過時回傳預設值（多半是 ""，不會是 null）。
 */
public class ProfileStorageUtil {
    /**
     * The two text values getTokenIsChange is described as holding; because it is stored as a
     * string, an unset key reads as "" and matches neither.
     */
    public static final String YES = "Y";
    public static final String NO = "N";

    /**
     * The file name locates all saved values, so changing it would leave earlier data unreachable.
     */
    private static final String PREFS_NAME = "profile_storage";

    private static final String KEY_AUTH_CODE = "AuthCode";
    private static final String KEY_DEVICE_TOKEN = "DeviceToken";
    private static final String KEY_TOKEN_IS_CHANGE = "TokenIsChange";
    private static final String KEY_BUS_FAV_LIST = "BusFavList";
    private static final String KEY_BUS_UPDATE_TIME = "BusUpdateTime";
    private static final String KEY_WEATHER_FAVORITE_AREA = "WeatherFavoriteArea";
    private static final String KEY_APP_VERSION_NAME = "AppVersionName";
    private static final String KEY_GTS_ID = "GtsId";
    private static final String KEY_GTS_UPDATE_DATE = "GtsUpdateDate";
    private static final String KEY_ZOO_ALL_INFO_DATA = "ZooAllInfoData";
    private static final String KEY_ZOO_ALL_INFO_DATA_UPDATE = "ZooAllInfoDataUpdate";
    private static final String KEY_ZOO_CHECK_DATE = "ZooCheckDate";
    private static final String KEY_ZOO_README = "ZooReadme";
    private static final String KEY_TAIPEI_CARD_UUID = "TaipeiCardUuid";

    /**
     * Replaced on each initialize call; stays null until the first one.
     */
    private static ProfileStorageUtil sInstance;
    private final SharedPreferences prefs;

    private ProfileStorageUtil(Context context) {
        // The application context lives as long as the process, so the singleton never holds onto
        // a short-lived Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 以 context 的 Application 建立存放（Application.onCreate 呼叫） */
    public static synchronized void initialize(Context context) {
        // Calling again builds a new wrapper over the same file name, so values saved before
        // remain readable.
        sInstance = new ProfileStorageUtil(context);
    }

    public static synchronized ProfileStorageUtil getInstance() {
        return sInstance;
    }

    private String getString(String key, String defValue) {
        String value = prefs.getString(key, defValue);
        // A missing key or a stored null both yield defValue, so with the non-null defaults used
        // here the string getters never return null.
        return value != null ? value : defValue;
    }

    private void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        prefs.edit().putString(key, value).apply();
    }

    /** 推播註冊後伺服器給的 auth code */
    public String getAuthCode() {
        return getString(KEY_AUTH_CODE, "");
    }

    public void setAuthCode(String authCode) {
        putString(KEY_AUTH_CODE, authCode);
    }

    /** 推播的 device token */
    public String getDeviceToken() {
        return getString(KEY_DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String deviceToken) {
        putString(KEY_DEVICE_TOKEN, deviceToken);
    }

    /** token 是否換過且尚未送到伺服器：YES / NO（沒有設定過時為 ""） */
    public String getTokenIsChange() {
        return getString(KEY_TOKEN_IS_CHANGE, "");
    }

    public void setTokenIsChange(String tokenIsChange) {
        putString(KEY_TOKEN_IS_CHANGE, tokenIsChange);
    }

    /** 舊版存的公車常用路線（"@" 分隔各筆、"#" 分隔欄位） */
    public String getBusFavList() {
        return getString(KEY_BUS_FAV_LIST, "");
    }

    public void setBusFavList(String busFavList) {
        putString(KEY_BUS_FAV_LIST, busFavList);
    }

    /** 公車路線資料最後更新時間，沒有更新過時為 "-" */
    public String getBusUpdateTime() {
        // Unlike the other strings, this one defaults to "-" rather than "" when no update has
        // been saved.
        return getString(KEY_BUS_UPDATE_TIME, "-");
    }

    public void setBusUpdateTime(String busUpdateTime) {
        putString(KEY_BUS_UPDATE_TIME, busUpdateTime);
    }

    /** 天氣的常用行政區 */
    public String getWeatherFavoriteArea() {
        return getString(KEY_WEATHER_FAVORITE_AREA, "");
    }

    public void setWeatherFavoriteArea(String area) {
        putString(KEY_WEATHER_FAVORITE_AREA, area);
    }

    /** 動物園資料下載時的 App 版本（數字字串）；沒有下載過時為 "0" */
    public String getAppVersionName() {
        // Defaults to "0" rather than "", so before the first download it still reads as a number
        // string.
        return getString(KEY_APP_VERSION_NAME, "0");
    }

    public void setAppVersionName(String versionName) {
        putString(KEY_APP_VERSION_NAME, versionName);
    }

    /** 垃圾車提醒的收運點 id（JSON 陣列） */
    public String getGtsId() {
        return getString(KEY_GTS_ID, "");
    }

    public void setGtsId(String gtsId) {
        putString(KEY_GTS_ID, gtsId);
    }

    /** 最近看過的垃圾車公告日期 */
    public String getGtsUpdateDate() {
        return getString(KEY_GTS_UPDATE_DATE, "");
    }

    public void setGtsUpdateDate(String gtsUpdateDate) {
        putString(KEY_GTS_UPDATE_DATE, gtsUpdateDate);
    }

    /** 動物園全部資料（原始 JSON） */
    public String getZooAllInfoData() {
        return getString(KEY_ZOO_ALL_INFO_DATA, "");
    }

    public void setZooAllInfoData(String data) {
        putString(KEY_ZOO_ALL_INFO_DATA, data);
    }

    /** 動物園資料是否需要重新下載 */
    public boolean getZooAllInfoDataUpdate() {
        // Unset means false, so no re-download is requested until something saves true.
        return prefs.getBoolean(KEY_ZOO_ALL_INFO_DATA_UPDATE, false);
    }

    public void setZooAllInfoDataUpdate(boolean update) {
        prefs.edit().putBoolean(KEY_ZOO_ALL_INFO_DATA_UPDATE, update).apply();
    }

    /** 動物園資料的更新日期 */
    public String getZooCheckDate() {
        return getString(KEY_ZOO_CHECK_DATE, "");
    }

    public void setZooCheckDate(String date) {
        putString(KEY_ZOO_CHECK_DATE, date);
    }

    /** 動物園導覽地圖是否還要顯示說明；關閉說明後為 false */
    public boolean getZooReadme() {
        // Unset means true, so the help keeps showing until setZooReadme(false) is saved.
        return prefs.getBoolean(KEY_ZOO_README, true);
    }

    public void setZooReadme(boolean show) {
        prefs.edit().putBoolean(KEY_ZOO_README, show).apply();
    }

    /** 城市卡帳號的 uuid */
    public String getTaipeiCardUuid() {
        // This class only reads this key; it has no setter for it.
        return getString(KEY_TAIPEI_CARD_UUID, "");
    }
}
