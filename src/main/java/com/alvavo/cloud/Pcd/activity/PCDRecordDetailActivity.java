/*
 * Shows the details of one space-booking or activity-registration record. setContentViewById reads
 * the member id from prefs and the record, type and recordId from the extras, binds the views and
 * chooses the hint text by type. onCreate then either renders the record it was handed or, when
 * none was passed, fetches the member's record list of that type and renders the entry whose
 * record_id equals recordId. showData fills the labels by type ("1" is a space booking, anything
 * else an activity) and appends one inflated row per adult and per kid.
 */
package com.alvavo.cloud.Pcd.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.vo.PcdActAdultInfo;
import com.alvavo.cloud.Pcd.vo.PcdActKidInfo;
import com.alvavo.cloud.Pcd.vo.PcdRecordListData;
import com.alvavo.cloud.Pcd.vo.PcdRecordListDataMain;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.util.HashMap;
import java.util.List;

/********************************************************************
 * 頁面說明：紀錄詳細頁面
 ********************************************************************/

public class PCDRecordDetailActivity extends PCDBaseActivity {

    private TextView                        parentTitle, title1, t1, t1_1, t2, t2_1, t3, t3_1, pfname,
                                            hintInfoRow1, hintInfoRow2, hintInfoRow3, hintInfoRow4, hintInfoRow5,
                                            bottomHintTxt;

