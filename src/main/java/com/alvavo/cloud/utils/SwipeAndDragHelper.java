/*
 * ItemTouchHelper callback that enables vertical drag and horizontal swipe according to
 * constructor flags and forwards each move and swipe to an ActionCompletionContract. Long press
 * never starts a drag, so the list has to call startDrag itself. Swiping is also switched off at
 * isItemViewSwipeEnabled when its flag is false.
 */
package com.alvavo.cloud.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 清單拖曳排序 / 左右滑動的 ItemTouchHelper 回呼，把結果交給 ActionCompletionContract。
 * 拖曳由列表自行呼叫 ItemTouchHelper.startDrag 開始，不用長按。
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    private final ActionCompletionContract contract;
    private final boolean dragEnabled;
    private final boolean swipeEnabled;

    public SwipeAndDragHelper(ActionCompletionContract contract, boolean dragEnabled, boolean swipeEnabled) {
        this.contract = contract;
        this.dragEnabled = dragEnabled;
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A disabled gesture gets a direction mask of 0, so ItemTouchHelper never starts it.
        int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        contract.onViewMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so it keeps calling onMove
        // step by step as the row passes neighbors, e.g. dragging row 0 to row 2 reports (0, 1)
        // and then (1, 2).
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is not passed on, so START and END swipes are reported the same way.
        contract.onViewSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags start only when the list calls ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Matches the swipe flag used in getMovementFlags.
        return swipeEnabled;
    }

    public interface ActionCompletionContract {
        void onViewMoved(int oldPosition, int newPosition);

        void onViewSwiped(int position);
    }
}
