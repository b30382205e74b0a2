/*
 * Drives an Android expandable list from a list of ZooQAData, where each entry is a group row
 * showing its category name and each element of that entry's question list is a child row showing
 * its question text. All count, item and row lookups read the one list the constructor received,
 * so the list and each question list must match what the view last displayed. Rows are inflated
 * from the activity and recycled through holder objects stored in each row's tag.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.activity.ZooQAActivity;
import com.alvavo.cloud.Zoo.vo.ZooQAData;
import com.alvavo.cloud.utils.CustomLogUtil;

import java.util.ArrayList;
import java.util.List;

public class ZooQAExpandableAdapter extends BaseExpandableListAdapter {
    private ZooQAActivity activity;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so later
     * changes to that list show on the next refresh.
     */
    private List<ZooQAData> dataList = new ArrayList<>();

    public ZooQAExpandableAdapter(ZooQAActivity activity, List<ZooQAData> dataList) {
        CustomLogUtil.i("adapter","Zoo QA ExpandableAdapter");
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's question list, so a group with an empty list
        // shows no children when expanded.
        return dataList.get(groupPosition).getQuestions().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataList.get(groupPosition).getQuestions().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, and because hasStableIds returns false the view does
        // not use these ids to track rows across data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        GroupHolder groupHolder;

        // A null convertView means there is no row to reuse, so one is inflated and its TextView
        // is cached in a holder set as the tag. A recycled row gets its holder back from the tag
        // instead of searching the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zoo_qa_group_listview_cate, null);
            groupHolder = new GroupHolder();

            groupHolder.categories_name = (TextView)convertView.findViewById(R.id.categories_name);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder)convertView.getTag();
        }

        // The text is set on both paths, so a recycled row shows the current group and not the one
        // it last displayed.
        groupHolder.categories_name.setText(dataList.get(groupPosition).getCategories_name());

        return  convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ChildHolder childHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zoo_qa_child_listview_cate, null);
            childHolder = new ChildHolder();

            childHolder.question_name = (TextView)convertView.findViewById(R.id.question_name);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder)convertView.getTag();
        }

        childHolder.question_name.setText(dataList.get(groupPosition).getQuestions().get(childPosition).getQuestion_name());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupHolder {
        public TextView categories_name;
    }

    public class ChildHolder {
        public TextView question_name;
    }
}
