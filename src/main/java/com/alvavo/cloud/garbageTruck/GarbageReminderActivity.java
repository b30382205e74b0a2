/*
 * Lets the user choose how long before a garbage truck's arrival time to be reminded. It then
 * schedules a daily alarm for that time through GtsAlarmHandler and returns the chosen label to
 * the caller. onCreate must run findView before init and setAdapter, because both of those write
 * to the views. setAdapter must also come before setOnClick, which registers a listener on the
 * adapter that setAdapter creates. The selected row index is kept in remindPos: the adapter's
 * click callback updates it, and the done button reads it both to compute the alarm time and to
 * build the returned label.
 */
package com.alvavo.cloud.garbageTruck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.garbageTruck.adapter.GtsRemindAdapter;
import com.alvavo.cloud.garbageTruck.broadcase.GtsAlarmHandler;
import com.alvavo.cloud.garbageTruck.model.GtsRemind;
import com.alvavo.cloud.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class GarbageReminderActivity extends AppCompatActivity {
    private TextView cancel, done, address;
    private RecyclerView remindRecycle;

    private GtsRemindAdapter gtsAdapter;
    /**
     * Backs the adapter directly; each row's selected flag lives in its GtsRemind item, not in the
     * adapter.
     */
    ArrayList<GtsRemind> gtsList = new ArrayList<>();
    private String arriveTime, id, name;
    /**
     * Passed on as the alarm's request code and as the key its reminder is stored under, so
     * choosing again with the same code replaces the earlier reminder.
     */
    private int code;

    /**
     * Index of the selected row; it starts at 0 to match row 0 being preselected here and
     * GtsRemindAdapter's oldPosition also starting at 0.
     */
    private int remindPos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garbage_reminder);
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        findView();
        init();
        setAdapter();
        setOnClick();
    }

    private void findView() {
        cancel = findViewById(R.id.cancel);
        done = findViewById(R.id.done);
        address = findViewById(R.id.address);
        remindRecycle = findViewById(R.id.remindRecycle);
    }

    private void init() {
        // Without extras every field stays null, and getReminderMillis then returns 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id", "");
            arriveTime = bundle.getString("arriveTime", "");
            name = bundle.getString("name", "");
            code = bundle.getInt("code", 0);
            address.setText(name);
        }
    }

    private void setAdapter() {
        // Rows come from the resource array, and one more row naming the arrival time is appended;
        // get(0) below throws if the array is empty.
        String remindTime[] = getResources().getStringArray(R.array.gts_remind_array);
        for (String aRemindTime : remindTime) {
            gtsList.add(new GtsRemind(aRemindTime));
        }
        gtsList.get(0).setSelect(true);
        // This last row's position lies outside 0–2, so both switches treat it as default: the
        // alarm is set at the arrival time itself and the returned label is arriveTime.
        gtsList.add(new GtsRemind(String.format(getString(R.string.gts_hour_remind), arriveTime)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        remindRecycle.setLayoutManager(linearLayoutManager);
        gtsAdapter = new GtsRemindAdapter(this, gtsList);
        remindRecycle.setAdapter(gtsAdapter);
    }

    private void setOnClick() {
        cancel.setOnClickListener(v -> finish());

        done.setOnClickListener(v -> {
            String content = String.format(getString(R.string.gts_take_trash), arriveTime);
            // The alarm is scheduled before the result is built, using code so a new choice for
            // the same stop replaces its previous alarm.
            long timeMillis = getReminderMillis(arriveTime, remindPos);
            GtsAlarmHandler.sendReminder(this, id, content, name, timeMillis, code);

            Intent intent = new Intent();
            String remind = "";
            // Positions 0–2 give the same 5, 10 and 15 minute offsets that getReminderMillis
            // subtracts, so the returned label always matches the scheduled time.
            switch (remindPos) {
                case 0:
                    remind = getString(R.string.gts_5_minute);
                    break;
                case 1:
                    remind = getString(R.string.gts_10_minute);
                    break;
                case 2:
                    remind = getString(R.string.gts_15_minute);
                    break;
                default:
                    remind = arriveTime;
                    break;
            }
            intent.putExtra("remind", remind);
            setResult(RESULT_OK, intent);
            finish();
        });

        // The adapter calls this only when a different row is tapped; the flags are flipped here
        // and the adapter redraws after the call returns.
        gtsAdapter.setOnItemClickListener((view, position, oldPosition) -> {
            gtsList.get(position).setSelect(true);
            gtsList.get(oldPosition).setSelect(false);
            remindPos = position;
        });

    }

    /**
     * Returns epoch milliseconds for today's date at arriveTime ("HH:mm") minus
     * the chosen offset. For example, "18:30" with position 1 gives 18:20:00 today. A time already
     * past today is not moved to tomorrow. Input that can't be parsed, including null or missing
     * ":", returns 0.
     */
    private long getReminderMillis(String arriveTime, int remindPosition) {
        long timeMillis = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String arrive[] = arriveTime.split(":");
            int hour = Integer.parseInt(arrive[0]);
            int minute = Integer.parseInt(arrive[1]);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            // Any other position, such as the arrival-time row, leaves the time unchanged.
            // Subtracting can cross midnight: "00:05" at position 1 gives 23:55 on the previous
            // day. MILLISECOND is not reset, so the result carries the current millisecond.
            switch (remindPosition) {
                case 0:
                    calendar.add(Calendar.MINUTE, -5);
                    break;
                case 1:
                    calendar.add(Calendar.MINUTE, -10);
                    break;
                case 2:
                    calendar.add(Calendar.MINUTE, -15);
                    break;
            }
            Log.w("date", calendar.getTime().toString());
            timeMillis = calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

}
