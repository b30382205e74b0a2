/*
 * Shows one of three screens, chosen by an int extra: a live list of nearby counters with their
 * queue numbers, a contact page for one department, or a static info page with an icon and text.
 * onCreate picks the layout and title from that extra. For list screens it also sets up a notice
 * bottom sheet and a 60-second CountDownTimer. The first data request waits for the inherited
 * onFirstGetLocation hook, which either fetches one department's contact record or fills the list.
 * The static scList and sca are shared by the static setSClist, the adapter and the cleanup paths
 * (GPS off, permission denied, location failure), which cancel the timer and empty the list.
 * Tapping a list row reopens this activity with a department type and code.
 */
package com.alvavo.cloud.servicecounter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.NormalListUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceCounterActivity extends BaseGpsActivity {
    private static final String LOG_TAG = ServiceCounterActivity.class.getSimpleName();

    /**
     * Key of the int extra that selects the mode. Values 1, 3 and 5 open a counter list, 21 to 25
     * open an info page, and 11 to 15 open a department contact page. Each department value sits
     * ten below its matching info value.
     */
    static final String EXTRA_SC_TYPE = "EXTRA_SC_TYPE";
    static final int EXTRA_SC_TYPE_LAND = 1;
    static final int EXTRA_SC_TYPE_TOWNSHIP = 3;
    static final int EXTRA_SC_TYPE_EMPLOYMENT = 5;

    private static final int EXTRA_SC_LAND_INFO = 21;
    static final int EXTRA_SC_HOUSEHOLD_INFO =  22;
    private static final int EXTRA_SC_TOWNSHIP_INFO = 23;
    static final int EXTRA_SC_TAX_INFO = 24;
    private static final int EXTRA_SC_EMPLOYMENT_INFO = 25;

    private static final int EXTRA_SC_LAND_DEPARTMENT_INFO = 11;
    private static final int EXTRA_SC_HOUSEHOLD_DEPARTMENT_INFO = 12;
    private static final int EXTRA_SC_TOWNSHIP_DEPARTMENT_INFO = 13;
    private static final int EXTRA_SC_TAX_DEPARTMENT_INFO = 14;
    private static final int EXTRA_SC_EMPLOYMENT_DEPARTMENT_INFO = 15;
    /**
     * String extra holding the department code. The adapter's row click puts it, and
     * onFirstGetLocation reads it to build the contact request URL.
     */
    private static final String EXTRA_SC_DEPARTMENT_CODE = "EXTRA_SC_DEPARTMENT_CODE";

    /**
     * Stays -1 only when the intent has no extras; onCreate then treats it as an info page and
     * hides the right toolbar button.
     */
    private int type = -1;
    private String name;
    /**
     * Because these are static, every instance of this activity reads, clears and refills the same
     * list and adapter object.
     */
    public static ArrayList<SCdata> scList = new ArrayList<>();
    /**
     * Replaced with a new adapter on every setSClist call, so the cleanup paths notify whichever
     * adapter was created last.
     */
    public static SCListAdapter sca;

    // bind the objects from resource
    private CoordinatorLayout noticeCoordLayout;
    private ConstraintLayout noticeCollapsedLayout;
    private ConstraintLayout noticeExpandedLayout;
    private ConstraintLayout noticeExpandedDownLayout;
    private BottomSheetBehavior<View> noticeBottomSheetBehavior;
    private TextView noticeExpandedTitle;
    private TextView noticeExpandedContent;
    private TextView noticeCollapsedContent;

    /**
     * Created only for the three list types and null otherwise, which is why every use checks it
     * for null first.
     */
    private CountDownTimer mCdTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int layoutResID = R.layout.activity_service_counter;
        int title = R.string.title_sc_employment;
        activity = this;
        int iconId = 0;
        String textInfo = "";

        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, and 0 matches no case, so it ends in
            // the default info layout.
            type = extras.getInt(EXTRA_SC_TYPE);

            switch (type) {
                case EXTRA_SC_TYPE_LAND:
                    title = R.string.title_sc_land;
                    name = getString(title);
                    break;
                case EXTRA_SC_TYPE_TOWNSHIP:
                    title = R.string.title_sc_township;
                    name = getString(title);
                    break;
                // The employment screen keeps the title set before the switch, so only its name is
                // filled in.
                case EXTRA_SC_TYPE_EMPLOYMENT:
                    name = getString(title);
                    break;
                case EXTRA_SC_LAND_DEPARTMENT_INFO:
                case EXTRA_SC_HOUSEHOLD_DEPARTMENT_INFO:
                case EXTRA_SC_TOWNSHIP_DEPARTMENT_INFO:
                case EXTRA_SC_TAX_DEPARTMENT_INFO:
                case EXTRA_SC_EMPLOYMENT_DEPARTMENT_INFO:
                    // All five department types share one layout; its fields stay empty until
                    // setDepartmentInfo runs after a location arrives.
                    layoutResID = R.layout.activity_service_counter_dep_info;
                    title = R.string.text_sc_contact_info;
                    break;
                case EXTRA_SC_LAND_INFO:
                    iconId = R.drawable.sc_land_info;
                    title = R.string.title_sc_info;
                    layoutResID = R.layout.activity_service_counter_info;
                    textInfo = getResources().getString(R.string.land_info_text);
                    break;
                case EXTRA_SC_HOUSEHOLD_INFO:
                    iconId = R.drawable.sc_household_info;
                    title = R.string.title_sc_info;
                    layoutResID = R.layout.activity_service_counter_info;
                    textInfo = getResources().getString(R.string.house_hold_info_text);
                    break;
                case EXTRA_SC_TOWNSHIP_INFO:
                    iconId = R.drawable.sc_township_info;
                    title = R.string.title_sc_info;
                    layoutResID = R.layout.activity_service_counter_info;
                    textInfo = getResources().getString(R.string.town_ship_info_text);
                    break;
                case EXTRA_SC_EMPLOYMENT_INFO:
                    iconId = R.drawable.sc_employment_info;
                    title = R.string.title_sc_info;
                    layoutResID = R.layout.activity_service_counter_info;
                    textInfo = getResources().getString(R.string.employment_ship_info_text);
                    break;
                case EXTRA_SC_TAX_INFO:
                    iconId = R.drawable.sc_tax_info;
                    title = R.string.title_sc_info;
                    layoutResID = R.layout.activity_service_counter_info;
                    textInfo = getResources().getString(R.string.tax_ship_info_text);
                    break;
                // Any unknown value, including the 0 from a missing key, gets the plain info
                // layout with no icon and no text.
                default:
                    title = R.string.title_sc_info;
                    layoutResID = R.layout.activity_service_counter_info;
                    break;
            }
        } else {
            title = R.string.title_sc_info;
            layoutResID = R.layout.activity_service_counter_info;
        }

        // Must run before any findViewById call below, since those look up views in the layout
        // chosen above.
        setContentView(layoutResID);
        InitToolBarUtil.initToolBar(this, title);

        // Final copy so the anonymous click listener can capture the mode; the listener also
        // declares its own local named type.
        final int typeFin = type;
        ImageView infoButton = findViewById(R.id.com_bar_with_img_btn_right);
        if (infoButton != null) {
            // True for every non-list mode: no extras, the five department types and the five info
            // types. Those screens hide the info button, and only the info types also fill their
            // text.
            if (type < 0 || type == EXTRA_SC_LAND_DEPARTMENT_INFO || type == EXTRA_SC_TOWNSHIP_DEPARTMENT_INFO
                    || type == EXTRA_SC_HOUSEHOLD_DEPARTMENT_INFO || type == EXTRA_SC_TAX_DEPARTMENT_INFO
                    || type == EXTRA_SC_EMPLOYMENT_DEPARTMENT_INFO || type == EXTRA_SC_LAND_INFO
                    || type == EXTRA_SC_HOUSEHOLD_INFO || type == EXTRA_SC_TOWNSHIP_INFO
                    || type == EXTRA_SC_EMPLOYMENT_INFO || type == EXTRA_SC_TAX_INFO) {

                switch (type) {
                    case EXTRA_SC_LAND_INFO:
                    case EXTRA_SC_HOUSEHOLD_INFO:
                    case EXTRA_SC_TOWNSHIP_INFO:
                    case EXTRA_SC_EMPLOYMENT_INFO:
                    case EXTRA_SC_TAX_INFO:
                        // The service_counter_text view is looked up only for info types, which
                        // use the info layout.
                        TextView textView = findViewById(R.id.service_counter_text);
                        textView.setText(textInfo);
                        break;
                }

                infoButton.setVisibility(View.GONE);

            } else {
                infoButton.setImageResource(R.drawable.ic_info);
                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        int type = 0;
                        // Maps each list type to its info page: 1 goes to 21, 5 to 25 and 3 to 23.
                        // Any other value leaves 0, which opens the default info layout.
                        switch (typeFin) {
                            case EXTRA_SC_TYPE_LAND:
                                type = ServiceCounterActivity.EXTRA_SC_LAND_INFO;
                                break;
                            case EXTRA_SC_TYPE_EMPLOYMENT:
                                type = ServiceCounterActivity.EXTRA_SC_EMPLOYMENT_INFO;
                                break;
                            case ServiceCounterActivity.EXTRA_SC_TYPE_TOWNSHIP:
                                type = ServiceCounterActivity.EXTRA_SC_TOWNSHIP_INFO;
                                break;
                        }
                        bundle.putInt(ServiceCounterActivity.EXTRA_SC_TYPE, type);
                        // Opens a new instance of this same activity, which runs through onCreate
                        // again with the info type.
                        IntentUtil.intentBundleStartToActivity(ServiceCounterActivity.this, ServiceCounterActivity.class, bundle);
                    }
                });

                infoButton.setVisibility(View.VISIBLE);
            }
        }

        // iconId is non-zero only for the five info types, so the service_counter_img view is
        // touched only in the info layout.
        if (iconId != 0)
            ((ImageView)findViewById(R.id.service_counter_img)).setImageResource(iconId);

        // Only the list screens get a notice sheet and a refresh timer; info and department
        // screens skip both.
        if (type == EXTRA_SC_TYPE_LAND || type == EXTRA_SC_TYPE_TOWNSHIP || type == EXTRA_SC_TYPE_EMPLOYMENT) {
            String noticeType;
            if (type == EXTRA_SC_TYPE_LAND)
                noticeType = "cgs";
            else if (type == EXTRA_SC_TYPE_TOWNSHIP)
                noticeType = "toe";
            else
                noticeType = "eso";

            // Order matters: the views must be bound first, because the click setup and setNotice
            // dereference these fields.
            setBottomSheetFindView();
            setBottomSheetClick();
            setNotice(noticeType);

            // Total time and interval are both 60000 ms. onFinish refetches and restarts the
            // timer, giving a refresh every minute. It is created here but started in onStart, and
            // the first fetch comes from onFirstGetLocation.
            mCdTimer = new CountDownTimer(60000, 60000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // Each refresh rebuilds the adapter and reformats the URL from the current
                    // location.
                    setSClist(ServiceCounterActivity.this, getCurSClistUri());
                    mCdTimer.start();
                }
            };
        }
    }//end onCreate

    @Override
    protected void onStart() {
        super.onStart();

        // Restarting the timer on each onStart means the countdown begins again from a full minute
        // whenever the screen returns.
        if (null != mCdTimer) mCdTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // name is set only for the three list types, so other screens log this event with a null
        // name.
        FirebaseAnalyticsService.setLogEvent(ServiceCounterActivity.this, "櫃檯叫號", name);

        // With GPS off, refreshing stops and the shared list is emptied. The adapter is then
        // notified so the cleared rows disappear.
        if(!GpsUtil.checkGPSEnabled(this)){
            if (null != mCdTimer) mCdTimer.cancel();
            scList.clear();
            final SCListAdapter fSca = sca;
            if (fSca != null) fSca.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (null != mCdTimer) mCdTimer.cancel();//若離開此activity則列表也不再更新

        super.onStop();
    }

    private void setBottomSheetFindView() {
        // bind the objects from resource
        noticeCoordLayout = findViewById(R.id.notice_coord_layout);
        ConstraintLayout noticeLayout = findViewById(R.id.notice_layout);
        noticeCollapsedLayout = findViewById(R.id.notice_collapsed_layout);
        noticeExpandedLayout = findViewById(R.id.notice_expanded_layout);
        noticeExpandedDownLayout = findViewById(R.id.notice_expanded_down_layout);
        // BottomSheetBehavior.from throws if notice_layout has no BottomSheetBehavior in its
        // layout params, so the layout must declare one inside the coordinator.
        noticeBottomSheetBehavior = BottomSheetBehavior.from(noticeLayout);
        noticeExpandedTitle = findViewById(R.id.notice_expanded_title);
        noticeExpandedContent = findViewById(R.id.notice_expanded_content);
        noticeCollapsedContent = findViewById(R.id.notice_collapsed_content);
    }

    /**
     * Fetches the notice title and message for the given code and shows the sheet expanded; an
     * empty message hides the whole notice area instead.
     */
    private void setNotice(String type) {
        boolean show = true;
        final String message = IpnMessageUtil.showNoticeMessage(type);
        String title = IpnMessageUtil.showNoticeTitle(type);
        if (message.isEmpty()) show = false;
        if (show) {
            noticeCoordLayout.setVisibility(View.VISIBLE);
            // The callback that swaps views is only added afterwards by setBottomSheet, so the
            // expanded layout is made visible by hand here.
            noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            noticeExpandedLayout.setVisibility(View.VISIBLE);
            noticeExpandedContent.setText(message);
            noticeCollapsedContent.setText(message);
            noticeExpandedTitle.setText(title);
            // Adds a new state callback on each call; onCreate calls setNotice once, so a single
            // callback is registered.
            setBottomSheet();
        }
        else {
            noticeCoordLayout.setVisibility(View.GONE);
        }
    }

    // switch between the collapsed and expanded notice views on state change
    private void setBottomSheet() {
        // Only the collapsed and expanded states change visibility; hidden, dragging and settling
        // keep whichever layout was last shown.
        noticeBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        noticeCollapsedLayout.setVisibility(View.VISIBLE);
                        noticeExpandedLayout.setVisibility(View.GONE);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        noticeCollapsedLayout.setVisibility(View.GONE);
                        noticeExpandedLayout.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    // set bottom sheet click action
    private void setBottomSheetClick() {
        // The down control in the expanded view collapses the sheet, and tapping the collapsed
        // strip expands it again; the callback above then swaps the two layouts.
        noticeExpandedDownLayout.setOnClickListener(view -> noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
        noticeCollapsedLayout.setOnClickListener(view -> noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
    }

    /**
     * Builds the list request URL from the intent's type and the current location, falling back to
     * fixed coordinate strings while no location is known.
     */
    private String getCurSClistUri(){
        Bundle extras = getIntent().getExtras();
        int typeTmp = EXTRA_SC_TYPE_LAND;

        if (extras != null) {
            // Defaults to the land type when the key is missing, unlike onCreate, which reads the
            // same missing key as 0.
            typeTmp = extras.getInt(EXTRA_SC_TYPE, EXTRA_SC_TYPE_LAND);
        }

        String url;

        switch (typeTmp) {
            case EXTRA_SC_TYPE_LAND:
                url = ApiList.GET_SC_CGS;
                break;
            case EXTRA_SC_TYPE_EMPLOYMENT:
                url = ApiList.GET_SC_ESO;
                break;
            case EXTRA_SC_TYPE_TOWNSHIP:
                url = ApiList.GET_SC_DOS;
                break;
            // Any other type gives an empty template, so the formatted URL is an empty string.
            default:
                url = "";
                break;
        }

        // The longitude is passed before the latitude, so the ApiList templates must use that
        // order. Each argument can be a double or a String, so a %f placeholder would throw on the
        // fallback strings; %s accepts both.
        return String.format(url, location!= null ? location.getLongitude():"121.564433", location != null ? location.getLatitude():"25.037843");
    }

    /**
     * Static so it can take any themed activity. It returns without a request when the layout has
     * no service_counter_list. Otherwise it clears the shared list, attaches a fresh adapter with
     * no click listener, and appends the API result when it arrives.
     */
    static void setSClist(final AppCompatThemedActivity activity, String url) {
        RecyclerView scList = activity.findViewById(R.id.service_counter_list);

        if (scList != null) {

            ServiceCounterActivity.scList.clear();
            sca = new SCListAdapter(null);

            scList.setLayoutManager(new LinearLayoutManager(activity));
            scList.setAdapter(sca);

            // The TypeToken carries the generic List<SCdata> type, which a plain class literal
            // cannot express, so the response is parsed into SCdata objects.
            Type sListType = new TypeToken<List<SCdata>>(){}.getType();
            activity.requestApi(url, sListType, null, new AppCompatThemedActivity.RequestApiCallback() {
                @Override
                public void onApiResult(Object result) {
                    try {
                        // Unchecked cast. A null result or a wrong type throws here and lands in
                        // the catch, leaving the list empty.
                        ServiceCounterActivity.scList.addAll((Collection<? extends SCdata>) result);
                        sca.setItemList(ServiceCounterActivity.scList);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A null record shows only a placeholder department name. Otherwise it fills name, phone and
     * address. Fax, web, Facebook and email rows appear only when their value is non-empty, and a
     * distance from the current location is computed at the end.
     */
    private void setDepartmentInfo(final SCContactData data, int type) {
        if (data == null) {
            ((TextView) findViewById(R.id.sc_dep_name)).setText("無資訊");
        } else {
            ((TextView) findViewById(R.id.sc_dep_name)).setText(data.department);
            ((TextView) findViewById(R.id.sc_dep_tel)).setText(data.tel);
            // The call row dials the record's phone number, going through call() so the permission
            // check runs first.
            findViewById(R.id.sc_dep_call_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    call(data.tel);
                }
            });

            // The fax section stays in its layout-default visibility unless a fax value exists.
            if (!TextUtils.isEmpty(data.fax)) {
                ((TextView) findViewById(R.id.sc_dep_fax)).setText(data.fax);
                findViewById(R.id.sc_dep_fax_sec).setVisibility(View.VISIBLE);
            }

            ((TextView) findViewById(R.id.sc_dep_address)).setText(data.address);

            // The URL is shown underlined and opens in CommonWebViewActivity, passed as linkName
            // and linkUrl extras.
            if (!TextUtils.isEmpty(data.web_url)) {
                SpannableString content = new SpannableString(data.web_url);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                TextView webView =  findViewById(R.id.sc_dep_url);

                webView.setText(content);
                webView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("linkName", "網頁資訊");
                        bundle.putString("linkUrl", data.web_url);
                        IntentUtil.intentBundleStartToActivity(ServiceCounterActivity.this, CommonWebViewActivity.class, bundle);
                    }
                });
                findViewById(R.id.sc_dep_url_sec).setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(data.facebook_url)) {
                findViewById(R.id.sc_dep_fb_layout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("linkName", "Facebook資訊");
                        bundle.putString("linkUrl", data.facebook_url);
                        IntentUtil.intentBundleStartToActivity(ServiceCounterActivity.this, CommonWebViewActivity.class, bundle);
                    }
                });
                findViewById(R.id.sc_dep_fb_layout).setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(data.email)) {
                findViewById(R.id.sc_dep_email_layout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens a send-chooser prefilled with the department address, a fixed
                        // subject and a body template with contact placeholders.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("plain/text");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{data.email});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "我有意見");
                        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n聯絡人：\n" + "聯絡電話：");
                        startActivity(intent);
                    }
                });
                findViewById(R.id.sc_dep_email_layout).setVisibility(View.VISIBLE);
            }

            // The raw strings are kept for the navigation URL, while parsed doubles are used only
            // for the distance calculation.
            final String lat = data.lat;
            final String lng = data.lng;

            double latitude = 0;
            double longitude = 0;

            // Double.parseDouble throws NullPointerException on null and NumberFormatException on
            // bad text; both are caught, and the distance then falls back to coordinates 0,0.
            try {
                latitude = Double.parseDouble(data.lat);
                longitude = Double.parseDouble(data.lng);
            }
            catch (Exception e) {
                Log.w(LOG_TAG, "parsing error, lat=" + data.lat + ", lng=" + data.lng, e);
                latitude = 0;
                longitude = 0;
            }

            findViewById(R.id.sc_dep_go_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    navigation(lat, lng);
                }
            });

            float[] result = new float[1];
            // Uses the inherited location without a null check; this runs from
            // onFirstGetLocation's callback, after a location has arrived. distanceBetween writes
            // metres into result[0].
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, result);

            String unit = "";
            String distance = "";

            // Above 1000 m it shows whole kilometres, so 1500 m gives 1.5 and rounds to 2. Exactly
            // 1000 m stays in metres, and 850.4 m shows as 850.
            if (result[0] > 1000) {
                unit = "公里";
                result[0] = result[0]/1000;
                distance = String.valueOf(Math.round(result[0]));
            }
            else {
                unit = "公尺";
                distance = String.valueOf(Math.round(result[0]));
            }

            ((TextView) findViewById(R.id.sc_dep_distance)).setText("距離 " + distance + unit);
        }
    }

    /**
     * Without CALL_PHONE it only requests the permission (request code 1) and does not dial; the
     * user must tap again after granting. With it, the dialer opens prefilled.
     */
    private void call(String mobile) {


        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            Uri number = Uri.parse("tel:" + mobile);
            startActivity(new Intent(Intent.ACTION_DIAL, number));
        }

    }

    /**
     * Builds a maps URL with the current location as start and the department's raw lat and lng as
     * destination, restricted to the Google Maps app package.
     */
    private void navigation(String lat, String lng) {
        String saddr = "saddr=" + String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
        String daddr = "daddr=" + lat + "," + lng;
        Uri locationUri = Uri.parse("http://maps.google.com/maps?" + saddr + "&" + daddr);

        Intent intent = new Intent(Intent.ACTION_VIEW, locationUri);
        intent.setPackage("com.google.android.apps.maps");

        // If that app isn't installed, resolveActivity returns null and the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Same cleanup as GPS off: stop refreshing and empty the shared list so no old rows stay on
     * screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);

        if (null != mCdTimer) mCdTimer.cancel();
        scList.clear();
        SCListAdapter fSca = sca;
        if (fSca != null) fSca.notifyDataSetChanged();
    }

    @Override
    protected void onFirstGetLocation() {
        if (type == EXTRA_SC_LAND_DEPARTMENT_INFO || type == EXTRA_SC_HOUSEHOLD_DEPARTMENT_INFO
                || type == EXTRA_SC_TOWNSHIP_DEPARTMENT_INFO || type == EXTRA_SC_EMPLOYMENT_DEPARTMENT_INFO
                || type == EXTRA_SC_TAX_DEPARTMENT_INFO) {
            // type can only be in the department range if it came from the extras, so getExtras is
            // not null here.
            String code = getIntent().getExtras().getString(EXTRA_SC_DEPARTMENT_CODE, "");

            String url = ApiList.GET_SC_CGS_INFO;
            if (type == EXTRA_SC_HOUSEHOLD_DEPARTMENT_INFO) {
                url = ApiList.GET_SC_HRS_INFO;
            } else if (type == EXTRA_SC_TOWNSHIP_DEPARTMENT_INFO) {
                url = ApiList.GET_SC_DOS_INFO;
            } else if (type == EXTRA_SC_EMPLOYMENT_DEPARTMENT_INFO) {
                url = ApiList.GET_SC_ESO_INFO;
            } else if (type == EXTRA_SC_TAX_DEPARTMENT_INFO) {
                url = ApiList.GET_SC_TAX_INFO;
            }

            // The template is formatted even when the code is empty, but the request below is
            // skipped then, and the page keeps its layout defaults.
            url = String.format(url, code);

            if (code.length() > 0) {
                Type listType  = new TypeToken<List<SCContactData>>(){}.getType();
                requestApi(url, listType, null, new AppCompatThemedActivity.RequestApiCallback() {

                    @Override
                    public void onApiResult(Object object) {
                        if (object instanceof List) {
                            List<SCContactData> list = (List<SCContactData>) object;
                            // Only the first record is shown; an empty list shows the placeholder
                            // name.
                            setDepartmentInfo(list.size() > 0 ? list.get(0) : null, type);
                        }
                    }
                });
            }
        } else {
            setSClist(ServiceCounterActivity.this, getCurSClistUri());
        }
    }

    /**
     * On location failure the list is emptied and the timer cancelled, matching the GPS-off and
     * permission-denied paths.
     */
    @Override
    protected void onGetLocationFail() {
        super.onGetLocationFail();

        if (null != mCdTimer) mCdTimer.cancel();
        scList.clear();
        SCListAdapter fSca = sca;
        if (fSca != null) fSca.notifyDataSetChanged();
    }


    /**
     * One list row as parsed from the list API by field name. Only one of the code fields is
     * expected to be set, and the adapter picks the first non-empty one in a fixed order. distance
     * is in metres.
     */
    private static class SCdata {
        private String department;
        private String current_time;
        private String department_status;
        private String cgs_code;
        private String dos_code;
        private String eso_code;
        private String hrs_code;
        private String tax_code;
        private int distance;
        private List<SCServiceData> services;
    }

    /**
     * One counter inside a row. The adapter reads these fields directly rather than through the
     * getters.
     */
    private static class SCServiceData {
        private String current_no;
        private String service_name;
        private String waiting_count;

        public String getCurrent_no() {
            return current_no;
        }

        public void setCurrent_no(String current_no) {
            this.current_no = current_no;
        }

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public String getWaiting_count() {
            return waiting_count;
        }

        public void setWaiting_count(String waiting_count) {
            this.waiting_count = waiting_count;
        }
    }

    /**
     * Binds each SCdata row to a card with up to four counter slots; the contact-info link reopens
     * this activity as a department page.
     */
    public static class SCListAdapter extends NormalListUtil.NormalListAdapter<SCdata, SCListAdapter.HospitalListViewHolder> {

        private Context mContext;

        private SCListAdapter(NormalListUtil.ListOnItemClickListener listOnItemClickListener) {
            super(listOnItemClickListener);
        }

        @NonNull
        @Override
        public HospitalListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Saved at view creation and reused in onBindViewHolder for string formatting and in
            // the click listener to start the activity.
            mContext = viewGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.item_service_counter, viewGroup, false);
            return new HospitalListViewHolder(view, mListener);
        }

        @Override
        public void onBindViewHolder(@NonNull final HospitalListViewHolder hospitalListViewHolder, int position) {
            // Guards against a position past the end or a null list; in both cases the holder is
            // left untouched.
            final SCdata obj = mItemList == null || position >= mItemList.size() ? null : mItemList.get(position);

            if (obj != null) {

                // Checks cgs, dos, eso and tax in that order and falls back to hrs even if empty.
                // A row with dos_code "A" and eso_code "B" opens type 13 with code "A".
                String code = "";
                int type = ServiceCounterActivity.EXTRA_SC_LAND_DEPARTMENT_INFO;
                if (!TextUtils.isEmpty(obj.cgs_code)) {
                    code = obj.cgs_code;
                    type = ServiceCounterActivity.EXTRA_SC_LAND_DEPARTMENT_INFO;
                } else if (!TextUtils.isEmpty(obj.dos_code)) {
                    code = obj.dos_code;
                    type = ServiceCounterActivity.EXTRA_SC_TOWNSHIP_DEPARTMENT_INFO;
                } else if (!TextUtils.isEmpty(obj.eso_code)) {
                    code = obj.eso_code;
                    type = ServiceCounterActivity.EXTRA_SC_EMPLOYMENT_DEPARTMENT_INFO;
                } else if (!TextUtils.isEmpty(obj.tax_code)) {
                    code = obj.tax_code;
                    type = ServiceCounterActivity.EXTRA_SC_TAX_DEPARTMENT_INFO;
                } else {
                    code = obj.hrs_code;
                    type = ServiceCounterActivity.EXTRA_SC_HOUSEHOLD_DEPARTMENT_INFO;
                }

                hospitalListViewHolder.mDepartment.setText(obj.department);
                // Converts metres to a float number of kilometres for the format string, so 2350
                // becomes 2.35.
                hospitalListViewHolder.mDistance.setText(mContext.getString(R.string.text_sc_distance, (float)obj.distance/1000));

                final int fType = type;
                final String fCode = code;
                hospitalListViewHolder.mContactInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(ServiceCounterActivity.EXTRA_SC_TYPE, fType);
                        bundle.putString(ServiceCounterActivity.EXTRA_SC_DEPARTMENT_CODE, fCode);
                        IntentUtil.intentBundleStartToActivity(mContext, ServiceCounterActivity.class, bundle);
                    }
                });

                // Holders are recycled, so all four counters and three dividers are hidden first;
                // each bind then shows only what this row needs.
                for (int j = 0; j < hospitalListViewHolder.mCounters.length; j++) {
                    hospitalListViewHolder.mCounters[j].setVisibility(View.GONE);
                    if (j < hospitalListViewHolder.mDividers.length)
                        hospitalListViewHolder.mDividers[j].setVisibility(View.GONE);
                }
                // A fifth service makes it log and return, leaving the first four shown; return
                // ends the whole bind, since this loop is its last step.
                for (int i = 0; i < obj.services.size(); i++) {
                    if (i >= hospitalListViewHolder.mServices.length) {
                        Log.w(LOG_TAG, "SC count exceed " + hospitalListViewHolder.mServices.length + ", ignore! count=" + i);
                        return;
                    }
                    SCServiceData serviceData = obj.services.get(i);
                    hospitalListViewHolder.mServices[i][0].setText(serviceData.service_name);
                    // A fixed status text in current_no means a closed counter. It is shown in
                    // red, and both the waiting count and its section are hidden.
                    if ("暫無服務".equals(serviceData.current_no)) {
                        hospitalListViewHolder.mServices[i][1].setText(serviceData.current_no);
                        hospitalListViewHolder.mServices[i][1].setTextColor(Color.RED);
                        hospitalListViewHolder.mServices[i][2].setVisibility(View.GONE);
                        hospitalListViewHolder.mCountersWaitingSec[i].setVisibility(View.GONE);
                    } else {
                        // An empty current number is shown as "0".
                        hospitalListViewHolder.mServices[i][1].setText(TextUtils.isEmpty(serviceData.current_no) ? "0" : serviceData.current_no);
                        // Restores the colour captured in the holder, needed because a recycled
                        // row may still carry the red from a closed counter.
                        hospitalListViewHolder.mServices[i][1].setTextColor(hospitalListViewHolder.mCurrentNoColors[i]);
                        hospitalListViewHolder.mServices[i][2].setText(serviceData.waiting_count);
                        hospitalListViewHolder.mServices[i][2].setVisibility(View.VISIBLE);
                        hospitalListViewHolder.mCountersWaitingSec[i].setVisibility(View.VISIBLE);
                    }
                    hospitalListViewHolder.mCounters[i].setVisibility(View.VISIBLE);
                    // Divider i-1 sits between counters i-1 and i, so three services show dividers
                    // 0 and 1.
                    if (i >= 1)
                        hospitalListViewHolder.mDividers[i - 1].setVisibility(View.VISIBLE);
                }
            }
        }

        private class HospitalListViewHolder extends NormalListUtil.NormalListAdapter.NormalListViewHolder {

            private TextView mDepartment;
            private TextView mDistance;
            private View mContactInfo;

            /**
             * Four counter slots and three dividers between them. The adapter's overflow check
             * relies on mServices having this length.
             */
            private final int[] SERVICE_ID = new int[] {
                    R.id.sc_1,
                    R.id.sc_2,
                    R.id.sc_3,
                    R.id.sc_4
            };
            private final int[] DIVIDER_ID = new int[] {
                    R.id.sc_d1,
                    R.id.sc_d2,
                    R.id.sc_d3
            };

            private TextView[][] mServices = new TextView[SERVICE_ID.length][];
            private View[] mCounters = new View[SERVICE_ID.length];
            private View[] mCountersWaitingSec = new View[SERVICE_ID.length];
            private ColorStateList[] mCurrentNoColors = new ColorStateList[SERVICE_ID.length];
            private View[] mDividers = new View[DIVIDER_ID.length];

            private HospitalListViewHolder(@NonNull View view, NormalListUtil.ListViewHolderOnClickListener listViewHolderOnClickListener) {

                super(view, listViewHolderOnClickListener);
                mDepartment = view.findViewById(R.id.sc_department);
                mDistance = view.findViewById(R.id.sc_distance);
                mContactInfo = view.findViewById(R.id.sc_contact_info);

                for (int i = 0; i < SERVICE_ID.length; i++) {
                    // Each slot gets four TextView entries, but only indices 0 to 2 are assigned
                    // and read.
                    mServices[i] = new TextView[4];
                    mCounters[i] = view.findViewById(SERVICE_ID[i]);
                    mCountersWaitingSec[i] = mCounters[i].findViewById(R.id.sc_waiting_sec);
                    mServices[i][0] = mCounters[i].findViewById(R.id.sc_service_name);
                    mServices[i][1] = mCounters[i].findViewById(R.id.sc_current_no);
                    mServices[i][2] = mCounters[i].findViewById(R.id.sc_waiting_count);
                    // Saves each slot's original current-number colours before any bind can change
                    // them.
                    mCurrentNoColors[i] = mServices[i][1].getTextColors();
                }

                for (int i = 0; i < DIVIDER_ID.length; i++) {
                    mDividers[i] = view.findViewById(DIVIDER_ID[i]);
                }
            }

        }
    }

    /**
     * Contact record parsed from the department-info API. Only the first element of the response
     * is shown by setDepartmentInfo; lat and lng arrive as strings and are parsed there.
     */
    private class SCContactData {
        private String department;
        private String address;
        private String tel;
        private String fax;
        private String web_url;
        private String facebook_url;
        private String email;
        private String lat;
        private String lng;
        private String cgs_code;
        private String hrs_code;
        private String dos_code;
        private String tax_code;
        private String eso_code;
    }
}
