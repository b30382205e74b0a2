/*
 * Adapts a list of question-type rows for a ListView, showing each row's qType text with a checked
 * or unchecked icon taken from the current theme. getView reuses recycled row views through a
 * ViewHolder stored as the view's tag. changeCategoryChooseImage resolves a theme attribute to the
 * drawable for the icon. The list is held by reference, so changes the owner makes appear after
 * notifyDataSetChanged.
 */
package com.alvavo.cloud.problem.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.problem.vo.QtypeVo;

import java.util.ArrayList;

public class ProblemCategoryAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<QtypeVo> problemServiceList;

    public ProblemCategoryAdapter(Activity activity, ArrayList<QtypeVo> problemServiceList) {
        this.activity = activity;
        this.problemServiceList = problemServiceList;
    }

    @Override
    public int getCount() {
        return problemServiceList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the row object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;

        if(convertView == null) {
            // Inflates the same row layout as ProblemServiceListAdapter, so both adapters rely on
            // the same view ids.
            convertView = LayoutInflater.from(activity).inflate(R.layout.problem_service_list_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String qType = problemServiceList.get(i).getqType();
        boolean choose = problemServiceList.get(i).getChoose();

        holder.problem_service_item_text.setText(qType);
        // Both branches set the icon, which is needed because a recycled view may still show the
        // previous row's state.
        if(choose){
            changeCategoryChooseImage(holder.problem_service_check_image, new int[] { R.attr.calendarCheck });
        }else{
            changeCategoryChooseImage(holder.problem_service_check_image, new int[] { R.attr.calendarUncheck });
        }

        return convertView;
    }

    private void changeCategoryChooseImage(final ImageView imageView, final int[] attributeId) {
        // The attribute is looked up in the activity's theme, so the icon follows the active
        // theme. getResourceId falls back to 0 when the theme does not define the attribute, and
        // the TypedArray is returned to its pool once the id is read.
        TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(attributeId);
        imageView.setImageResource(styledAttributes.getResourceId(0, 0));
        styledAttributes.recycle();
    }

    public class ViewHolder {

        private TextView problem_service_item_text;
        private ImageView problem_service_check_image;

        ViewHolder(View view) {

            problem_service_item_text = (TextView) view.findViewById(R.id.problem_service_item_text);
            problem_service_check_image = (ImageView) view.findViewById(R.id.problem_service_check_image);

        }
    }
}
