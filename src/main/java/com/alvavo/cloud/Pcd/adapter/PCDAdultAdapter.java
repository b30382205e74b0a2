/*
 * Binds PcdActAdultInfo rows through the BaseAdapter view-holder pattern. The constructor stores
 * the caller's list reference and does not copy it, so the host's changes appear after
 * notifyDataSetChanged. A single editFlag, set through setEditMode, decides for every row whether
 * its delete label shows. Tapping that label calls delItem on the facade with the row's position.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PcdActivityFacade;
import com.alvavo.cloud.Pcd.vo.PcdActAdultInfo;
import com.alvavo.cloud.R;

import java.util.List;

/**
 * 活動報名的陪同大人列表：每列姓名、電話、性別；編輯模式時顯示「刪除」，按下交給畫面刪除該列。
 */
public class PCDAdultAdapter extends BaseAdapter {

    /**
     * Provides the Activity used to inflate rows and the delItem callback.
     */
    private PcdActivityFacade activity;
    private List<PcdActAdultInfo> dataList;
    private boolean editFlag = false;

    public PCDAdultAdapter(PcdActivityFacade activity, List<PcdActAdultInfo> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    /**
     * Redraws every row so each delete label appears or disappears at once.
     */
    public void setEditMode(boolean edit) {
        this.editFlag = edit;
        notifyDataSetChanged();
    }

    public boolean isEditFlag() {
        return editFlag;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflate and look up views only when no recycled row is available; the tag holds the
            // holder, so later binds skip findViewById.
            convertView = LayoutInflater.from(activity.getActivity()).inflate(R.layout.pcd_adult_listview_cate, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.gender = convertView.findViewById(R.id.gender);
            holder.del = convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(dataList.get(position).getName());
        holder.phone.setText(dataList.get(position).getPhone());
        holder.gender.setText(dataList.get(position).getGender());
        // Set on every bind because a recycled row may still show the previous mode.
        holder.del.setVisibility(editFlag ? View.VISIBLE : View.GONE);
        // Replaced on each bind so a recycled row reports its current position. For example, a row
        // first built for position 5 and reused at 0 calls delItem(0).
        holder.del.setOnClickListener(v -> activity.delItem(position));
        return convertView;
    }

    static class ViewHolder {
        private TextView name, phone, gender, del;
    }
}
