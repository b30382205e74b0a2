/*
 * Shows the saved baby list from the "babyListContent" preference for reordering by drag. On done,
 * it writes the new order back to that key and returns RESULT_OK, which makes the edit screen
 * reload from there. The back button finishes without writing, so preferences stay as they were
 * and no OK result is sent.
 */
package com.alvavo.cloud.healthcare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.healthcare.IVCBabyData;
import com.alvavo.cloud.healthcare.adapter.IVCBabySortAdapter;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.SwipeAndDragHelper;
import com.alvavo.cloud.utils.recyclerviewdraghelper.OnStartDragListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相關疫苗衛教資訊 -> 寶寶排序頁
 */
public class IVCBabySortActivity extends AppCompatThemedActivity implements OnStartDragListener {
    private View ivcSortTitleBar;
    private TextView title, txtRight, back;
    private RecyclerView ivcBabyRecycler;
    private IVCBabySortAdapter ivcBabySortAdapter;
    private ArrayList<IVCBabyData> ivcBabyDataList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivc_baby_sort);

        findView();
        initToolBar();
        initView();
    }

    private void findView() {
        ivcSortTitleBar = (View) findViewById(R.id.ivc_sort_title_bar);
        ivcBabyRecycler = (RecyclerView) findViewById(R.id.ivc_baby_recycler);
    }

    private void initToolBar() {
        title = (TextView) ivcSortTitleBar.findViewById(R.id.com_bar_title);
        txtRight = (TextView) ivcSortTitleBar.findViewById(R.id.com_bar_right);
        back = (TextView) ivcSortTitleBar.findViewById(R.id.com_bar_back_btn);
        title.setText(getResources().getString(R.string.ivc_baby_setting_sort));
        txtRight.setText(getResources().getString(R.string.event_calendar_done));

        back.setOnClickListener(v -> finish());

        txtRight.setOnClickListener(v -> {
            // The adapter's list is taken because dragging reorders that list, not the one loaded
            // here.
            ivcBabyDataList = ivcBabySortAdapter.getEditedItemList();
            String json = new Gson().toJson(ivcBabyDataList);
            mSp.edit().putString("babyListContent", json).apply();
            setResult(RESULT_OK, getIntent());
            finish();
        });
    }

    private void initView() {
        Gson gson;
        String babyListContent;
        babyListContent = mSp.getString("babyListContent", null);
        // With no stored list, the empty list from the field is shown.
        if (babyListContent != null) {
            gson = new Gson();
            ivcBabyDataList = gson.fromJson(babyListContent, new TypeToken<List<IVCBabyData>>() {
            }.getType());
        }
        ivcBabyRecycler.setLayoutManager(new LinearLayoutManager(this));
        ivcBabySortAdapter = new IVCBabySortAdapter(this, ivcBabyDataList, this);
        ivcBabyRecycler.setAdapter(ivcBabySortAdapter);
        // The helper is given the adapter so drag moves reach it, and attaching it to the recycler
        // turns the gestures on.
        ItemTouchHelper.Callback callback = new SwipeAndDragHelper(ivcBabySortAdapter, true, false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(ivcBabyRecycler);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Rows that call this start a drag through the ItemTouchHelper attached in initView, so
        // onCreate must have run first.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemDuplicate() {

    }

    @Override
    public void onStopDrag(int lastPosition) {

    }
}
