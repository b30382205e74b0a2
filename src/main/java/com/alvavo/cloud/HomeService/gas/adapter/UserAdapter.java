/*
 * Lists saved gas accounts, showing each one's name, account number and nickname, in one of two
 * modes fixed at construction. In edit mode the row's button removes that account from the shared
 * list. Otherwise the button marks the row as the selected account and saves it as JSON in shared
 * preferences. The selected index lives in this adapter, and the host reads it back through
 * getSelectedUser.
 */
package com.alvavo.cloud.HomeService.gas.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alvavo.cloud.HomeService.gas.vo.TgsUser;
import com.alvavo.cloud.R;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    private Activity activity;
    private List<TgsUser> userList;
    private boolean editMode;
    /**
     * Index into userList of the selected account. It becomes 0 when the selected account is
     * deleted.
     */
    private int selectedUser;

    public UserAdapter(Activity activity, List<TgsUser> userList, int selectedUser, boolean editMode) {
        this.activity = activity;
        this.userList = userList;
        this.selectedUser = selectedUser;
        this.editMode = editMode;
    }

    @Override
    public UserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_gas_edit_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        // Captured for the click handlers below, while the text fields are filled using pos.
        final int index = holder.getAdapterPosition();

        holder.tgsNameTV.setText(userList.get(pos).tgsName);
        holder.tgsNoTV.setText(userList.get(pos).tgsNo);
        holder.nicknameTV.setText(userList.get(pos).nickname);

        if (editMode) {
            holder.checkBox.setBackgroundResource(R.drawable.gas_delete);
            holder.checkBox.setOnClickListener(v -> {
                // Deleting the selected row resets the selection to the first row. For example,
                // with selectedUser 1, removing row 1 gives selectedUser 0.
                if (selectedUser == index) selectedUser = 0;
                // Removes the entry from the caller's own list, since the list is held by
                // reference.
                userList.remove(index);
                // A full refresh rebinds every row, so each handler captures its new index after
                // the shift.
                notifyDataSetChanged();
            });
        }
        else {
            if (index == selectedUser) {
                holder.checkBox.setBackgroundResource(R.drawable.gas_checked);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.gas_uncheck);
            }
            holder.checkBox.setOnClickListener(v -> {
                // Tapping the already selected row does nothing, so there is no repeated write or
                // refresh.
                if (index != selectedUser) {
                    selectedUser = index;
                    // The whole TgsUser is stored as JSON, and apply writes asynchronously. For
                    // example, tapping row 2 while row 0 is selected stores row 2 and moves the
                    // check mark there.
                    String selectUser = new Gson().toJson(userList.get(index));
                    activity.getSharedPreferences("CSCP", Context.MODE_PRIVATE)
                            .edit().putString("SP_GAS_SELECT_USER", selectUser).apply();
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public int getSelectedUser() {
        return selectedUser;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tgsNameTV, tgsNoTV;
        TextView nicknameTV;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            tgsNameTV = itemView.findViewById(R.id.tgsNameTV);
            tgsNoTV = itemView.findViewById(R.id.tgsNoTV);
            nicknameTV = itemView.findViewById(R.id.nicknameTV);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
