/*
 * Shows one message passed in as the Serializable extra "data", with its subject, content,
 * creation time, and ch_name as the parent title. The message is read in initFindViewById, which
 * also binds the views and sets the click listeners. loadDetailData then fills the screen from it,
 * so it must run afterwards. The action buttons appear according to whether the message has a
 * functionID, a reference_url, both, or neither. The URL button passes reference_url to the system
 * as an ACTION_VIEW intent. The hospital and zoo links start HospitalActivity and ZooMainActivity
 * through IntentUtil.
 */
package com.alvavo.cloud.msgSetting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.activity.ZooMainActivity;
import com.alvavo.cloud.hospital.HospitalActivity;
import com.alvavo.cloud.msgSetting.vo.MsgListVo;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;

public class NoficationDetailActivity extends AppCompatActivity {

    private TextView title,content, dateTime, parentTitle, openHospInfo, openZooInfo, openWaterInfo;
    /**
     * The displayed message. When it is null, loadDetailData blanks every text and hides the
     * button row.
     */
    private MsgListVo data;
    private LinearLayout btnLayout;
    private ImageView openUrlBtn, openServiceBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail_data);
        // initFindViewById must come first, because it assigns data and the views that
        // loadDetailData reads.
        initFindViewById();
        loadDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Firebase 通知
        FirebaseAnalyticsService.setLogEvent(this, "通知訊息", null);
    }

    private void loadDetailData(){
        if(data != null) {
            title.setText(data.getSubject());
            content.setText(data.getContent());
            String myCreateTime = data.getCreateTime();
            // Keeps at most the first 19 characters; a 23-character value loses its last 4, and
            // shorter values are shown unchanged.
            if(myCreateTime.length() > 19){
                myCreateTime = myCreateTime.substring(0,19);
            }
            dateTime.setText("發布日期： "+myCreateTime);
            parentTitle.setText(data.getCh_name());
            //顯示 Button
            if(data.getFunctionID() != null && !data.getFunctionID().equals("") &&
                    data.getReference_url() != null && !data.getReference_url().equals("") ){//兩個都要打開
                btnLayout.setVisibility(View.VISIBLE);
                openUrlBtn.setVisibility(View.VISIBLE);
                openServiceBtn.setVisibility(View.VISIBLE);
            }else if(data.getFunctionID() != null && !data.getFunctionID().equals("")){//開topic
                btnLayout.setVisibility(View.VISIBLE);
                openUrlBtn.setVisibility(View.GONE);
                openServiceBtn.setVisibility(View.VISIBLE);
            }else if(data.getReference_url() != null && !data.getReference_url().equals("")){// 開url
                btnLayout.setVisibility(View.VISIBLE);
                openUrlBtn.setVisibility(View.VISIBLE);
                openServiceBtn.setVisibility(View.GONE);
            }else{//不打開
                btnLayout.setVisibility(View.GONE);
                openUrlBtn.setVisibility(View.GONE);
                openServiceBtn.setVisibility(View.GONE);
            }
        }else {
            // With no message, the texts are cleared and the button row is hidden, so the buttons
            // inside it cannot be reached.
            parentTitle.setText("");
            title.setText("");
            content.setText("");
            dateTime.setText("");
            btnLayout.setVisibility(View.GONE);
        }
    }

    private void initFindViewById(){
        // getSerializable returns null when the "data" key is absent, which leads to the
        // blank-screen branch in loadDetailData.
        data = (MsgListVo)this.getIntent().getExtras().getSerializable("data");
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        dateTime = findViewById(R.id.data_time);
        parentTitle = findViewById(R.id.parentTitle);
        openHospInfo = findViewById(R.id.openHospInfo);
        openZooInfo = findViewById(R.id.openZooInfo);
        openWaterInfo = findViewById(R.id.openWaterInfo);
        btnLayout = findViewById(R.id.btnLayout);
        openUrlBtn = findViewById(R.id.openUrlBtn);
        openServiceBtn = findViewById(R.id.openServiceBtn);

        // These links are hidden when the screen is created; their listeners still launch the
        // hospital and zoo screens if the links are shown.
        openHospInfo.setVisibility(View.GONE);
        openZooInfo.setVisibility(View.GONE);
        openWaterInfo.setVisibility(View.GONE);

        openHospInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.intentStartToActivity(NoficationDetailActivity.this, HospitalActivity.class);
            }
        });
        openZooInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.intentStartToActivity(NoficationDetailActivity.this, ZooMainActivity.class);
            }
        });
        openWaterInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        openUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This repeats the presence check from loadDetailData, so the click handler only
                // ever parses a non-empty URL.
                if(data != null && data.getReference_url() != null && !data.getReference_url().equals("")){
                    // ACTION_VIEW lets the system pick an app that can handle the parsed URI, such
                    // as a browser for an http link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getReference_url()));
                    startActivity(intent);
                }
            }
        });
        openServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

}
