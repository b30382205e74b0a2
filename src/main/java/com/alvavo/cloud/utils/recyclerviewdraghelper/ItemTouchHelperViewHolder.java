/*
 * Lets a row react when a drag or swipe gesture begins and ends.
 */
package com.alvavo.cloud.utils.recyclerviewdraghelper;

public interface ItemTouchHelperViewHolder {
 
    void onItemSelected();
 
    void onItemClear();
}
