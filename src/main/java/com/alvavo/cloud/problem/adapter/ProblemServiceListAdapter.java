/*
 * Adapts service rows for the service picker list, showing each row's function name with a checked
 * or unchecked icon. The icon is chosen from the current theme according to the row's choose flag.
 * The adapter keeps a reference to the caller's list rather than a copy, so ProblemServiceActivity
 * filters by clearing and refilling that list and then calling notifyDataSetChanged. Rows are
 * reused through a ViewHolder held in the view tag.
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
import com.alvavo.cloud.problem.vo.ProblemServiceVo;

import java.util.ArrayList;

public class ProblemServiceListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Shared with the activity; getCount reads its size on every layout pass, so the owner has to
     * notify the adapter after changing the list.
     */
    private ArrayList<ProblemServiceVo> problemServiceList;

    public ProblemServiceListAdapter(Activity activity, ArrayList<ProblemServiceVo> problemServiceList) {
        this.activity = activity;
        this.problemServiceList = problemServiceList;
    }

    @Override
    public int getCount() {
        return problemServiceList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the row object; the activity reads rows from its own
        // list instead.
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.problem_service_list_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String functionName = problemServiceList.get(i).getFunctionName();
        // choose is set by the activity for the row matching the preselected name, so that row
        // shows the checked icon.
        boolean choose = problemServiceList.get(i).getChoose();

        holder.problem_service_item_text.setText(functionName);
        // Setting the icon in both branches clears any state left over from a recycled view.
        if(choose){
            changeCategoryChooseImage(holder.problem_service_check_image, new int[] { R.attr.calendarCheck });
        }else{
            changeCategoryChooseImage(holder.problem_service_check_image, new int[] { R.attr.calendarUncheck });
        }

        return convertView;
    }

    private void changeCategoryChooseImage(final ImageView imageView, final int[] attributeId) {
        // Resolves the theme attribute to a drawable id, using 0 when the theme does not define
        // it. The TypedArray is recycled as soon as the id is read.
        TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(attributeId);
        imageView.setImageResource(styledAttributes.getResourceId(0, 0));
        styledAttributes.recycle();
    }

    /**
     * Caches the row's text and icon views so getView does not search the view hierarchy again for
     * recycled rows.
     */
    public class ViewHolder {

        private TextView problem_service_item_text;
        private ImageView problem_service_check_image;

        ViewHolder(View view) {

            problem_service_item_text = (TextView) view.findViewById(R.id.problem_service_item_text);
            problem_service_check_image = (ImageView) view.findViewById(R.id.problem_service_check_image);

        }
    }
}
