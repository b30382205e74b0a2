/*
 * Shows a static parking-lot information layout under a toolbar with a back button and a fixed
 * title. setToolBar runs after setContentView so that the toolbar in that layout already exists.
 */
package com.alvavo.cloud.snv.activity;

import android.os.Bundle;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

/**
 * 自定義停車場呈現頁面
 */

public class PriInfoActivity extends AppCompatThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pri_info);
        setToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This sits in onResume, so the analytics event is logged every time the screen returns to
        // the foreground, not only when it is first created.
        FirebaseAnalyticsService.setLogEvent(this, "停車場即時資訊", null);
    }

    /**
     * 設置ToolBar
     */
    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this,
                getResources().getString(R.string.snv_park_info_title));
    }
}
