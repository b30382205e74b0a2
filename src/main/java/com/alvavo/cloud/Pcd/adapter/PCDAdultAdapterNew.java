/*
 * Adapts a list of PcdActAdultInfo participants into ListView rows showing name, gender, phone and
 * the accessibility needs each participant has filled in. The accessibility option list is taken
 * once from the PCDObstacleData given to a constructor, and it decides both whether the needs area
 * is shown and which option names a row's stored ids map to. Tapping a row opens
 * PCDAdultObstacleActivity for a result with the option list and that participant, while the
 * delete button, shown only in edit mode, hands the position to the facade's delItem. setEditMode
 * redraws the whole list so all delete buttons appear or vanish together.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PcdActivityFacade;
import com.alvavo.cloud.Pcd.activity.PCDAdultObstacleActivity;
import com.alvavo.cloud.Pcd.vo.PCDObstacleData;
import com.alvavo.cloud.Pcd.vo.PCDSupportItem;
import com.alvavo.cloud.Pcd.vo.PcdActAdultInfo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.IntentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增的成人列表資訊adapter
 */
public class PCDAdultAdapterNew extends BaseAdapter {
    /**
     * Request code passed with the launch of the obstacle screen.
     */
    private final int ADULT_MODE = 25;

    /**
     * Facade that supplies the hosting activity for inflation and launches and receives delete
     * requests.
     */
    private PcdActivityFacade activity;
    private String textInput;
    private List<PcdActAdultInfo> dataList = new ArrayList<>();
    private List<PCDSupportItem> obstacleItemList;
    /**
     * The facade's accessible options; null when no obstacle data was given, which hides the needs
     * area and makes row taps do nothing.
     */
    private List<PCDSupportItem> accessibleList;
    private Activity fromActivity;
    private LayoutInflater myInflater;
    private boolean editFlag = false;


    /**
     * 構造方法，初始化
     *
     * @param activity 對應的活動
     * @param dataList 要顯示在List中的數據
     */
    public PCDAdultAdapterNew(PcdActivityFacade activity, List<PcdActAdultInfo> dataList, PCDObstacleData obstacleItemList) {
        this.activity = activity;
        this.dataList = dataList;
        // Only the accessible list is kept from the obstacle data; a null argument leaves that
        // list null.
        if (obstacleItemList != null) {
            this.accessibleList = obstacleItemList.getAccessible();
        } else {
            this.accessibleList = null;
        }
    }

    /**
     * 構造方法，初始化
     *
     * @param activity           對應的活動
     * @param dataList           要顯示在List中的數據
     * @param obstacleItemList   障礙資料
     * @param adultObstacleBed   障礙選項
     * @param adultObstacleInput 其他障礙內容
     */
    public PCDAdultAdapterNew(PcdActivityFacade activity, List<PcdActAdultInfo> dataList, PCDObstacleData obstacleItemList, List<PCDSupportItem> adultObstacleBed, String adultObstacleInput) {
        // Same setup as the first constructor, and also stores the typed other-need text in
        // textInput.
        this.activity = activity;
        this.dataList = dataList;
        if (obstacleItemList != null) {
            this.accessibleList = obstacleItemList.getAccessible();
        } else {
            this.accessibleList = null;
        }
        this.textInput = adultObstacleInput;
    }

    /**
     * 取得列表數量
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * notifyDataSetChanged makes the list rebind every visible row, so getView reapplies the
     * delete button's visibility from the new flag.
     */
    public void setEditMode(boolean edit) {
        this.editFlag = edit;
        notifyDataSetChanged();
    }

    public boolean isEditFlag() {
        return editFlag;
    }

    /**
     * 取得資料
     */
    @Override
    public Object getItem(int position) {
        // Always returns null; rows read dataList by position.
        return null;
    }

