package com.alvavo.cloud.theme;

import com.alvavo.cloud.R;

/**
 * 可切換的 App 主題。OneActivity 依位置取用：0 黑、1 紅、2 綠，所以前三個的順序不可更動。
 * BLUE 是 manifest 的預設主題（Theme.Blue），沒有儲存過主題時就用它。
 */
public enum AppTheme {
    BLACK(R.style.Theme_Black),
    RED(R.style.Theme_Red),
    GREEN(R.style.Theme_Green),
    BLUE(R.style.Theme_Blue);

    private final int styleResId;

    AppTheme(int styleResId) {
        this.styleResId = styleResId;
    }

    public int getStyleResId() {
        return styleResId;
    }
}
