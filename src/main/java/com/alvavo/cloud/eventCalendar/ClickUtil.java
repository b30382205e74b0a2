package com.alvavo.cloud.eventCalendar;

public class ClickUtil {

    // 最近一次點擊的時間
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();

        // 如果 這一次點擊 與 上次點擊 時間間隔 在 1秒內, 則不執行以下的動作
        if ( time - lastClickTime < 1000 ) {
            return true;
        }
        // Only accepted clicks reset the window. Clicks at 0, 800 and 1200 ms return false, true,
        // false.
        lastClickTime = time;
        return false;
    }

}
