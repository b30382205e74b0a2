/*
 * Binds a list of IVCBabyData to rows showing each baby's name, birthday and calendar notification
 * choice, and forwards taps on the name, birthday, notification and delete areas to the
 * IVCBabyItemClickListener with the row position. The list is kept by reference, so the caller
 * changes the data and then notifies this adapter. Notification codes are turned into labels from
 * the ivc_alarms string array, loaded once when the adapter is built.
 */
package com.alvavo.cloud.healthcare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.healthcare.IVCBabyData;

import java.util.ArrayList;

/**
 * 各寶寶的姓名、生日與通知設定
 */
public class IVCBabyItemAdapter extends RecyclerView.Adapter<IVCBabyItemAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<IVCBabyData> ivcBabyDataList;
    /**
     * Index 0 to 4 of this array are shown for notification codes -1, 0, 1, 3 and 7 in that order,
     * so the array needs at least five entries.
     */
    private final CharSequence[] ALARM_ITEMS;
    private IVCBabyItemClickListener ivcBabyItemClickListener;

    /**
     * 各寶寶項目的點擊事件
     */
    public interface IVCBabyItemClickListener {
        void onNameClick(int position);

        void onDataClick(int position);

        void onNotificationClick(int position);

        void onDeleteClick(int position);
    }

    public IVCBabyItemAdapter(
            Activity activity,
            ArrayList<IVCBabyData> ivcBabyDataList,
            IVCBabyItemClickListener ivcBabyItemClickListener) {
        this.activity = activity;
        this.ivcBabyDataList = ivcBabyDataList;
        this.ivcBabyItemClickListener = ivcBabyItemClickListener;
        ALARM_ITEMS = activity.getResources().getStringArray(R.array.ivc_alarms);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout nameLayout;
        private ConstraintLayout birthdayLayout;
        private ConstraintLayout notificationLayout;
        private TextView babyValue;
        private TextView nameInput;
        private TextView birthdayInput;
        private TextView notificationInput;
        private TextView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            nameLayout = itemView.findViewById(R.id.name_layout);
            birthdayLayout = itemView.findViewById(R.id.birthday_layout);
            notificationLayout = itemView.findViewById(R.id.notification_layout);
            babyValue = itemView.findViewById(R.id.baby_value);
            nameInput = itemView.findViewById(R.id.name_input);
            birthdayInput = itemView.findViewById(R.id.birthday_input);
            delete = itemView.findViewById(R.id.delete);
            notificationInput = itemView.findViewById(R.id.notification_input);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_ivc_baby_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameInput.setText(ivcBabyDataList.get(position).getName());
        int setYear = ivcBabyDataList.get(position).getYear();
        int setMonth = ivcBabyDataList.get(position).getMonth();
        int setDay = ivcBabyDataList.get(position).getDay();
        int setNotification = ivcBabyDataList.get(position).getCalNotification();
        // A year of 0 or -1 counts as no birthday and shows empty text; any other year gives
        // year/month/day without zero padding.
        String date = (setYear != 0 && setYear != -1) ? String.valueOf(setYear) + "/" + setMonth + "/" + setDay : "";
        holder.birthdayInput.setText(date);
        // The format resource receives the baby's name as its only argument.
        holder.babyValue.setText(String.format(
                activity.getResources().getString(R.string.ivc_baby_input_title),
                ivcBabyDataList.get(position).getName()));

        // Black text marks a name the user entered; hint gray marks one that was not entered.
        if (ivcBabyDataList.get(position).getNameInput())
            holder.nameInput.setTextColor(activity.getResources().getColor(R.color.black));
        else
            holder.nameInput.setTextColor(activity.getResources().getColor(R.color.hint_gray_color));

        // Any code other than -1, 0, 1, 3 or 7 leaves the notification text as it already was.
        switch (setNotification) {
            case -1:
                holder.notificationInput.setText(ALARM_ITEMS[0]);
                break;

            case 0:
                holder.notificationInput.setText(ALARM_ITEMS[1]);
                break;

            case 1:
                holder.notificationInput.setText(ALARM_ITEMS[2]);
                break;

            case 3:
                holder.notificationInput.setText(ALARM_ITEMS[3]);
                break;

            case 7:
                holder.notificationInput.setText(ALARM_ITEMS[4]);
                break;
        }
        // The position is captured when the row is bound, so each callback reports the position
        // from that bind, not from the moment of the tap.
        int pos = holder.getAdapterPosition();

        //姓名更改
        holder.nameLayout.setOnClickListener(view -> ivcBabyItemClickListener.onNameClick(pos));

        //寶寶生日
        holder.birthdayLayout.setOnClickListener(view -> ivcBabyItemClickListener.onDataClick(pos));

        //寶寶行事曆通知
        holder.notificationLayout.setOnClickListener(view -> ivcBabyItemClickListener.onNotificationClick(pos));

        //寶寶刪除
        holder.delete.setOnClickListener(view -> ivcBabyItemClickListener.onDeleteClick(pos));
    }

    @Override
    public int getItemCount() {
        return ivcBabyDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }
}
