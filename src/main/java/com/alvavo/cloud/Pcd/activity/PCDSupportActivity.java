/*
 * Shows a multiple-choice list of support items and returns the user's picks to the activity that
 * started it. onCreate reads a previous selection and free text from the intent extras, binds the
 * views and listeners, then builds the list from those extras if any items were passed. Otherwise
 * runThread fetches the item list from the server and builds the adapter from the parsed response
 * on the UI thread. The OK button hands the adapter's result list and text back through setResult
 * under the same extra keys that onCreate reads, so a caller can pass a previous result straight
 * back in.
 */
package com.alvavo.cloud.Pcd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.adapter.PCDSupportListAdapter;
import com.alvavo.cloud.Pcd.vo.PCDSupportData;
import com.alvavo.cloud.Pcd.vo.PCDSupportItem;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PCDSupportActivity extends PCDBaseActivity {
    /**
     * Items passed in by the caller; when null or empty, the activity loads the full list from the
     * server instead of using them.
     */
    private List<PCDSupportItem> supportItemList;
    private String editTextInput;
    private ListView categoryListView;
    private RelativeLayout okBtn;
    private PCDSupportListAdapter categoryListAdapter;
    private PCDSupportData pcdSupportData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pcd_child_obstacle);
        // Assumes the launching intent carries extras; getExtras() returning null would throw here
        // before any view is bound.
        supportItemList = (List<PCDSupportItem>) activity.getIntent().getExtras().getSerializable("supportItemList");
        editTextInput = activity.getIntent().getExtras().getString("supportEditTextInput");

        setContentViewById();
        setOnClick();

        // Chooses the data source: a non-empty passed list is shown as is, and anything else
        // triggers the server request.
        if(supportItemList != null && supportItemList.size() > 0){
            categoryListAdapter = new PCDSupportListAdapter(this, supportItemList, editTextInput);
            categoryListAdapter.notifyDataSetChanged();
            // Multiple choice lets several rows stay checked at once; the adapter later reports
            // them through getResultList.
            categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            categoryListView.setAdapter(categoryListAdapter);
        }else{
            runThread();
        }
    }

    /**
     * Builds the adapter from server data; it is reached only from runThread's UI callback after
     * the response was checked to hold at least one support entry.
     */
    private void setDataList() {
        categoryListAdapter = new PCDSupportListAdapter(this, pcdSupportData);
        categoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        categoryListView.setAdapter(categoryListAdapter);
    }

    public void setContentViewById() {
        categoryListView = findViewById(R.id.categoryListView);
        okBtn = findViewById(R.id.okBtn);
    }

    public void setOnClick() {
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okSubmit();
            }
        });
    }

    private void runThread(){
        HashMap<String, String> map = new HashMap<>();
        ApiRequest.connectionApi(activity, PcdApiList.pcdSupportItemUrl, map, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                pcdSupportData = new PCDSupportData();
                pcdSupportData = JsonParserUtil.getDataofGson(requestResult, PCDSupportData.class);

                // Views may only be touched on the main thread, so the adapter is built inside
                // runOnUiThread.
                runOnUiThread(() -> {
                    LoadingUtil.closeLoading();

                    // Null data, a null support list or an empty one leaves the list blank and
                    // categoryListAdapter null, so okSubmit then does nothing.
                    if(pcdSupportData != null && pcdSupportData.getSupport() != null && pcdSupportData.getSupport().size() > 0){
                        setDataList();
                    }
                });
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged; no adapter is created, so the OK button has
                // no effect afterwards.
                CustomLogUtil.d(PCDSupportActivity.class, "error status = " + status);
                CustomLogUtil.d(PCDSupportActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET,null);
    }

    private void okSubmit() {
        // No adapter exists when neither a passed list nor usable server data was available, and
        // the activity then stays open without a result.
        if (categoryListAdapter == null) {
            return;
        }
        List<PCDSupportItem> resultList = categoryListAdapter.getResultList();
        Intent intent = new Intent();
        // The cast requires the adapter's result list to be a Serializable List implementation, or
        // putExtra would not accept it as a Serializable.
        intent.putExtra("supportItemList", (Serializable) resultList);
        intent.putExtra("supportEditTextInput", categoryListAdapter.getEditTextInput());
        setResult(RESULT_OK, intent);
        finish();
    }
}
