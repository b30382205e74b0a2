/*
 * Shows a list of SnvContentExtraVo records as rows of title and value, one
 * adapter_item_snv_content_item layout per record. onCreateViewHolder inflates the layout,
 * ItemHolder finds its text views once, and onBindViewHolder copies getExtraChtName into the title
 * view and getExtraValue into the text view.
 */
package com.alvavo.cloud.snv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.snv.vo.SnvContentExtraVo;

import java.util.ArrayList;

public class SnvContentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<SnvContentExtraVo> extraList;

    public SnvContentItemAdapter(Activity activity, ArrayList<SnvContentExtraVo> extraList) {
        this.activity = activity;
        this.extraList = extraList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the stored activity rather than the parent's context to inflate, with attachToRoot
        // false so that RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_item_snv_content_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            String extra_title = extraList.get(position).getExtraChtName();
            String extra_text = extraList.get(position).getExtraValue();
            ((ItemHolder) holder).snv_content_item_recycler_title.setText(extra_title);
            ((ItemHolder) holder).snv_content_item_recycler_text.setText(extra_text);
        }
    }

    @Override
    public int getItemCount() {
        return extraList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same row.
        return position;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView snv_content_item_recycler_title;
        private TextView snv_content_item_recycler_text;
        private ConstraintLayout snv_content_item_layout;

        ItemHolder(@NonNull View item_view) {
            super(item_view);
            snv_content_item_recycler_title = item_view.findViewById(R.id.snv_content_item_recycler_title);
            snv_content_item_recycler_text = item_view.findViewById(R.id.snv_content_item_recycler_text);
            snv_content_item_layout = item_view.findViewById(R.id.snv_content_item_layout);
        }
    }
}
