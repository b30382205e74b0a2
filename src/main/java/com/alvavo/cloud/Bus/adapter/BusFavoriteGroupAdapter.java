/*
 * Shows each favorite group as a row with its name and a check mark that appears only when the
 * group's select flag is true. Rows are built in onCreateViewHolder and filled from the shared
 * list in onBindViewHolder. A tap on a row goes to the BusFavoriteGroupClick callback with that
 * row's position. Any change of selection and any refresh are left to the callback's owner.
 */
package com.alvavo.cloud.Bus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.Bus.vo.BusFavoriteGroupVo;
import com.alvavo.cloud.R;

import java.util.ArrayList;

/**
 * 最愛群組 Adapter
 */
public class BusFavoriteGroupAdapter extends RecyclerView.Adapter<BusFavoriteGroupAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<BusFavoriteGroupVo> busFavoriteGroupList;
    private BusFavoriteGroupClick busFavoriteGroupClick;

    public BusFavoriteGroupAdapter(Activity activity, ArrayList<BusFavoriteGroupVo> busFavoriteGroupList, BusFavoriteGroupClick busFavoriteGroupClick) {
        this.activity = activity;
        this.busFavoriteGroupList = busFavoriteGroupList;
        this.busFavoriteGroupClick = busFavoriteGroupClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the row take the parent's layout
        // params while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_add_favroite_group_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean isSelect = busFavoriteGroupList.get(position).getSelect();
        holder.favoriteGroupTitle.setText(busFavoriteGroupList.get(position).getGroupName());
        // GONE rather than INVISIBLE, so an unselected row reserves no space for the check image.
        holder.favoriteCheckImage.setVisibility(isSelect ? View.VISIBLE : View.GONE);

        // Captured once at bind time, so a click reports the position the row had when it was last
        // bound, not one read when tapped.
        final int pos = holder.getAdapterPosition();

        holder.busFavoriteItemLayout.setOnClickListener(v -> {
            busFavoriteGroupClick.onItemClick(pos);
        });
    }

    @Override
    public int getItemCount() {
        return busFavoriteGroupList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout busFavoriteItemLayout;
        private TextView favoriteGroupTitle;
        private ImageView favoriteCheckImage;

        public ViewHolder(View view) {
            super(view);
            busFavoriteItemLayout = view.findViewById(R.id.bus_favorite_item_layout);
            favoriteGroupTitle = view.findViewById(R.id.favorite_group_title);
            favoriteCheckImage = view.findViewById(R.id.favorite_check_image);
        }
    }

    /**
     * Implemented by the screen that owns the list; onItemClick receives the position of the
     * tapped row.
     */
    public interface BusFavoriteGroupClick{
        void onItemClick(int position);
    }
}
