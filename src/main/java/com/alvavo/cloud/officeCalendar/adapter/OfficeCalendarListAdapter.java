/*
 * Fills RecyclerView rows from a list of holiday calendar entries, showing each entry's date, its
 * weekday in parentheses, a title and a description, and passes row taps on to a listener supplied
 * by the caller. onCreateViewHolder inflates a row and its ViewHolder looks up the text views
 * once. onBindViewHolder reads the entry at that position from the shared items list and fills
 * those views. setItems replaces the list and redraws every row.
 */
package com.alvavo.cloud.officeCalendar.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.officeCalendar.vo.HolidayCalendarVo;
import com.alvavo.cloud.utils.DateUtil;

import java.util.List;

public class OfficeCalendarListAdapter extends RecyclerView.Adapter<OfficeCalendarListAdapter.ViewHolder> {
    /**
     * Held exactly as passed in, so the caller's list and the adapter's list are the same object;
     * later changes to it show only after a notify call such as the one in setItems.
     */
    private List<HolidayCalendarVo> items;
    private OfficeCalendarListAdapter.OnItemClickListener mOnItemClickListener;

    public OfficeCalendarListAdapter(List<HolidayCalendarVo> items, OfficeCalendarListAdapter.OnItemClickListener mOnItemClickListener) {
        this.items = items;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_office_calendar_list, parent, false);
        return new OfficeCalendarListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // name must be non-null, since isEmpty is called on it below.
        final String name= items.get(position).getName();
        final String category_name=items.get(position).getCategory_name();
        // The entry's state calendar value is passed to DateUtil with the pattern yyyy-MM-dd, so
        // it is expected in that form.
        holder.txt_date.setText(DateUtil.toChineseNumber(items.get(position).getStateCalendar(),"yyyy-MM-dd"));
        holder.txt_week.setText("("+ DateUtil.getWeekToChinessNumber(items.get(position).getStateCalendar(),"yyyy-MM-dd")+")");
        // An empty name falls back to the category name. For example, an entry with name "" and
        // category "Holiday" shows "Holiday" as its title.
        if (name.isEmpty()){
            holder.txt_title.setText(category_name);
        }else {
            holder.txt_title.setText(name);
        }
        holder.txt_content.setText(items.get(position).getDescription());
        // position is captured when the row is bound, so the item passed to the listener is
        // whatever sits at that index in the list when the tap happens.
        holder.item_layout_01.setOnClickListener(v -> {
            // The null check lets the adapter be built without a listener; taps are then ignored.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position, items.get(position));
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_date, txt_week,txt_title,txt_content;
        public LinearLayout item_layout_01;

        public ViewHolder(View v) {
            super(v);
            txt_date = (TextView) v.findViewById(R.id.txt_date);
            txt_week = (TextView) v.findViewById(R.id.txt_week);
            txt_title = (TextView) v.findViewById(R.id.txt_title);
            txt_content = (TextView) v.findViewById(R.id.txt_content);
            item_layout_01 = (LinearLayout) v.findViewById(R.id.item_layout_01);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, HolidayCalendarVo vo);
    }
    public void setItems(List<HolidayCalendarVo> items) {
        this.items=items;
        // Every row is rebound because no per-item change is worked out.
        notifyDataSetChanged();
    }
}
