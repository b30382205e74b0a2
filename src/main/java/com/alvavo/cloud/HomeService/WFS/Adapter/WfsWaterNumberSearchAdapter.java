/*
 * Shows water fee results one per row: a two-digit serial number, the period, the amount prefixed
 * with "$", the usage and the payment status. The status text is red when it equals "未繳清" and blue
 * for any other value. The adapter only displays data; it attaches no listeners and never changes
 * the list.
 */
package com.alvavo.cloud.HomeService.WFS.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterFeeResult;
import com.alvavo.cloud.R;

import java.util.List;

public class WfsWaterNumberSearchAdapter extends BaseAdapter {
    private Activity activity;
    private List<WfsWaterFeeResult> feeResultList;
    private LayoutInflater layoutInflater;

    public WfsWaterNumberSearchAdapter(Activity activity, List<WfsWaterFeeResult> feeResultList) {
        this.activity = activity;
        this.feeResultList = feeResultList;
    }

    @Override
    public int getCount() {
        return feeResultList.size();
    }

    @Override
    public Object getItem(int i) {
        return feeResultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        layoutInflater = LayoutInflater.from(activity);
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(
                    R.layout.wfs_water_number_search_adapter,
                    null);
            holder = new ViewHolder();
            holder.sn = (TextView) view.findViewById(R.id.sn);
            holder.period = (TextView) view.findViewById(R.id.period);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.degree = (TextView) view.findViewById(R.id.degree);
            holder.payState = (TextView) view.findViewById(R.id.payState);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (feeResultList != null && !feeResultList.isEmpty()) {

            // Pads only to two digits: position 0 gives "01", position 9 gives "10", and position
            // 99 gives "100".
            String tempSn = String.valueOf(position+1);
            if(tempSn != null && tempSn.length() < 2)
                tempSn= "0"+tempSn;
            holder.sn.setText(tempSn);
            holder.period.setText(feeResultList.get(position).getCpyDate());
            holder.price.setText("$"+feeResultList.get(position).getPay());
            holder.degree.setText(feeResultList.get(position).getUseDeg());
            holder.payState.setText(feeResultList.get(position).getPayStatus());

            // The status is checked for null before equals, and only an exact match turns red. Any
            // other value, including null, gets blue. Both branches set a color, so a recycled row
            // never keeps red from an earlier item.
            if(feeResultList.get(position).getPayStatus() != null && feeResultList.get(position).getPayStatus().equals("未繳清"))
                holder.payState.setTextColor(Color.parseColor("#F00808"));
            else
                holder.payState.setTextColor(Color.parseColor("#1656B4"));

        }
        return view;
    }

    static class ViewHolder {
        private TextView sn;
        private TextView period;
        private TextView degree;
        private TextView price;
        private TextView payState;

    }
}
