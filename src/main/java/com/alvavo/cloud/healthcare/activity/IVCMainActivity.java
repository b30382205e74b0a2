/*
 * Shows the vaccine schedule: onCreate wires two RecyclerViews to adapters that hold the
 * activity's own contentList and remarkList, loads the stored babies, then fetches the schedule
 * rows. Each fetch result replaces ivcDataList and calls showData, which rebuilds both lists from
 * the first row and the first baby and notifies the adapters. The edit button opens the baby
 * editor with the current rows; a RESULT_OK return reloads the babies and redraws without fetching
 * again.
 */
package com.alvavo.cloud.healthcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.healthcare.IVCBabyData;
import com.alvavo.cloud.healthcare.IvcData;
import com.alvavo.cloud.healthcare.IvcInfo;
import com.alvavo.cloud.healthcare.IvcRemarkInfo;
import com.alvavo.cloud.healthcare.adapter.IVCContentAdapter;
import com.alvavo.cloud.healthcare.adapter.IVCRemarkAdapter;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 相關疫苗衛教資訊：疫苗接種時程（依第一位寶寶的生日算出建議接種日）與接種特別提醒
 */
public class IVCMainActivity extends AppCompatThemedActivity {
    /**
     * Request code that onActivityResult matches to recognise the editor's return.
     */
    private static final int IVC_EDIT_BABY = 1000;

    private TextView ivcBabyName;
    private Button ivcEditBtn;
    private RecyclerView ivcContentRecycler, ivcRemarkRecycler;

    /**
     * Declared as ArrayList so it can go into the Bundle as Serializable; showData only reads
     * element 0.
     */
    private ArrayList<IvcData> ivcDataList = new ArrayList<>();
    private ArrayList<IVCBabyData> ivcBabyDataList = new ArrayList<>();
    /**
     * Final and shared with the adapters: showData clears and refills these same instances, since
     * new lists would never reach the adapters.
     */
    private final ArrayList<HashMap<String, String>> contentList = new ArrayList<>();
    private final ArrayList<IvcRemarkInfo> remarkList = new ArrayList<>();
    private IVCContentAdapter ivcContentAdapter;
    private IVCRemarkAdapter ivcRemarkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivc_main);
        InitToolBarUtil.initToolBar(this, getResources().getString(R.string.ivc_main_title));

        ivcBabyName = findViewById(R.id.ivc_baby_name);
        ivcEditBtn = findViewById(R.id.ivc_edit_btn);
        ivcContentRecycler = findViewById(R.id.ivc_content_recycler);
        ivcRemarkRecycler = findViewById(R.id.ivc_remark_recycler);

        ivcContentRecycler.setLayoutManager(new LinearLayoutManager(this));
        ivcContentAdapter = new IVCContentAdapter(this, contentList);
        ivcContentRecycler.setAdapter(ivcContentAdapter);
        ivcRemarkRecycler.setLayoutManager(new LinearLayoutManager(this));
        ivcRemarkAdapter = new IVCRemarkAdapter(this, remarkList);
        ivcRemarkRecycler.setAdapter(ivcRemarkAdapter);

        ivcEditBtn.setOnClickListener(v -> {
            // With no stored baby the edit page starts with one placeholder baby (editMode 0).
            Bundle bundle = new Bundle();
            bundle.putInt("editMode", ivcBabyDataList.isEmpty() ? 0 : 1);
            bundle.putInt("value", 1);
            bundle.putSerializable("ivcDataList", ivcDataList);
            Intent intent = new Intent(this, IVCBabyEditActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, IVC_EDIT_BABY);
        });

        // Babies are loaded first so that showData, run from the fetch callback, finds them.
        loadBabyData();
        getIvcRows();
    }

    private void getIvcRows() {
        ApiRequest.connectionApi(this, ApiList.GET_IVC_ROWS, new HashMap<>(), null, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String result) {
                // If Gson yields null the check below leaves the list empty instead of failing.
                List<IvcData> rows = new Gson().fromJson(result, new TypeToken<List<IvcData>>() {
                }.getType());
                // Cleared first so a repeated fetch replaces the rows instead of appending.
                ivcDataList.clear();
                if (rows != null) {
                    ivcDataList.addAll(rows);
                }
                showData();
            }

            @Override
            public void onConnectionError(int statusCode, String error) {
                // On failure the lists keep whatever showData last put in them, empty on the first
                // load.
                Toast.makeText(IVCMainActivity.this, R.string.ivc_load_fail, Toast.LENGTH_SHORT).show();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void loadBabyData() {
        // With no stored key the baby list stays empty.
        String babyListContent = mSp.getString("babyListContent", null);
        ivcBabyDataList = new ArrayList<>();
        if (babyListContent != null) {
            ivcBabyDataList = new Gson().fromJson(babyListContent, new TypeToken<ArrayList<IVCBabyData>>() {
            }.getType());
        }
    }

    /**
     * 依第一位寶寶的生日算出各劑的建議接種日（與提醒相同：天數/30 個月、餘數為天）
     */
    private void showData() {
        // Only the first stored baby supplies the name and the dates.
        IVCBabyData baby = ivcBabyDataList.isEmpty() ? null : ivcBabyDataList.get(0);
        ivcBabyName.setText(baby == null ? getResources().getString(R.string.ivc_no_baby) : baby.getName());
        // A 0 in year, month or day counts as no birthday, so the rows get no date entry.
        boolean hasBirthday = baby != null && baby.getYear() != 0 && baby.getMonth() != 0 && baby.getDay() != 0;

        contentList.clear();
        remarkList.clear();
        if (!ivcDataList.isEmpty()) {
            // Only the first row's doses are listed.
            for (IvcInfo info : ivcDataList.get(0).getIvcInfo()) {
                HashMap<String, String> row = new HashMap<>();
                row.put("name", info.getIvcName());
                row.put("content", info.getIvcContent());
                if (hasBirthday) {
                    // ivcDays must be a whole-number string, or parseInt throws.
                    int days = Integer.parseInt(info.getIvcDays());
                    Calendar date = Calendar.getInstance();
                    // Month minus one because Calendar months start at 0.
                    date.set(baby.getYear(), baby.getMonth() - 1, baby.getDay());
                    // Days are split into months of 30: 75 days is 75 % 30 = 15 days plus 75 / 30
                    // = 2 months, so a baby born on day 20 of a 31-day month first moves to day 4
                    // of the next month, then two months on to day 4 there.
                    date.add(Calendar.DAY_OF_MONTH, days % 30);
                    date.add(Calendar.MONTH, days / 30);
                    row.put("date", CommonUtil.SDF_YMD.format(date.getTime()));
                }
                contentList.add(row);
            }
            if (ivcDataList.get(0).getIvcRemark() != null) {
                remarkList.addAll(ivcDataList.get(0).getIvcRemark());
            }
        }
        // Both adapters are notified even with no rows, so a cleared list also redraws.
        ivcContentAdapter.notifyDataSetChanged();
        ivcRemarkAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads; the rows are not fetched again, as showData reuses
        // ivcDataList.
        if (requestCode == IVC_EDIT_BABY && resultCode == RESULT_OK) {
            loadBabyData();
            showData();
        }
    }
}
