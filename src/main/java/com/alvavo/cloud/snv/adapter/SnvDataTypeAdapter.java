/*
 * Shows a list of selectable data types as text chips. Each click flips the choose flag on that
 * item's SnvDataTypeVo. It then rebuilds a comma-joined string from the getItem values of all
 * chosen items, passes it to ISnv.chooseDataType and redraws the list. The counter index is shared
 * across clicks, and a click on a chosen item is ignored while the counter reads 1.
 */
package com.alvavo.cloud.snv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.snv.ISnv;
import com.alvavo.cloud.snv.vo.SnvDataTypeVo;

import java.util.ArrayList;

public class SnvDataTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ISnv iSnv;
    private String content_item;
    private ArrayList<SnvDataTypeVo> data_type_list;
    /**
     * Moved by one on each toggle and read as the number of chosen items; it starts at the list
     * size.
     */
    private int index;

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView snv_data_type_text;

        public ItemHolder(View itemView) {
            super(itemView);
            snv_data_type_text = itemView.findViewById(R.id.snv_data_type_text);
        }
    }

    public SnvDataTypeAdapter(ArrayList<SnvDataTypeVo> data_type_list, ISnv iSnv) {
        this.data_type_list = data_type_list;
        this.iSnv = iSnv;
        this.index = data_type_list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_snv_data_type, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof SnvDataTypeAdapter.ItemHolder) {
            String message = data_type_list.get(i).getTitle();
            boolean choose = data_type_list.get(i).getChoose();
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.snv_data_type_text.setText(message);

            // choose is captured when the row is bound; notifyDataSetChanged below rebinds every
            // row, so the listener sees the new state on the next click.
            holder.itemView.setOnClickListener(view -> {
                if (choose) { //原本被選中狀態
                    if (index == 1) { //判斷是否只有1項，只有一項除外
                        return;
                    }
                    data_type_list.get(i).setChoose(false);
                    index--;
                } else {
                    data_type_list.get(i).setChoose(true);
                    index++;
                }
                // Rebuilt from scratch on each click, e.g. chosen items A and C give "A,C," here
                // and "A,C" after addLabel.
                content_item = "";
                for (int j = 0; j < data_type_list.size(); j++) {
                    if (data_type_list.get(j).getChoose()) {
                        String tempString = data_type_list.get(j).getItem() + ",";
                        content_item = content_item + tempString;
                    }
                }
                content_item = addLabel(content_item);
                iSnv.chooseDataType(content_item);
                notifyDataSetChanged();

            });

            if (choose) { //選中狀態
                itemHolder.snv_data_type_text.setBackgroundResource(R.drawable.rectangle_snv_data_type_layout_choose_bg);
            } else { //未選中狀態
                itemHolder.snv_data_type_text.setBackgroundResource(R.drawable.rectangle_snv_data_type_layout_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data_type_list.size();
    }

    /**
     * Cuts the string at its last comma, which removes the trailing separator added by the click
     * loop.
     */
    private String addLabel(String content_item) {
        int index = content_item.lastIndexOf(",");
        return content_item.substring(0, index);
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView does not reuse a
     * holder from one position for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
