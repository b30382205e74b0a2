/*
 * Shows toasts in two ways. Plain text toasts come from Toast.makeText with the short or long
 * duration. The two styled toasts inflate their own layout, fill its views, attach it to a new
 * Toast and show it for the short duration.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavo.cloud.R;

/**
 * Toast 工具：一般短/長訊息、地圖上帶圖示的訊息、動物園樣式的訊息。
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 地圖畫面用：訊息前面加上 iconResId 的圖示，顯示在畫面中央。
     */
    public static void showMapToast(Activity activity, String msg, int iconResId) {
        // Inflated with no parent because the toast holds the view. The layout must contain views
        // with the ids core_toast_icon and core_toast_text for the casts below to find them.
        View view = LayoutInflater.from(activity).inflate(R.layout.core_toast_map, null);
        ((ImageView) view.findViewById(R.id.core_toast_icon)).setImageResource(iconResId);
        ((TextView) view.findViewById(R.id.core_toast_text)).setText(msg);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centred with zero x and y offsets. The zoo toast sets no gravity, so it keeps the
        // platform's default placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 動物園畫面用的訊息樣式。
     */
    public static void showZooToast(Activity activity, String msg) {
        // Same steps as the map toast but with no icon and no centring; core_toast_zoo needs a
        // core_toast_text view.
        View view = LayoutInflater.from(activity).inflate(R.layout.core_toast_zoo, null);
        ((TextView) view.findViewById(R.id.core_toast_text)).setText(msg);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
