/*
 * Shows a hospital's departments and lets the user pick one of its sub-departments, then returns
 * that choice to the calling screen. onCreate reads the hospital id from the intent extras and
 * calls runLoadingData(false); its worker thread fetches and parses the department list and posts
 * message 0, and the handler then slides in the list and binds it. Tapping a department stores its
 * index in position and calls runLoadingData(true), which fetches that department's
 * sub-departments and posts message 1, after which a dialog lists them. Picking a sub-department
 * sets RESULT_OK with its sid and name and finishes. dataList, dataSubList and position are shared
 * between the worker threads and the main-thread handler.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.HospSubDataAdapter;
import com.alvavo.cloud.hospital.HospitalDepartmentListAdapter;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentData;
import com.alvavo.cloud.hospital.vo.HospitalsSubDepartmentData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MmhDivisionSelectMainActivity extends HospBaseActivity {

    /**
     * Hospital id placed into both API URLs; initView reads it from the "hidId" extra, so initView
     * must run before runLoadingData.
     */
    private String hidId = "";

    private ListView listView;

    /**
     * Parsed department response; only its element at index 0 is read, and that element's
     * getData() list holds the rows that are shown and tapped.
     */
    private List<HospitalsDepartmentData> dataList = new ArrayList<>();

    private Type dataType = new TypeToken<List<HospitalsDepartmentData>>() {}.getType();

    private List<HospitalsSubDepartmentData> dataSubList = new ArrayList<>();

    private Type dataSubType = new TypeToken<List<HospitalsSubDepartmentData>>() {}.getType();

    /**
     * Index of the last tapped department row; the sub-department request and the dialog title
     * both look up the row at this index in dataList.get(0).getData().
     */
    private int position = 0;

    private Animation slideFormRight;

    private RelativeLayout subLayout;

    private TextView subName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there would otherwise
        // return null.
        setContentView(R.layout.activity_mmh_division_select_main);
        initView();
        runLoadingData(false);
    }

    /**
     * Runs on the main thread, so all view updates happen here and not in the loading thread. what
     * 0 means departments loaded and 1 means sub-departments loaded. Once the screen is finishing
     * nothing is shown; otherwise the progress dialog is dismissed first in both cases.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message m) {
            if (MmhDivisionSelectMainActivity.this.isFinishing()) {
                return;
            }
            loadingPage.dismiss();
            switch (m.what) {
                case 0:
                    showData();
                    // The list is bound only when the response parsed into a non-empty list; the
                    // panel slides in either way.
                    if (dataList != null && dataList.size() > 0) {
                        showListData();
                    }
                    break;
                case 1:
                    if (dataSubList != null && dataSubList.size() > 0) {
                        showSubDataDialog();
                    } else {
                        // An empty or unparsed sub-department list is reported with the no-network
                        // text, and no dialog opens.
                        Toast.makeText(activity, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void showData() {
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
    }

    private void initView() {
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        listView = (ListView) findViewById(R.id.listView);
        subLayout = (RelativeLayout) findViewById(R.id.subLayout);
        // getExtras() is dereferenced directly, so the starting intent must carry extras with
        // these keys.
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
        subName = (TextView) findViewById(R.id.subName);
        subName.setText(getIntent().getExtras().getString("hidHospitalName") + " | 科別選擇");
        hidId = getIntent().getExtras().getString("hidId");
    }

    private void runLoadingData(final boolean isSub) {
        // The dialog is indeterminate and cancelable, so a back press can close it while the
        // thread keeps running; the handler still calls dismiss on it later.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
        new Thread() {
            @Override
            public void run() {
                // obtainMessage binds the message to handler, so the sendMessage call below
                // delivers it to handleMessage on the main thread, where the parsed lists are
                // read.
                Message msg = handler.obtainMessage();
                if (!isSub) {
                    String apiUrl = ApiList.getDomain() + "/hss/mmh/reg/department/<hid>";
                    // Example: with hidId "12", the path after the domain becomes
                    // /hss/mmh/reg/department/12.
                    apiUrl = apiUrl.replace("<hid>", hidId);
                    String dataBuffer = ApiRequest.requestApiSync(MmhDivisionSelectMainActivity.this, apiUrl);
                    dataList = JsonParserUtil.getListofGson(dataBuffer, dataType);
                    msg.what = 0;
                } else {
                    // With no departments loaded, no request runs and msg.what keeps its default
                    // of 0, so the handler takes the department branch again.
                    if (dataList != null && dataList.size() > 0) {
                        String apiUrl = ApiList.getDomain() + "/hss/mmh/reg/sub_department/<hid>/<did>";
                        // The did comes from the department row at position; for position 2 this
                        // is dataList.get(0).getData().get(2).getDid().
                        apiUrl = apiUrl.replace("<hid>", hidId).replace("<did>", dataList.get(0).getData().get(position).getDid());
                        String dataBuffer = ApiRequest.requestApiSync(MmhDivisionSelectMainActivity.this, apiUrl);
                        dataSubList = JsonParserUtil.getListofGson(dataBuffer, dataSubType);
                        msg.what = 1;
                    }
                }
                handler.sendMessage(msg);

            }
        }.start();
    }

    private void showSubDataDialog() {
        final Dialog dlg = new Dialog(this, R.style.alertDialog);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_hospitals_department_list, null);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        ImageView exit = (ImageView) contentView.findViewById(R.id.closeDialog);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        title.setText(dataList.get(0).getData().get(position).getDepartment_name());
        HospSubDataAdapter adapter = new HospSubDataAdapter(activity, dataSubList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        dlg.setContentView(contentView);
        // The animation style is set before show so that it applies when the dialog first appears.
        dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation; //新增動畫
        // Example: on a 1080 by 1920 pixel window, the dialog is 864 by 1344 pixels.
        dlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.8), (int) (CommonUtil.getWindowsHeight(activity) * 0.7));
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        //X按鈕
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int index, long id) {
                Intent in = new Intent();
                // sid and name are read from the row at index in dataSubList.get(0).getData(); the
                // caller receives them in onActivityResult as the "sid" and "sub_department_name"
                // extras.
                in.putExtra("sid", dataSubList.get(0).getData().get(index).getSid());
                in.putExtra("sub_department_name", dataSubList.get(0).getData().get(index).getSub_department_name());
                setResult(Activity.RESULT_OK, in);
                dlg.dismiss();
                finish();
            }
        });

    }

    private void showListData() {
        HospitalDepartmentListAdapter adapter = new HospitalDepartmentListAdapter(activity, dataList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int index, long id) {
                // position must be set before runLoadingData(true), because the worker thread
                // reads it to choose the did.
                position = index;
                runLoadingData(true);
            }
        });

    }

}