    /**
     * 取得ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 設定列表
     *
     * @param viewGroup   包含有Item (ViewGroup) 的最頂層View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        //view屬於listView中的一個行物件，LayoutInflater是將layout xml轉換成view的類別
        myInflater = LayoutInflater.from(activity.getActivity());

        final ViewHolder holder;

        // Inflates only without a recycled view; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.pcd_adult_listview_cate_new, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.gender = (TextView) convertView.findViewById(R.id.gender);
            holder.del = (TextView) convertView.findViewById(R.id.del);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);

            holder.adultObstaclesLayout = (LinearLayout) convertView.findViewById(R.id.adultObstaclesLayout);
            holder.adultObstaclesArea   = (LinearLayout) convertView.findViewById(R.id.adultObstaclesArea);
            holder.join = (ImageView) convertView.findViewById(R.id.join);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //當處於編輯模式時，顯示刪除按鈕
        if(editFlag)
        {
            holder.del.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.del.setVisibility(View.GONE);
        }

        //填入有資料的內容
        {
            holder.name.setText(dataList.get(position).getName());
            holder.gender.setText(dataList.get(position).getGender());
            holder.phone.setText(dataList.get(position).getPhone());

            if (accessibleList != null && accessibleList.size() > 0) {
                holder.join.setVisibility(View.VISIBLE);
                holder.adultObstaclesArea.setVisibility(View.VISIBLE);
            } else {
                holder.join.setVisibility(View.GONE);
                holder.adultObstaclesArea.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so a recycled row reports its current position,
            // not the one it was first built for.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.delItem(position);
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing unless the list has entries, the record is non-null and
                    // there are accessible options to choose from.
                    if (dataList != null && dataList.size() > 0) {
                        if (dataList.get(position) != null) {
                            if (accessibleList != null && accessibleList.size() > 0) {
                                Bundle bundle = new Bundle();
                                // The obstacle screen receives the row position, the full option
                                // list, the participant record and its free-text remark under
                                // these keys.
                                bundle.putInt("adultPosition", position);

                                //障礙選項列表
                                bundle.putSerializable("itemList", (Serializable) accessibleList);

                                //填寫內容
                                bundle.putSerializable("adultItemList", dataList.get(position));

                                //其他輸入文字
                                bundle.putString("adultEditTextInput", dataList.get(position).getAccessible_remark());

                                IntentUtil.intentBundleStartToActivityResultNoAnim(activity.getActivity(), PCDAdultObstacleActivity.class, bundle, ADULT_MODE);
                            }
                        }
                    }
                }
            });

            //移除所有子元件
            holder.adultObstaclesLayout.removeAllViews();

            // The needs layout is emptied just above because a recycled row still holds the
            // obstacle lines of the record it showed before, and without that the lines would pile
            // up. New lines are added only when accessible_check is "y" and the record has at
            // least one stored id.
            if (dataList.get(position).getAccessible_check() != null && dataList.get(position).getAccessible_check().equals("y")) {//填寫過無障礙需求
                if (accessibleList != null && dataList.get(position).getAccessible() != null && dataList.get(position).getAccessible().size() > 0) {//填寫的障礙名稱id
                    // For each stored id the whole option list is scanned and every option with a
                    // matching item_no adds one line, so ids "1" and "5" that each match an option
                    // give two lines, and an id with no match adds nothing.
                    for (String eachobstacleId : dataList.get(position).getAccessible()) {
                        for (int i = 0; i < accessibleList.size(); i++) {

                            // On a match, 10 dp is turned into pixels rounded to nearest, e.g.
                            // density 2.0 gives 20.5, cut to 20 px, and density 1.5 gives 15 px;
                            // the value pads the line's left and bottom.
                            if (eachobstacleId.equals(accessibleList.get(i).getItem_no())) {//對比障礙名稱
                                //linearLayout
                                final int px_10 = (int) (activity.getActivity().getResources().getDisplayMetrics().density * 10 + 0.5f);

                                //textView
                                TextView obstaclesTextview = new TextView(activity.getActivity());
                                //Layout
                                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,//寬度
                                        LinearLayout.LayoutParams.WRAP_CONTENT //高度
                                );

                                //其他的文字（新增障礙） 要填成 item_name: otherObstacle
                                if (eachobstacleId != null && eachobstacleId.equals("5")) {

                                    // Option id "5" gets the remark appended after a full-width
                                    // colon, e.g. name "N" with remark "R" shows "N：R"; every
                                    // other id shows the option name alone.
                                    String needStr = dataList.get(position).getAccessible_remark();

                                    obstaclesTextview.setText(accessibleList.get(i).getItem_name() + "：" + needStr);
                                } else {
                                    obstaclesTextview.setText(accessibleList.get(i).getItem_name());
                                }

                                obstaclesTextview.setTextColor(Color.BLACK);
                                obstaclesTextview.setPadding(px_10, 0, 0, px_10);

                                //設定layout
                                obstaclesTextview.setLayoutParams(lparams);

                                //放入障礙的小layout裡面
                                holder.adultObstaclesLayout.addView(obstaclesTextview);
                            }
                        }
                    }
                }
            }
        }


        return convertView;
    }

    /**
     * Caches the row's child views, including the container that getView refills with obstacle
     * lines on each bind.
     */
    static class ViewHolder {
        private TextView name, gender, phone, del;
        private RelativeLayout itemLayout;

        private LinearLayout adultObstaclesLayout;
        private LinearLayout adultObstaclesArea;
        private ImageView join;
    }
}
