/*
 * Shows booking records in one of two row layouts, chosen by the type given at construction. Type
 * "1" rows show the unit and area with a booking date; other types show the unit and a name with
 * an event date. Both layouts split the time range at "~". Both also have a delete button, which
 * appears only in edit mode for eligible rows and reports taps to the PcdActivityFacade by
 * position. setEditMode switches the mode and redraws every row.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PcdActivityFacade;
import com.alvavo.cloud.Pcd.vo.PcdRecordListData;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class PCDRecordListAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private List<PcdRecordListData> dataList = new ArrayList();
    /**
     * Provides the context used to inflate rows and read strings, and receives delete taps through
     * delItem.
     */
    private PcdActivityFacade activity;
    private boolean editFlag = false;
    /**
     * Fixed for the adapter's lifetime, so a recycled row always has the layout and holder of the
     * same type.
     */
    private String type = "";

    public PCDRecordListAdapter(PcdActivityFacade activity, List<PcdRecordListData> dataList,
                                String type) {
        this.activity = activity;
        this.dataList = dataList;
        this.type = type;
    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    /**
     * Redraws at once so every visible row re-checks whether to show the delete button.
     */
    public void setEditMode(boolean editMode) {

        this.editFlag = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditFlag() {


        return editFlag;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        myInflater = LayoutInflater.from(activity.getActivity());
        ViewHolder holder;
        // The type must be non-null. Any value other than "1" uses the second layout.
        if (type.equals("1")) {
            if (convertView == null) {

                convertView = myInflater.inflate(R.layout.pcd_record_listview_cate_1, null);

                holder = new ViewHolder();
                holder.pfname = ((TextView) convertView.findViewById(R.id.pfname));
                holder.date = ((TextView) convertView.findViewById(R.id.date));
                holder.start = ((TextView) convertView.findViewById(R.id.start));
                holder.end = ((TextView) convertView.findViewById(R.id.end));
                holder.del = (TextView) convertView.findViewById(R.id.del);
                holder.timeLayout = ((RelativeLayout) convertView.findViewById(R.id.timeLayout));

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // The area is appended only when it adds something. A null or empty area, or one equal
            // to pfname, gives just pfname; otherwise pfname "A" and area "B" give "A - B".
            if (dataList.get(position).getAreaname() == null
                    || dataList.get(position).getPfname().equals(dataList.get(position).getAreaname())
                    || "".equals(dataList.get(position).getAreaname())) {
                holder.pfname.setText(dataList.get(position).getPfname());
            } else {
                holder.pfname.setText(
                        dataList.get(position).getPfname() + " - " + dataList.get(position)
                                .getAreaname());
            }

            // A date equal to the no_detail string marks a placeholder row: the date text is shown
            // without a prefix and the unit line is hidden.
            if (!dataList.get(position).getDate()
                    .equals(activity.getActivity().getResources().getString(R.string.no_detail))) {
                holder.pfname.setVisibility(View.VISIBLE);
                holder.date.setText("預約日期  " + dataList.get(position).getDate());
            } else {
                holder.date.setText(dataList.get(position).getDate());
                holder.pfname.setVisibility(View.GONE);
            }

            // The time must be empty or contain "~". For example, "09:00~10:00" gives a start of
            // "預約時段  09:00" and an end of "10:00".
            if (!dataList.get(position).getTime().equals("")) {

                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.start.setText("預約時段  " + dataList.get(position).getTime()
                        .substring(0, dataList.get(position).getTime().indexOf("~")));
                holder.end.setText(dataList.get(position).getTime()
                        .substring(dataList.get(position).getTime().indexOf("~") + 1,
                                dataList.get(position).getTime().length()));

            } else {

                holder.timeLayout.setVisibility(View.GONE);
            }

        } else {
            if (convertView == null) {

                convertView = myInflater.inflate(R.layout.pcd_record_listview_cate_2, null);

                holder = new ViewHolder();
                holder.pfname = ((TextView) convertView.findViewById(R.id.pfname));
                holder.name = ((TextView) convertView.findViewById(R.id.name));
                holder.date = ((TextView) convertView.findViewById(R.id.date));
                holder.start = ((TextView) convertView.findViewById(R.id.start));
                holder.end = ((TextView) convertView.findViewById(R.id.end));
                holder.del = (TextView) convertView.findViewById(R.id.del);
                holder.timeLayout = ((RelativeLayout) convertView.findViewById(R.id.timeLayout));

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.pfname.setText(dataList.get(position).getPfname());
            // In this layout the name, not the date, decides whether the unit line is hidden.
            if (!dataList.get(position).getName()
                    .equals(activity.getActivity().getResources().getString(R.string.no_detail))) {
                holder.pfname.setVisibility(View.VISIBLE);
                holder.name.setText(dataList.get(position).getName());
            } else {
                holder.name.setText(dataList.get(position).getName());
                holder.pfname.setVisibility(View.GONE);
            }

            // An empty date clears the text, so a recycled row does not keep an earlier date.
            if (!dataList.get(position).getDate().equals("")) {
                holder.date.setText("活動日期  " + dataList.get(position).getDate());
            } else {
                holder.date.setText("");
            }

            if (!dataList.get(position).getTime().equals("")) {

                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.start.setText("預約時段  " + dataList.get(position).getTime()
                        .substring(0, dataList.get(position).getTime().indexOf("~")));
                holder.end.setText(dataList.get(position).getTime()
                        .substring(dataList.get(position).getTime().indexOf("~") + 1,
                                dataList.get(position).getTime().length()));

            } else {

                holder.timeLayout.setVisibility(View.GONE);
            }
        }

        // Delete is shown only in edit mode, and only when neither the name nor the date is the
        // no_detail placeholder and the status is not "2". Both branches set visibility, so
        // recycled rows are reset.
        if (editFlag) {

            if (!dataList.get(position).getName()
                    .equals(activity.getActivity().getResources().getString(R.string.no_detail))
                    && !dataList.get(position).getDate().equals(activity.getActivity().getResources()
                    .getString(R.string.no_detail))
                    && !dataList.get(position).getStatus().equals("2")) {
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.GONE);
            }

        } else {

            holder.del.setVisibility(View.GONE);

        }

        // The listener is rebound on every bind so it captures this row's position; the facade
        // handles the removal.
        holder.del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                activity.delItem(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {

        private TextView pfname;
        private TextView name;
        private TextView date;
        private TextView start;
        private TextView end;
        private TextView del;
        private RelativeLayout timeLayout;
    }
}
