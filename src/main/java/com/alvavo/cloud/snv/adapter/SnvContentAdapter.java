/*
 * Shows a list of SnvListVo records in a RecyclerView and picks one of two row layouts for each
 * record by its category id. "YouBike" and "ParkingLot" records use the dynamic layout, which has
 * two availability counters; every other category uses the normal layout. getItemViewType stores
 * the position in item_position, and onCreateViewHolder reads that field to choose the layout, so
 * it relies on RecyclerView calling getItemViewType first for the same item. onBindViewHolder sets
 * text, icons and visibility from the record's category and from the constructor's dataType
 * string, and a tap on any row opens SnvItemContentActivity with the category id, row id and
 * distance. onViewAttachedToWindow loads a normal row's image with Glide each time the row comes
 * on screen.
 */
package com.alvavo.cloud.snv.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvavo.cloud.R;
import com.alvavo.cloud.snv.activity.SnvItemContentActivity;
import com.alvavo.cloud.snv.activity.VideoPlayerActivity;
import com.alvavo.cloud.snv.vo.SnvListVo;
import com.alvavo.cloud.utils.IntentUtil;

import java.util.ArrayList;

public class SnvContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_VIEW_TYPE_ITEM_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_ITEM_DYNAMIC = 1;
    /**
     * Written only by getItemViewType and read only by onCreateViewHolder.
     */
    private int item_position;
    /**
     * Compared as literal text against values such as "null", "[1]" and "[1,2]". Rows of the
     * WaterFoundtain, DepRecycle and RiversideCyling categories call equals or switch on it, so it
     * must not be a null reference when those categories appear.
     */
    String dataType;
    /**
     * The list passed to the constructor is kept as it is, not copied, so getItemCount and every
     * bind see the caller's later changes.
     */
    ArrayList<SnvListVo> snvList;
    /**
     * Used for resource strings, for Glide's lifecycle and as the context that starts the detail
     * and video activities.
     */
    Activity activity;

    public SnvContentAdapter(Activity activity, ArrayList<SnvListVo> snvList, String dataType) {
        this.activity = activity;
        this.snvList = snvList;
        this.dataType = dataType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The layout is chosen from the item at the stored position; the viewType argument is not
        // read. A null category id would make the equals calls below throw.
        String snv_category_id = snvList.get(item_position).getSnvCategoryId();
        boolean dynamic_type = snv_category_id.equals("YouBike") || snv_category_id.equals("ParkingLot");
        int view_type = dynamic_type ? ITEM_VIEW_TYPE_ITEM_DYNAMIC : ITEM_VIEW_TYPE_ITEM_NORMAL;
        switch (view_type) {
            case ITEM_VIEW_TYPE_ITEM_NORMAL:
                // attachToRoot is false because RecyclerView adds the row to the parent itself.
                View normal_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_snv_content_normal, parent, false);
                holder = new ItemNormalHolder(normal_view);
                break;
            case ITEM_VIEW_TYPE_ITEM_DYNAMIC:
                View dynamic_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_snv_content_dynamic, parent, false);
                holder = new ItemDynamicHolder(dynamic_view);
                break;
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemNormalHolder) {
            String snv_category_id = snvList.get(position).getSnvCategoryId();
            String rowID = snvList.get(position).getRowID();
            String title = snvList.get(position).getTitle();
            String sub_title = snvList.get(position).getSubtitle();
            // A " ‧ " separator is appended to the name. For a name "AB" the result is "AB ‧ ",
            // and the WaterFoundtain substring(0, 3) below then yields "AB ".
            String data_type_name = snvList.get(position).getDataTypeName() + " \u2027 ";
            // String.valueOf turns the distance into its plain string form. That text is shown
            // unchanged and is also passed to the detail screen.
            String distance = String.valueOf(snvList.get(position).getDistance());
            String remark = snvList.get(position).getRemark();
            String image_url = snvList.get(position).getImage_url();
            // Only the view is hidden here; onViewAttachedToWindow still hands the URL to Glide.
            if (image_url == null || image_url.isEmpty()) {
                ((ItemNormalHolder) holder).snv_normal_image.setVisibility(View.GONE);
            }
            // The cases below only hide or change views and never restore them. Because each
            // position is its own view type, a holder is reused only for the same position, so a
            // change made for one item does not carry over to another.
            switch (snv_category_id) {
                case "BreastfeedingRoom":
                case "Toilets":
                case "DogCleanBag":
                case "ClothesRecycling":
                case "Drugstore":
                case "AutobikeStation":
                case "School":
                case "SpeedLimitCamera":
                case "InclusivePlayGround":
                    ((ItemNormalHolder) holder).snv_normal_remark_layout.setVisibility(View.GONE);
                    break;
                // The title and subtitle are swapped, and a video icon is shown whose look depends
                // on whether a video URL exists. getVideoUrl must not return null here, because
                // isEmpty is called on it.
                case "ConstructionCamera":
                    title = snvList.get(position).getSubtitle();
                    sub_title = snvList.get(position).getTitle();
                    final String video_url = snvList.get(position).getVideoUrl();
                    ((ItemNormalHolder) holder).snv_normal_mark_title.setText(activity.getResources().getString(R.string.snv_construction_title));
                    ((ItemNormalHolder) holder).snv_normal_video_image.setVisibility(View.VISIBLE);
                    if (video_url.isEmpty()) {
                        ((ItemNormalHolder) holder).snv_normal_video_image.setImageResource(R.drawable.snv_no_video_icon);
                    } else {
                        ((ItemNormalHolder) holder).snv_normal_video_image.setImageResource(R.drawable.snv_have_video_icon);
                    }
                    ((ItemNormalHolder) holder).snv_normal_video_image.setOnClickListener(view -> {
                        // The emptiness check is repeated inside the listener so that tapping the
                        // no-video icon does nothing.
                        if (!video_url.isEmpty()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("videoUrl", video_url);
                            bundle.putInt("videoFormat", VideoPlayerActivity.FORMAT_VIDEO);
                            IntentUtil.intentBundleStartToActivity(activity, VideoPlayerActivity.class, bundle);
                        }
                    });
                    break;
                case "FreeWiFi":
                    ((ItemNormalHolder) holder).snv_normal_mark_title.setText(activity.getResources().getString(R.string.snv_wifi_title));
                    break;
                // The distance label gets the first three characters of the data-type name only
                // when dataType is exactly "[1,2]"; for any other value it is just the distance
                // string.
                case "WaterFoundtain":
                    ((ItemNormalHolder) holder).snv_normal_remark_layout.setVisibility(View.GONE);
                    String updata_sub_title;
                    if (dataType.equals("[1,2]")) {
                        updata_sub_title = data_type_name.substring(0, 3) + " " + activity.getString(R.string.snv_distance);
                    } else {
                        updata_sub_title = activity.getString(R.string.snv_distance);
                    }
                    ((ItemNormalHolder) holder).snv_normal_distance_title.setText(updata_sub_title);
                    break;
                case "DepRecycle":
                    switch (dataType) {
                        // This matches the four-letter text "null", not a null reference. Any
                        // dataType not listed in these cases leaves the row unchanged.
                        case "null":
                            ((ItemNormalHolder) holder).snv_normal_remark_layout.setVisibility(View.GONE);
                            break;
                        case "[1]":
                            // Keeps the text after the first full-width colon "：", so "A：B"
                            // becomes "B". If there is no colon, indexOf returns -1, the +1 gives
                            // 0, and the whole title is kept.
                            title = title.substring(title.indexOf("：") + 1);
                            ((ItemNormalHolder) holder).snv_normal_remark_layout.setVisibility(View.GONE);
                            break;
                        case "[2]":
                        case "[3]":
                            ((ItemNormalHolder) holder).snv_normal_sub_title.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // The subtitle text is shown in the title slot, and the subtitle and remark views
                // are hidden.
                case "TrashCan":
                    ((ItemNormalHolder) holder).snv_normal_sub_title.setVisibility(View.GONE);
                    ((ItemNormalHolder) holder).snv_normal_remark_layout.setVisibility(View.GONE);
                    title = sub_title;
                    break;
                case "RiversideCyling":
                    switch (dataType) {
                        case "[1,2,4,5,9]":
                        case "[2]":
                        case "[4]":
                        case "[9]":
                            ((ItemNormalHolder) holder).snv_normal_remark_layout.setVisibility(View.GONE);
                            break;
                        // For "[1]" the subtitle moves into the title slot and its own view is
                        // hidden; "[5]" hides the subtitle and keeps the original title.
                        case "[1]":
                            ((ItemNormalHolder) holder).snv_normal_sub_title.setVisibility(View.GONE);
                            title = sub_title;
                            break;
                        case "[5]":
                            ((ItemNormalHolder) holder).snv_normal_sub_title.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // These rows show only the title and the prefixed subtitle; the remark and
                // distance are hidden.
                case "TodayRallyCase":
                    ((ItemNormalHolder) holder).snv_normal_remark_layout.setVisibility(View.GONE);
                    ((ItemNormalHolder) holder).snv_normal_distance_layout.setVisibility(View.GONE);
                    break;
            }
            ((ItemNormalHolder) holder).snv_normal_title.setText(title);
            // The prefix is added after the switch, so it applies to whatever sub_title the switch
            // left in place.
            String updata_sub_title = sub_title;
            if (snv_category_id.equals("TodayRallyCase")) {
                updata_sub_title = activity.getString(R.string.snv_polygon_data) + sub_title;
            } else if (snv_category_id.equals("SpeedLimitCamera")) {
                updata_sub_title = activity.getString(R.string.snv_speed_content_limit) + sub_title;
            }
            ((ItemNormalHolder) holder).snv_normal_sub_title.setText(updata_sub_title);
            ((ItemNormalHolder) holder).snv_normal_mark.setText(remark);
            ((ItemNormalHolder) holder).snv_normal_distance.setText(distance);
            ((ItemNormalHolder) holder).itemView.setOnClickListener(view -> {
                // The listener captures this item's local values, so a tap reports the record
                // bound at this moment.
                Bundle bundle = new Bundle();
                bundle.putString("snvCategoryId", snv_category_id);
                bundle.putString("rowID", rowID);
                bundle.putString("distance", distance);
                // Only construction-camera rows pass their image URL on to the detail screen.
                if (snv_category_id.equals("ConstructionCamera")) {
                    bundle.putString("imageUrl", image_url);
                }
                IntentUtil.intentBundleStartToActivity(activity, SnvItemContentActivity.class, bundle);
            });
        } else if (holder instanceof ItemDynamicHolder) {
            // The dynamic layout serves only "YouBike" and "ParkingLot" records, so the else
            // branch below handles parking lots.
            final String snv_category_id = snvList.get(position).getSnvCategoryId();
            final String rowID = snvList.get(position).getRowID();
            final String title = snvList.get(position).getTitle();
            final String sub_title = snvList.get(position).getSubtitle();
            final String distance = String.valueOf(snvList.get(position).getDistance());
            final String remark = snvList.get(position).getRemark();

            ((ItemDynamicHolder) holder).snv_dynamic_title.setText(title);
            ((ItemDynamicHolder) holder).snv_dynamic_sub_title.setText(sub_title);
            ((ItemDynamicHolder) holder).snv_dynamic_distance.setText(distance);
            if (snv_category_id.equals("YouBike")) {
                // A remark equal to the snv_stop string marks the station as stopped. In that case
                // only a red status text is shown and the counters keep their layout defaults.
                if (!remark.equals(activity.getResources().getString(R.string.snv_stop))) {
                    // empty_space is the text between the first "：" and the first ",", and
                    // bike_space is the text after the last "：". For example, "A：3,B：5" gives "3"
                    // empty slots and "5" bikes. A remark without a comma makes substring throw.
                    final String empty_space = remark.substring(remark.indexOf("：") + 1, remark.indexOf(","));
                    final String bike_space = remark.substring(remark.lastIndexOf("：") + 1);
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_image.setImageResource(R.drawable.snv_bike_icon);
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_title.setText(activity.getResources().getString(R.string.snv_bike));
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_parking_space.setText(bike_space);
                    // The counts are compared as strings, so only the exact text "0" counts as
                    // none; "00" would show green.
                    if (bike_space.equals("0")) {
                        ((ItemDynamicHolder) holder).snv_dynamic_remark_status.setText(activity.getResources().getString(R.string.snv_no_rent));
                    }
                    // Zero bikes give the yellow badge, while zero empty slots give the red badge
                    // below; any other value gives green.
                    int bike_space_drawable_id = (!bike_space.equals("0")) ? R.drawable.ovel_snv_content_bike_or_parking_green : R.drawable.ovel_snv_content_bike_or_parking_yellow;
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_parking_space.setBackgroundResource(bike_space_drawable_id);
                    ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_image.setImageResource(R.drawable.snv_empty_icon);
                    ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_title.setText(activity.getResources().getString(R.string.snv_empty));
                    ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_parking_space.setText(empty_space);
                    if (empty_space.equals("0")) {
                        ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_status.setText(activity.getResources().getString(R.string.snv_no_parking));
                    }
                    int parking_drawable_id = (!empty_space.equals("0")) ? R.drawable.ovel_snv_content_bike_or_parking_green : R.drawable.ovel_snv_content_bike_or_parking_red;
                    ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_parking_space.setBackgroundResource(parking_drawable_id);
                } else {
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_status.setText(activity.getResources().getString(R.string.snv_stop));
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_status.setTextColor(activity.getResources().getColor(R.color.red));
                }
            } else {
                // normal starts seven characters after the first comma and ends before the ";總機"
                // marker, and motor is everything after the last "：". For "a,ABCDEF9;總機" normal is
                // "9". If the marker is missing, the end index is -1 and substring throws.
                final String normal = remark.substring(remark.indexOf(",") + 7, remark.indexOf(";總機"));
                final String motor = remark.substring(remark.lastIndexOf("：") + 1);
                // If both counts are empty, the whole data block is hidden. If one is empty, its
                // half and the divider are hidden, while the other half is still filled.
                if (normal.isEmpty() && motor.isEmpty()) {
                    ((ItemDynamicHolder) holder).snv_dynamic_mark_data_layout.setVisibility(View.GONE);
                } else {
                    if (normal.isEmpty()) {
                        ((ItemDynamicHolder) holder).snv_dynamic_remark_layout.setVisibility(View.GONE);
                        ((ItemDynamicHolder) holder).snv_dynamic_divider.setVisibility(View.GONE);
                    } else if (motor.isEmpty()) {
                        ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_layout.setVisibility(View.GONE);
                        ((ItemDynamicHolder) holder).snv_dynamic_divider.setVisibility(View.GONE);
                    }
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_image.setImageResource(R.drawable.snv_car_icon);
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_title.setText(activity.getResources().getString(R.string.snv_car_seat));
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_parking_space.setText(normal);
                    // A count of exactly "0" turns the badge red; any other text, including an
                    // empty one, turns it green.
                    int normal_drawable_id = (!normal.equals("0")) ? R.drawable.ovel_snv_content_bike_or_parking_green : R.drawable.ovel_snv_content_bike_or_parking_red;
                    ((ItemDynamicHolder) holder).snv_dynamic_remark_parking_space.setBackgroundResource(normal_drawable_id);
                    ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_image.setImageResource(R.drawable.snv_bike_icon);
                    ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_title.setText(activity.getResources().getString(R.string.snv_motor_seat));
                    ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_parking_space.setText(motor);
                    int motor_drawable_id = (!motor.equals("0")) ? R.drawable.ovel_snv_content_bike_or_parking_green : R.drawable.ovel_snv_content_bike_or_parking_red;
                    ((ItemDynamicHolder) holder).snv_dynamic_sub_remark_parking_space.setBackgroundResource(motor_drawable_id);
                }
            }
            // Unlike normal rows, dynamic rows never pass an image URL to the detail screen.
            holder.itemView.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("snvCategoryId", snv_category_id);
                bundle.putString("rowID", rowID);
                bundle.putString("distance", distance);
                IntentUtil.intentBundleStartToActivity(activity, SnvItemContentActivity.class, bundle);
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        String image_url;
        // This runs on every attach, not once per bind, so the image is requested again each time
        // the row scrolls back into view. The position comes from the holder's current adapter
        // position.
        if (holder instanceof ItemNormalHolder) {
            image_url = snvList.get(holder.getAdapterPosition()).getImage_url();
            Glide.with(activity).load(image_url).into(((ItemNormalHolder) holder).snv_normal_image);
        }
    }

    @Override
    public int getItemCount() {
        return snvList.size();
    }

    // Each position is its own view type; onCreateViewHolder reads the stored position
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView keeps a
        // separate pool for each position.
        item_position = position;
        return position;
    }

    /**
     * Looks up the views of adapter_item_snv_content_normal once, when the holder is created, so
     * binding does not search the view tree again.
     */
    public static class ItemNormalHolder extends RecyclerView.ViewHolder {
        LinearLayout snv_normal_remark_layout;
        LinearLayout snv_normal_distance_layout;
        TextView snv_normal_title;
        TextView snv_normal_sub_title;
        TextView snv_normal_mark_title;
        TextView snv_normal_mark;
        TextView snv_normal_distance_title;
        TextView snv_normal_distance;
        ImageView snv_normal_video_image;
        ImageView snv_normal_image;

        public ItemNormalHolder(View itemView) {
            super(itemView);
            snv_normal_remark_layout = itemView.findViewById(R.id.snv_normal_remark_layout);
            snv_normal_distance_layout = itemView.findViewById(R.id.snv_normal_distance_layout);
            snv_normal_title = itemView.findViewById(R.id.snv_normal_title);
            snv_normal_sub_title = itemView.findViewById(R.id.snv_normal_sub_title);
            snv_normal_mark_title = itemView.findViewById(R.id.snv_normal_mark_title);
            snv_normal_mark = itemView.findViewById(R.id.snv_normal_mark);
            snv_normal_distance_title = itemView.findViewById(R.id.snv_normal_distance_title);
            snv_normal_distance = itemView.findViewById(R.id.snv_normal_distance);
            snv_normal_image = itemView.findViewById(R.id.snv_normal_image);
            snv_normal_video_image = itemView.findViewById(R.id.snv_normal_video_image);
        }
    }

    /**
     * The remark half shows bikes or cars, and the sub-remark half shows empty slots or
     * motorbikes. The divider sits between the two halves and is hidden when only one half has
     * data.
     */
    public static class ItemDynamicHolder extends RecyclerView.ViewHolder {
        RelativeLayout snv_dynamic_mark_data_layout;
        RelativeLayout snv_dynamic_remark_layout;
        RelativeLayout snv_dynamic_sub_remark_layout;
        View snv_dynamic_divider;
        TextView snv_dynamic_title;
        TextView snv_dynamic_sub_title;
        TextView snv_dynamic_distance;
        TextView snv_dynamic_remark_status;
        TextView snv_dynamic_sub_remark_status;
        TextView snv_dynamic_remark_parking_space;
        TextView snv_dynamic_sub_remark_parking_space;
        TextView snv_dynamic_remark_title;
        TextView snv_dynamic_sub_remark_title;
        ImageView snv_dynamic_remark_image;
        ImageView snv_dynamic_sub_remark_image;

        public ItemDynamicHolder(View itemView) {
            super(itemView);
            snv_dynamic_mark_data_layout = itemView.findViewById(R.id.snv_dynamic_mark_data_layout);
            snv_dynamic_remark_layout = itemView.findViewById(R.id.snv_dynamic_remark_layout);
            snv_dynamic_sub_remark_layout = itemView.findViewById(R.id.snv_dynamic_sub_remark_layout);
            snv_dynamic_divider = itemView.findViewById(R.id.snv_dynamic_divider);
            snv_dynamic_title = itemView.findViewById(R.id.snv_dynamic_title);
            snv_dynamic_sub_title = itemView.findViewById(R.id.snv_dynamic_sub_title);
            snv_dynamic_distance = itemView.findViewById(R.id.snv_dynamic_distance);
            snv_dynamic_remark_title = itemView.findViewById(R.id.snv_dynamic_remark_title);
            snv_dynamic_remark_status = itemView.findViewById(R.id.snv_dynamic_remark_status);
            snv_dynamic_remark_parking_space = itemView.findViewById(R.id.snv_dynamic_remark_parking_space);
            snv_dynamic_sub_remark_title = itemView.findViewById(R.id.snv_dynamic_sub_remark_title);
            snv_dynamic_sub_remark_status = itemView.findViewById(R.id.snv_dynamic_sub_remark_status);
            snv_dynamic_sub_remark_parking_space = itemView.findViewById(R.id.snv_dynamic_sub_remark_parking_space);
            snv_dynamic_remark_image = itemView.findViewById(R.id.snv_dynamic_remark_image);
            snv_dynamic_sub_remark_image = itemView.findViewById(R.id.snv_dynamic_sub_remark_image);
        }
    }
}
