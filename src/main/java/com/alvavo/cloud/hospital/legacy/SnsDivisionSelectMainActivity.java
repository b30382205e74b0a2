/*
 * Loads one hospital's department list on a background thread and returns the department the user
 * taps as the activity result. The worker thread parses the response into dataList and posts a
 * message to handler on the UI thread. The handler dismisses the progress dialog, reveals the list
 * container, and then either fills the list or shows a no-network toast. There is no second
 * request for sub-departments; the department itself is returned under the sid and
 * sub_department_name keys.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.HospitalDepartmentListAdapter;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentData;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentSubData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SnsDivisionSelectMainActivity extends HospBaseActivity {

    /**
     * Parsed department response; the departments are read through get(0).getData().
     */
    private List<HospitalsDepartmentData>       dataList = new ArrayList<HospitalsDepartmentData>();
    private Type                                dataType = new TypeToken<List<HospitalsDepartmentData>>(){}.getType();

    private RelativeLayout                      subLayout;
    private ListView                            listView;
    private Animation                           slideFormRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_division_select_main);
        initView();
        runLoadingData();
    }

    private void showData(){
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
    }

    private void initView(){
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

        listView        = (ListView)findViewById(R.id.listView);
        subLayout       = (RelativeLayout)findViewById(R.id.subLayout);

        // Requires a starting Intent whose extras include hospital_name.
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
    }

    private void runLoadingData(){
        // Indeterminate, cancelable progress dialog that handleMessage dismisses when the reply
        // arrives.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);

        Thread thread = new Thread() {
            public void run() {
                // Assigns the msg field instead of declaring a local, while handleMessage works on
                // its own parameter.
                msg = handler.obtainMessage();
                // Synchronous call, so it has to run on this worker thread.
                String responseDataString = ApiRequest.requestApiSync(SnsDivisionSelectMainActivity.this, ApiList.getDomain() + "/hss/sns/reg/department/null");
                dataList = JsonParserUtil.getListofGson(responseDataString, dataType);
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };

        thread.start();
    }

    private void showListData(){
        HospitalDepartmentListAdapter  hospitalDepartmentListAdapter = new HospitalDepartmentListAdapter(this, dataList);
        hospitalDepartmentListAdapter.notifyDataSetChanged();
        listView.setAdapter(hospitalDepartmentListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The department's did goes under the sid key and its name under
                // sub_department_name. These are the same keys the Skh screen returns from its
                // sub-department dialog.
                intent.putExtra("sid", dataList.get(0).getData().get(position).getDid());
                intent.putExtra("sub_department_name", dataList.get(0).getData().get(position).getDepartment_name());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            // Nothing is shown once the activity is finishing.
            if (SnsDivisionSelectMainActivity.this.isFinishing()) {
                return;
            }
            loadingPage.dismiss();

            if(msg.what == 0) {
                showData();
                // A null or empty parse result leaves the revealed container empty and shows the
                // no-network toast.
                if (dataList != null && dataList.size() > 0) {
                    showListData();
                }else{
                    Toast.makeText(activity, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
