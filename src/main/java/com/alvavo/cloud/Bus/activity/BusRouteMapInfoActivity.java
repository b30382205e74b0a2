/*
 * Shows the two direction labels of a bus route, each prefixed with 往, using end point names
 * passed in the intent.
 */
package com.alvavo.cloud.Bus.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

public class BusRouteMapInfoActivity extends AppCompatThemedActivity {

    private TextView departureZh;
    private TextView destinationZh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        findView();
        InitToolBarUtil.initToolBar(activity, R.string.bus_map_info_title);

        showData();
    }

    private void showData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, the labels keep their layout text.
        if (null != bundle) {
            departureZh.setText("往 " + bundle.getString("departureZh"));
            destinationZh.setText("往 " + bundle.getString("destinationZh"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "公車動態", null);
    }

    /**
     * Sets the content view here, so the views exist before the toolbar setup and showData run in
     * onCreate.
     */
    public void findView() {
        setContentView(R.layout.activity_bus_route_map_info);
        departureZh = findViewById(R.id.departureZh);
        destinationZh = findViewById(R.id.destinationZh);
    }

}
