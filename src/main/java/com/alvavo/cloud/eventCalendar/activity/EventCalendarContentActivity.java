/*
 * Shows the detail page for one event calendar entry. On creation it reads the function and row
 * ids from the launching Intent, requests the entry with an HTTP GET and fills its views from the
 * first item of the result. The parsed JSON goes into three lists that the response handler fills
 * before the UI step reads them. visibleToolBar then chooses between an image header and a plain
 * title bar. Tapping the image opens SnvImageViewerActivity with the chosen URL, and transString
 * unescapes the summary before HTML rendering.
 */
package com.alvavo.cloud.eventCalendar.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.eventCalendar.vo.CalendarContentVo;
import com.alvavo.cloud.eventCalendar.vo.CalendarExtraVo;
import com.alvavo.cloud.eventCalendar.vo.CalendarImageLinksVo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventCalendarContentActivity extends AppCompatThemedActivity {

    // layout
    private RelativeLayout event_calendar_content_image_layout;
    private ImageView event_calendar_content_image;
    private ImageView event_calendar_content_back_image;
    private RelativeLayout event_calendar_content_toolbar_title_layout;
    private TextView event_calendar_content_category;
    private TextView event_calendar_content_title;
    private TextView event_calendar_content_location;
    private TextView event_calendar_content_address;
    private TextView event_calendar_content_date;
    private TextView event_calendar_content_admission;
    private TextView event_calendar_content_summary;
    private View event_calendar_content_divider;

    /**
     * getBundleData fills function_id and row_id, and both are formatted into the request URL, so
     * they must be set before getCalendarContent runs.
     */
    private String function_id;
    private String row_id;
    /**
     * Category text taken from the first extra named event_type_id. It stays null if none matches,
     * which leaves the category view empty.
     */
    private String acl_category_name;
    /**
     * Set by visibleToolBar and passed to the image viewer on tap; null until a response with
     * image links arrives.
     */
    private String imageUrl;

    // array
    private ArrayList<CalendarContentVo> calendarContentList = new ArrayList<>();
    private ArrayList<CalendarExtraVo> calendarExtraList = new ArrayList<>();
    private ArrayList<CalendarImageLinksVo> calendarImageLinksList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_calendar_content);

        // findView must come before onClick because the listeners attach to the found views.
        // getBundleData must come before getCalendarContent because the ids go into the request
        // URL.
        setToolBar();
        findView();
        onClick();
        getBundleData();

        getCalendarContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event on every resume, including a return from the image viewer.
        FirebaseAnalyticsService.setLogEvent(EventCalendarContentActivity.this, "活動日曆", null);
    }

    private void findView() {
        event_calendar_content_image_layout = findViewById(R.id.event_calendar_content_image_layout);
        event_calendar_content_image = findViewById(R.id.event_calendar_content_image);
        event_calendar_content_back_image = findViewById(R.id.event_calendar_content_back_image);
        event_calendar_content_toolbar_title_layout = findViewById(R.id.event_calendar_content_toolbar_title_layout);
        event_calendar_content_category = findViewById(R.id.event_calendar_content_category);
        event_calendar_content_title = findViewById(R.id.event_calendar_content_title);
        event_calendar_content_divider = findViewById(R.id.event_calendar_content_divider);
        event_calendar_content_location = findViewById(R.id.event_calendar_content_location);
        event_calendar_content_address = findViewById(R.id.event_calendar_content_address);
        event_calendar_content_admission = findViewById(R.id.event_calendar_content_admission);
        event_calendar_content_date = findViewById(R.id.event_calendar_content_date);
        event_calendar_content_summary = findViewById(R.id.event_calendar_content_summary);
    }

    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(EventCalendarContentActivity.this,
                getResources().getString(R.string.event_calendar_title));
    }

    private void onClick() {
        // The bundle key imageUrl must match the key SnvImageViewerActivity reads. Before an image
        // loads, the value passed is null.
        event_calendar_content_image.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString("imageUrl", imageUrl);
            IntentUtil.intentBundleStartToActivity(EventCalendarContentActivity.this,
                    SnvImageViewerActivity.class, b);
        });
        event_calendar_content_back_image.setOnClickListener(v -> finish());
    }

    private void getBundleData() {
        Bundle b = this.getIntent().getExtras();
        // Without extras both ids stay null and String.format writes the text null into the URL.
        // With extras, a missing key becomes an empty string.
        if (b != null) {
            function_id = b.getString("function_id", "");
            row_id = b.getString("row_id", "");
        }
    }

    private void visibleToolBar() {
        // With at least one image link, the image area and divider are shown; otherwise only the
        // title bar layout is made visible.
        if (calendarImageLinksList.size() > 0) {
            event_calendar_content_image_layout.setVisibility(View.VISIBLE);
            event_calendar_content_divider.setVisibility(View.VISIBLE);

            // Each pass overwrites imageUrl, so the last link wins: for links A, B and C, only C
            // is loaded and later opened on tap.
            for (int n = 0; n < calendarImageLinksList.size(); n++) {
                imageUrl = calendarImageLinksList.get(n).getImage_url();
            }

            Glide.with(EventCalendarContentActivity.this)
                    .load(imageUrl)
                    .into(event_calendar_content_image);

        } else {
            event_calendar_content_toolbar_title_layout.setVisibility(View.VISIBLE);
        }
    }

    // API 取得活動日曆內容
    private void getCalendarContent() {
        HashMap<String, String> postHashMap = new HashMap<>();
        ApiRequest.connectionApi(EventCalendarContentActivity.this, String
                .format(ApiList.GET_EVENT_CALENDAR_CONTENT, function_id, row_id), postHashMap, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(EventCalendarActivity.class, "status = " + status);
                    CustomLogUtil.d(EventCalendarActivity.class, "requestResult = " + requestResult);

                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(requestResult);
                    // Expects a JSON object whose result member is an array. Any other shape
                    // throws and lands in the catch below, leaving the screen unfilled.
                    JsonArray getJsonArray = jsonElement.getAsJsonObject().getAsJsonArray("result");

                    Gson gson = new Gson();
                    ArrayList<CalendarContentVo> list = gson.fromJson(getJsonArray, new TypeToken<List<CalendarContentVo>>() {
                    }.getType());
                    calendarContentList.addAll(list);
                    // Returning here leaves every view at its layout default.
                    if (calendarContentList.isEmpty()) {
                        return;
                    }

                    // This UI work runs later on the main thread, after this try block has
                    // returned. The catch below therefore does not see its exceptions, so an
                    // empty result list is checked before it starts.
                    new Thread(() -> runOnUiThread(() -> {
                        final String title = calendarContentList.get(0).getTitle();
                        final String hall = calendarContentList.get(0).getHall();
                        final String address = calendarContentList.get(0).getAddress();
                        final String admission = calendarContentList.get(0).getAdmission();
                        final String s_date = calendarContentList.get(0).getsDate();
                        final String e_date = calendarContentList.get(0).geteDate();
                        final String summary = calendarContentList.get(0).getSummary();
                        // Extras and image links come from the first entry only; later entries in
                        // the result are ignored.
                        calendarExtraList.addAll(calendarContentList.get(0).getExtra());

                        for (int i = 0; i < calendarExtraList.size(); i++) {
                            // Takes the value of the first extra named event_type_id and stops, so
                            // later matches are skipped.
                            if (calendarExtraList.get(i).getExtraEngName().equals("event_type_id")) {
                                acl_category_name = calendarExtraList.get(i).getExtraValue();
                                break;
                            }
                        }

                        calendarImageLinksList.addAll(calendarContentList.get(0).getImage_links());
                        // 有圖片則設定在顯示圖片區塊，沒有則放在顯示標題位置
                        visibleToolBar();
                        event_calendar_content_category.setText(acl_category_name);
                        event_calendar_content_title.setText(title);
                        event_calendar_content_location.setText(hall);
                        event_calendar_content_address.setText(address);
                        event_calendar_content_admission.setText(admission);
                        // Start and end are joined by a tilde, so values a and b display as a~b.
                        event_calendar_content_date.setText(s_date + "~" + e_date);
                        event_calendar_content_summary.setText(Html.fromHtml(transString(summary)));
                    })).start();
                } catch (Exception exception) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得活動日曆內容錯誤", exception);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(EventCalendarActivity.class, "error status = " + status);
                CustomLogUtil.d(EventCalendarActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Expects a non-null string. It turns escaped entities back into markup and line breaks into
     * br tags so Html.fromHtml can render them; for example, &lt;b&gt; becomes a real bold tag.
     */
    private String transString(String str) {
        // Order matters: the forms ending in u are replaced before plain \r\n. In this order
        // a\r\nub becomes a<br>b; reversed, a stray u would remain as a<br>ub. The
        // doubled-backslash forms match literal backslash text, not control characters.
        return str.replaceAll("&amp;quot;", "\"")
                .replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&amp;nbsp;", " ")
                .replace("\r\nu", "<br>")
                .replace("\\r\\nu", "<br>")
                .replace("\r\n", "<br>")
                .replace("\\r\\n", "<br>");
    }

}
