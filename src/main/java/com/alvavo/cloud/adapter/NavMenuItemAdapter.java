/*
 * Drives an ExpandableListView from a list of MenuDomain groups, where each group's getItems list
 * supplies its children, and starts a screen when a child is tapped. Group views show only a
 * title. Each child view gets a click listener that calls openItem. openItem uses the item's class
 * name when there is one and starts that Activity by reflection, adding extras only when the
 * Bundle is not empty. Without a class name it falls back to the item's URL and opens it in
 * CommonWebViewActivity; with neither, nothing starts. After any of these branches, including a
 * class that cannot be found, it closes the drawer_layout drawer if the host activity has one.
 */
package com.alvavo.cloud.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.domain.MenuDomain;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.util.List;

/**
 * 導覽列選單: groups of res/raw/menu.json, each expanding to its items. Tapping a group expands
 * it (ExpandableListView's own handling); tapping an item opens its page and closes the drawer.
 */
public class NavMenuItemAdapter extends BaseExpandableListAdapter {

    private final List<MenuDomain> dataList;
    private final Activity activity;

    public NavMenuItemAdapter(List<MenuDomain> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose items are null counts as having zero children, so it shows as a header
        // that expands to nothing.
        List<MenuDomain> items = dataList.get(groupPosition).getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public MenuDomain getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public MenuDomain getChild(int groupPosition, int childPosition) {
        // The list only asks for positions below getChildrenCount, and that count is zero when
        // getItems is null, so no child is ever requested from such a group.
        return dataList.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The IDs are plain positions, and hasStableIds returns false, so the list does not expect
        // an ID to follow a menu entry when the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated only when the list offers no recycled one. The title is set on
        // every call because a recycled view may still show another group's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_nav_menu_group, parent, false);
        }
        TextView title = convertView.findViewById(R.id.nav_menu_group_title);
        title.setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_nav_menu_child, parent, false);
        }
        final MenuDomain item = getChild(groupPosition, childPosition);
        TextView title = convertView.findViewById(R.id.nav_menu_child_title);
        title.setText(item.getTitle());
        // The listener is replaced on every bind, so a recycled child view opens the item it now
        // shows, not the one it first displayed.
        convertView.setOnClickListener(v -> openItem(item));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void openItem(MenuDomain item) {
        if (!TextUtils.isEmpty(item.getClassName())) {
            try {
                // Class.forName needs a fully qualified name such as
                // com.alvavo.cloud.CommonWebViewActivity. An unknown name goes to the catch below,
                // which logs it and starts nothing, while the drawer still closes afterwards.
                Intent intent = new Intent(activity, Class.forName(item.getClassName()));
                // No extras at all for an item without any: some pages (SNVActivity) tell an
                // entry without extras from one with them.
                Bundle extras = item.getExtras();
                if (!extras.isEmpty()) {
                    intent.putExtras(extras);
                }
                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                CustomLogUtil.e(NavMenuItemAdapter.class, "找不到選單頁面 " + item.getClassName(), e);
            }
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            // For the web fallback, the item's title and URL go under linkName and linkUrl,
            // together with linkStatus 1, to CommonWebViewActivity.
            Bundle bundle = new Bundle();
            bundle.putString("linkName", item.getTitle());
            bundle.putString("linkUrl", item.getUrl());
            bundle.putInt("linkStatus", 1);
            IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
        }
        // The drawer is looked up in the host activity, and the null check lets the same adapter
        // run in an activity that has no such drawer.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }
}
