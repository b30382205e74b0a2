/*
 * Receives item moves and dismissals, by adapter position, from a touch callback.
 */
package com.alvavo.cloud.utils.recyclerviewdraghelper;

public interface ItemTouchHelperAdapter {
 
    void onItemDismiss(int position);
 
    boolean onItemMove(int fromPosition, int toPosition);
}
