/*
 * Applies the saved theme in onCreate before the superclass builds anything, then sets activity
 * and mSp; onStart points updateUtil.callActivity at the screen. applyTheme stores the enum name
 * and recreates, so the next onCreate reads it back through getSavedTheme. requestApi turns
 * HttpRequest's two callbacks into a single result: the raw string, a Gson object, or null.
 * Permission results pass through EasyPermissions to two callbacks that only log unless a subclass
 * overrides them.
 */
package com.alvavo.cloud.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.alvavo.cloud.api.HttpRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.updateUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有畫面的基底：套用使用者選的主題、提供 activity 與 gson、簡單的 API 呼叫、
 * SharedPreferences 存取，以及 EasyPermissions 的權限回呼。
 */
public class AppCompatThemedActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /** App 共用的偏好設定檔名 */
    private static final String PREFS_NAME = "CSCP";
    /**
     * Holds the AppTheme constant name written by applyTheme.
     */
    private static final String KEY_APP_THEME = "appTheme";

    /** 子類別直接使用，onCreate 一開始就指向自己 */
    protected Activity activity;
    protected Gson gson = new Gson();
    /** 子類別的讀取中對話框 (ProgressDialog.show 的結果) */
    protected ProgressDialog loadingPage;
    /** 子類別工作執行緒交給 Handler 的訊息 */
    protected Message msg;
    /** App 偏好設定 (CSCP)，onCreate 一開始就可使用 */
    protected SharedPreferences mSp;

    /**
     * requestApi 的結果回呼，在主執行緒呼叫。失敗時 result 為 null。
     */
    public interface RequestApiCallback {
        void onApiResult(Object result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 主題必須在任何 view 建立之前設定
        AppTheme theme = getSavedTheme(this);
        // null means nothing was saved or the name is unknown, so the theme already set stays.
        if (theme != null) {
            setTheme(theme.getStyleResId());
        }
        activity = this;
        mSp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 回到前景時，更新提示顯示在最上層的畫面
        updateUtil.callActivity = this;
    }

    /**
     * 儲存主題並重建畫面讓它生效；之後開啟的畫面也會套用。
     */
    public void applyTheme(AppTheme theme) {
        // apply() updates the in-memory preferences at once, so the recreated screen reads the new
        // theme even before the disk write ends.
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_THEME, theme.name())
                .apply();
        recreate();
    }

    private static AppTheme getSavedTheme(Context context) {
        String name = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_APP_THEME, null);
        // Checked first because valueOf throws NullPointerException for a null name.
        if (name == null) {
            return null;
        }
        try {
            // A stored name that matches no constant throws IllegalArgumentException, which
            // becomes null.
            return AppTheme.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 呼叫 API：postData 為 null 時用 GET，否則以表單 POST 送出。
     * type 為 null 時回傳原始字串，否則以 Gson 轉成 type。連線失敗或無法解析時回傳 null。
     */
    public void requestApi(String url, final Type type, Map<String, String> postData, final RequestApiCallback callback) {
        HttpRequest request = new HttpRequest();
        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onRequestResult(int code, String result) {
                Object data = null;
                if (type == null) {
                    data = result;
                } else {
                    try {
                        // Gson returns null for a null result string; malformed JSON throws and
                        // leaves data null.
                        data = gson.fromJson(result, type);
                    } catch (Exception e) {
                        CustomLogUtil.e(AppCompatThemedActivity.class, "requestApi parse fail: " + url, e);
                    }
                }
                callback.onApiResult(data);
            }

            @Override
            public void onConnectionError(int code, String error) {
                CustomLogUtil.d(AppCompatThemedActivity.class, "requestApi error " + code + ": " + url);
                // Connection errors and parse failures both give null, so callers cannot tell them
                // apart.
                callback.onApiResult(null);
            }
        });
        if (postData == null) {
            request.httpGet(this, url, null);
        } else {
            // Copied into a HashMap, whatever Map type the caller passed.
            request.httpPost(this, url, new HashMap<>(postData), null);
        }
    }

    /**
     * 讀寫 App 偏好設定：isGet 為 true 時讀取 key（沒有時回傳 value），否則把 value 存入 key 並回傳它。
     */
    public String spString(boolean isGet, String key, String value) {
        // Same file as mSp, so values written here are visible through mSp too.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (isGet) {
            return prefs.getString(key, value);
        }
        // apply() writes asynchronously; the value is returned at once.
        prefs.edit().putString(key, value).apply();
        return value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 交給 EasyPermissions 分派到 onPermissionsGranted / onPermissionsDenied 與 @AfterPermissionGranted 方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only logs; subclasses override this and onPermissionsDenied to react.
        CustomLogUtil.d(getClass(), "onPermissionsGranted " + requestCode + " " + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        CustomLogUtil.d(getClass(), "onPermissionsDenied " + requestCode + " " + perms);
    }
}
