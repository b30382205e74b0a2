/*
 * Lists the kids for a sign-up, one row per kid, with name, gender and a join badge. When the
 * obstacle data offers accessible items, each row also names the items picked for that kid. A tap
 * on the badge goes to the listener passed in, which finds the row from the position tagged on the
 * badge. A tap elsewhere on the row opens PCDChildObstacleActivity for a result, so that kid's
 * items can be edited. The kids shown as joining come from setJoinList, which does not redraw the
 * list by itself.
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

import com.alvavo.cloud.Pcd.activity.PCDChildObstacleActivity;
import com.alvavo.cloud.Pcd.vo.PCDObstacleData;
import com.alvavo.cloud.Pcd.vo.PCDSupportItem;
import com.alvavo.cloud.Pcd.vo.PcdActKidInfo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.IntentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PCDKidAdapterNew extends BaseAdapter {

    private LayoutInflater myInflater;
    private List<PcdActKidInfo> dataList = new ArrayList();
    private Activity activity;
    private View.OnClickListener clickListener;
    /**
     * Request code used when opening the item editor, so the hosting activity can tell which
     * result it is receiving.
     */
    private final int CHILD_MODE = 24;
    /**
     * Every accessible item the screen offers. Each kid's item numbers are looked up here by
     * item_no to get the display names.
     */
    private List<PCDSupportItem> accessibleList;
    private String textInput;
    private List<PCDSupportItem> obstacleItemList;
    /** The kids the screen has marked to join; their rows show 參加. */
    private List<PcdActKidInfo> joinList;

    /**
     * The obstacle data may be null. That leaves accessibleList null, which hides the item area
     * and the arrow on every row.
     */
    public PCDKidAdapterNew(Activity activity, List<PcdActKidInfo> dataList, PCDObstacleData data,
            View.OnClickListener clickListener, List<PCDSupportItem> obstacleItemList,
            String textInput) {

        this.activity = activity;
        this.dataList = dataList;
        if (data != null) {
            accessibleList = data.getAccessible();
        } else {
            accessibleList = null;
        }
        this.clickListener = clickListener;
        this.textInput = textInput;
    }

    public PCDKidAdapterNew(Activity activity, List<PcdActKidInfo> dataList, PCDObstacleData data,
            View.OnClickListener clickListener) {

        this.activity = activity;
        this.dataList = dataList;
        if (data != null) {
            accessibleList = data.getAccessible();
        } else {
            accessibleList = null;
        }
        this.clickListener = clickListener;
    }

    /**
     * Stores the list without redrawing, so callers must refresh the adapter before the badges
     * change. Membership is tested with List.contains, so it depends on how PcdActKidInfo defines
     * equals.
     */
    public void setJoinList(List<PcdActKidInfo> joinList) {

        this.joinList = joinList;
    }

    private void setClickListeners(View view) {

        view.setOnClickListener(clickListener);
    }

    private void setTagsToViews(View view, int position) {

        // The position is stored under a key rather than as the plain tag, so the shared click
        // listener can read the row index from the badge.
        view.setTag(R.id.key_position, position); // use key-value structure
    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        myInflater = LayoutInflater.from(activity);
        ViewHolder holder;
        if (convertView == null) {

            convertView = myInflater.inflate(R.layout.pcd_kid_listview_cate_new, null);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.gender = (TextView) convertView.findViewById(R.id.gender);
            holder.join = (TextView) convertView.findViewById(R.id.join);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
            holder.childObstaclesLayout = (LinearLayout) convertView
                    .findViewById(R.id.childObstaclesLayout);
            holder.childObstaclesArea = (LinearLayout) convertView
                    .findViewById(R.id.childObstaclesArea);
            holder.rightArrow = (ImageView) convertView.findViewById(R.id.rightArrow);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Name and gender are set on every bind, so a recycled row always shows the current kid.
        holder.name.setText(dataList.get(position).getName());
        holder.gender.setText(dataList.get(position).getGender());

        // canApply "2" marks an ineligible kid. Each branch sets text, colour and background, so
        // a recycled row never keeps another style.
        if ("2".equals(dataList.get(position).getCanApply())) {
            holder.join.setText("對象不符");
            holder.join.setBackgroundResource(R.color.gray_deep);
            holder.join.setTextColor(Color.WHITE);
        } else if (joinList != null && joinList.contains(dataList.get(position))) {
            holder.join.setText("參加");
            holder.join.setTextColor(Color.parseColor("#ff6e27"));
            holder.join.setBackgroundResource(R.drawable.ellipse_border_org);
        } else {
            holder.join.setText("不參加");
            holder.join.setTextColor(activity.getResources().getColor(R.color.grey));
            holder.join.setBackgroundResource(R.drawable.ellipse_border_black_white);
        }
        // 若有無障礙需求時才顯示此功能，否則隱藏
        if (accessibleList != null && accessibleList.size() > 0) {
            holder.rightArrow.setVisibility(View.VISIBLE);
            holder.childObstaclesArea.setVisibility(View.VISIBLE);
        } else {
            holder.rightArrow.setVisibility(View.INVISIBLE);
            holder.childObstaclesArea.setVisibility(View.GONE);
        }

        // All badges share one listener, so the position tag set next is the only way the listener
        // can tell which kid was tapped.
        setClickListeners(holder.join);
        setTagsToViews(holder.join, position);

        // Does nothing for a kid whose item list is null. Otherwise it passes the row position,
        // the full list of offered items, the kid's record and the kid's remark, so the editor can
        // return changes for the right kid.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dataList == null || dataList.size() <= 0
                        || dataList.get(position) == null
                        || dataList.get(position).getAccessible() == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("kidPosition", position);
                bundle.putSerializable("itemList", (Serializable) accessibleList);
                bundle.putSerializable("kidItemList",
                        dataList.get(position));
                bundle.putString("kidEditTextInput", dataList.get(position)
                        .getAccessible_remark());

                IntentUtil.intentBundleStartToActivityResultNoAnim(activity,
                        PCDChildObstacleActivity.class, bundle, CHILD_MODE);
            }
        });

        // 顯示無障礙選項 start
        holder.childObstaclesLayout.removeAllViews();

        // The item area was emptied just before this check because rows are recycled. Items are
        // listed only when the kid's accessible_check is "y" and the kid has at least one item
        // number.
        if (accessibleList != null
                && dataList.get(position).getAccessible_check() != null
                && dataList.get(position).getAccessible_check().equals("y")
                && dataList.get(position).getAccessible() != null
                && dataList.get(position).getAccessible().size() > 0) {

            // For each item number the kid picked, in the kid's order, one line is added for each
            // offered item with that number. A number that is not in the offered list adds
            // nothing.
            for (String item_no : dataList.get(position).getAccessible()) {

                for (int i = 0; i < accessibleList.size(); i++) {

                    if (item_no.equals(accessibleList.get(i).getItem_no())) {

                        TextView item = new TextView(activity);
                        int paddingDp = 10;
                        float density = activity.getResources().getDisplayMetrics().density;
                        // Converts dp to pixels, rounded to the nearest pixel. At density 1.5: 10
                        // × 1.5 + 0.5 = 15.5, cast to 15. At density 2.75: 27.5 + 0.5 = 28.0,
                        // which gives 28.
                        int paddingPixel = (int) (paddingDp * density + 0.5f);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        item.setLayoutParams(layoutParams);
                        String inputRemark = "";
                        // Item "5" carries free text, shown as the item name, a full-width colon
                        // and then the remark. A null remark leaves nothing after the colon.
                        if (item_no != null && item_no.equals("5")) {
                            inputRemark = dataList.get(position).getAccessible_remark();

                            if (inputRemark == null) {
                                inputRemark = "";
                            }

                            item.setText(accessibleList.get(i).getItem_name() + "："
                                    + inputRemark);
                        } else {
                            item.setText(accessibleList.get(i).getItem_name());
                        }
                        item.setTextColor(Color.BLACK);
                        // Pads only the left and bottom, which spaces out the stacked lines.
                        item.setPadding(paddingPixel, 0, 0, paddingPixel);
                        holder.childObstaclesLayout.addView(item);
                    }
                }
            }
        }
        // 顯示無障礙選項 end
        return convertView;
    }

    static class ViewHolder {

        private RelativeLayout itemLayout;
        private TextView name;
        private TextView gender;
        private TextView join;
        private LinearLayout childObstaclesArea;
        private LinearLayout childObstaclesLayout;
        private ImageView rightArrow;
    }
}
