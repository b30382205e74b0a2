/*
 * Lists water numbers for either picking one or deleting entries; the mode is fixed when the
 * adapter is built. In pick mode, tapping a row or its checkbox marks that item as last selected
 * and clears the flag on all others. In edit mode, tapping the checkbox removes the item from the
 * list. The list is the caller's own object, kept by reference and returned by
 * getWfsWaterNoItemList, so every selection and removal is visible to the caller.
 */
package com.alvavo.cloud.HomeService.WFS.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterNoItem;
import com.alvavo.cloud.R;

import java.util.List;

public class WfsPickupWaterNumberListAdapter extends BaseAdapter {
    private Activity activity;
    private List<WfsWaterNoItem> waterNoItemList;
    private LayoutInflater layoutInflater;
    /**
     * Set only by the constructor; no method here changes it later.
     */
    private boolean editMode = false;

    public WfsPickupWaterNumberListAdapter(Activity activity, List<WfsWaterNoItem> waterNoItemList, boolean editMode) {
        this.activity = activity;
        this.waterNoItemList = waterNoItemList;
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return waterNoItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return waterNoItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        layoutInflater = LayoutInflater.from(activity);
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(
                    R.layout.wfs_pickup_water_number_list_adapter,
                    null);
            holder = new ViewHolder();
            holder.aliasName = (TextView) view.findViewById(R.id.aliasName);
            holder.waterNumber = (TextView) view.findViewById(R.id.waterNumber);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Guards the binding. With a null or empty list the inflated view is returned without any
        // text set.
        if (waterNoItemList != null && !waterNoItemList.isEmpty()) {
            // A null or empty alias hides the alias line and shows the number in black. Otherwise
            // the alias is shown above the number, which turns gray.
            if (waterNoItemList.get(position).getAliasName() == null || waterNoItemList.get(position).getAliasName().equals("")) {
                holder.aliasName.setVisibility(View.GONE);

                holder.waterNumber.setText("水號 " + waterNoItemList.get(position).getWaterNo());
                holder.waterNumber.setTextColor(Color.BLACK);
            } else {
                holder.aliasName.setVisibility(View.VISIBLE);
                holder.aliasName.setText(waterNoItemList.get(position).getAliasName());

                holder.waterNumber.setText("水號 " + waterNoItemList.get(position).getWaterNo());
                holder.waterNumber.setTextColor(Color.GRAY);
            }

            if (this.editMode) {

                // In edit mode every row shows the same icon, whatever its selection state.
                holder.checkBox.setButtonDrawable(R.drawable.water_unknown);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes from the caller's list. position was captured at bind time, and
                        // notifyDataSetChanged rebinds every row so later rows get their shifted
                        // positions. For example, in a list of three, tapping row 1 removes it and
                        // the old row 2 is redrawn as row 1.
                        waterNoItemList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The lastSelected flag alone decides the checked or unchecked icon.
                if (waterNoItemList.get(position).isLastSelected())
                    holder.checkBox.setButtonDrawable(R.drawable.water_check);
                else
                    holder.checkBox.setButtonDrawable(R.drawable.water_uncheck);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trace with [A selected, B, C], tapping C: A and B are cleared and C is
                        // set. Tapping C again leaves it set, because the flip only runs when the
                        // flag is false. After any tap, exactly the tapped item is selected.
                        for (int i = 0; i < waterNoItemList.size(); i++) {
                            if (i != position)
                                waterNoItemList.get(i).setLastSelected(false);
                            else {
                                if (!waterNoItemList.get(i).isLastSelected()) {
                                    waterNoItemList.get(i)
                                            .setLastSelected(
                                                    !waterNoItemList.get(i).isLastSelected());
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                });

                // Tapping anywhere on the row has the same effect as tapping its checkbox.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < waterNoItemList.size(); i++) {
                            if (i != position)
                                waterNoItemList.get(i).setLastSelected(false);
                            else {
                                if (!waterNoItemList.get(i).isLastSelected()) {
                                    waterNoItemList.get(i)
                                            .setLastSelected(
                                                    !waterNoItemList.get(i).isLastSelected());
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return view;
    }

    /**
     * Returns the live list, including the current selection flags and any removals.
     */
    public List<WfsWaterNoItem> getWfsWaterNoItemList() {
        return this.waterNoItemList;
    }


    static class ViewHolder {
        private TextView aliasName;
        private TextView waterNumber;
        private CheckBox checkBox;

    }
}
