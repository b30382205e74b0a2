/*
 * Backs a grid of districts: getView inflates event_calendar_location_grid_layout only when no
 * cell is given to recycle, keeps its TextView in a ViewHolder stored as the view's tag, then
 * writes the area name and picks the background from the area's choose flag. The adapter reads the
 * caller's list directly, so after flipping choose on an element the caller must call
 * notifyDataSetChanged before the grid redraws.
 */
package com.alvavo.cloud.eventCalendar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.eventCalendar.vo.CalendarAreaVo;

import java.util.ArrayList;

/**
 * Grid adapter showing each district name, with the chosen or plain background taken from the
 * area's choose flag.
 */
public class EventCalendarAreaAdapter extends BaseAdapter {

    /**
     * Used only as the context for the layout inflater.
     */
    private Activity activity;

    /**
     * Held by reference, not copied, so getCount and getView always see the caller's current list.
     */
    private ArrayList<CalendarAreaVo> calendarAreaList;

    public EventCalendarAreaAdapter(Activity activity, ArrayList<CalendarAreaVo> calendarAreaList){
        this.activity = activity;
        this.calendarAreaList = calendarAreaList;
    }

    @Override
    public int getCount() {

        return calendarAreaList.size();

    }

    @Override
    public Object getItem(int position) {

        return calendarAreaList.get(position);

    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids are not stable if the list is reordered.
        return position;

    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder itemHolder;
        // A null v means there is no cell to reuse; inflating with attachToRoot false lets the
        // grid add the cell itself.
        if(v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.event_calendar_location_grid_layout, parent, false);
            itemHolder = new ViewHolder(v);
            v.setTag(itemHolder);
        }else{
            itemHolder = (ViewHolder)v.getTag();
        }

        itemHolder.calendar_location_grid_text.setText(calendarAreaList.get(position).getAreaName());

        // Both branches set the background, so a recycled cell never keeps another area's state.
        if(calendarAreaList.get(position).getChoose()) {
            itemHolder.calendar_location_grid_text.setBackgroundResource(R.drawable.rectangle_event_calendar_layout_choose_bg);
        }else{
            itemHolder.calendar_location_grid_text.setBackgroundResource(R.drawable.rectangle_event_calendar_layout_bg);
        }

        return v;

    }

    public class ViewHolder {

        private TextView calendar_location_grid_text;

        ViewHolder(View v) {
            calendar_location_grid_text = (TextView) v.findViewById(R.id.calendar_location_grid_text);
        }

    }

}
