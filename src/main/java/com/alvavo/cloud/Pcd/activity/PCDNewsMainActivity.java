/*
 * Lists news items for one category and opens the detail screen for a tapped row. Startup fetches
 * the category list (CATE) and, if it has items, chains into a news-list fetch (NEWS) for the
 * stored or first category. The chosen category position is kept as a string in shared preferences
 * and reused on later launches. The category button opens a dialog only once categories have
 * loaded, and each choice stores its index and fetches NEWS again. Any empty or failed news result
 * shows one placeholder row instead of an empty list.
 */
package com.alvavo.cloud.Pcd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.SelectCateHandleable;
import com.alvavo.cloud.Pcd.adapter.PCDNewsListAdapter;
import com.alvavo.cloud.Pcd.vo.PcdNewsList;
import com.alvavo.cloud.Pcd.vo.PcdNewsPf;
import com.alvavo.cloud.Pcd.vo.PcdNewsPfMain;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PCDNewsMainActivity extends PCDBaseActivity {

    //最新消息的list
    private List<PcdNewsList> dataList = null;
    private TextView parentTitle;
    private PCDNewsListAdapter adapter;
    private ListView parentListView;
    private View pfBtn;
    private String cateJson = "";
    /**
     * Stored as a string; "-1" means no category has been chosen yet.
     */
    private String cateIndex = "-1";
    private SelectCateHandleable selectCateHandleable;
    /**
     * Null until the CATE response is parsed. NEWS reads positions from it, and the dialog is
     * built from it.
     */
    private PcdNewsPfMain cateList = null;
    private ApiItem[] item = ApiItem.values();
    /**
     * Passed to the adapter with each rebuild. It changes only when a chosen index falls within
     * cateList.
     */
    private String pfname = "";
    private String pfid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_news_main);
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        parentTitle.setText("最新消息");
        parentListView = findViewById(R.id.parentListView);
        pfBtn = findViewById(R.id.pfBtn);

        //用preference 去取得分類的index與分類list的json
        cateJson = prefs.getString(pcdNewsPfListJson, "");
        // Read at startup so the last chosen category is used again by the first NEWS fetch.
        cateIndex = prefs.getString(pcdNewsPfListIndex, "-1");

        // Gets the dialog position, which matches a cateList position because the dialog names are
        // built in cateList order.
        selectCateHandleable = new SelectCateHandleable() {
            @Override
            public void clickHandle(int index) {
                cateIndex = String.valueOf(index);
                //用preference 去紀錄取得的分類的index
                prefs.edit().putString(pcdNewsPfListIndex, cateIndex).commit();
                runThread(ApiItem.NEWS);
            }
        };

        //給button監聽
        setOnClick();

        //run thread
        runThread(ApiItem.CATE);
    }

    public void setOnClick() {

        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*跳轉到最新消息的詳細頁*/
                TextView noPicText = view.findViewById(R.id.title);
                // The placeholder row from showData has this title, so tapping it opens nothing.
                if(noPicText.getText().toString().indexOf("查無任何最新消息")==-1){
                    if (dataList != null && dataList.size() > 0) {
                        Bundle bundle = new Bundle();
                        // Row positions match dataList indexes because the adapter is built from
                        // the same list.
                        bundle.putString("message_id", dataList.get(position).getMessage_id());
                        IntentUtil.intentBundleStartToActivity(activity, PCDNewsDetailActivity.class, bundle);
                    }
                }

            }
        });

        pfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show dialog
                if (cateList == null || cateList.getItem() == null || cateList.getItem().isEmpty()) {
                    return;
                }
                // The names are collected in cateList order, so the index the dialog returns is a
                // cateList position.
                String[] cate = new String[cateList.getItem().size()];
                for (int i = 0; i < cateList.getItem().size(); i++) {
                    cate[i] = cateList.getItem().get(i).getPfname();
                }
                DialogUtil.showCateDialog(activity, selectCateHandleable, cate);
            }
        });

    }

    /**
     * Each call shows the loading indicator, and the matching callback closes it.
     */
    private void runThread(ApiItem item) {
        LoadingUtil.showLoading(activity);
        switch (item) {
            case CATE:
                HashMap<String, String> params = new HashMap<>();
                ApiRequest.connectionApi(activity, PcdApiList.pcdNewsPfUrl, params, new ApiRequest.Callback() {
                            @Override
                            public void onRequestResult(int status, String requestResult) {
                                runOnUiThread(() -> {
                                    // The loading indicator is closed before parsing; the chained
                                    // NEWS call opens it again.
                                    LoadingUtil.closeLoading();
                                });
                                cateList = new PcdNewsPfMain();
                                Type listType = new com.google.gson.reflect.TypeToken<PcdNewsPfMain>() {
                                }.getType();
                                cateList = JsonParserUtil.getDataofGson(requestResult, listType);
                                // With no categories, no news request is made and the list is left
                                // unset.
                                if (cateList == null || cateList.getItem() == null || cateList.getItem().isEmpty()) {
                                    return;
                                }
                                // Runs NEWS for the stored or default category right after
                                // categories load.
                                runThread(ApiItem.NEWS);
                            }

                            @Override
                            public void onConnectionError(int status, String error_message) {
                                CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                                CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + error_message);
                                runOnUiThread(() -> {
                                    LoadingUtil.closeLoading();
                                    // dataList is still null here, so showData shows the
                                    // placeholder row.
                                    showData();
                                });
                            }
                        }, ApiRequest.HttpConnectType.HTTP_GET,
                        null);
                break;
            case NEWS:
                // The stored index is parsed back to an int and used as a position in cateList.
                // pfname is set only for an explicit choice within the list; otherwise the first
                // category is used and pfname keeps its earlier value.
                int selIndex = "-1".equals(cateIndex) ? -1 : Integer.valueOf(cateIndex);
                if (selIndex >= 0 && selIndex < cateList.getItem().size()) {
                    pfid = cateList.getItem().get(selIndex).getPfid();
                    pfname = cateList.getItem().get(selIndex).getPfname();
                } else {
                    // cateList has at least one item here: NEWS is reached only after CATE's
                    // non-empty check, or through the dialog, which pfBtn opens only when items
                    // exist. For example, with 3 categories a stored "5" falls back to position 0.
                    pfid = cateList.getItem().get(0).getPfid();
                }

                // This clears the previous category's rows before the new request.
                dataList = new ArrayList<>();
                // The selected pfid is substituted into the list URL pattern.
                String url = String.format(PcdApiList.pcdNewsListUrl, pfid);
                HashMap<String, String> paramsStatus = new HashMap<String, String>();
                ApiRequest.connectionApi(activity, url, paramsStatus, new ApiRequest.Callback() {
                            @Override
                            public void onRequestResult(int status, String requestResult) {
                                Type listType = new com.google.gson.reflect.TypeToken<List<PcdNewsList>>() {
                                }.getType();
                                dataList = JsonParserUtil.getListofGson(requestResult, listType);
                                runOnUiThread(() -> {
                                    LoadingUtil.closeLoading();
                                    showData();
                                });
                            }

                            @Override
                            public void onConnectionError(int status, String error_message) {
                                CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                                CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + error_message);
                                runOnUiThread(() -> {
                                    LoadingUtil.closeLoading();
                                    // On a failed request, the empty list just created gives the
                                    // placeholder row.
                                    showData();
                                });
                            }
                        }, ApiRequest.HttpConnectType.HTTP_GET,
                        null);
                break;
        }
    }

    private void showData() {

        // Null or empty results become one row titled with the no-news text and with empty other
        // fields, which the item click handler then ignores.
        if (dataList == null || dataList.isEmpty()){
            dataList = new ArrayList<>();
            PcdNewsList item = new PcdNewsList();
            item.setMcname("");
            item.setStartdt("");
            item.setMessage_id("");
            item.setPfname("");
            item.setTitle("查無任何最新消息");
            dataList.add(item);
        }

        // A new adapter is built each time rather than updating the old one.
        adapter = new PCDNewsListAdapter(activity, dataList, pfname);
        adapter.notifyDataSetChanged();
        parentListView.setAdapter(adapter);
    }

    /**
     * The two request kinds runThread can send; CATE leads into NEWS on success.
     */
    private enum ApiItem{
        CATE,
        NEWS,
    }

}
