/*
 * Feeds a grid of search categories. Titles come from the snv_search_array string resource, and
 * each cell's icon is picked by position in getSnvImageId. getView reuses a recycled cell when it
 * is given one, reading its ViewHolder back from the view tag. Otherwise it inflates a new cell
 * and stores a fresh holder as its tag. getItem and getItemId return the position and 0 rather
 * than data.
 */
package com.alvavo.cloud.snv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;

public class SnvSearchAdapter extends BaseAdapter {
    private Activity activity;
    private String[] snvSearchArray;

    public class ViewHolder {
        private TextView item_snv_search_text;
        private ImageView item_snv_search_image;

        ViewHolder(View view) {
            item_snv_search_text = view.findViewById(R.id.item_snv_search_text);
            item_snv_search_image = view.findViewById(R.id.item_snv_search_image);
        }
    }

    /**
     * The title array is loaded once here, so getCount stays fixed for the adapter's life.
     */
    public SnvSearchAdapter(Activity activity) {
        this.activity = activity;
        snvSearchArray = activity.getResources().getStringArray(R.array.snv_search_array);
    }

    @Override
    public int getCount() {
        return snvSearchArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the title string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The holder is stored as the view tag on first inflation, so later calls skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_item_snv_search_grid, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String snvSearchTitle = snvSearchArray[position];
        // Title and icon are paired only by index, so the order of the string array must follow
        // the switch cases in getSnvImageId.
        int snvImageId = getSnvImageId(position);
        viewHolder.item_snv_search_text.setText(snvSearchTitle);
        viewHolder.item_snv_search_image.setImageResource(snvImageId);
        return convertView;
    }


    /**
     * 取得icon image id
     */
    private int getSnvImageId(int index) {
        // Positions 0 to 16 each map to one icon drawable; any other index falls to the default
        // and returns -99.
        switch (index) {
            case 0:
                return R.drawable.snv_construction_icon;
            case 1:
                return R.drawable.snv_game_icon;
            case 2:
                return R.drawable.snv_parking_icon;
            case 3:
                return R.drawable.snv_smile_bike_icon;
            case 4:
                return R.drawable.snv_nursing_room_icon;
            case 5:
                return R.drawable.snv_school_icon;
            case 6:
                return R.drawable.snv_toilet_icon;
            case 7:
                return R.drawable.snv_drinking_fountain_icon;
            case 8:
                return R.drawable.snv_clothing_drop_icon;
            case 9:
                return R.drawable.snv_garbage_truck_icon;
            case 10:
                return R.drawable.snv_charging_icon;
            case 11:
                return R.drawable.snv_bicycle_icon;
            case 12:
                return R.drawable.snv_trash_can_icon;
            case 13:
                return R.drawable.snv_wifi_icon;
            case 14:
                return R.drawable.snv_dog_icon;
            case 15:
                return R.drawable.snv_speed_measurement_icon;
            case 16:
                return R.drawable.snv_assembly_icon;
            default:
                return -99;
        }
    }


}
