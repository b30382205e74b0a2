/*
 * Binds a list of calendar categories to rows that show each category's name and a checked or
 * unchecked image. getView reuses recycled row views through a ViewHolder kept in the view's tag,
 * and it picks the image from the category's choose flag. The image is not a fixed drawable:
 * changeCategoryChooseImage resolves the calendarCheck or calendarUncheck attribute of the
 * activity's theme, so the icon follows whichever theme is active.
 */
package com.alvavo.cloud.eventCalendar.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.eventCalendar.vo.CalendarCategoryVo;

import java.util.ArrayList;

public class EventCalendarCategoryAdapter extends BaseAdapter {

    private Activity activity;

    private ArrayList<CalendarCategoryVo> calendarCategoryList;

    public EventCalendarCategoryAdapter(Activity activity, ArrayList<CalendarCategoryVo> calendarCategoryList){
        this.activity = activity;
        this.calendarCategoryList = calendarCategoryList;
    }

    @Override
    public int getCount() {

        return calendarCategoryList.size();

    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself rather than the category object, so a caller that needs the
        // CalendarCategoryVo must index calendarCategoryList with it.
        return position;

    }

    @Override
    public long getItemId(int position) {

        return 0;

    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder itemHolder;
        // Inflation and the two findViewById lookups happen only for a new row; a recycled view
        // already carries its holder in its tag.
        if(v == null) {
            LayoutInflater vi = LayoutInflater.from(activity);
            v = vi.inflate(R.layout.event_calendar_category_list_layout, null);
            itemHolder = new ViewHolder(v);
            v.setTag(itemHolder);
        }else{
            itemHolder = (ViewHolder)v.getTag();
        }

        final String categoryName = calendarCategoryList.get(position).getAclCategoryName();

        final boolean isCheck = calendarCategoryList.get(position).getChoose();

        itemHolder.event_calendar_category_text.setText(categoryName);

        if(isCheck) {
            changeCategoryChooseImage(itemHolder.event_calendar_category_check_image, new int[]{R.attr.calendarCheck});
        }else{
            changeCategoryChooseImage(itemHolder.event_calendar_category_check_image, new int[]{R.attr.calendarUncheck});
        }

        return v;

    }

    public class ViewHolder {

        private TextView event_calendar_category_text;

        private ImageView event_calendar_category_check_image;

        ViewHolder(View v) {
            event_calendar_category_text = (TextView)v.findViewById(R.id.event_calendar_category_item_text);
            event_calendar_category_check_image = (ImageView) v.findViewById(R.id.event_calendar_category_check_image);
        }

    }

    private void changeCategoryChooseImage(ImageView event_calendar_category_check_image, int[] res){
        // getResourceId(0, 0) reads the one requested attribute and gives 0 when the theme does
        // not define it. recycle must come after the read, because the TypedArray cannot be used
        // once it is returned.
        TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(res);
        int backgroundResource = styledAttributes.getResourceId(0, 0);
        event_calendar_category_check_image.setImageResource(backgroundResource);
        styledAttributes.recycle();
    }

}
