/*
 * Screen that lists mobile website links. onCreate sets up a vertical RecyclerView and fills a
 * GovRwdAdapter from four parallel string arrays in resources. onResume reports the screen to
 * FirebaseAnalyticsService each time it returns to the foreground, using the same title as the
 * toolbar.
 */
package com.alvavo.cloud.govResources.govRwd;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.ArrayList;

public class GovRwdMainActivity extends AppCompatThemedActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_rwd_main);
        InitToolBarUtil.initToolBarWithBackBtn(activity, "行動版網站");

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        GovRwdAdapter govRwdAdapter = new GovRwdAdapter(getWebDataList());
        recyclerView.setAdapter(govRwdAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "行動版網站", null);
    }

    /**
     * Builds one GovRwdVo per title by index i, taking the description, URL and image name from
     * the same index in the other arrays.
     */
    private ArrayList<GovRwdVo> getWebDataList() {

        ArrayList<GovRwdVo> govRwdVoArrayList = new ArrayList<>();
        String[] titleArray = this.getResources().getStringArray(R.array.gov_rwd_title_array);
        String[] desArray = this.getResources().getStringArray(R.array.gov_rwd_des_array);
        String[] urlArray = this.getResources().getStringArray(R.array.gov_rwd_url_array);
        String[] imgArray = this.getResources().getStringArray(R.array.gov_rwd_img_array);

        // The title array sets the count, so each of the other three arrays must have at least as
        // many entries or the loop throws ArrayIndexOutOfBoundsException; extra entries in them
        // are ignored.
        for (int i = 0; i < titleArray.length; i++) {
            govRwdVoArrayList.add(new GovRwdVo(titleArray[i], desArray[i], urlArray[i], imgArray[i]));
        }

        return govRwdVoArrayList;
    }
}
