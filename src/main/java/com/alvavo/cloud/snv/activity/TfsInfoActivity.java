/*
 * Shows a static layout for the free Taipei service under a toolbar with a back button and a fixed
 * title. setToolBar runs after setContentView so that the toolbar in that layout already exists.
 */
package com.alvavo.cloud.snv.activity;

import android.os.Bundle;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

/**
 * 自定義Taipei Free呈現頁面
 */

public class TfsInfoActivity extends AppCompatThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tfs_info_activity);
        setToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This sits in onResume, so the analytics event is logged every time the screen comes back
        // to the foreground.
        FirebaseAnalyticsService.setLogEvent(this, "Taipei Free", null);
    }

    /**
     * 設置ToolBar
     */
    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this,
                getResources().getString(R.string.snv_taipei_free_title));
    }
}
