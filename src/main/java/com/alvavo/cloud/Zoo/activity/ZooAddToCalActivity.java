/*
 * Builds a form that adds a zoo visit to the device calendar, using the "title" and "addr" extras
 * from the starting intent as the event title and location. Start and end values are kept in the
 * s* and e* fields: showData seeds both with the current date and time, and the picker dialogs
 * overwrite them. The spinner chooses a reminder offset in minutes, and submit checks the read and
 * write calendar permissions before addToCal inserts the event and, when an offset was chosen, a
 * reminder. onCreate must find the views before the spinner, the data and the click listeners are
 * set up, since each step uses them.
 */
package com.alvavo.cloud.Zoo.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

import java.util.Calendar;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ZooAddToCalActivity extends AppCompatThemedActivity {
    private TextView calName;
    private TextView calAddr;
    private TextView submitAddToCal;
    private Button startDatepickerbutton;
    private Button endDatepickerbutton;
    private Button startTimepickerbutton;
    private Button endTimepickerbutton;
    private EditText calDescription;
    private Spinner calSpinner;
    /**
     * Holds minutes before the event for the reminder; -1 means no reminder and matches spinner
     * position 0, the default.
     */
    private int selectTimeValue = -1;
    /**
     * One Calendar instance, created in showData, is reused to turn both the start and the end
     * fields into milliseconds.
     */
    private Calendar calendar;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog to pick which picker and
     * listener to build.
     */
    private final int DATE_START_DIALOG_ID = 0;
    private final int DATE_END_DIALOG_ID = 1;
    private final int TIME_START_DIALOG_ID = 2;
    private final int TIME_END_DIALOG_ID = 3;
    /**
     * Snapshot of the current time, used only to seed the start and end fields.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;
    private int sYear;
    private int sMonth;
    private int sDay;
    private int sHour;
    private int sMin;
    private int eYear;
    private int eMonth;
    private int eDay;
    private int eHour;
    private int eMin;
    private String[] calTimeArray;
    private String calTitleString;
    private String calAddrString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_add_to_cal);
        Bundle bundle = null;
        bundle = this.getIntent().getExtras();
        // Without extras the title and address stay null and are shown and stored as such.
        if(bundle != null){
            calTitleString = bundle.getString("title");
            calAddrString = bundle.getString("addr");
        }
        initFindViewById();
        setSpinner();
        showData();
        setOnClickListener();
    }
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this,"愛遊動物園",null);
    }
    private void setSpinner(){
        Resources res = getResources();
        calTimeArray = res.getStringArray(R.array.timeOfCal);

        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,R.layout.spinner_item, calTimeArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calSpinner.setAdapter(adapter);
        calSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // Maps spinner position to minutes: position 4 gives 30, position 7 gives 24 × 60
                // = 1440 (one day), and position 8 gives 2880. Positions beyond 8 leave the
                // previous value unchanged.
                switch (position){
                    case 0:
                        selectTimeValue = -1;
                        break;
                    case 1:
                        selectTimeValue = 0;
                        break;
                    case 2:
                        selectTimeValue = 5;
                        break;
                    case 3:
                        selectTimeValue = 15;
                        break;
                    case 4:
                        selectTimeValue = 30;
                        break;
                    case 5:
                        selectTimeValue = 60;
                        break;
                    case 6:
                        selectTimeValue = 120;
                        break;
                    case 7:
                        selectTimeValue = 24 * 60;
                        break;
                    case 8:
                        selectTimeValue = 24 * 60 * 2;
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    private void addToCal(){
        try{
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = getContentResolver();
            Uri eventsUri = CalendarContract.Events.CONTENT_URI;
            //開始時間
            calendar.set(sYear, sMonth, sDay, sHour, sMin);
            long afterOneMinStartDate = calendar.getTimeInMillis();
            values.put(CalendarContract.Events.DTSTART, afterOneMinStartDate);
            //結束時間
            calendar.set(eYear, eMonth, eDay, eHour, eMin);
            long afterOneMinEndDate = calendar.getTimeInMillis();
            values.put(CalendarContract.Events.DTEND, afterOneMinEndDate);
            //事件標題
            values.put(CalendarContract.Events.TITLE, calTitleString);
            //說明
            String calDescriptionString = calDescription.getText().toString().trim();
            values.put(CalendarContract.Events.DESCRIPTION, calDescriptionString);
            //事件地點
            values.put(CalendarContract.Events.EVENT_LOCATION, calAddrString);
            // A result of -1 is treated as no usable calendar: an unsupported message is shown and
            // nothing is inserted.
            long calendarId = CommonUtil.findWritableCalendarId(contentResolver);
            if(calendarId == -1){
                Toast.makeText(this,getResources().getString(R.string.not_support_os),Toast.LENGTH_SHORT).show();
                return;
            }
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            // The event is stored in the device's current default time zone.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
            Uri eventUri = contentResolver.insert(eventsUri, values);
            // A null URI means the provider did not insert the event, so no reminder is attempted.
            if(eventUri == null){
                Toast.makeText(this,getResources().getString(R.string.not_support_os),Toast.LENGTH_SHORT).show();
                return;
            }
            //提醒時間
           if(selectTimeValue != -1){
                // A reminder is added only when the user picked an offset, that is, any spinner
                // position other than 0.
                Uri remUri = CalendarContract.Reminders.CONTENT_URI;
                // The last path segment of the returned event URI is the new row's id, which links
                // the reminder to this event.
                long event_id = Long.parseLong(eventUri.getLastPathSegment());
                ContentValues remValues = new ContentValues();
                remValues.put(CalendarContract.Reminders.EVENT_ID, event_id);
                remValues.put(CalendarContract.Reminders.METHOD,CalendarContract.Reminders.METHOD_ALERT);
                // Reminders.MINUTES counts minutes before the event start, so 1440 alerts one day
                // ahead.
                remValues.put(CalendarContract.Reminders.MINUTES,selectTimeValue);
                contentResolver.insert(remUri, remValues);
            }
            Toast.makeText(this,getResources().getString(R.string.cal_add_ok),Toast.LENGTH_SHORT).show();
        }catch (NoClassDefFoundError e){
            Toast.makeText(this,getResources().getString(R.string.not_support_os),Toast.LENGTH_SHORT).show();
        }
    }
    private void setOnClickListener(){
        startDatepickerbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_START_DIALOG_ID);
            }
        });
        endDatepickerbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_END_DIALOG_ID);
            }
        });

        startTimepickerbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_START_DIALOG_ID);
            }
        });
        endTimepickerbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_END_DIALOG_ID);
            }
        });
    }
    private void showStartDate(){
        // Calendar months are zero-based, so 1 is added for display: month 0 shows as 1.
        startDatepickerbutton.setText(new StringBuilder().append(sYear).append("/").append(sMonth+1).append("/").append(sDay));
    }
    private void showEndDate(){
        endDatepickerbutton.setText(new StringBuilder().append(eYear).append("/").append(eMonth+1).append("/").append(eDay));
    }
    private void showStartTime(){
        // Minutes are appended without zero padding, so 14:05 shows as "14 : 5".
        startTimepickerbutton.setText(new StringBuilder().append(sHour).append(" : ").append(sMin));
    }
    private void showEndTime(){
        endTimepickerbutton.setText(new StringBuilder().append(eHour).append(" : ").append(eMin));
    }
    private void showData(){
        calName.setText(calTitleString);
        calAddr.setText(calAddrString);
        // Both the start and the end begin at the current moment until the user picks other
        // values.
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMin = calendar.get(Calendar.MINUTE);
        sYear = eYear = mYear;
        sMonth = eMonth = mMonth;
        sDay = eDay = mDay;
        sHour = eHour = mHour;
        sMin = eMin = mMin;
        showStartDate();
        showEndDate();
        showStartTime();
        showEndTime();
        // Submit goes through the permission check rather than calling addToCal directly.
        submitAddToCal.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                methodRequiresTwoPermission();
            }
        });
    }
    /**
     * Each of the four listeners writes only its own start or end fields and then refreshes the
     * matching button label.
     */
    private DatePickerDialog.OnDateSetListener dateSetStartListener =new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            sYear = year;
            sMonth = month;
            sDay = day;
            showStartDate();
        }
    };
    private DatePickerDialog.OnDateSetListener dateSetEndListener =new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            eYear = year;
            eMonth = month;
            eDay = day;
            showEndDate();
        }
    };
    private TimePickerDialog.OnTimeSetListener	timeSetStartListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            sHour = hourOfDay;
            sMin = minute;
            showStartTime();
        }
    };
    private TimePickerDialog.OnTimeSetListener	timeSetEndListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            eHour = hourOfDay;
            eMin = minute;
            showEndTime();
        }
    };
    /**
     * The framework keeps the dialog built on the first showDialog call for each id and reuses it
     * later, so the picker's starting values come from the fields at that first call.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id,Bundle args) {
        switch(id){
            case DATE_START_DIALOG_ID:
                return new DatePickerDialog(this, dateSetStartListener, sYear, sMonth, sDay);
            case DATE_END_DIALOG_ID:
                return new DatePickerDialog(this, dateSetEndListener, eYear, eMonth, eDay);
            case TIME_START_DIALOG_ID:
                return new TimePickerDialog(this, timeSetStartListener, sHour, sMin, true);
            case TIME_END_DIALOG_ID:
                return new TimePickerDialog(this, timeSetEndListener, eHour, eMin, true);
        }
        // Any id other than the four picker ids produces no dialog.
        return null;
    }

    private void initFindViewById(){
        calName = (TextView)findViewById(R.id.cal_name);
        calAddr = (TextView)findViewById(R.id.cal_addr);
        startDatepickerbutton = (Button)findViewById(R.id.cal_start_datepickerbutton);
        endDatepickerbutton = (Button)findViewById(R.id.cal_end_datepickerbutton);
        startTimepickerbutton = (Button)findViewById(R.id.cal_start_timepickerbutton);
        endTimepickerbutton = (Button)findViewById(R.id.cal_end_timepickerbutton);
        calDescription = (EditText)findViewById(R.id.cal_description);
        submitAddToCal = (TextView)findViewById(R.id.cal_submit);
        calSpinner = (Spinner)findViewById(R.id.cal_spinner);
    }
    /**
     * The request code 201 matches the one passed to requestPermissions, so EasyPermissions can
     * call this method again once both permissions are granted.
     */
    @AfterPermissionGranted(201)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (EasyPermissions.hasPermissions(this, perms)) {
            ZooAddToCalActivity.this.addToCal();
        } else {
            // Without both permissions a request with the rationale text is shown and nothing is
            // written yet.
            EasyPermissions.requestPermissions(this,getString(R.string.permission_calendar_rationale),201, perms);
        }
    }

}
