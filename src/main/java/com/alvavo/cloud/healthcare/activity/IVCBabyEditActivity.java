/*
 * Keeps a list of babies, each with a name, a birth date and a reminder choice, and turns a baby's
 * reminder into calendar events and alarms for each IvcInfo entry of the first IvcData passed in.
 * The list lives in ivcBabyDataList and is mirrored as JSON in shared preferences under
 * "babyListContent". Changes are written back through saveBabyData, and the sort screen reads and
 * rewrites that same key. Name and date edits go through IVCDataInputActivity, with status and
 * itemPosition recording which field of which row the result belongs to. Reminder changes and
 * deletes run saveDataAsync, which clears a baby's old events and alarms by name before adding new
 * ones.
 */
package com.alvavo.cloud.healthcare.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.AlarmBroadcastReceiver;
import com.alvavo.cloud.R;
import com.alvavo.cloud.healthcare.IVCBabyData;
import com.alvavo.cloud.healthcare.IvcData;
import com.alvavo.cloud.healthcare.IvcInfo;
import com.alvavo.cloud.healthcare.adapter.IVCBabyItemAdapter;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 相關疫苗衛教資訊 -> 圖像化Data輸入頁
 */
public class IVCBabyEditActivity extends AppCompatThemedActivity implements IVCBabyItemAdapter.IVCBabyItemClickListener {
    private View ivcEditTitleBar;
    private TextView title, txtRight, back;
    private RecyclerView ivcBabyDataRecycler;
    private IVCBabyItemAdapter ivcBabyItemAdapter;
    private Button ivcAddBtn;

    /**
     * Request codes that onActivityResult uses to tell a returning input screen from a returning
     * sort screen.
     */
    private static int IVC_EDIT_DATA = 1000, IVC_SORT_DATE = 1001;
    /**
     * The item click callbacks set these before another screen or dialog opens, and the code reads
     * them when it returns. status 0 means the name was edited and 1 the birth date; itemPosition
     * is the row the result goes back to.
     */
    private int status, itemPosition;

