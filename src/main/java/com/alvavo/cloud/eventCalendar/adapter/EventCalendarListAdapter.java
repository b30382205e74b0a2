/*
 * Feeds a RecyclerView with calendar events, where an entry whose category id is "load" stands for
 * a loading row. getItemViewType stores each position it is asked about in item_position, and
 * onCreateViewHolder reads that field to choose between the event layout and the loading layout,
 * so it depends on getItemViewType having just been called for the holder being created. Event
 * rows get their texts on bind, but their images are fetched with Glide only when the row is
 * attached to the window. Attaching the loading row asks in_event_calendar for more, and tapping
 * an event opens EventCalendarContentActivity with its function and row ids.
 */
package com.alvavo.cloud.eventCalendar.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvavo.cloud.R;
import com.alvavo.cloud.eventCalendar.IEventCalendar;
import com.alvavo.cloud.eventCalendar.activity.EventCalendarContentActivity;
import com.alvavo.cloud.eventCalendar.vo.CalendarListVo;
import com.alvavo.cloud.utils.IntentUtil;

import java.util.ArrayList;

public class EventCalendarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<CalendarListVo> calendarList;
    private IEventCalendar in_event_calendar;

    /**
     * Last position passed to getItemViewType; shared with onCreateViewHolder, which receives no
     * position of its own.
     */
    private int item_position;

    private static final int ITEM_VIEW_TYPE_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_LOADMORE = 1;

    public EventCalendarListAdapter(Activity activity, ArrayList<CalendarListVo> calendarList, IEventCalendar in_event_calendar){
        this.activity = activity;
        this.calendarList = calendarList;
        this.in_event_calendar = in_event_calendar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        RecyclerView.ViewHolder viewHolder;

        // The layout is chosen from the entry at item_position rather than from viewType, so a
        // "load" entry there gets the loading layout and any other entry gets the event layout.
        if(!calendarList.get(item_position).getAclCategoryID().equals("load")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_calendar_main_recycler, parent, false);
            viewHolder = new ItemHolder(view);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_calendar_loading_layout, parent, false);
            viewHolder = new LoadingHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if ((holder instanceof ItemHolder)){

            try{

                // Values are copied into finals so the click listener below keeps the ids of the
                // event bound now; a later rebind of the same holder replaces the listener.
                final String function_id = calendarList.get(position).getFunctionID();
                final String row_id = calendarList.get(position).getRowID();
                final String areaName = calendarList.get(position).getAreaName();
                final String aclName = calendarList.get(position).getAclCategoryName();
                final String title = calendarList.get(position).getTitle();
                final String announcementDate = calendarList.get(position).getAnnouncementDate();

                // An empty URL hides the image so the row collapses; a null URL throws here and
                // falls to the catch, leaving the rest of this row unbound.
                if(calendarList.get(position).getImageUrl().isEmpty()){
                    ((ItemHolder) holder).calendar_main_recycler_image.setVisibility(View.GONE);
                }else{
                    ((ItemHolder) holder).calendar_main_recycler_image.setVisibility(View.VISIBLE);
                }

                ((ItemHolder) holder).calendar_main_recycler_category_name.setText(aclName);
                ((ItemHolder) holder).calendar_main_recycler_area.setText(areaName);
                ((ItemHolder) holder).calendar_main_recycler_title.setText(title);
                ((ItemHolder) holder).calendar_main_recycler_date.setText(announcementDate);

                holder.itemView.setOnClickListener(view -> {
                    final Bundle bundle = new Bundle();
                    bundle.putString("function_id", function_id);
                    bundle.putString("row_id", row_id);
                    IntentUtil.intentBundleStartToActivity(activity, EventCalendarContentActivity.class, bundle);
                });

            }catch (Exception e){
                // Any failure while binding is only printed; the holder keeps whatever it showed
                // from its last bind.
                e.printStackTrace();
            }

        }else if((holder instanceof LoadingHolder)){
            ((LoadingHolder) holder).event_calendar_loading_progress.setIndeterminate(false);
        }

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) { // RecyclerView 載入時 呼叫函式

        if(holder instanceof ItemHolder){
            // A holder can be attached while it has no adapter position, for example during a
            // removal animation; returning here avoids calling calendarList.get with -1.
            if(holder.getAdapterPosition() == RecyclerView.NO_POSITION){
                return;
            }
            final String runImageUrl = calendarList.get(holder.getAdapterPosition()).getImageUrl();
            // Glide.with(activity) ties the request to the activity's lifecycle, and the image is
            // requested again each time the row is attached.
            Glide.with(activity)
                    .load(runImageUrl)
                    .into(((ItemHolder) holder).calendar_main_recycler_image);
        }else if(holder instanceof LoadingHolder){
            // Runs on every attach of the loading row, so scrolling it out of view and back before
            // new items arrive calls load_more again.
            in_event_calendar.load_more();
        }


    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) { // RecyclerView 移除時 呼叫函式

        // invalidate only asks the image view to redraw; it does not cancel a Glide load or clear
        // the image.
        if(holder instanceof ItemHolder){
            ((ItemHolder) holder).calendar_main_recycler_image.invalidate();
        }

    }

    @Override
    public int getItemCount() {
        return calendarList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private TextView calendar_main_recycler_category_name;
        private TextView calendar_main_recycler_area;
        private TextView calendar_main_recycler_title;
        private TextView calendar_main_recycler_date;
        private ImageView calendar_main_recycler_image;

        ItemHolder(View view) {
            super(view);

            calendar_main_recycler_category_name = view.findViewById(R.id.calendar_main_recycler_category_name);
            calendar_main_recycler_area = view.findViewById(R.id.calendar_main_recycler_area);
            calendar_main_recycler_title = view.findViewById(R.id.calendar_main_recycler_title);
            calendar_main_recycler_date = view.findViewById(R.id.calendar_main_recycler_date);
            calendar_main_recycler_image = view.findViewById(R.id.calendar_main_recycler_image);

        }
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {

        private ProgressBar event_calendar_loading_progress;

        LoadingHolder(View view){
            super(view);

            event_calendar_loading_progress = (ProgressBar)view.findViewById(R.id.event_calendar_loading_progress);

        }
    }

    /**
     * Returning the position makes every event row its own view type, so a holder is reused only at
     * the same position. The loading row gets a type of its own (-2; RecyclerView reserves -1), so
     * its holder is never reused for the event that takes its position when the next page arrives.
     * The position is also kept in item_position for onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        item_position = position;
        // For example, with 20 events followed by a loading entry, positions 0 to 19 return types
        // 0 to 19 and position 20 returns -2; if an event later sits at position 20, it returns
        // type 20 and gets a newly created event holder.
        return calendarList.get(position).getAclCategoryID().equals("load") ? -2 : position;
    }

}
