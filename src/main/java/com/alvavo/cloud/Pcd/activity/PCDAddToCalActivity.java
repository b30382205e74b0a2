/*
 * Builds a calendar event from the title, address and description passed in the launching intent,
 * with start and end date and time picked through managed date and time dialogs and an optional
 * reminder chosen in a spinner. The start and end fields both begin at the current moment. Each
 * dialog listener writes its picked values into the start or end fields and refreshes the matching
 * button label. Submitting first checks the write-calendar permission through EasyPermissions, and
 * only then does addToCal insert an event row and, if a reminder was picked, a reminder row. A
 * successful insert returns RESULT_OK and closes the screen; a failure shows a toast and leaves
 * the screen open.
 */
package com.alvavo.cloud.Pcd.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CommonUtil;

import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PCDAddToCalActivity extends PCDBaseActivity implements EasyPermissions.PermissionCallbacks {

    private TextView calName,submitAddToCal,calAddr;
    private Button startDatepickerbutton,endDatepickerbutton;
    private Button startTimepickerbutton,endTimepickerbutton;
    private EditText calDescription;
    private Calendar calendar;
    /**
     * Current moment captured once in showData; used only to seed the start and end fields.
     */
    private int mYear, mMonth, mDay,mHour,mMin;
    /**
     * Start components; the month is 0-based, as Calendar and DatePicker use it, so January is 0.
     */
    private int sYear, sMonth, sDay,sHour,sMin;
    private int eYear, eMonth, eDay,eHour,eMin;
    /**
     * The click listeners pass these IDs to showDialog and onCreateDialog matches on them. The
     * Activity creates each managed dialog once and reuses it, so the initial values given in
     * onCreateDialog only apply to the first opening.
     */
    private final int DATE_START_DIALOG_ID = 0;
    private final int DATE_END_DIALOG_ID = 1;
    private final int TIME_START_DIALOG_ID = 2;
    private final int TIME_END_DIALOG_ID = 3;
    private Spinner calSpinner;
    private String[] calTimeArray;
    /**
     * Minutes before the start at which the reminder fires; -1 means no reminder row is written in
     * addToCal.
     */
    private int selectTimeValue = -1;

    private static final int REQ_CALENDAR = 1261;

    private String calTitleString,calAddrString,calDescString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_add_to_cal);

        // The launching intent must carry extras; a missing key gives null, which shows an empty
        // field and leaves that event column null.
        Bundle bundle = getIntent().getExtras();
        calTitleString = bundle.getString("title");
        calAddrString = bundle.getString("addr");
        calDescString = bundle.getString("content");

        // Views must be bound before setSpinner and showData use them.
        initFindViewById();
        setSpinner();
        showData();
        setOnClickListener();
    }

    private void setSpinner() {
        // Spinner positions follow the order of this array, so the array order must match the
        // position switch below.
        calTimeArray = getResources().getStringArray(R.array.timeOfCal);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, calTimeArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calSpinner.setAdapter(adapter);
        calSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Maps position to minutes: position 0 gives -1 (no reminder), 1 gives 0 (alert at
                // start), 3 gives 15, 7 gives 1440 (one day), 8 gives 2880 (two days); any other
                // position keeps the previous value.
                switch (position) {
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
                        selectTimeValue = 1440;
                        break;
                    case 8:
                        selectTimeValue = 2880;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Inserts the event and, when selected, its reminder. Every failure path shows the
     * not_support_os toast and keeps the screen open.
     */
    private void addToCal() {

        try {
            // CalendarContract was added in API 14. Older devices take the else branch, and a
            // missing class at runtime is caught as NoClassDefFoundError.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    Uri eventUri = CalendarContract.Events.CONTENT_URI;
                    ContentValues eventValues = new ContentValues();
                    // The one Calendar instance is reused for both times. set replaces only these
                    // five fields, so seconds and milliseconds keep the values captured when
                    // showData called getInstance.
                    calendar.set(sYear, sMonth, sDay, sHour, sMin);
                    eventValues.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis()); // long (start date) in milliseconds
                    // The start value must already be in eventValues because this call overwrites
                    // the same Calendar.
                    calendar.set(eYear, eMonth, eDay, eHour, eMin);
                    eventValues.put(CalendarContract.Events.DTEND, calendar.getTimeInMillis()); // long (end date) in milliseconds
                    eventValues.put(CalendarContract.Events.TITLE, calTitleString );
                    // Only the description is taken from the editable field, trimmed. Title and
                    // location are the unchanged extras.
                    eventValues.put(CalendarContract.Events.DESCRIPTION, calDescription.getText().toString().trim());
                    eventValues.put(CalendarContract.Events.EVENT_LOCATION,calAddrString );
                    eventValues.put(CalendarContract.Events.CALENDAR_ID, CommonUtil.findWritableCalendarId(getContentResolver())); // id of the calendar to write to
                    // The device's current time zone ID tells the provider how to interpret
                    // DTSTART and DTEND.
                    eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
                    ContentResolver cr = this.getContentResolver();
                    Uri insertInfo = cr.insert(eventUri, eventValues);
                    // A null URI means the provider did not create the row; returning here skips
                    // the reminder and setResult.
                    if (insertInfo == null) {
                        Toast.makeText(this, getResources().getString(R.string.not_support_os), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A value of 0 still writes a reminder, which alerts at the event's start.
                    if (selectTimeValue != -1) {
                        Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;
                        // The insert returns the new event's URI, and its last segment is the row
                        // id the reminder must reference. A null URI is handled above, and the
                        // screen stays open.
                        long eventId = Long.parseLong(insertInfo.getLastPathSegment());
                        ContentValues reminderValues = new ContentValues();
                        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
                        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        reminderValues.put(CalendarContract.Reminders.MINUTES, selectTimeValue);
                        cr.insert(reminderUri, reminderValues);
                    }
                    Toast.makeText(this, getResources().getString(R.string.cal_add_ok), Toast.LENGTH_SHORT).show();
                    // Lets the caller know an event was added; the failure paths never call
                    // setResult.
                    setResult(RESULT_OK);
                    finish();
                } catch (NoClassDefFoundError e) {
                    Toast.makeText(this, getResources().getString(R.string.not_support_os), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_support_os), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(this, getResources().getString(R.string.not_support_os), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each button opens its own dialog by ID; the dialog's listener then writes the values back.
     */
    private void setOnClickListener(){

        startDatepickerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_START_DIALOG_ID);
            }
        });
        endDatepickerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_END_DIALOG_ID);
            }
        });
        startTimepickerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_START_DIALOG_ID);
            }
        });
        endTimepickerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_END_DIALOG_ID);
            }
        });
    }
    /**
     * Shown as year/month/day, so a stored sMonth of 0 appears as 1.
     */
    private void showStartDate(){
        startDatepickerbutton.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(sYear).append("/")
                .append(sMonth + 1).append("/")
                .append(sDay));
    }
    private void showEndDate(){
        endDatepickerbutton.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(eYear).append("/")
                .append(eMonth + 1).append("/")
                .append(eDay));
    }
    /**
     * Minutes are not zero-padded: 9:05 is shown as "9 : 5".
     */
    private void showStartTime(){
        startTimepickerbutton.setText(new StringBuilder()
                .append(sHour).append(" : ")
                .append(sMin));
    }
    private void showEndTime(){
        endTimepickerbutton.setText(new StringBuilder()
                .append(eHour).append(" : ")
                .append(eMin));
    }


    /**
     * Start and end are equal until the user picks values, so an unchanged submit creates a
     * zero-length event at the current moment.
     */
    private void showData() {
        calName.setText(calTitleString);
        calAddr.setText(calAddrString);
        calDescription.setText(calDescString);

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

        // Submit always goes through the permission check rather than straight to addToCal.
        submitAddToCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCalendar_requiresPermissions();
            }
        });

    }


    private void initFindViewById() {
        calName = (TextView) findViewById(R.id.cal_name);
        calAddr = (TextView) findViewById(R.id.cal_addr);
        startDatepickerbutton = (Button) findViewById(R.id.cal_start_datepickerbutton);
        endDatepickerbutton = (Button) findViewById(R.id.cal_end_datepickerbutton);
        startTimepickerbutton = (Button) findViewById(R.id.cal_start_timepickerbutton);
        endTimepickerbutton = (Button) findViewById(R.id.cal_end_timepickerbutton);
        calDescription = (EditText) findViewById(R.id.cal_description);
        submitAddToCal = (TextView) findViewById(R.id.cal_submit);
        calSpinner = (Spinner) findViewById(R.id.cal_spinner);
    }


    /**
     * Date dialogs open with the stored 0-based month. Both time dialogs use the 24-hour format.
     * An unknown ID returns null.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DATE_START_DIALOG_ID:
                return new DatePickerDialog(this, dateSetStartListener,
                        sYear, sMonth, sDay);
            case DATE_END_DIALOG_ID:
                return new DatePickerDialog(this, dateSetEndListener,
                        eYear, eMonth, eDay);
            case TIME_START_DIALOG_ID:
                return new TimePickerDialog(this, timeSetStartListener,
                        sHour, sMin,true);
            case TIME_END_DIALOG_ID:
                return new TimePickerDialog(this, timeSetEndListener,
                        eHour, eMin,true);
        }
        return null;
    }

    /**
     * The four listeners only store the picked values and refresh labels; no ordering between
     * start and end is enforced here.
     */
    private DatePickerDialog.OnDateSetListener dateSetStartListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    sYear = year;
                    sMonth = monthOfYear;
                    sDay = dayOfMonth;
                    showStartDate();
                }
            };
    private DatePickerDialog.OnDateSetListener dateSetEndListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    eYear = year;
                    eMonth = monthOfYear;
                    eDay = dayOfMonth;
                    showEndDate();
                }
            };
    private TimePickerDialog.OnTimeSetListener timeSetStartListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    sHour = hour;
                    sMin = minute;
                    showStartTime();
                }
            };
    private TimePickerDialog.OnTimeSetListener timeSetEndListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    eHour = hour;
                    eMin = minute;
                    showEndTime();
                }
            };

    /**
     * When the permission is granted after the request, EasyPermissions calls this method again
     * for REQ_CALENDAR, which then reaches addToCal without a second tap.
     */
    @AfterPermissionGranted(REQ_CALENDAR)
    private void callCalendar_requiresPermissions() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_CALENDAR)) {
            // Have permission, do the thing!
            addToCal();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    this,
                    "未允許「" + getString(R.string.app_name) + "」寫入行事曆權限，將使「" + getString(R.string.app_name) + "」無法正常運作，是否重新設定權限？",
                    REQ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls the callbacks below and the annotated
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only when the user blocked future prompts does this offer the app settings screen; any
        // other denial just leaves the screen as it is.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

}
