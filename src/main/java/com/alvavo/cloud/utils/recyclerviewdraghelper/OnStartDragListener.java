/*
 * Callbacks for starting a drag on a view holder, stopping one, and item duplication.
 */
package com.alvavo.cloud.utils.recyclerviewdraghelper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onItemDuplicate();

    void onStopDrag(int limiteDrag);
}
