/*
 * Loads a hospital's department list on a background thread and shows it in a list. A tap fetches
 * that department's sub-departments and offers them in a pop-up dialog, and the chosen
 * sub-department is returned to the caller as the activity result. Each request posts a Message to
 * handler, which runs on the UI thread, dismisses the progress dialog and uses msg.what to choose
 * the step: 0 for the department list, 1 for sub-departments. dataList, dataSubList and position
 * are shared by the worker thread, the handler and the click listeners.
 */
package com.alvavo.cloud.hospital.legacy;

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
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentSubData;
import com.alvavo.cloud.hospital.vo.HospitalsSubDepartmentData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SkhDivisionSelectMainActivity extends HospBaseActivity {

    /**
     * Parsed department response. The departments sit inside the first element, so every read goes
     * through get(0).getData(). The worker thread replaces this list outright, and the handler
     * checks it for null and empty before use.
     */
    private List<HospitalsDepartmentData>       dataList = new ArrayList<HospitalsDepartmentData>();
    /**
     * Captures the generic list type so Gson builds List<HospitalsDepartmentData> despite type
     * erasure.
     */
    private Type                                dataType = new TypeToken<List<HospitalsDepartmentData>>(){}.getType();

    /**
     * Sub-departments of the department last tapped, nested the same way under get(0).getData().
     * Both the dialog's adapter and its row listener read it.
     */
    private List<HospitalsSubDepartmentData>    dataSubList = new ArrayList<HospitalsSubDepartmentData>();
    private Type                                dataSubType = new TypeToken<List<HospitalsSubDepartmentData>>(){}.getType();

    private RelativeLayout                      subLayout;
    private ListView                            listView;
    private Animation                           slideFormRight;
    /**
     * Index of the tapped department within dataList.get(0).getData(). It is set on tap, copied
     * when a request starts and restored from msg.arg1 when the reply arrives.
     */
    private int                                 position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skh_division_select_main);
        initView();
        // Passing false loads the top-level department list; sub-department loads start only from
        // list taps.
        runLoadingData(false);
    }

    /**
     * Slides the list container in from the right. It runs on every department reply, even when
     * the list turns out empty.
     */
    private void showData(){
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
    }

    private void initView(){
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

        listView        = (ListView)findViewById(R.id.listView);
        subLayout       = (RelativeLayout)findViewById(R.id.subLayout);

        // getExtras() must not be null, so the starting Intent has to carry extras that include
        // hospital_name.
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
    }

    private void runLoadingData(final boolean isSubSearch){
        // Indeterminate, cancelable progress dialog kept in loadingPage until handleMessage
        // dismisses it.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);

        // Captures position before the thread starts, so a later tap cannot change which
        // department this request and its reply refer to.
        final int requestPosition = position;
        Thread thread = new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();

                if(!isSubSearch) {
                    // Synchronous request, which is why the work runs on this thread and not on
                    // the UI thread.
                    String responseDataString = ApiRequest.requestApiSync(SkhDivisionSelectMainActivity.this, ApiList.getDomain() + "/hss/skh/reg/department/null");
                    dataList = JsonParserUtil.getListofGson(responseDataString, dataType);
                    msg.what = 0;
                }else{
                    if(dataList != null && dataList.size()>0) {
                        // The URL ends with the did of the tapped row. For example, tapping row 2
                        // appends dataList.get(0).getData().get(2).getDid().
                        String responseDataString = ApiRequest.requestApiSync(SkhDivisionSelectMainActivity.this, ApiList.getDomain() + "/hss/skh/reg/sub_department/null/" + dataList.get(0).getData().get(requestPosition).getDid());
                        List<HospitalsSubDepartmentData> subList = JsonParserUtil.getListofGson(responseDataString, dataSubType);
                        dataSubList = subList;
                        // The list also travels in msg.obj, and the handler takes that reference
                        // as the list to show.
                        msg.obj = subList;
                        msg.arg1 = requestPosition;
                        msg.what = 1;
                    }
                }

                handler.sendMessage(msg);
            }
        };

        thread.start();
    }

    private void showSubDataDialog(){
        final Dialog dlg = new Dialog(this, R.style.alertDialog);
        final View layout = getLayoutInflater().inflate(R.layout.dialog_hospitals_department_list, null); // 讀取視窗的JAVA類別將欲選單指向XML檔之layout
        final TextView title    = (TextView) layout.findViewById(R.id.title);
        final ImageView close   = (ImageView) layout.findViewById(R.id.closeDialog);
        final ListView listview = (ListView) layout.findViewById(R.id.listview);

        // The title is the name of the department at position, which the handler has just restored
        // from the reply.
        title.setText(dataList.get(0).getData().get(position).getDepartment_name());
        HospSubDataAdapter    hospitalsAdapter = new HospSubDataAdapter(activity, dataSubList);
        hospitalsAdapter.notifyDataSetChanged();
        listview.setAdapter(hospitalsAdapter);
        dlg.setContentView(layout);
        dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation; //設定動畫
        // Sizes the dialog to 80% of the window width and 70% of its height; a 1080 x 1920 window
        // gives 864 x 1344.
        dlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.8), (int) (CommonUtil.getWindowsHeight(activity) * 0.7));
        dlg.setCanceledOnTouchOutside(true); //外動點擊, 則消失
        dlg.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg.isShowing())
                    dlg.dismiss();
            }
        });

        // In this listener, position is the row inside the dialog and shadows the field. Picking a
        // row returns its sid and name with RESULT_OK, then closes the dialog and the activity.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                intent.putExtra("sid", dataSubList.get(0).getData().get(position).getSid());
                intent.putExtra("sub_department_name", dataSubList.get(0).getData().get(position).getSub_department_name());
                setResult(RESULT_OK, intent);
                dlg.dismiss();
                finish();
            }
        });
    }

    private void showListData(){
        // A new adapter is built over dataList each time the department list arrives.
        HospitalDepartmentListAdapter  hospitalDepartmentListAdapter = new HospitalDepartmentListAdapter(activity, dataList);
        hospitalDepartmentListAdapter.notifyDataSetChanged();
        listView.setAdapter(hospitalDepartmentListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
                // Stores the tapped row so the sub-department request can capture it.
                position = p;
                runLoadingData(true);
            }
        });
    }

    /**
     * Created on the UI thread, so handleMessage may update the list, dialog and toast.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            // Once the activity is finishing, a late reply shows nothing at all.
            if (SkhDivisionSelectMainActivity.this.isFinishing()) {
                return;
            }
            loadingPage.dismiss();

            switch (msg.what){
                case 0:
                    showData();
                    if(dataList != null && dataList.size()>0) {
                        showListData();
                    }
                    break;
                case 1:
                    // Restores the index this reply belongs to, so the dialog title matches the
                    // fetched data.
                    position = msg.arg1;
                    dataSubList = (List<HospitalsSubDepartmentData>) msg.obj;
                    // A null or empty sub-department list shows the no-network toast instead of
                    // the dialog.
                    if(dataSubList != null && dataSubList.size()>0) {
                        showSubDataDialog();
                    }else{
                        Toast.makeText(activity, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
