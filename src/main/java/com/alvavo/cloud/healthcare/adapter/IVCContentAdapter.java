/*
 * Shows one row per map in a list, reading the keys "name", "date" and "content". When "date" is
 * present it is shown in the has-set color; otherwise a "not set" string from resources is shown
 * in the not-set color. The list is held by reference and each row gets its own view type.
 */
package com.alvavo.cloud.healthcare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聯防免費項目
 */
public class IVCContentAdapter extends RecyclerView.Adapter<IVCContentAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<HashMap<String, String>> contentList;

    public IVCContentAdapter(Activity activity, ArrayList<HashMap<String, String>> contentList) {
        this.activity = activity;
        this.contentList = contentList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView ivcName;
        private TextView ivcName1;
        private TextView ivcContent;


        public ViewHolder(View itemView) {
            super(itemView);
            ivcName = itemView.findViewById(R.id.ivcName);
            ivcName1 = itemView.findViewById(R.id.ivcName1);
            ivcContent = itemView.findViewById(R.id.ivcContent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ivc_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ivcName.setText(contentList.get(position).get("name"));

        String date = contentList.get(position).get("date");
        // Only a missing or null "date" counts as unset; an empty string is shown as it is, in the
        // has-set color.
        if (date != null) {
            holder.ivcName1.setText(contentList.get(position).get("date"));
            // The has-set and not-set colors let the user tell at a glance which rows already have
            // a date.
            holder.ivcName1.setTextColor(activity.getResources().getColor(R.color.ivc_has_set_text_color));
        } else {
            holder.ivcName1.setText(activity.getResources().getString(R.string.ivc_item_not_set));
            holder.ivcName1.setTextColor(activity.getResources().getColor(R.color.ivc_not_set_text_color));
        }

        holder.ivcContent.setText(contentList.get(position).get("content"));
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only reused for the same row.
        return position;
    }

}
