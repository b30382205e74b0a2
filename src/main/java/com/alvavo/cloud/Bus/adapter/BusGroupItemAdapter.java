/*
 * Lists the favorite groups in a RecyclerView, each row showing the group's name and a delete
 * icon. Delete taps go back through BusGroupItemClickListener with the row's position. The first
 * row's delete icon is always hidden, so that row offers no delete from this list.
 */
package com.alvavo.cloud.Bus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.db.entity.BusFavoriteGroup;

import java.util.ArrayList;

/**
 * 新增群組清單
 */
public class BusGroupItemAdapter extends RecyclerView.Adapter<BusGroupItemAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<BusFavoriteGroup> groupList;
    private BusGroupItemClickListener busGroupItemClickListener;

    public BusGroupItemAdapter(Activity activity, ArrayList<BusFavoriteGroup> groupList,BusGroupItemClickListener busGroupItemClickListener){
        this.activity = activity;
        this.groupList = groupList;
        this.busGroupItemClickListener = busGroupItemClickListener;
    }

    public interface BusGroupItemClickListener{
        void onDeleteClick(int pos);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_bus_group_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // INVISIBLE rather than GONE keeps the icon's space on the first row, so that row is laid
        // out like the others.
        holder.delete.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.groupName.setText(groupList.get(position).getGroupName());

        // The listener reports the position captured at bind time rather than reading it on tap.
        final int pos = holder.getAdapterPosition();
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                busGroupItemClickListener.onDeleteClick(pos);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder bound at one position for another; each row's holder is created for that row
        // alone.
        return position;
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView groupName;
        private ImageView delete;

        public ViewHolder(View view) {
            super(view);
            groupName = view.findViewById(R.id.group_name);
            delete = view.findViewById(R.id.delete);
        }
    }
}
