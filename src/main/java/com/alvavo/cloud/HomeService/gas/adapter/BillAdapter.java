/*
 * Shows a list of gas bill records in a RecyclerView, one row per TgsFee in the list passed to the
 * constructor. Each row shows the billing month, the due date, up to two extra name/value lines,
 * the amount and a payment status badge. The badge background is red for the exact unpaid status
 * text and green for any other value.
 */
package com.alvavo.cloud.HomeService.gas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.HomeService.gas.vo.TgsFee;
import com.alvavo.cloud.R;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHolder> {
    /**
     * Held by reference and not copied, so the owner's later changes appear only after it calls
     * one of the notify methods.
     */
    List<TgsFee> dataList;

    public BillAdapter(List<TgsFee> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_gas_bill, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        List<TgsFee.ExtraBean> eList = dataList.get(pos).extra;

        holder.extraTV1.setText(String.format("帳單年月 %s", dataList.get(pos).billingDate));
        holder.extraTV2.setText(String.format("限繳日期 %s", dataList.get(pos).deadline));
        // The two extra lines are cleared first because row views are reused. Without this, a bill
        // with fewer extras would keep text from an earlier bill.
        holder.extraTV3.setText("");
        holder.extraTV4.setText("");

        // Only the first two extra entries are shown. With three entries the third is dropped, and
        // with one entry the fourth line stays empty.
        if (eList.size() > 0) {
            holder.extraTV3.setText(String.format("%s %s", eList.get(0).extraChtName, eList.get(0).extraValue));
        }
        if (eList.size() > 1) {
            holder.extraTV4.setText(String.format("%s %s", eList.get(1).extraChtName, eList.get(1).extraValue));
        }

        holder.payTV.setText(String.format("$ %s", dataList.get(pos).pay));
        holder.payStatusTV.setText(dataList.get(pos).payStatus);
        // Only an exact match with this status string gets the red badge. Any other value,
        // including differently worded text, gets green.
        if (dataList.get(pos).payStatus.equals("未繳費")) {
            holder.payStatusTV.setBackgroundResource(R.drawable.ellipse_border_red2);
        } else {
            holder.payStatusTV.setBackgroundResource(R.drawable.ellipse_border_green);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView extraTV1, extraTV2, extraTV3, extraTV4;
        TextView payTV, payStatusTV;

        public ViewHolder(View itemView) {
            super(itemView);
            extraTV1 = itemView.findViewById(R.id.extraTV1);
            extraTV2 = itemView.findViewById(R.id.extraTV2);
            extraTV3 = itemView.findViewById(R.id.extraTV3);
            extraTV4 = itemView.findViewById(R.id.extraTV4);
            payTV = itemView.findViewById(R.id.payTV);
            payStatusTV = itemView.findViewById(R.id.payStatusTV);
        }

    }
}
