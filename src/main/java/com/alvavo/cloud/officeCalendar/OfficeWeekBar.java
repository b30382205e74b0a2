/*
 * Draws the calendar's weekday header from a layout whose children are TextViews. It relabels
 * those children from a string array whenever the week start changes. When a date is selected, it
 * moves the selected state from the previously marked child to the child for that date.
 */
package com.alvavo.cloud.officeCalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.alvavo.cloud.R;

public class OfficeWeekBar extends WeekBar {
    /**
     * Index of the child last marked selected; it starts at 0, so the first selection clears child
     * 0.
     */
    private  int mPreSelectedIndex;
    public OfficeWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.office_week_bar, this, true);
    }
    @Override
    protected void onWeekStartChange(int weekStart) {
        // Each child is cast to TextView, so the inflated layout may hold only TextViews.
        for(int i = 0; i < this.getChildCount(); i++) {
            TextView tv = (TextView)getChildAt(i);
            tv.setText(getWeekString(i,weekStart));
        }

    }

    /**
     * Rotates the array index by week start. With weekStart 1 the column index is used as is. With
     * 2, column 0 reads entry 1 and column 6 wraps to entry 0. With any other value, column 0
     * wraps to entry 6 and column 3 reads entry 2.
     */
    private String getWeekString(int index,int weekStart){
        String[] arry = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if(weekStart == 1){
            return arry[index];
        }else if(weekStart == 2){
            if(index == 6){
                index = 0;
            }else {
                index++;
            }
            return arry[index];
        }else{
            if(index == 0){
                index = 6;
            }else {
                index--;
            }
            return arry[index];
        }

    }
    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // The old child is cleared before the new one is set, so only one weekday stays selected
        // even when both indexes are the same.
        View initialSelect = getChildAt(mPreSelectedIndex);
        initialSelect.setSelected(false);
        int select = getViewIndexByCalendar(calendar, weekStart);
        View result = getChildAt(select);
        result.setSelected(true);
        mPreSelectedIndex = select;
    }

}