    /**
     * Vaccine schedule from the launching intent. Only element 0 is read, and each of its IvcInfo
     * entries gives one calendar event and one alarm.
     */
    private ArrayList<IvcData> ivcDataList = new ArrayList<>();
    /**
     * The adapter is handed this same list object, so after setBabyItemAdapter the list must be
     * changed in place, not replaced.
     */
    private ArrayList<IVCBabyData> ivcBabyDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivc_baby_edit);

        findView();
        initToolBar();
        // getData must run before loadData. In edit mode 0 it writes the placeholder rows to
        // preferences, and loadData(0) then reads them back as the list.
        getData();
        loadData(0);
        // This comes after loadData(0) because that call swaps in a new list object, which the
        // adapter would not see if it were built first.
        setBabyItemAdapter();
        onClick();
    }

    private void findView() {
        ivcEditTitleBar = (View) findViewById(R.id.ivc_edit_title_bar);
        ivcBabyDataRecycler = (RecyclerView) findViewById(R.id.ivc_baby_data_recycler);
        ivcAddBtn = (Button)findViewById(R.id.ivc_add_btn);
    }

    private void initToolBar() {
        title = (TextView) ivcEditTitleBar.findViewById(R.id.com_bar_title);
        txtRight = (TextView) ivcEditTitleBar.findViewById(R.id.com_bar_right);
        back = (TextView) ivcEditTitleBar.findViewById(R.id.com_bar_back_btn);

        title.setText(getResources().getString(R.string.ivc_add_edit_baby));
        txtRight.setText(getResources().getString(R.string.sort));

        // Going back always reports RESULT_OK with the incoming intent, whatever was edited.
        back.setOnClickListener(v -> {
            setResult(RESULT_OK, getIntent());
            finish();
        });

        txtRight.setOnClickListener(v -> {
            if (ivcBabyDataList.size() > 0) {
                // The current order is written to preferences first because the sort screen reads
                // the list only from there.
                String json = new Gson().toJson(ivcBabyDataList);
                mSp.edit().putString("babyListContent", json).apply();
                startActivityForResult(new Intent(this, IVCBabySortActivity.class), IVC_SORT_DATE);
            }
        });
    }

    /**
     * 取得疫苗施打日期與疫苗資訊資訊，畫面給 for 迴圈產生相應數量的項目
     * */
    private void getData () {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // editMode 0 means a fresh set: "value" placeholder babies numbered from 1 are made
            // with year, month and day 0 (not yet entered) and reminder -1 (none). Other modes
            // keep what preferences already hold.
            int editMode = bundle.getInt("editMode");
            ivcDataList = (ArrayList<IvcData>) bundle.getSerializable("ivcDataList");
            if (editMode == 0) {
                int value = bundle.getInt("value");
                for (int i = 0; i < value; i++) {
                    ivcBabyDataList.add(new IVCBabyData(String.format(getResources().getString(R.string.ivc_baby_hint), String.valueOf(i + 1)), 0, 0, 0, -1));
                }
                saveBabyData();
            }
        }
    }

    /**
     * 顯示寶寶姓名與寶寶的生日
     * */
    private void setBabyItemAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ivcBabyDataRecycler.setLayoutManager(layoutManager);
        ivcBabyItemAdapter = new IVCBabyItemAdapter(IVCBabyEditActivity.this, ivcBabyDataList, this);
        ivcBabyDataRecycler.setAdapter(ivcBabyItemAdapter);
    }

    private void onClick () {
        /** 按下新增後會新增一筆新的資料,位置會是在最後面*/
        ivcAddBtn.setOnClickListener(v -> {
            // The new row is numbered one past the current count. With three rows, its hint gets 4
            // and it is inserted at index 3.
            ivcBabyDataList.add(new IVCBabyData(String.format(getResources().getString(R.string.ivc_baby_hint), String.valueOf(ivcBabyItemAdapter.getItemCount() + 1)), 0, 0, 0, -1));
            ivcBabyItemAdapter.notifyItemInserted(ivcBabyItemAdapter.getItemCount() - 1);
            ivcBabyDataRecycler.scrollToPosition(ivcBabyDataList.size() - 1);
            saveBabyData();
        });
    }

    @Override
    public void onNameClick(int position) {
        // onNameClick and onDataClick differ only in status, which both the input screen and
        // onActivityResult use to pick name or date.
        status = 0;
        itemPosition = position;
        Intent intent = new Intent(this, IVCDataInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        intent.putExtras(bundle);
        startActivityForResult(intent, IVC_EDIT_DATA);
    }

    @Override
    public void onDataClick(int position) {
        status = 1;
        itemPosition = position;
        Intent intent = new Intent(this, IVCDataInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        intent.putExtras(bundle);
        startActivityForResult(intent, IVC_EDIT_DATA);
    }

    @Override
    public void onNotificationClick(int position) {
        // Both calendar permissions are needed because delCal reads events and addCal writes them.
        // Without them the user is asked again and nothing changes.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
            deniedPermissions();
        } else {
            itemPosition = position;
            int year = ivcBabyDataList.get(position).getYear(), month = ivcBabyDataList.get(itemPosition).getMonth(), day = ivcBabyDataList.get(itemPosition).getDay();
            // Zero in any date part is the placeholder value, so a reminder cannot be set until a
            // birth date has been entered.
            if (year == 0 || month == 0 || day == 0) {
                setAlertDialog(getResources().getString(R.string.ivc_data_not_input));
            } else {
                setNotification();
            }
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // Deleting also clears the baby's calendar events and alarms. The row itself is removed
        // only afterwards, in onPostExecute.
        itemPosition = position;
        new saveDataAsync(1).execute();
    }

    private void loadData(int type) {
        Gson gson;
        String babyListContent;
        // Nothing is loaded when the key is absent, which is also the state saveBabyData leaves
        // after the last row is deleted.
        babyListContent = mSp.getString("babyListContent", null);
        if (babyListContent != null) {
            gson = new Gson();
            // type 0 replaces the list object and is only safe before the adapter exists. Any
            // other type appends into the existing object, so onActivityResult clears it first to
            // avoid duplicated rows.
            if (type == 0) {
                ivcBabyDataList = gson.fromJson(babyListContent, new TypeToken<List<IVCBabyData>>() {
                }.getType());
            } else {
                ivcBabyDataList.addAll(gson.fromJson(babyListContent, new TypeToken<List<IVCBabyData>>() {
                }.getType()));
            }
        }
    }

    /**
     * Runs the calendar and alarm work off the main thread behind a progress dialog. Its status is
     * 0 to reapply the reminder of the row at itemPosition and 1 to delete that row.
     */
    private class saveDataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        /**
         * This shadows the activity's status field, which means something else (a name or date
         * edit).
         */
        int status;

        saveDataAsync(int status) {
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(IVCBabyEditActivity.this, "", "資料更新中，請稍後");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Old calendar events and alarms for this name are always removed first. Picking a
            // reminder again replaces them, and picking none (-1) only clears them.
            delCal(ivcBabyDataList.get(itemPosition).getName());
            if (status == 0) {
                String name = ivcBabyDataList.get(itemPosition).getName();
                int year = ivcBabyDataList.get(itemPosition).getYear(), month = ivcBabyDataList.get(itemPosition).getMonth(), day = ivcBabyDataList.get(itemPosition).getDay(),
                        notification = ivcBabyDataList.get(itemPosition).getCalNotification();
                // The notification value is the number of days before each dose that the alarm
                // fires.
                if (notification != -1) {
                    addCal(year, month, day, name, notification);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // For a delete, the row is removed here on the main thread after its events are gone.
            // The adapter is told which index went, so only that row animates.
            dialog.dismiss();
            if (status == 0) {
                setAlertDialog(getResources().getString(R.string.ivc_input_notification_done));
            } else {
                ivcBabyDataList.remove(itemPosition);
                ivcBabyItemAdapter.notifyItemRemoved(itemPosition);
            }
            // The preferences are rewritten in both cases. After deleting the last row, this
            // stores null and clears the key.
            saveBabyData();
        }
    }

    private void addCal(int year, int month, int day, String name, int value) {
        try {
            // Without write access nothing is added, but delCal has already removed the old
            // reminders.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            for (int i = 0; i < ivcDataList.get(0).getIvcInfo().size(); i++) {
                /** 加上疫苗資訊中所需要增加的月份與天數(for hpv)**/
                int monthCount = Integer.parseInt(ivcDataList.get(0).getIvcInfo().get(i).getIvcDays()) / 30, dayCount = Integer.parseInt(ivcDataList.get(0).getIvcInfo().get(i).getIvcDays()) % 30;
                ContentResolver cr = this.getContentResolver();// 取得cr系統
                Uri uri = CalendarContract.Events.CONTENT_URI;
                ContentValues eventValues = new ContentValues();
                Calendar today = Calendar.getInstance();
                // Calendar months count from 0, so the stored 1-based month is reduced by one.
                // Leftover days are added before the months.
                today.set(year, month - 1, day);
                today.add(Calendar.DAY_OF_MONTH, dayCount);
                today.add(Calendar.MONTH, monthCount);
                String selectedDate = CommonUtil.SDF_YMD.format(today.getTime());

                Calendar beginTime = Calendar.getInstance();
                Calendar endTime = Calendar.getInstance();
                // Start and end get the same day on fresh Calendar instances, and the event is
                // flagged all-day.
                beginTime.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                endTime.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                eventValues.put(CalendarContract.Events.ALL_DAY, true);
                eventValues.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());// 提醒起始時間
                eventValues.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());// 提醒截止時間
                eventValues.put(CalendarContract.Events.TITLE, getString(R.string.ivc_reminder_title) + "-" + name);
                eventValues.put(CalendarContract.Events.DESCRIPTION, ivcDataList.get(0).getIvcInfo().get(i).getIvcName() + "\n" + ivcDataList.get(0).getIvcInfo().get(i).getIvcContent());
                // The event goes to whatever calendar CommonUtil.findWritableCalendarId picks from
                // this resolver.
                eventValues.put(CalendarContract.Events.CALENDAR_ID, CommonUtil.findWritableCalendarId(cr)); // 需要輸入代辦事項屬於哪個mCalendars ID
                eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
                cr.insert(uri, eventValues);

                Date date = CommonUtil.SDF_YMD.parse(selectedDate);
                // The alarm fires value whole days before the dose date parsed back from
                // selectedDate. For example, value 3 moves it back 3 × 86,400,000 = 259,200,000
                // ms, and the product is computed in long.
                long timeInMillis = Objects.requireNonNull(date).getTime() - (((long) value) * 24 * 60 * 60 * 1000);

                // Each baby's doses get their own ids, from the name that delCal also goes by.
                AlarmBroadcastReceiver.setAlarm(this, (name + "-" + i).hashCode(), NotificationUtil.IVC_CHANNEL_ID, getString(R.string.ivc_reminder_title) + "-" + name, ivcDataList.get(0).getIvcInfo().get(i).getIvcName(), this.getClass().getName(), true, timeInMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delCal(String name) {
        // The alarms addCal set for this name are cancelled by the same ids it gave them.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Without a schedule there are no ids to cancel, and the isEmpty check keeps get(0) from
        // throwing. Alarms are cancelled before the permission check, so they go even when events
        // cannot be read.
        for (int i = 0; !ivcDataList.isEmpty() && i < ivcDataList.get(0).getIvcInfo().size(); i++) {
            alarmManager.cancel(PendingIntent.getBroadcast(this, (name + "-" + i).hashCode(), new Intent(this, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        ContentResolver contentResolver = getContentResolver();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // All events are fetched with only their id and title, and the code matches them by title.
        Cursor cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE}, null, null, null);
        if (cursor == null) {
            return;
        }

        // The title is built the same way addCal builds it, and an exact match deletes every
        // event with that title.
        String deleteTitle = getString(R.string.ivc_reminder_title) + "-" + name;
        while (cursor.moveToNext()) {
            String eventTitle = cursor.getString(1);
            if (eventTitle != null && eventTitle.equals(deleteTitle)) {
                contentResolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events._ID + "= ?", new String[]{String.valueOf(cursor.getLong(0))});
            }
        }
        cursor.close();
    }

    private void deniedPermissions() {
        // Request code 201. The text asks whether to grant calendar access again.
        EasyPermissions.requestPermissions(this, "未允許「" + getString(R.string.app_name) + "」讀取行事曆權限，將使「" + getString(R.string.app_name) + "」無法正常運作，是否重新設定權限？", 201, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    private void setNotification() {
        String[] options = getResources().getStringArray(R.array.ivc_alarms);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ivc_input_notification_title));
        builder.setItems(options, (dialog, which) -> {
            // Dialog rows map to days before the dose: 0 → -1 (no reminder), 1 → 0 (same day), 2 →
            // 1, 3 → 3, 4 → 7. Any other index keeps -1.
            int value = -1;
            switch (which) {
                case 0:// 不提醒
                    value = -1;
                    break;
                case 1: // 當天
                    value = 0;
                    break;
                case 2: // 前一天
                    value = 1;
                    break;
                case 3: // 前三天
                    value = 3;
                    break;
                case 4: // 前一週
                    value = 7;
                    break;
            }
            // The choice is stored on the row first because saveDataAsync reads it back from the
            // list.
            ivcBabyDataList.get(itemPosition).setCalNotification(value);
            ivcBabyItemAdapter.notifyDataSetChanged();
            new saveDataAsync(0).execute();
        });
        builder.show();
    }

    private void saveBabyData() {
        Gson gson;
        String json;
        gson = new Gson();
        // An empty list is stored as null, which SharedPreferences treats as removing the key, so
        // loadData later finds nothing.
        if (ivcBabyDataList.size() > 0) {
            json = gson.toJson(ivcBabyDataList);
        } else {
            json = null;
        }
        mSp.edit().putString("babyListContent", json).apply();
    }

    private void setAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, getIntent());
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IVC_EDIT_DATA && resultCode == RESULT_OK) {
            if (data != null) {
                // status still holds what onNameClick or onDataClick set, since it is not passed
                // back in the result.
                if (status == 0) {
                    String name = data.getStringExtra("name");
                    ivcBabyDataList.get(itemPosition).setName(name);
                    ivcBabyDataList.get(itemPosition).setNameInput(true);
                } else {
                    // Missing extras default to 0, which counts as not entered when a reminder is
                    // requested.
                    int year = data.getIntExtra("year", 0), month = data.getIntExtra("month", 0), day = data.getIntExtra("day", 0);
                    ivcBabyDataList.get(itemPosition).setYear(year);
                    ivcBabyDataList.get(itemPosition).setMonth(month);
                    ivcBabyDataList.get(itemPosition).setDay(day);
                }
            }
            ivcBabyItemAdapter.notifyDataSetChanged();
            saveBabyData();
        } else if (requestCode == IVC_SORT_DATE && resultCode == RESULT_OK) {
            // The sort screen wrote the new order to preferences. Clearing and then appending
            // keeps the list object the adapter holds.
            ivcBabyDataList.clear();
            loadData(1);
            ivcBabyItemAdapter.notifyDataSetChanged();
            saveBabyData();
        }
    }
}
