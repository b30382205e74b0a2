/*
 * An entry screen whose one clickable row opens the FAQ screen; it logs a fixed analytics event
 * each time it resumes.
 */
package com.alvavo.cloud.Pcd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;

public class PCDInfoMainActivity extends AppCompatActivity {
    private RelativeLayout questionAndAnswer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pcd_info_main);
        questionAndAnswer = (RelativeLayout)findViewById(R.id.question_and_answer);

        questionAndAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.intentStartToActivity(PCDInfoMainActivity.this,PCDFAQActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged on every resume, not only the first showing, so returning from the FAQ screen
        // counts again.
        FirebaseAnalyticsService.setLogEvent(this, "親子館", null);
    }
}
