/*
 * Shows the reminder choices as a single-select list, with the selected row's title coloured blue
 * and its check mark visible. The adapter keeps the last selected index in oldPosition, while the
 * selected flags live in the GtsRemind items. When a different row is tapped, it reports both
 * indices to the listener, which is expected to flip the two flags, then records the new index and
 * redraws every row.
 */
package com.alvavo.cloud.garbageTruck.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.garbageTruck.model.GtsRemind;

import java.util.ArrayList;

public class GtsRemindAdapter extends RecyclerView.Adapter<GtsRemindAdapter.ViewHolder> {
    ArrayList<GtsRemind> gtsRemindList;
    Activity ac;

    public GtsRemindAdapter(Activity ac, ArrayList<GtsRemind> gtsRemindList) {
        this.ac = ac;
        this.gtsRemindList = gtsRemindList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ac).inflate(R.layout.adapter_garbage_remind_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GtsRemind gtsRemind = gtsRemindList.get(position);
        holder.remindTitle.setText(gtsRemind.getRemindTitle());
        boolean isSelected = gtsRemind.isSelect();
        // The colour and the check mark both follow the item's flag, so a row changes only after
        // its flag is changed and the row is bound again.
        holder.remindTitle.setTextColor(ac.getResources().getColor(isSelected ? R.color.ivc_up_down_blue : R.color.black));
        // INVISIBLE rather than GONE keeps the space for the check, so rows keep the same layout
        // whichever one is selected.
        holder.check.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.remindLayout.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                int newPosition = holder.getAdapterPosition();
                // Tapping the row that is already selected does nothing. With no listener set,
                // oldPosition is not updated either.
                if (newPosition != oldPosition) {
                    onItemClickListener.onItemClick(holder.itemView, newPosition, oldPosition);
                    oldPosition = newPosition;
                    // The redraw runs after the listener so that the flags it changed are drawn.
                    // Every row is rebound, since two rows change.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts at 0, which matches row 0 being preselected by GarbageReminderActivity; if another
     * row started selected, the first tap would clear the wrong flag.
     */
    private int oldPosition;

    @Override
    public int getItemCount() {
        return gtsRemindList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout remindLayout;
        TextView remindTitle;
        ImageView check;

        public ViewHolder(View itemView) {
            super(itemView);
            remindLayout = itemView.findViewById(R.id.remindLayout);
            remindTitle = itemView.findViewById(R.id.remindTitle);
            check = itemView.findViewById(R.id.check);
        }

    }

    // item 點擊
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int oldPosition);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
