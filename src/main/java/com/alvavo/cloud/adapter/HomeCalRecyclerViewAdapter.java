/*
 * Shows a list of AclInfo records as rows, each with the record's category and title, and opens a
 * detail screen when a row is tapped. The constructor stores the caller's list itself, not a copy,
 * so getItemCount and each bind read whatever that list holds at that moment; after the caller
 * changes the list, the adapter must be notified before the rows update. On a tap, the record's
 * function ID goes under "function_id" and its ACL ID under "row_id" in a Bundle, which IntentUtil
 * passes to EventCalendarContentActivity.
 */
package com.alvavo.cloud.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.eventCalendar.activity.EventCalendarContentActivity;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.vo.AclInfo;

import java.util.ArrayList;

/**
 * 首頁活動日曆: the events of the home info (aclInfo), category and title per row. A row opens the
 * event in EventCalendarContentActivity.
 */
public class HomeCalRecyclerViewAdapter extends RecyclerView.Adapter<HomeCalRecyclerViewAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<AclInfo> aclInfoList;

    public HomeCalRecyclerViewAdapter(Activity activity, ArrayList<AclInfo> aclInfoList) {
        this.activity = activity;
        this.aclInfoList = aclInfoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params while RecyclerView stays the one that attaches it.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_home_cal_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // aclInfo is captured by the click lambda, so each bound row opens the record it was bound
        // with; a later rebind of a recycled holder replaces the listener with one for the new
        // record.
        final AclInfo aclInfo = aclInfoList.get(position);
        holder.category.setText(aclInfo.getAclCategory());
        holder.title.setText(aclInfo.getAclTitle());
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("function_id", aclInfo.getFunctionID());
            bundle.putString("row_id", aclInfo.getAclID());
            IntentUtil.intentBundleStartToActivity(activity, EventCalendarContentActivity.class, bundle);
        });
    }

    @Override
    public int getItemCount() {
        return aclInfoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView category;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            // Both TextViews are looked up once per inflated view and kept in the holder, so
            // onBindViewHolder only sets text and never searches the view tree.
            category = view.findViewById(R.id.home_cal_item_category);
            title = view.findViewById(R.id.home_cal_item_title);
        }
    }
}
