/*
 * Lets the user pick a department, and a sub-department when the department has them. The choice
 * goes back to the caller as the activity result with did, sid and sub_department_name extras.
 * Requests run on a background thread and post a Message to handler on the UI thread: what 0 means
 * the department list arrived and 1 means a sub-department list did. A tapped department whose
 * has_sub is the string false is returned at once. Any other value loads its sub-departments into
 * a pop-up dialog, whose listener reads the shared position and did.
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

public class TahDivisionSelectMainActivity extends HospBaseActivity {

    /**
     * Parsed department response, read through get(0).getData(). The worker thread replaces it,
     * and the handler checks it for null and empty.
     */
    private List<HospitalsDepartmentData>       dataList = new ArrayList<HospitalsDepartmentData>();
    private Type                                dataType = new TypeToken<List<HospitalsDepartmentData>>(){}.getType();

    /**
     * Sub-departments for the department at position, nested under get(0).getData() like the
     * department list.
     */
    private List<HospitalsSubDepartmentData>    dataSubList = new ArrayList<HospitalsSubDepartmentData>();
    private Type                                dataSubType = new TypeToken<List<HospitalsSubDepartmentData>>(){}.getType();

    private RelativeLayout                      subLayout;
    private ListView                            listView;
    private Animation                           slideFormRight;
    /**
     * Index of the tapped department. It is captured per request and restored from msg.arg1 when
     * the reply arrives.
     */
    private int                                 position = 0;
    /**
     * did of the department most recently tapped. It is set on tap and again from the reply, then
     * returned with the sub-department's sid.
     */
    private String                              did      = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout resource as the Skh screen.
        setContentView(R.layout.activity_skh_division_select_main);
        initView();
        runLoadingData(false);
    }

    private void showData(){
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
    }

    private void initView(){
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

        listView        = (ListView)findViewById(R.id.listView);
        subLayout       = (RelativeLayout)findViewById(R.id.subLayout);

        // The starting Intent must carry extras that include hospital_name.
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
    }

    private void runLoadingData(final boolean isSubSearch){
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);

        // Fixes the department for this request even if the user taps again before the reply
        // arrives.
        final int requestPosition = position;
        Thread thread = new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();

                if(!isSubSearch) {
                    // Synchronous call, so it runs here on the worker thread.
                    String responseDataString = ApiRequest.requestApiSync(TahDivisionSelectMainActivity.this, ApiList.getDomain() + "/hss/tah/department");
                    dataList = JsonParserUtil.getListofGson(responseDataString, dataType);
                    msg.what = 0;
                }else{
                    if(dataList != null && dataList.size()>0) {
                        // The sub-department URL ends with the tapped department's did; for
                        // example, row 3 appends dataList.get(0).getData().get(3).getDid().
                        String responseDataString = ApiRequest.requestApiSync(TahDivisionSelectMainActivity.this, ApiList.getDomain() + "/hss/tah/sub_department/" + dataList.get(0).getData().get(requestPosition).getDid());
                        List<HospitalsSubDepartmentData> subList = JsonParserUtil.getListofGson(responseDataString, dataSubType);
                        dataSubList = subList;
                        // The handler shows the list carried in msg.obj.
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

        // The title is the department at position, which the handler has just restored.
        title.setText(dataList.get(0).getData().get(position).getDepartment_name());
        HospSubDataAdapter    hospitalsAdapter = new HospSubDataAdapter(activity, dataSubList);
        hospitalsAdapter.notifyDataSetChanged();
        listview.setAdapter(hospitalsAdapter);
        dlg.setContentView(layout);
        dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation; //設定動畫
        // Sizes the dialog to 80% of the window width and 70% of its height; a 720 x 1280 window
        // gives 576 x 896.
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

        // Here position is the dialog row and shadows the field. The row's sid and name are
        // returned together with the parent department's did.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // did comes from the field, set both on the department tap and from the reply.
                intent.putExtra("did",  did);
                intent.putExtra("sid",  dataSubList.get(0).getData().get(position).getSid());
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
                position = p;
                // Records the tapped department before branching, so both paths have did set.
                did      = dataList.get(0).getData().get(position).getDid();
                // Only the exact string false skips the sub-department load; any other value, such
                // as true or False, starts it.
                if(!dataList.get(0).getData().get(position).getHas_sub().equals("false")) {
                    runLoadingData(true);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("did",  dataList.get(0).getData().get(position).getDid());
                    // sid is the four-letter string null, not a Java null, when there are no
                    // sub-departments.
                    intent.putExtra("sid",  "null");
                    intent.putExtra("sub_department_name", dataList.get(0).getData().get(position).getDepartment_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Created on the UI thread, so handleMessage may update views. Once the screen is finishing
     * nothing is shown; otherwise every message dismisses the progress dialog first.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if (TahDivisionSelectMainActivity.this.isFinishing()) {
                return;
            }
            // Every message that reaches this point dismisses the progress dialog before the UI is
            // updated.
            loadingPage.dismiss();

            switch (msg.what){
                case 0:
                    showData();
                    if(dataList != null && dataList.size()>0) {
                        showListData();
                    }
                    break;
                case 1:
                    position = msg.arg1;
                    // Derives did again from the restored index, so it matches the department the
                    // reply was fetched for.
                    did = dataList.get(0).getData().get(position).getDid();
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
