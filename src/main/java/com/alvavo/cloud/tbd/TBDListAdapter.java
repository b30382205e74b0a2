/*
 * Binds building POI rows to list items showing the floor name, POI name and an icon, and reports
 * taps to a listener. The row list is held by reference, so the owner fills it and calls
 * notifyDataSetChanged. Each tap passes the row's position to tbdListClickListener.onItemClick,
 * where TBDActivity looks the row up in the same list.
 */
package com.alvavo.cloud.tbd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvavo.cloud.R;
import com.alvavo.cloud.db.entity.TbdPoiList;

import java.util.ArrayList;

public class TBDListAdapter extends RecyclerView.Adapter<TBDListAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<TbdPoiList> tbdPoiList;
    private tbdListClickListener tbdListClickListener;

    public TBDListAdapter(Activity activity, ArrayList<TbdPoiList> tbdPoiList, tbdListClickListener tbdListClickListener) {

        this.activity = activity;
        // Kept by reference, not copied, so changes the activity makes to its list show here after
        // a notify call.
        this.tbdPoiList = tbdPoiList;
        this.tbdListClickListener = tbdListClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout tagLayout;
        private TextView tbdFloorName;
        private TextView tbdPoiName;
        private ImageView tbdListImage;
        private ConstraintLayout tbdListItemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tagLayout = itemView.findViewById(R.id.tag_layout);
            tbdFloorName = itemView.findViewById(R.id.tbd_floor_name);
            tbdPoiName = itemView.findViewById(R.id.tbd_poi_name);
            tbdListImage = itemView.findViewById(R.id.tbd_list_image);
            tbdListItemLayout = itemView.findViewById(R.id.tbd_list_item_layout);
        }
    }


    @Override
    public TBDListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;
        view = LayoutInflater.from(activity).inflate(R.layout.adapter_tbd_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TBDListAdapter.ViewHolder viewHolder, int position) {

        //顯示資料
        String floor = tbdPoiList.get(position).getFloor_name();
        String tbdTitle = tbdPoiList.get(position).getPoi_name();
        String tbdImage = tbdPoiList.get(position).getIcon();

        viewHolder.tbdFloorName.setText(floor);
        viewHolder.tbdPoiName.setText(tbdTitle);
        // A non-empty icon string is given to Glide as the image source; an empty one clears the
        // image view.
        if (!tbdImage.isEmpty()) {
            Glide.with(activity).load(tbdImage).into(viewHolder.tbdListImage);
        } else {
            viewHolder.tbdListImage.setImageDrawable(null);
        }

        // The position is read at bind time and captured by the listener; rebinding after
        // notifyDataSetChanged refreshes it.
        int adapterPosition = viewHolder.getAdapterPosition();
        //recycler item click listener
        viewHolder.tbdListItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tbdListClickListener.onItemClick(adapterPosition);
            }
        });

    }

    /**
     * Implemented by TBDActivity, which receives the list position of the tapped row.
     */
    public interface tbdListClickListener {
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        return tbdPoiList.size();
    }


    /**
     * Each position gets its own view type, so holders are not reused from one position for
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
