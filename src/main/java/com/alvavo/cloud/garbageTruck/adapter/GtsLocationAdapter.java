/*
 * Lists garbage collection points, each row showing the collection name, the truck number, its
 * arrival and departure times, the distance, and an icon that shows whether a reminder is on. A
 * tap on the icon is reported through OnItemClickListener with the row's current position. The
 * adapter never changes the reminder state itself, so the caller must update the item and notify
 * the adapter before the icon changes.
 */
package com.alvavo.cloud.garbageTruck.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.garbageTruck.model.GtsLocation;

import java.util.ArrayList;

public class GtsLocationAdapter extends RecyclerView.Adapter<GtsLocationAdapter.ViewHolder> {
    ArrayList<GtsLocation> gtsList;
    Activity ac;

    public GtsLocationAdapter(Activity ac, ArrayList<GtsLocation> gtsList) {
        this.ac = ac;
        this.gtsList = gtsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ac).inflate(R.layout.adapter_gts_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GtsLocation gts = gtsList.get(position);
        holder.name.setText(gts.getCollectionName());
        holder.number.setText(gts.getTruckNumber());
        // Arrival and departure times fill the two placeholders of gts_time in that order.
        holder.time.setText(String.format(ac.getString(R.string.gts_time), gts.getArriveTime(), gts.getDepartureTime()));
        holder.distance.setText(String.format(ac.getString(R.string.gts_distance), gts.getDistance()));
        boolean isRemind = gts.isRemind();
        // The icon reflects only the item's flag at bind time and is refreshed only when the row
        // is bound again.
        holder.remind.setImageResource(isRemind ? R.drawable.gts_remind_open : R.drawable.gts_remind_close);
        holder.remind.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, because the one passed to onBindViewHolder can
                // be stale after inserts or removals. While the row is being removed it is -1
                // (NO_POSITION), and that value is passed on as is.
                int position1 = holder.getAdapterPosition();
                onItemClickListener.onRemindClick(holder.itemView, position1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gtsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, number, time, distance;
        ImageView remind;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            number = itemView.findViewById(R.id.number);
            time = itemView.findViewById(R.id.time);
            distance = itemView.findViewById(R.id.distance);
            remind = itemView.findViewById(R.id.remind);
        }
    }


    /**
     * Null until set; taps on the icon are ignored until then.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onRemindClick(View view, int position);
    }
}
