/*
 * Lists department names: count, items and rows all read the data list of the first
 * HospitalsDepartmentData, so the caller's list must hold at least one element with non-null data.
 */
package com.alvavo.cloud.hospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentData;

import java.util.List;

//醫院科別列表
public class HospitalDepartmentListAdapter extends BaseAdapter {
    private Context context;
    private List<HospitalsDepartmentData> dataList;

    /**
     * Rows come only from dataList.get(0).getData(); the row position is the index callers use.
     */
    public HospitalDepartmentListAdapter(Context context, List<HospitalsDepartmentData> dataList) {
        this.context = context;
        // Held by reference, so the adapter follows later changes to the caller's list.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.get(0).getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the HospitalsDepartmentSubData row itself, with its did and has_sub.
        return dataList.get(0).getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot false: the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hospitals_department, parent, false);
        }
        // Looked up on every call, recycled or not, as no holder is kept.
        TextView departmentName = (TextView) convertView.findViewById(R.id.department_name);
        departmentName.setText(dataList.get(0).getData().get(position).getDepartment_name());
        return convertView;
    }
}
