/*
 * Lists gas categories as selectable pills and forwards taps to a listener supplied by the host.
 * The choose flag on each TgsCategory decides between the colored and gray backgrounds. Binding
 * records the position of the chosen item, so a tap can report both the tapped position and the
 * previously chosen one. Changing the flags and refreshing the list are left to the listener.
 */
package com.alvavo.cloud.HomeService.gas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.HomeService.gas.vo.TgsCategory;
import com.alvavo.cloud.R;

import java.util.ArrayList;

public class GasCategoryAdapter extends RecyclerView.Adapter<GasCategoryAdapter.ViewHolder> {

    private Activity mActivity;
    private ArrayList<TgsCategory> tgsCategoryList;
    private GasCategoryClickListener gasCategoryClickListener;
    /**
     * Position of the chosen item as last seen during binding. It stays 0 until a chosen item is
     * bound.
     */
    private int oldPosition;

    public interface GasCategoryClickListener {
        void onItemClick(int position, int oldPosition);
    }

    public GasCategoryAdapter(Activity mActivity, ArrayList<TgsCategory> tgsCategoryList,
                              GasCategoryClickListener gasCategoryClickListener) {
        this.mActivity = mActivity;
        this.tgsCategoryList = tgsCategoryList;
        this.gasCategoryClickListener = gasCategoryClickListener;
    }

    @Override
    public GasCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GasCategoryAdapter.ViewHolder(
                LayoutInflater.from(mActivity).inflate(R.layout.adapter_gas_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.gasCategoryItem.setText(tgsCategoryList.get(position).getTgsName());

        boolean isChoose = tgsCategoryList.get(position).getChoose();
        if (isChoose) {
            // If several items are flagged as chosen, the one bound last sets oldPosition.
            oldPosition = holder.getAdapterPosition();
        }
        holder.gasCategoryItem.setBackgroundResource(isChoose ? R.drawable.ovel_gas_bg : R.drawable.ovel_gas_bg_gray);
        final int adapterPosition = holder.getAdapterPosition();
        // The tapped position is fixed at bind time, while oldPosition is read from the field when
        // the tap happens.
        holder.gasCategoryItem.setOnClickListener(v -> gasCategoryClickListener.onItemClick(adapterPosition, oldPosition));
    }

    @Override
    public int getItemCount() {
        return tgsCategoryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder from one position at another.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView gasCategoryItem;

        public ViewHolder(View itemView) {
            super(itemView);
            gasCategoryItem = (TextView) itemView.findViewById(R.id.gas_category_item);
        }
    }
}
