/*
 * Lets the user add a hospital registration as an event on the device calendar, with an optional
 * alert reminder. onCreate reads the title, address and description from the intent extras, binds
 * the views and fills the reminder spinner. showData then sets the start and end to today at 00:00
 * and wires the submit button. The four picker buttons open dialogs through the managed
 * showDialog/onCreateDialog path, and their listeners write the s* and e* fields and refresh the
 * button labels. Submitting first passes the EasyPermissions calendar check; addToCal then inserts
 * the event and reminder and closes the screen once the event is stored.
 */
package com.alvavo.cloud.hospital.legacy;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CommonUtil;

import java.util.Calendar;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RegCalActivity extends HospBaseActivity {

    private TextView calName, calAddr;

    /**
     * m* hold today's date as captured in showData and serve only to seed the s* (start) and e*
     * (end) fields; months are 0-based, as Calendar and DatePicker use them.
     */
    private int mYear, mMonth, mDay, mHour, mMin;
    private int sYear, sMonth, sDay, sHour, sMin;
    private int eYear, eMonth, eDay, eHour, eMin;

    private Button startDatepickerbutton,
            endDatepickerbutton,
            startTimepickerbutton,
            endTimepickerbutton;

    private EditText calDescription;

    private LinearLayout submitAddToCal;

    private String calTitleString, calAddrString, calDescriptionString;

    /**
     * Created in showData and reused by addToCal for both the start and end instants, so its
     * fields are overwritten on each conversion.
     */
    private Calendar calendar;
    /**
     * These ids are passed to showDialog and matched in onCreateDialog, so each must be distinct.
     */
    private final int DATE_START_DIALOG_ID = 0;
    private final int DATE_END_DIALOG_ID = 1;
    private final int TIME_START_DIALOG_ID = 2;
    private final int TIME_END_DIALOG_ID = 3;

    private String[] calTimeArray;
    private Spinner calSpinner;
    /**
     * Minutes before the start at which the alert fires, or -1 for no reminder; the spinner's
     * initial selection replaces this default once the listener runs.
     */
    private int selectTimeValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_reg_calendar_detail);
        // getExtras() returns null when the intent carries no extras, so callers must always
        // supply title, addr and calDescriptionString.
        final Bundle bundle = this.getIntent().getExtras();
        calTitleString = bundle.getString("title");
        calAddrString = bundle.getString("addr");
        calDescriptionString = bundle.getString("calDescriptionString");
        initFindViewById();
        setSpinner();
        showData();
        setOnClickListener();


    }

    private void setSpinner() {


        // The order of timeOfCal must match the positions handled in onItemSelected; positions
        // past 8 fall through the switch and keep the previous value.
        calTimeArray = getResources().getStringArray(R.array.timeOfCal);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, calTimeArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calSpinner.setAdapter(adapter);

        calSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Maps the spinner position to the reminder lead time in minutes (-1 = no reminder)
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 7 gives 1440 minutes (one day) and position 8 gives 2880 (two
                // days); position 1 gives 0, an alert at the start time itself.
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
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Preselects position 5, so without user input the reminder is 60 minutes before the
        // start.
        calSpinner.setSelection(5);


    }


    private void addToCal() {


        try {
            Uri eventsUri = CalendarContract.Events.CONTENT_URI;

            ContentValues event = new ContentValues();


            // set(year, month, day, hour, minute) leaves seconds and milliseconds untouched, so
            // they are cleared here; otherwise both instants would carry over the sub-minute part
            // of the moment Calendar.getInstance() ran.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // DTSTART must be read before the end fields are applied, because the same Calendar
            // object is reused for DTEND; both values are epoch milliseconds in the default time
            // zone.
            calendar.set(sYear, sMonth, sDay, sHour, sMin);
            event.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());

            calendar.set(eYear, eMonth, eDay, eHour, eMin);
            event.put(CalendarContract.Events.DTEND, calendar.getTimeInMillis());

            // These literal keys are the Events column names; the description comes from the edit
            // box as currently typed and trimmed, not from the intent extra.
            event.put("title", calTitleString);
            event.put("description", calDescription.getText().toString().trim());
            event.put("eventLocation", calAddrString);
            // The target calendar is the one CommonUtil.findWritableCalendarId picks from the
            // content resolver.
            event.put("calendar_id", CommonUtil.findWritableCalendarId(getContentResolver()));

            // The calendar provider requires a time zone on non-all-day inserts, alongside
            // DTSTART, DTEND and the calendar id.
            event.put("eventTimezone", Time.getCurrentTimezone());
            ContentResolver cr = getContentResolver();


            // On a null result the method returns quietly, with no toast and without finishing, so
            // the user stays on the form.
            Uri uri = cr.insert(eventsUri, event);
            if (uri == null) {
                return;
            }

            // Reminders are linked by event id, which is the last path segment of the inserted
            // event's URI; with -1 no reminder row is written.
            if (selectTimeValue != -1) {
                Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
                String eventID = uri.getLastPathSegment();
                long eventIDlong = Long.parseLong(eventID);
                ContentValues reminder = new ContentValues();
                reminder.put("event_id", eventIDlong);
                // The minutes value is how far before DTSTART the alert fires.
                reminder.put("method", CalendarContract.Reminders.METHOD_ALERT);

                reminder.put("minutes", selectTimeValue);
                cr.insert(remindersUri, reminder);
            }


            Toast.makeText(RegCalActivity.this, getResources().getString(R.string.cal_add_ok), Toast.LENGTH_SHORT).show();
            finish();
        } catch (NoClassDefFoundError e) {
            Toast.makeText(RegCalActivity.this, getResources().getString(R.string.not_support_os), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * showDialog builds each picker once through onCreateDialog and reuses that dialog on later
     * clicks.
     */
    private void setOnClickListener() {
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
     * Start-date listener; monthOfYear is 0-based and is stored unchanged, and the label adds 1
     * only for display.
     */
    private DatePickerDialog.OnDateSetListener dateSetStartListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            sYear = year;
            sMonth = monthOfYear;
            sDay = dayOfMonth;
            showStartDate();
        }
    };

    /**
     * End-date listener; like the start, it only updates fields and the label, and nothing checks
     * that the end comes after the start.
     */
    private DatePickerDialog.OnDateSetListener dateSetEndListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            eYear = year;
            eMonth = monthOfYear;
            eDay = dayOfMonth;
            showEndDate();
        }
    };

    /**
     * Start-time listener; the hour is 0–23 because the dialog is created in 24-hour mode.
     */
    private TimePickerDialog.OnTimeSetListener timeSetStartListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            sHour = hourOfDay;
            sMin = minute;
            showStartTime();
        }
    };

    private TimePickerDialog.OnTimeSetListener timeSetEndListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            eHour = hourOfDay;
            eMin = minute;
            showEndTime();
        }
    };

    /**
     * Example: sMonth = 0 and sDay = 9 produce a label ending in "/1/9".
     */
    private void showStartDate() {
        this.startDatepickerbutton
                .setText(new StringBuilder().append(sYear).append("/")
                        .append(sMonth + 1).append("/").append(sDay));
    }

    private void showEndDate() {
        this.endDatepickerbutton
                .setText(new StringBuilder().append(eYear).append("/")
                        .append(eMonth + 1).append("/").append(eDay));
    }

    /**
     * Minutes are not zero-padded, so 9 h 5 min shows as "9 : 5".
     */
    private void showStartTime() {
        this.startTimepickerbutton.setText(new StringBuilder().append(sHour + " : " + sMin));
    }

    private void showEndTime() {
        this.endTimepickerbutton.setText(new StringBuilder().append(eHour + " : " + eMin));
    }


    private void showData() {
        calName.setText(calTitleString);
        calAddr.setText(calAddrString);
        calDescription.setText(calDescriptionString);
        // Only the date part of now is used; the hour and minute fields are forced to 0 below.
        calendar = Calendar.getInstance(); // default to now.
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = 0;
        mMin = 0;
        // Start and end begin identical, so submitting without changes gives a zero-length event
        // at today's midnight.
        sYear = eYear = mYear;
        sMonth = eMonth = mMonth;
        sDay = eDay = mDay;
        sHour = eHour = 0;
        sMin = eMin = 0;
        showStartDate();
        showEndDate();
        showStartTime();
        showEndTime();

        // The submit button goes through the permission check rather than straight to addToCal.
        submitAddToCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodRequiresTwoPermission();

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
        submitAddToCal = (LinearLayout) findViewById(R.id.cal_submit);
        calSpinner = (Spinner) findViewById(R.id.cal_spinner);

    }

    /**
     * Request code 201 links requestPermissions to this annotation, so EasyPermissions calls the
     * method again once both permissions are granted, which then reaches addToCal.
     */
    @AfterPermissionGranted(201)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (EasyPermissions.hasPermissions(this, perms)) {
            addToCal();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_calendar_rationale), 201, perms);
        }
    }

    /**
     * Called by showDialog with one of the four ids; any other id yields null and no dialog.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        switch (id) {
            case DATE_START_DIALOG_ID:
                return new DatePickerDialog(this, dateSetStartListener, sYear, sMonth, sDay);
            case DATE_END_DIALOG_ID:
                return new DatePickerDialog(this, dateSetEndListener, eYear, eMonth, eDay);
            case TIME_START_DIALOG_ID:
                // The final true selects the 24-hour picker, matching the 0–23 hour fields.
                return new TimePickerDialog(RegCalActivity.this, timeSetStartListener, sHour, sMin, true);
            case TIME_END_DIALOG_ID:
                return new TimePickerDialog(RegCalActivity.this, timeSetEndListener, eHour, eMin, true);
        }
        return null;
    }
}
