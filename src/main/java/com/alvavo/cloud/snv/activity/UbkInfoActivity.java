/*
 * Shows a static bike-sharing information layout under a toolbar with a back button and a fixed
 * title. setToolBar runs after setContentView so that the toolbar in that layout already exists.
 */
package com.alvavo.cloud.snv.activity;

import android.os.Bundle;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

/**
 * 自定義微笑單車呈現頁面
 */

public class UbkInfoActivity extends AppCompatThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubk_info);
        setToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This sits in onResume, so the analytics event is logged on every return to the screen,
        // not only the first time.
        FirebaseAnalyticsService.setLogEvent(this, "微笑單車", null);
    }

    /**
     * 設置ToolBar
     */
    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this,
                getResources().getString(R.string.smile_bike));
    }
}
