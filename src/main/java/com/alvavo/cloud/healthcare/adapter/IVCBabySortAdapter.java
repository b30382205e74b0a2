/*
 * Shows baby names in a list the user can reorder by dragging. Pressing a row's sort handle asks
 * the OnStartDragListener to start a drag, and SwipeAndDragHelper then calls onViewMoved for each
 * step, which reorders the list held by reference. getEditedItemList hands back that same list in
 * its new order.
 */
package com.alvavo.cloud.healthcare.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.healthcare.IVCBabyData;
import com.alvavo.cloud.utils.SwipeAndDragHelper;
import com.alvavo.cloud.utils.recyclerviewdraghelper.OnStartDragListener;

import java.util.ArrayList;

/**
 * 寶寶排序
 */
public class IVCBabySortAdapter extends RecyclerView.Adapter<IVCBabySortAdapter.ViewHolder>
        implements SwipeAndDragHelper.ActionCompletionContract {
    private Activity activity;
    private ArrayList<IVCBabyData> ivcBabyDataList;
    private final OnStartDragListener dragStartListener;

    public IVCBabySortAdapter(
            Activity activity,
            ArrayList<IVCBabyData> ivcBabyDataList,
            OnStartDragListener dragStartListener) {
        this.activity = activity;
        this.ivcBabyDataList = ivcBabyDataList;
        this.dragStartListener = dragStartListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView sort;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            sort = itemView.findViewById(R.id.sort);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_baby_item_sort, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(ivcBabyDataList.get(position).getName());
        // Only ACTION_DOWN starts the drag; returning false leaves the touch event unconsumed.
        holder.sort.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragStartListener.onStartDrag(holder);
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return ivcBabyDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        //用來把指定位置的目標禁制剪貼到新的位置去
        IVCBabyData targetItem = ivcBabyDataList.get(oldPosition);
        // The moved entry is replaced by a copy made with IVCBabyData's copy constructor. Example:
        // moving 0 to 2 in [A, B, C] removes A to give [B, C], then inserts the copy at 2 to give
        // [B, C, A].
        IVCBabyData sourceItem = new IVCBabyData(targetItem);
        ivcBabyDataList.remove(oldPosition);
        ivcBabyDataList.add(newPosition, sourceItem);
        // Tells RecyclerView to animate the move instead of rebinding every row.
        notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public void onViewSwiped(int position) {

    }

    /**
     * Returns the list given to the constructor after in-place moves, not a separate copy.
     */
    public ArrayList<IVCBabyData> getEditedItemList() {
        //取出現在的寶寶順序
        return ivcBabyDataList;
    }
}
