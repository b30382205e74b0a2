/*
 * Static helpers used from any screen: date formats and conversions, a connectivity check, Base64,
 * dp and screen sizes, status bar styling, page indicator dots, a fade animation, one shared
 * MediaPlayer, the version name, a crash-logging hook, an external-link dialog and a
 * writable-calendar lookup. Most methods stand alone; westBirthToEastBirth builds on westBirth,
 * setViewPagerFocus builds on dpTransferPx, and crashHandler keeps state across calls in
 * crashScreen and crashHandlerInstalled. The date formats are single shared instances, and
 * getWeekOfDate parses with SDF_YMD.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvavo.cloud.R;
import com.alvavo.cloud.fcm.ChannelID;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 全 App 共用的小工具：日期格式、網路狀態、Base64、畫面尺寸、動畫等。
 */
public class CommonUtil {
    private static final String LOG_TAG = CommonUtil.class.getSimpleName();

    /** 年月日，例如 2024/01/02 */
    public static SimpleDateFormat SDF_YMD = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
    /** 年月日時分秒，例如 2024/01/02 10:00:00 */
    public static SimpleDateFormat sdfHMS = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN);
    /** 年月日（-分隔），例如 2024-01-02 */
    public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
    /** 年月日時分秒（-分隔），例如 2024-01-02 10:00:00 */
    public static SimpleDateFormat sdfHMS1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);

    /** 註冊推播裝置時送出的頻道序號（市政公告頻道） */
    public static String ch_sn = ChannelID.getPublicChannelID();

    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar counts Sunday as 1 through Saturday as 7.
     */
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Created on first use by getMediaPlayerInstance and then kept in this static field.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * volatile so the handler, running on whichever thread crashed, reads the latest name without
     * taking the lock.
     */
    private static volatile String crashScreen = "";
    /**
     * Read and set only inside the synchronized crashHandler, so the handler is installed at most
     * once.
     */
    private static boolean crashHandlerInstalled;

    /** 目前是否有可用的網路連線 */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // A missing connectivity service is treated as offline.
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which is also reported as offline.
        return info != null && info.isConnected();
    }

    /** UTF-8 字串的 Base64（不換行） */
    public static String base64Encode(String str) {
        if (str == null) {
            // null is encoded as the empty string, giving an empty result.
            str = "";
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** UTF-8 字串的 Base64（Base64.DEFAULT，結尾有換行） */
    public static String defaultBase64Encode(String str) {
        if (str == null) {
            str = "";
        }
        // DEFAULT also breaks lines every 76 characters, so long input yields several lines.
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /**
     * 西元生日去掉分隔符號，例如 "1990/01/02" → "19900102"。
     */
    public static String westBirth(String birth) {
        if (birth == null) {
            return "";
        }
        // Drops every non-digit, so "1990-1-2" becomes "199012", which westBirthToEastBirth then
        // rejects because it lacks 8 digits.
        return birth.replaceAll("[^0-9]", "");
    }

    /**
     * 西元生日轉民國生日（年 3 碼 + 月日），例如 "1990/01/02" → "0790102"。無法解析時原樣回傳。
     */
    public static String westBirthToEastBirth(String birth) {
        String digits = westBirth(birth);
        // Only yyyyMMdd, exactly 8 digits, is converted; anything else returns the input
        // unchanged, null included.
        if (digits.length() != 8) {
            return birth;
        }
        int year = Integer.parseInt(digits.substring(0, 4)) - 1911;
        // The year is padded to 3 digits, so 2024 gives 113 and 1990 gives 079; the month and day
        // follow unchanged.
        return String.format(Locale.TAIWAN, "%03d", year) + digits.substring(4);
    }

    /**
     * "yyyy/MM/dd" 的日期是星期幾，例如 "星期一"。無法解析時回傳 ""。
     */
    public static String getWeekOfDate(String date) {
        try {
            // SDF_YMD is lenient by default, so 2024/02/30 rolls over to 2024/03/01 instead of
            // failing; null or unparsable text lands in the catch.
            Date d = SDF_YMD.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            Log.w(LOG_TAG, "[getWeekOfDate] date=" + date, e);
            return "";
        }
    }

    public static int dpTransferPx(Context context, int dp) {
        // Multiplies by the screen density and truncates: 5dp at density 1.5 is 7.5, returned as
        // 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getWindowsHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 設定狀態列顏色；lightStatusBar 為 true 時狀態列圖示用深色（淺色背景時使用）。
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while the window draws system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // Starts from the current flags so that only the light-status-bar bit changes.
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 在 layout 中放入 count 個頁面指示點，第一個為目前頁，回傳這些點。
     * dotImageArray 與 dotImageView 是呼叫端原本的值，會被新建的取代。
     */
    public static ImageView[] setViewPagerFocus(Activity activity, LinearLayout layout, ImageView[] dotImageArray,
                                                ImageView dotImageView, int count) {
        // Cleared first, so calling again replaces the dots instead of adding more.
        layout.removeAllViews();
        // Reassigning the parameters does not touch the caller's variables; the caller must use
        // the returned array.
        dotImageArray = new ImageView[count];
        // Each dot is 8dp square with 4dp on either side, taking 16dp of row width.
        int size = dpTransferPx(activity, 8);
        int margin = dpTransferPx(activity, 4);
        for (int i = 0; i < count; i++) {
            dotImageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dotImageView.setLayoutParams(params);
            dotImageView.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
            dotImageArray[i] = dotImageView;
            layout.addView(dotImageView);
        }
        // A count of 0 gives an empty array and an empty layout.
        return dotImageArray;
    }

    /**
     * 淡入（show 為 true）或淡出的動畫。
     */
    public static Animation animShowDetailData(boolean show) {
        AlphaAnimation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        // Runs for 300 ms; fillAfter is not set, so after a fade-out the view shows again unless
        // the caller hides it.
        animation.setDuration(300);
        return animation;
    }

    /** App 共用的一個 MediaPlayer */
    public static synchronized MediaPlayer getMediaPlayerInstance() {
        // Every caller gets the same object, so state that one caller sets, such as a data source,
        // is what the next caller finds.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /** App 的版本名稱，取不到時回傳 "" */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package without a versionName yields "" rather than null.
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            Log.w(LOG_TAG, "[getVersionName]", e);
            return "";
        }
    }

    /**
     * 設定未捕捉例外的處理：先記錄最後呼叫此方法的畫面，再交給原本的處理者。只安裝一次。
     */
    public static synchronized void crashHandler(Activity activity) {
        // Updated on every call, even after installation, so logs name the screen that called
        // last.
        crashScreen = activity != null ? activity.getClass().getSimpleName() : "";
        if (crashHandlerInstalled) {
            return;
        }
        crashHandlerInstalled = true;
        // Captured once and chained to, so the platform's usual crash handling still runs after
        // the log line.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(LOG_TAG, "uncaught exception in " + crashScreen, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * 先詢問使用者，確定後以瀏覽器開啟 url。
     */
    public static void connectOutSideUrlDialog(final Activity activity, final String url) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.core_open_outside_url_title)
                .setMessage(R.string.core_open_outside_url_message)
                .setPositiveButton(R.string.core_confirm, (dialog, which) -> {
                    try {
                        // A URL that nothing can open, or a null url, throws here and is only
                        // logged.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "[connectOutSideUrlDialog] url=" + url, e);
                    }
                })
                .setNegativeButton(R.string.core_cancel, null)
                .show();
    }

    /**
     * The first visible calendar the user may write to, -1 if there is none. Without an answer
     * from the calendar provider the default calendar 1 is kept.
     */
    public static long findWritableCalendarId(ContentResolver contentResolver){
        // Matches visible calendars that the user may write events to (access at least
        // contributor), lowest _ID first.
        Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ? AND " + CalendarContract.Calendars.VISIBLE + " = ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR), "1"},
                CalendarContract.Calendars._ID + " ASC");
        if(cursor == null){
            return 1;
        }
        try{
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }finally{
            // Closed in finally, so the cursor is released even if reading the column throws.
            cursor.close();
        }
    }
}