    private LinearLayout                    kidLayout, adultLayout, hintInfoRow5Layout;
    private PcdRecordListData               data;
    /**
     * The "" defaults stand when no extras are present; type "" then takes the
     * activity-registration branches.
     */
    private String                          type = "", recordId = "", memberId = "";
    /**
     * Used only by the network path, where the parsed response replaces this empty instance.
     */
    private PcdRecordListDataMain           dataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_record_detail);
        // Must run before the null check below, because it is where data is filled from the
        // extras.
        setContentViewById();
        if(this.data != null) {
            showData();
        }else {
            runThread();
        }
    }

    public void setContentViewById() {
        // Member id comes from prefs with an empty default and is placed into the record-list
        // request path.
        memberId    = this.prefs.getString(pcdMemberID, "");
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        title1      = (TextView) findViewById(R.id.title1);
        pfname      = (TextView) findViewById(R.id.pfname);
        if(activity.getIntent().getExtras() != null) {
            // When the caller passes only recordId and no "dataList", this stays null and onCreate
            // falls back to fetching the list.
            this.data   = (PcdRecordListData)activity.getIntent().getExtras().getSerializable("dataList");
            this.type   = activity.getIntent().getExtras().getString("type");
            this.recordId   = activity.getIntent().getExtras().getString("recordId");

        }
        t1          = (TextView) findViewById(R.id.t1);
        t1_1        = (TextView) findViewById(R.id.t1_1);
        t2          = (TextView) findViewById(R.id.t2);
        t2_1        = (TextView) findViewById(R.id.t2_1);
        t3          = (TextView) findViewById(R.id.t3);
        t3_1        = (TextView) findViewById(R.id.t3_1);

        hintInfoRow5Layout    = (LinearLayout) findViewById(R.id.hint_info_row5_layout);
        hintInfoRow1    = (TextView) findViewById(R.id.hint_info_row1);
        hintInfoRow2    = (TextView) findViewById(R.id.hint_info_row2);
        hintInfoRow3    = (TextView) findViewById(R.id.hint_info_row3);
        hintInfoRow4    = (TextView) findViewById(R.id.hint_info_row4);
        hintInfoRow5    = (TextView) findViewById(R.id.hint_info_row5);
        bottomHintTxt   = (TextView) findViewById(R.id.bottom_hint_txt);

        kidLayout   = (LinearLayout) findViewById(R.id.kidLayout);
        adultLayout = (LinearLayout) findViewById(R.id.adultLayout);

        //空間預約
        if(this.type.equals("1")) {
            hintInfoRow1.setText(getString(R.string.pcd_hint_room_row_1));
            hintInfoRow2.setText(getString(R.string.pcd_hint_room_row_2));
            hintInfoRow3.setText(getString(R.string.pcd_hint_room_row_3));
            hintInfoRow4.setText(getString(R.string.pcd_hint_room_row_4));
            hintInfoRow5.setText(getString(R.string.pcd_hint_room_row_5));
            hintInfoRow5Layout.setVisibility(View.VISIBLE);
            bottomHintTxt.setVisibility(View.GONE);
        } else { //活動報名
            hintInfoRow1.setText(getString(R.string.pcd_hint_act_row_1));
            hintInfoRow2.setText(getString(R.string.pcd_hint_act_row_2));
            hintInfoRow3.setText(getString(R.string.pcd_hint_act_row_3));
            hintInfoRow4.setText(getString(R.string.pcd_hint_act_row_4));
            hintInfoRow5Layout.setVisibility(View.GONE);
            bottomHintTxt.setVisibility(View.VISIBLE);
        }
    }

    private void showData() {
        if(this.data != null) {
            // A booking has only date and time, so the third label pair is hidden; an activity
            // needs name, date and time, so it is shown again.
            if(this.type.equals("1")) {
                parentTitle.setText("預約紀錄");
                title1.setText("空間預約紀錄");
                t1.setText("預約日期");
                t1_1.setText(this.data.getDate());
                t2.setText("預約時段");
                t2_1.setText(this.data.getTime());
                t3.setVisibility(View.GONE);
                t3_1.setVisibility(View.GONE);
            }else {
                parentTitle.setText("報名紀錄");
                title1.setText("活動報名紀錄");
                t1.setText("活動名稱");
                t1_1.setText(this.data.getName());
                t2.setText("活動日期");
                t2_1.setText(this.data.getDate());
                t3.setVisibility(View.VISIBLE);
                t3_1.setVisibility(View.VISIBLE);
                t3.setText("活動時段");
                t3_1.setText(this.data.getTime());
            }

            //館所
            if (this.data.getAreaname() == null || this.data.getPfname().equals(data.getAreaname()) || "".equals(this.data.getAreaname())) {
                pfname.setText(this.data.getPfname());
            } else {
                pfname.setText(this.data.getPfname() + " - "+data.getAreaname());
            }

            //成人
            if(this.data.getAdult() != null && !this.data.getAdult().isEmpty()) {
                adultLayout.setVisibility(View.VISIBLE);
                showAdult(this.data.getAdult());
            }else {
                adultLayout.setVisibility(View.GONE);
            }

            //兒童
            if(this.data.getKids() != null && !this.data.getKids().isEmpty()) {
                kidLayout.setVisibility(View.VISIBLE);
                showKid(this.data.getKids());
            }else {
                kidLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showKid(List<PcdActKidInfo> kids){
        // Both row builders inflate the same item layout and only change the label and the text
        // format.
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(PcdActKidInfo kid : kids) {

            View view = inflater.inflate(R.layout.pcd_record_detail_item, null);
            TextView title  = (TextView)view.findViewById(R.id.title);
            TextView data   = (TextView)view.findViewById(R.id.data);
            title.setText("孩童");
            // Each kid row reads "name (gender,year)", e.g. name "X", gender "F", year "3" gives
            // "X (F,3)".
            data.setText(kid.getName()+" "+"("+kid.getGender()+","+kid.getYear()+")");
            // Rows are appended to the existing layout children, so the kid section grows by one
            // row per list entry.
            kidLayout.addView(view);
        }
    }

    private void showAdult(List<PcdActAdultInfo> adults) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An exception inside the loop stops adding further adult rows, but rows already added
        // stay visible and the stack trace is printed.
        try{
            for (PcdActAdultInfo adult : adults) {

                View view = inflater.inflate(R.layout.pcd_record_detail_item, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView data = (TextView) view.findViewById(R.id.data);
                title.setText("陪同者");
                // Adult rows omit the year, e.g. "X (M)".
                data.setText(adult.getName() + " " + "(" + adult.getGender() + ")");
                adultLayout.addView(view);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when no record was passed in: it loads the member's whole list of this type and picks
     * one entry out of it.
     */
    private void runThread() {
        // The loading overlay is closed on the UI thread in onRequestResult or onConnectionError.
        LoadingUtil.showLoading(this);
        // Placeholder until the response arrives; the callback replaces it with the parsed result,
        // which may be null.
        dataList = new PcdRecordListDataMain();
        HashMap<String, String> sendParam = new HashMap<>();
        ApiRequest.connectionApi(this,
                String.format(PcdApiList.pcdRecordList, memberId, this.type), sendParam,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String responseMsg) {
                        // Parsing runs on the callback thread; only the view work below is posted
                        // to the UI thread.
                        dataList = JsonParserUtil.getDataofGson(responseMsg, PcdRecordListDataMain.class);

                        //渲染畫面
                        runOnUiThread(()-> {
                            LoadingUtil.closeLoading();
                            // Linear search by record_id; the first match is rendered and the loop
                            // stops. With no match the screen keeps only the hint text, with the
                            // overlay closed.
                            if(dataList != null && dataList.getItem() != null && dataList.getItem().size() > 0) {
                                for(PcdRecordListData d : dataList.getItem()) {
                                    if(d.getRecord_id().equals(recordId)) {
                                        data = d;
                                        showData();
                                        break;
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onConnectionError(int status, String responseMsg) {
                        // Connection errors are logged and the loading overlay is closed.
                        CustomLogUtil.d(PcdMainActivity.class, "error status = "+status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = "+responseMsg);
                        runOnUiThread(()-> LoadingUtil.closeLoading());

                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);


    }

}
