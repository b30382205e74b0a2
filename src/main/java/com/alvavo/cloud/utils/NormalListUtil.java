/*
 * Shared RecyclerView adapter base that turns a row tap into a callback carrying that row's data.
 * Each NormalListViewHolder sets a click listener on its item view and reports its adapter
 * position to a ListViewHolderOnClickListener. The adapter's constructor wraps the caller's
 * ListOnItemClickListener in such a listener, which looks the position up in the current item
 * list. Subclasses create and bind the holders and pass mListener to each one.
 */
package com.alvavo.cloud.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 一般列表（RecyclerView）的共用 Adapter 與 ViewHolder：整列點擊時把該列的資料交給
 * ListOnItemClickListener。
 */
public class NormalListUtil {

    /**
     * 列表項目被點擊。data 是該列的資料，position 是列的位置；subPosition 是列內子項目的位置，
     * 點整列時為 -1。
     */
    public interface ListOnItemClickListener {
        void onItemClick(Object data, int position, int subPosition);
    }

    /**
     * ViewHolder 回報點擊的位置給 Adapter。
     */
    public interface ListViewHolderOnClickListener {
        void onViewHolderClick(int position, int subPosition);
    }

    public abstract static class NormalListAdapter<T, VH extends NormalListAdapter.NormalListViewHolder>
            extends RecyclerView.Adapter<VH> {
        /**
         * Holds the caller's list itself rather than a copy; null means no rows.
         */
        protected List<T> mItemList;
        /** 交給每個 ViewHolder，點擊時轉成 ListOnItemClickListener 的回呼 */
        protected ListViewHolderOnClickListener mListener;

        /**
         * @param listener 可為 null，此時點擊不做事
         */
        public NormalListAdapter(final ListOnItemClickListener listener) {
            mListener = new ListViewHolderOnClickListener() {
                @Override
                public void onViewHolderClick(int position, int subPosition) {
                    // Checked at click time against the current list, so a stale position, such as
                    // -1 during a layout change or an index past the end after the list shrank, is
                    // dropped instead of throwing.
                    if (listener != null && mItemList != null && position >= 0 && position < mItemList.size()) {
                        listener.onItemClick(mItemList.get(position), position, subPosition);
                    }
                }
            };
        }

        public void setItemList(List<T> itemList) {
            mItemList = itemList;
            // Redraws every row because no item-level change is reported; later edits to the same
            // list object show only after another notify.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return mItemList == null ? 0 : mItemList.size();
        }

        public static class NormalListViewHolder extends RecyclerView.ViewHolder {

            public NormalListViewHolder(@NonNull View itemView, final ListViewHolderOnClickListener listener) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getAdapterPosition can be -1 while the adapter is updating, and the
                            // adapter's bounds check discards that; -1 as subPosition marks a
                            // whole-row click.
                            listener.onViewHolderClick(getAdapterPosition(), -1);
                        }
                    }
                });
            }
        }
    }
}
