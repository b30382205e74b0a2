/*
 * Lists the holiday records handed over as JSON by the calendar screen in a vertical RecyclerView
 * with divider lines, titled with the list title formatted with DateUtil.getNowROCYear. The
 * records come from the "hcDataArray" extra; when that string is missing or empty the screen shows
 * an error toast and sets up neither the list nor the toolbar.
 */
package com.alvavo.cloud.officeCalendar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.officeCalendar.adapter.OfficeCalendarListAdapter;
import com.alvavo.cloud.officeCalendar.vo.HolidayCalendarVo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.DateUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.List;

/**
 * 辦公日曆列表
 *
 */
public class OfficeCalendarListActivity extends AppCompatThemedActivity {


    private RecyclerView recycler_view;

    private OfficeCalendarListAdapter mOfficeCalendarListAdapter;

    private List<HolidayCalendarVo> hcDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_office_calendar_list);

        activity = this;

        Bundle bundle = getIntent().getExtras();

        // Key and JSON shape must match what OfficeCalendarActivity puts into the bundle.
        String hcDataJson = bundle.getString("hcDataArray");

        // TextUtils.isEmpty is true for both a null and a zero-length string.
        if (!TextUtils.isEmpty(hcDataJson)) {

            //取得整年假日資料
            hcDataArray = gson.fromJson(hcDataJson, new TypeToken<List<HolidayCalendarVo>>() {}.getType());

            recycler_view = findViewById(R.id.recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_view.setLayoutManager(layoutManager);

            // for the divider line
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recycler_view.getContext(), layoutManager.getOrientation());
            recycler_view.addItemDecoration(dividerItemDecoration);

            // Row taps reach an empty listener, so the list is display-only.
            mOfficeCalendarListAdapter = new OfficeCalendarListAdapter(hcDataArray, new OfficeCalendarListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index, HolidayCalendarVo holidayCalendarVo) {
                }
            });
            recycler_view.setAdapter(mOfficeCalendarListAdapter);

            // Called only on the success path, so the error case keeps the bare layout without the
            // back-button toolbar.
            initToolBar();
        } else {

            Toast.makeText(activity,
                    "讀取" + String.format(getResources().getString(R.string.office_calendar_list_title), DateUtil.getNowROCYear()) + "錯誤",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolBar() {

        InitToolBarUtil.initToolBarWithBackBtn(activity,
                String.format(getResources().getString(R.string.office_calendar_list_title), DateUtil.getNowROCYear()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the same event name as the calendar screen each time this screen resumes.
        FirebaseAnalyticsService.setLogEvent(this, "辦公日曆", null);
    }
}
