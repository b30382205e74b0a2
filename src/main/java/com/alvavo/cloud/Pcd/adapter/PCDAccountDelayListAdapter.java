/*
 * Adapts a list of PcdArriveList records into ListView rows built from the
 * pcd_delay_list_listview_cate layout, one row per record by position. getView reuses a recycled
 * row through the ViewHolder stored in its tag, then fills the place heading, either the name or a
 * split time range, and the date from the record. Because rows are reused, each field's visibility
 * is set on every bind rather than only when it changes. The list passed to the constructor is
 * held by reference, so the row count follows that list.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.vo.PcdArriveList;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class PCDAccountDelayListAdapter extends BaseAdapter {

    private List<PcdArriveList> dataList = new ArrayList<PcdArriveList>();
    private Activity activity;

    private LayoutInflater myInflater;

    /**
     * The activity is only used to obtain a LayoutInflater in getView.
     */
    public PCDAccountDelayListAdapter(Activity activity, List<PcdArriveList> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    /**
     * 資料數量
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; getView reads records straight from dataList by position instead.
        return null;
    }
    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        //view屬於listView中的一個行物件，LayoutInflater是將layout xml轉換成view的類別
        myInflater = LayoutInflater.from(activity);

        final ViewHolder holder;

        // A row is inflated only when no recycled view is offered, so the findViewById lookups run
        // once per row view; recycled views bring their holder back through getTag.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.pcd_delay_list_listview_cate, null);
            holder = new ViewHolder();
            holder.pfnameType = (TextView) convertView.findViewById(R.id.pfnameType);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.time = (LinearLayout) convertView.findViewById(R.id.time);
            holder.time1 = (TextView) convertView.findViewById(R.id.time1);
            holder.time2 = (TextView) convertView.findViewById(R.id.time2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The heading shows only when both place name and type are non-empty, and the area name is
        // left out when it equals the place name, e.g. place "A", area "A", type "T" gives "A -
        // T", while area "B" gives "A - B - T".
        if (!"".equals(dataList.get(position).getPfname()) && !"".equals(dataList.get(position).getType())) { //顯示場地名稱 - 類型
            holder.pfnameType.setVisibility(View.VISIBLE);
            if (dataList.get(position).getPfname().equals(dataList.get(position).getAreaname())) {
                holder.pfnameType.setText(dataList.get(position).getPfname() + " - " + dataList.get(position).getType());
            } else {
                holder.pfnameType.setText(dataList.get(position).getPfname() + " - " + dataList.get(position).getAreaname() + " - " + dataList.get(position).getType());
            }
        } else {
            holder.pfnameType.setVisibility(View.GONE);
        }

        // For this type the name line is hidden and the time range is split instead; every other
        // type shows the name and starts with the time row hidden.
        if ("空間預約".equals(dataList.get(position).getType())) { //顯示預約內容名稱
            holder.name.setText("");
            holder.name.setVisibility(View.GONE);
            if (!"".equals(dataList.get(position).getTime())) {
                String time=dataList.get(position).getTime();
                try{
                    // A range such as "09:00~12:00" splits at the first "~" into "09:00" and
                    // "12:00"; with no "~" indexOf gives -1, substring throws, and the catch hides
                    // the time row, and a null time also ends in the catch.
                    String time1 = time.substring(0,time.indexOf("~"));
                    String time2 = time.substring(time.indexOf("~") + 1, time.length());
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time1.setText(time1);
                    holder.time2.setText(time2);
                }catch (Exception e) {
                    holder.time.setVisibility(View.GONE);
                }
            }else{
                holder.time.setVisibility(View.GONE);
            }
        } else {
            holder.name.setText(dataList.get(position).getName()); //name
            holder.name.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
        }

        if (!"".equals(dataList.get(position).getDate())) { //顯示活動日期
            holder.date.setVisibility(View.VISIBLE); //活動日期
            holder.date.setText("活動日期 " + dataList.get(position).getDate());
        } else {
            holder.date.setVisibility(View.GONE);
        }

        // This block runs for every row after the type branch, so its result sets the final
        // visibility of the time row, including rows whose type branch hid it.
        if (!"".equals(dataList.get(position).getTime())) { //顯示時間
            String time=dataList.get(position).getTime();
            try{
                String time1 = time.substring(0,time.indexOf("~"));
                String time2 = time.substring(time.indexOf("~") + 1, time.length());
                holder.time.setVisibility(View.VISIBLE);
                holder.time1.setText(time1);
                holder.time2.setText(time2);
            }catch (Exception e) {
                holder.time.setVisibility(View.GONE);
            }
        }else{
            holder.time.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches a row's child views so a recycled row needs no further lookups.
     */
    static class ViewHolder {
        private TextView pfnameType,name,date,time1,time2;
        private LinearLayout time;
    }
}
