/*
 * Lists a member's records of one type and lets the user open or delete them. onCreate reads the
 * title and type from the extras and the member id from prefs, wires the clicks and starts a LIST
 * request; the parsed response goes into dataList and showData builds a new adapter over it. The
 * adapter calls back through PcdActivityFacade.delItem to send a DEL request for the record at
 * that position, and showResult toasts the outcome and then runs LIST again whatever the result.
 * An empty list is shown as one placeholder row carrying the no_detail string, and the item click
 * handler ignores that row by comparing the row's text with that string.
 */
package com.alvavo.cloud.Pcd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdActivityFacade;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.adapter.PCDRecordListAdapter;
import com.alvavo.cloud.Pcd.vo.PcdRecordListData;
import com.alvavo.cloud.Pcd.vo.PcdRecordListDataMain;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.vo.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/********************************************************************
 * 頁面說明：紀錄清單頁面
 ********************************************************************/
public class PCDRecordListActivity extends PCDBaseActivity implements PcdActivityFacade {

    private ListView                        parentListView;
    private TextView                        parentTitle, delMode;
    private PcdRecordListDataMain           dataList = null;
    /**
     * Relies on declaration order: item[1] is DEL, so reordering the enum constants would change
     * what delItem sends.
     */
    private ApiItem[]                       item     = ApiItem.values();
    private String                          type     = "";
    /**
     * Replaced on each delete; set to null on a connection error so showResult falls back to the
     * generic failure toast.
     */
    private ResultData                      result   = new ResultData();
    private PCDRecordListAdapter            adapter;
    private String                          memberId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_record_list);
        //id set
        parentTitle     = (TextView) findViewById(R.id.parentTitle);
        // Requires extras carrying "title" and "type"; type "1" means space bookings and anything
        // else activity registrations.
        parentTitle.setText(activity.getIntent().getExtras().getString("title"));
        this.type       = activity.getIntent().getExtras().getString("type");
        parentListView  = (ListView) findViewById(R.id.parentListView);
        delMode         = (TextView) findViewById(R.id.delMode);
        memberId        = this.prefs.getString(pcdMemberID, "");
        setOnClick();
        // The index is only read by DEL, so -1 is passed for LIST.
        runThread(ApiItem.LIST, -1);
    }

    public void setOnClick() {
        this.delMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //無資料時刪除模式失效
                if(dataList.getItem() != null && !dataList.getItem().isEmpty()) {
                    if(adapter.isEditFlag()) {
                        adapter.setEditMode(false);
                    }else {
                        adapter.setEditMode(true);
                    }
                }
            }
        });

        this.parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Type "1" checks the date view and other types the name view, matching the field
                // in which showData puts no_detail for the placeholder row.
                if(type.equals("1")) {
                    TextView date = (TextView) view.findViewById(R.id.date);
                    if (!activity.getResources().getString(R.string.no_detail).equals(date.getText().toString())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "1");
                        // position indexes the same item list that was handed to the adapter, so
                        // the clicked row and the passed record match.
                        bundle.putSerializable("dataList", dataList.getItem().get(position));
                        IntentUtil.intentBundleStartToActivity(activity, PCDRecordDetailActivity.class, bundle);
                    }
                }else {
                    TextView name = (TextView) view.findViewById(R.id.name);
                    if(!activity.getResources().getString(R.string.no_detail).equals(name.getText().toString())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "2");
                        bundle.putSerializable("dataList", dataList.getItem().get(position));
                        IntentUtil.intentBundleStartToActivity(activity, PCDRecordDetailActivity.class, bundle);
                    }
                }
            }
        });
    }

    /************************************************************************************************
     *  //Thread
     ************************************************************************************************/
    private void runThread(ApiItem item, int index) {
        // One overlay is shown for either request; every callback closes it on the UI thread
        // before rendering.
        LoadingUtil.showLoading(activity);
        HashMap<String, String> sendParam;
        switch (item) {
            case LIST:
                // dataList is reset to an empty holder while the request runs, so a failed request
                // renders the placeholder row.
                dataList = new PcdRecordListDataMain();
                sendParam = new HashMap<>();
                ApiRequest.connectionApi(this,
                        String.format(PcdApiList.pcdRecordList, memberId, this.type), sendParam,
                        new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String responseMsg) {
                        dataList = JsonParserUtil.getDataofGson(responseMsg, PcdRecordListDataMain.class);

                        //渲染畫面
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            showData();
                        });
                    }

                    @Override
                    public void onConnectionError(int status, String responseMsg) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = "+status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = "+responseMsg);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            // Rendering also runs on error, so the list always ends up with either
                            // data or the placeholder row.
                            showData();
                        });
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
                break;

            case DEL:
                result = new ResultData();
                sendParam = new HashMap<>();
                ApiRequest.connectionApi(this,
                        String.format(PcdApiList.pcdRecordListDel, memberId, this.type, dataList.getItem().get(index).getRecord_id()), sendParam,
                        new ApiRequest.Callback() {
                            @Override
                            public void onRequestResult(int status, String responseMsg) {
                                result = JsonParserUtil.getDataofGson(responseMsg, ResultData.class);

                                //渲染畫面
                                runOnUiThread(() -> {
                                    LoadingUtil.closeLoading();
                                    showResult();
                                });
                            }

                            @Override
                            public void onConnectionError(int status, String responseMsg) {
                                CustomLogUtil.d(PcdMainActivity.class, "error status = "+status);
                                CustomLogUtil.d(PcdMainActivity.class, "error requestResult = "+responseMsg);
                                result = null;
                                runOnUiThread(() -> {
                                    LoadingUtil.closeLoading();
                                    showResult();
                                });
                            }
                        }, ApiRequest.HttpConnectType.HTTP_GET, null);
                break;
        }
    }

    /************************************************************************************************
     *  //Toast show result
     ************************************************************************************************/
    private void showResult() {
        // A result of "0" toasts its item text, any other or missing result toasts error_msg, and
        // a null result (connection error or failed parse) toasts a fixed failure message.
        if(result != null) {
            if (result.getResult() != null){
                if (result.getResult().equals("0")) {
                    ToastUtil.showLongToast(activity, result.getItem());
                } else {
                    ToastUtil.showLongToast(activity, result.getError_msg());
                }
            } else {
                ToastUtil.showLongToast(activity, result.getError_msg());
            }
        } else {
            ToastUtil.showLongToast(activity, "刪除失敗，請稍候再試");
        }

        //刪除後重新搜尋
        runThread(ApiItem.LIST, -1);
    }

    /************************************************************************************************
    *  //畫面show data
    ************************************************************************************************/
    private void showData() {
        //無資料時顯示無資料項目
        if(dataList == null || dataList.getItem() == null || dataList.getItem().isEmpty()) {
            dataList = new PcdRecordListDataMain();
            PcdRecordListData data = new PcdRecordListData();
            if(this.type.equals("1")) {
                data.setTime("");
                data.setName("");
                data.setPfname("");
                data.setDate(activity.getResources().getString(R.string.no_detail));
                data.setRecord_id("");
            }else {
                data.setTime("");
                data.setName(activity.getResources().getString(R.string.no_detail));
                data.setPfname("");
                data.setDate("");
                data.setRecord_id("");
            }
            List<PcdRecordListData> dd = new ArrayList<>();
            dd.add(data);
            dataList.setItem(dd);
        }

        //adapter
        adapter = new PCDRecordListAdapter(this, dataList.getItem(), this.type);
        adapter.notifyDataSetChanged();
        parentListView.setAdapter(adapter);
    }

    /************************************************************************************************
     //interface
     ************************************************************************************************/
    @Override
    public void delItem(int index) {
        // item[1] is ApiItem.DEL, and index is the adapter position of the row to delete.
        runThread(item[1], index);
    }

    @Override
    public Activity getActivity() {
        // Gives the adapter the base class's activity field for its own UI work.
        return this.activity;
    }

    /************************************************************************************************
     // enum
     ************************************************************************************************/
    private enum ApiItem {
        LIST,
        DEL;
    }
}
