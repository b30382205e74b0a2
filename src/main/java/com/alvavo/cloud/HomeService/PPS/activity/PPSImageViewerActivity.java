/*
 * Shows one image full screen: it reads an image URL from the intent extras, loads it with Glide
 * into a pinch-zoom view, and closes when the close button is tapped. An analytics event is logged
 * each time the screen resumes.
 */
package com.alvavo.cloud.HomeService.PPS.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.alvavo.cloud.R;
import com.alvavo.cloud.problem.PinchImageView;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public class PPSImageViewerActivity extends AppCompatActivity {

    Activity activity;
    PinchImageView pic;
    String imageUrl;
    TextView closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer2);

        activity = this;
        // This second setContentView replaces the first layout, so findView looks up its views in
        // activity_image_viewer.
        setContentView(R.layout.activity_image_viewer);

        // findView must run after the last setContentView, and setEvent after findView, because
        // setEvent uses closeBtn.
        findView();
        setEvent();

        Bundle bundle = this.getIntent().getExtras();
        imageUrl = bundle.getString("imageUrl");
        Glide.with(this).load(imageUrl).into(pic);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs every time the activity returns to the foreground, so the event is logged
        // on each return, not once per launch.
        FirebaseAnalyticsService.setLogEvent(this, "生活市政訊息", null);
    }

    private void findView(){
        pic = (PinchImageView) findViewById(R.id.pic);
        closeBtn = (TextView) findViewById(R.id.close_btn);
    }

    private void setEvent(){
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
