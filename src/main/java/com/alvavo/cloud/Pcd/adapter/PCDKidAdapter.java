/*
 * Binds PcdActKidInfo rows with a name, a gender and a join label. On each bind, canApply alone
 * decides the label's look. The adapter keeps no selection state of its own: it holds only the
 * Activity and the caller's list, and it reuses rows through a ViewHolder stored in the tag.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.vo.PcdActKidInfo;
import com.alvavo.cloud.R;

import java.util.List;

/**
 * 活動報名的孩童列表：每列姓名、性別與「參加」鈕。鈕的文字一開始是「不參加」，點列時由畫面切換
 * 文字並同步它自己的報名孩童清單；canApply 為 "2" 的孩童顯示「對象不符」，不能切換。
 */
public class PCDKidAdapter extends BaseAdapter {

    private Activity activity;
    private List<PcdActKidInfo> dataList;

    public PCDKidAdapter(Activity activity, List<PcdActKidInfo> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflate and find views only when no recycled row is available.
            convertView = LayoutInflater.from(activity).inflate(R.layout.pcd_kid_listview_cate, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.gender = convertView.findViewById(R.id.gender);
            holder.join = convertView.findViewById(R.id.join);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PcdActKidInfo kid = dataList.get(position);
        holder.name.setText(kid.getName());
        holder.gender.setText(kid.getGender());
        // Written as "2".equals(...) so a null canApply does not throw and falls to the default
        // branch.
        if ("2".equals(kid.getCanApply())) {
            holder.join.setText("對象不符");
            holder.join.setBackgroundResource(R.color.gray_deep);
            holder.join.setTextColor(Color.WHITE);
        } else {
            holder.join.setText("不參加");
            // Text, text color and background are all reset here because a recycled row may last
            // have shown the grey 對象不符 style.
            holder.join.setTextColor(activity.getResources().getColor(R.color.grey));
            holder.join.setBackgroundResource(R.drawable.ellipse_border_black_white);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView name, gender, join;
    }
}
