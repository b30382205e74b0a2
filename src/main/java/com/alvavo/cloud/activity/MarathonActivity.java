package com.alvavo.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.snv.activity.VideoPlayerActivity;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.vo.HomeInfo;

import java.util.HashMap;

/**
 * 馬拉松直播: opened from the home marathon icon, which shows only while the home info carries an
 * Android live URL. Reads the current live URL from the home info and plays it as a live stream
 * (videoFormat 1, as the banner's live slide does); this page closes itself on the way.
 */
public class MarathonActivity extends AppCompatThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marathon);
        getLiveUrl();
    }

    private void getLiveUrl() {
        ApiRequest.connectionApi(this, ApiList.HOME_INFO, new HashMap<>(), new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int resultStatus, String requestResult) {
                String liveAndroidUrl = null;
                try {
                    HomeInfo homeInfo = gson.fromJson(requestResult, HomeInfo.class);
                    liveAndroidUrl = homeInfo.getBannerInfo().getLiveAndroidUrl();
                } catch (Exception e) {
                    CustomLogUtil.e(MarathonActivity.class, "取得直播資料錯誤", e);
                }
                if (!TextUtils.isEmpty(liveAndroidUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videoUrl", liveAndroidUrl);
                    bundle.putInt("videoFormat", 1);
                    IntentUtil.intentBundleStartToActivity(MarathonActivity.this, VideoPlayerActivity.class, bundle);
                } else {
                    ToastUtil.showShortToast(MarathonActivity.this, getString(R.string.marathon_no_live));
                }
                finish();
            }

            @Override
            public void onConnectionError(int resultStatus, String requestResult) {
                CustomLogUtil.d(MarathonActivity.class, "error status = " + resultStatus);
                ToastUtil.showShortToast(MarathonActivity.this, getString(R.string.marathon_no_live));
                finish();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
