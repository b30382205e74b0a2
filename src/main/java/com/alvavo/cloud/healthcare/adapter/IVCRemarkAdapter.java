/*
 * Shows the remark text of each IvcRemarkInfo in the given list, one per row, in list order. The
 * list is held by reference, so the caller changes it and notifies the adapter; each row gets its
 * own view type.
 */
package com.alvavo.cloud.healthcare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.healthcare.IvcRemarkInfo;

import java.util.ArrayList;

/**
 * 接種特別提醒adapter
 */
public class IVCRemarkAdapter extends RecyclerView.Adapter<IVCRemarkAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<IvcRemarkInfo> remarkList;

    public IVCRemarkAdapter(Activity activity, ArrayList<IvcRemarkInfo> remarkList) {
        this.activity = activity;
        this.remarkList = remarkList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView reamrk;

        public ViewHolder(View itemView) {
            super(itemView);
            reamrk = itemView.findViewById(R.id.remark);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ivc_remark_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The whole row shows just the remark string, with no formatting.
        holder.reamrk.setText(remarkList.get(position).getRemark());
    }

    @Override
    public int getItemCount() {
        return remarkList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is never reused
        // for another row.
        return position;
    }

}
