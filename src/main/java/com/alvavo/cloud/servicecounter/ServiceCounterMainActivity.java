/*
 * Builds the service-counter menu from five tiles that share one item layout, giving each a title,
 * an image and a click action. Three tiles open ServiceCounterActivity with an EXTRA_SC_TYPE
 * value, while household and tax open their own activities. Every click first logs an analytics
 * event naming the tile, and the screen itself logs an event on each resume.
 */
package com.alvavo.cloud.servicecounter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;

public class ServiceCounterMainActivity extends AppCompatThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_counter_main);
        // 設定活動標題
        InitToolBarUtil.initToolBar(this, R.string.title_service_counter);
        // 地政
        View landItem = findViewById(R.id.sc_item_land);
        // Uses the same EXTRA_SC_TYPE key that the household screen's info button uses, here with
        // the land value.
        landItem.setOnClickListener((View v) -> {
            // 設定 Firebase 使用者內容
            FirebaseAnalyticsService.setLogEvent(this, "櫃檯叫號", "地政櫃檯");
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_SC_TYPE", ServiceCounterActivity.EXTRA_SC_TYPE_LAND); // 地政服務類型 (1:地政)
            IntentUtil.intentBundleStartToActivity(this, ServiceCounterActivity.class, bundle);
        });
        // Every tile holds the same itemTitle and itemImg ids, so lookups go through the tile view
        // rather than the activity to reach that tile's own copies.
        TextView tvTitle = landItem.findViewById(R.id.itemTitle);
        tvTitle.setText(R.string.title_sc_land);
        ImageView ivImg = landItem.findViewById(R.id.itemImg);
        // The image view is null-checked because the tile layout may lack it; clip-to-outline
        // makes the image follow the view's outline, such as rounded background corners.
        if (ivImg != null) {
            ivImg.setImageResource(R.drawable.img_sc_land);
            ivImg.setClipToOutline(true);
        }
        // 戶政
        View householdItem = findViewById(R.id.sc_item_household);
        // Household opens ServiceCounterHouseholdActivity directly with no type extra, since that
        // screen builds its own tabs.
        householdItem.setOnClickListener((View v) -> {
            // 設定 Firebase 使用者內容
            FirebaseAnalyticsService.setLogEvent(this, "櫃檯叫號", "戶政服務");
            IntentUtil.intentStartToActivity(this, ServiceCounterHouseholdActivity.class);
        });
        // tvTitle and ivImg are reused for each tile; each lookup replaces the previous tile's
        // reference before it is set.
        tvTitle = householdItem.findViewById(R.id.itemTitle);
        tvTitle.setText(R.string.title_sc_household);
        ivImg = householdItem.findViewById(R.id.itemImg);
        if (ivImg != null) {
            ivImg.setImageResource(R.drawable.img_sc_household);
            ivImg.setClipToOutline(true);
        }
        // 區公所
        View townshipItem = findViewById(R.id.sc_item_township);
        townshipItem.setOnClickListener((View v) -> {
            // 設定 Firebase 使用者內容
            FirebaseAnalyticsService.setLogEvent(this, "櫃檯叫號", "區公所櫃檯");
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_SC_TYPE", ServiceCounterActivity.EXTRA_SC_TYPE_TOWNSHIP); // 區公所服務類型 (3:區公所)
            IntentUtil.intentBundleStartToActivity(this, ServiceCounterActivity.class, bundle);
        });
        tvTitle = townshipItem.findViewById(R.id.itemTitle);
        tvTitle.setText(R.string.title_sc_township);
        ivImg = townshipItem.findViewById(R.id.itemImg);
        if (ivImg != null) {
            ivImg.setImageResource(R.drawable.img_sc_township);
            ivImg.setClipToOutline(true);
        }
        // 稅捐
        View taxItem = findViewById(R.id.sc_item_tax);
        taxItem.setOnClickListener((View v) -> {
            // 設定 Firebase 使用者內容
            FirebaseAnalyticsService.setLogEvent(this, "櫃檯叫號", "稅捐處服務");
            // Tax also opens a dedicated activity with no type extra.
            IntentUtil.intentStartToActivity(this, ServiceCounterTaxActivity.class);
        });
        tvTitle = taxItem.findViewById(R.id.itemTitle);
        tvTitle.setText(R.string.title_sc_tax);
        ivImg = taxItem.findViewById(R.id.itemImg);
        if (ivImg != null) {
            ivImg.setImageResource(R.drawable.img_sc_tax);
            ivImg.setClipToOutline(true);
        }
        // 就服
        View employmentItem = findViewById(R.id.sc_item_employment);
        employmentItem.setOnClickListener((View v) -> {
            // 設定 Firebase 使用者內容
            FirebaseAnalyticsService.setLogEvent(this, "櫃檯叫號", "就服處櫃檯");
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_SC_TYPE", ServiceCounterActivity.EXTRA_SC_TYPE_EMPLOYMENT); // 就服處服務類型 (5:就服處)
            IntentUtil.intentBundleStartToActivity(this, ServiceCounterActivity.class, bundle);
        });
        tvTitle = employmentItem.findViewById(R.id.itemTitle);
        tvTitle.setText(R.string.title_sc_employment);
        ivImg = employmentItem.findViewById(R.id.itemImg);
        if (ivImg != null) {
            ivImg.setImageResource(R.drawable.img_sc_employment);
            ivImg.setClipToOutline(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes null as the detail, so the event names the menu screen itself rather than one
        // office.
        FirebaseAnalyticsService.setLogEvent(this, "櫃檯叫號", null);
    }
}
