/*
 * Shows the locker description text for the zoo. It reads the description from the first locker
 * entry of the first area in the shared ContainerUtil.zooAreaInfoDataList, which ZooLockerActivity
 * fills before opening this screen. Nothing is fetched here, so the screen shows only what that
 * shared list already holds.
 */
package com.alvavo.cloud.Zoo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public class ZooLockeInforActivity extends AppCompatThemedActivity {

    private TextView locker_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_locker_info);
        // findView has to run first because showData writes into the view it binds.
        findView();
        showData();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void findView() {
        locker_desc = (TextView) findViewById(R.id.locker_desc);

    }

    private void showData(){
        // A null or empty list, as after the process was recreated, leaves the layout's default
        // text, and so does a null description.
        if (ContainerUtil.zooAreaInfoDataList == null || ContainerUtil.zooAreaInfoDataList.isEmpty()
                || ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection() == null
                || ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().isEmpty()) {
            return;
        }
        // Only the first locker entry's description is shown, whatever the collection's size.
        if (ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().get(0).getLocker_desc() != null){
            locker_desc.setText(ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection().get(0).getLocker_desc());
        }
    }

}
