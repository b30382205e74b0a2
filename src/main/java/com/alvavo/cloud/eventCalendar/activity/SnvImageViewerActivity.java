/*
 * Displays one image full screen: it reads the imageUrl extra, loads it with Glide into the pic
 * view and closes when the close button is tapped.
 */
package com.alvavo.cloud.eventCalendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvavo.cloud.R;
import com.alvavo.cloud.problem.PinchImageView;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public class SnvImageViewerActivity extends Activity {

    PinchImageView pic;
    String imageUrl;
    Activity activity;

    TextView closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_image_viewer);
        findView();
        // setEvent runs after findView because it attaches a listener to closeBtn.
        setEvent();

        // Requires the launching Intent to carry extras with an imageUrl entry;
        // EventCalendarContentActivity supplies one.
        imageUrl = getIntent().getExtras().getString("imageUrl");

        Glide.with(SnvImageViewerActivity.this)
                .load(imageUrl)
                .into(pic);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the same analytics event name as the detail page on each resume.
        FirebaseAnalyticsService.setLogEvent(SnvImageViewerActivity.this, "活動日曆", null);
    }

    private void findView() {
        pic = findViewById(R.id.pic);
        closeBtn = findViewById(R.id.close_btn);
    }

    private void setEvent() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
