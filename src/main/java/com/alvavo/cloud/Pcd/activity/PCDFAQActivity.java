/*
 * Downloads a list of questions and answers from the server and shows it as an expandable list.
 * Each entry is one group, with the question as its header and the answer as its single child.
 * onCreate shows a loading overlay and starts a GET request, and whichever callback fires closes
 * the overlay on the UI thread. The success path parses the body with Gson and attaches the nested
 * adapter only when it yields at least one item. The adapter reads the list it is given on every
 * call.
 */
package com.alvavo.cloud.Pcd.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.vo.PCDFaqData;
import com.alvavo.cloud.Pcd.vo.PCDFaqItem;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.LoadingUtil;

import java.util.HashMap;
import java.util.List;

public class PCDFAQActivity extends AppCompatActivity {

    private ExpandableListView exLV;
    /**
     * Replaced wholesale by the parsed response before it is read.
     */
    private PCDFaqData data = new PCDFaqData();
    private List<PCDFaqItem> PCDFaqItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pcd_faq);
        // Closed in the success and error callbacks.
        LoadingUtil.showLoading(this);
        exLV = (ExpandableListView) findViewById(R.id.exLV);


        HashMap<String, String> parameters = new HashMap<String, String>();

        // The parameter map is empty, so the request carries no values.
        ApiRequest.connectionApi(PCDFAQActivity.this, PcdApiList.pcdFAQUrl, parameters, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {

                runOnUiThread(new Runnable() {
                    public void run() {

                        //載入圈圈關閉
                        LoadingUtil.closeLoading();

                        // Parsing happens inside the UI-thread runnable, after the overlay is
                        // closed. A null result, or a missing or empty item list, leaves the list
                        // without an adapter.
                        data = new Gson().fromJson(requestResult, new TypeToken<PCDFaqData>() {
                        }.getType());


                        if (data != null && data.getItem() != null) {
                            if (!data.getItem().isEmpty()) {
                                PCDFaqItem = data.getItem();
                                exLV.setAdapter(new PCDFaqExLVAdapter(PCDFaqItem, PCDFAQActivity.this));
                            }

                        }
                    }
                });
            }

            @Override
            public void onConnectionError(int errorCode, String errorMessage) {

                // Errors only log the code and message; nothing is shown to the user and the list
                // stays empty.
                CustomLogUtil.d(PcdMainActivity.class, "error status = " + errorCode);
                CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + errorMessage);
                runOnUiThread(new Runnable() {
                    public void run() {
                        LoadingUtil.closeLoading();
                    }
                });
            }

        }, ApiRequest.HttpConnectType.HTTP_GET, null);

    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalyticsService.setLogEvent(this, "親子館", null);
    }

    /**
     * The holders cache the looked-up TextView on each row view through setTag, so findViewById
     * runs only when a row is first inflated.
     */
    static class GroupViewHolder {
        private TextView exlvGroupTV;
    }

    static class ChildViewHolder {
        private TextView exlvChildTV;
    }

    /**
     * Groups and children both index the same list, so group n's header and its child read the
     * same item.
     */
    private class PCDFaqExLVAdapter extends BaseExpandableListAdapter {

        private List<PCDFaqItem> PCDFaqItem;
        private LayoutInflater layoutInflater;

        public PCDFaqExLVAdapter(List<PCDFaqItem> data, Context context) {
            this.layoutInflater = LayoutInflater.from(context);
            this.PCDFaqItem = data;
        }

        @Override
        public int getGroupCount() {
            return PCDFaqItem.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return PCDFaqItem.get(groupPosition);
        }

        /**
         * Every entry has exactly one child, the answer, so childPosition is always 0, and
         * getChild and getChildView ignore it.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return PCDFaqItem.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not stable across data changes, as this
            // reports.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            GroupViewHolder groupHolder;
            // A null convertView means a fresh row: inflate it and store a new holder in its tag.
            // Otherwise reuse the holder stored earlier.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.pcd_faq_exlv_group, parent, false);
                groupHolder = new GroupViewHolder();
                groupHolder.exlvGroupTV = (TextView) convertView.findViewById(R.id.exlvGroupTV);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            groupHolder.exlvGroupTV.setText(PCDFaqItem.get(groupPosition).getAsk());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder childHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.pcd_faq_exlv_child, parent, false);
                childHolder = new ChildViewHolder();
                // In the child layout, the text view's id is itemTV.
                childHolder.exlvChildTV = (TextView) convertView.findViewById(R.id.itemTV);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }

            childHolder.exlvChildTV.setText(PCDFaqItem.get(groupPosition).getAnswer());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows cannot be selected, so tapping them does nothing.
            return false;
        }
    }
}
