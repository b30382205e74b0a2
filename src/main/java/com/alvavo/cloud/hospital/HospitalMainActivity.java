/*
 * Builds the hospital picker: three parallel resource arrays (names, position codes, icons) become
 * a RecyclerView list. Tapping an item opens HospitalActivity with that item's position code in
 * the bundle, except code "7", which opens HospitalWebActivity instead.
 */
package com.alvavo.cloud.hospital;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.legacy.HospBaseActivity;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.NormalListUtil;

import java.util.ArrayList;
import java.util.List;

public class HospitalMainActivity extends HospBaseActivity {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = HospitalMainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_main);
        InitToolBarUtil.initToolBar(this, getString(R.string.title_hospital));

        HospitalListAdapter hospitalListAdapter = new HospitalListAdapter(new NormalListUtil.ListOnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position, int subPosition) {
                if (data instanceof HospitalItem) {
                    HospitalItem hospital = (HospitalItem) data;
                    Bundle bundle = new Bundle();

                    // Default target for every hospital; only the web case below changes it.
                    Class<? extends Activity> activity = HospitalActivity.class;
                    // The code travels under the key "position", read by whichever screen is
                    // started.
                    bundle.putString("position", hospital.mPosition);

                    //網頁版的特例
                    if ("7".equals(hospital.mPosition)) {
                        activity = HospitalWebActivity.class;
                    }
                    IntentUtil.intentBundleStartToActivity(HospitalMainActivity.this, activity, bundle);
                }
            }
        });

        //讀取arrays
        String[] hospitalName = getResources().getStringArray(R.array.hospital_name);
        String[] hospitalPosition = getResources().getStringArray(R.array.hospital_position);

        // Icon ids need a TypedArray because the array holds drawable references, and it is
        // recycled once they are copied out.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.hospital_iconid);
        int[] hospitalIconId = new int[typedArray.length()];
        for (int i = 0; i < hospitalIconId.length; i++) {
            // An entry that is not a resource gives 0, which the row would then use as its image.
            hospitalIconId[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();


        List<HospitalItem> hospitalItemList = new ArrayList<>();

        // The names array sets the count, so the position and icon arrays must have at least as
        // many entries or the lookup throws.
        for (int i = 0; i < hospitalName.length; i++) {
            HospitalItem hospitalItem = new HospitalItem(hospitalName[i], hospitalPosition[i], hospitalIconId[i]);
            hospitalItemList.add(hospitalItem);
        }

        hospitalListAdapter.setItemList(hospitalItemList);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hospital_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(hospitalListAdapter);
    }

    /**
     * A plain holder for one row's name, position code and icon id, read directly by the click
     * listener and the adapter.
     */
    private class HospitalItem {
        private String mName;
        private String mPosition;
        private int mIconId;

        private HospitalItem(String name, String position, int iconId) {
            this.mName = name;
            this.mPosition = position;
            this.mIconId = iconId;
        }
    }

    private static class HospitalListAdapter extends NormalListUtil.NormalListAdapter<HospitalItem, HospitalListAdapter.HospitalListViewHolder> {
        @Override
        public HospitalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_img_right_arrow, parent, false);
            return new HospitalListViewHolder(itemView, mListener);
        }

        @Override
        public void onBindViewHolder(HospitalListViewHolder holder, int position) {
            HospitalItem hospitalItem = null;
            // A position outside the list leaves the row with whatever the layout or a recycled
            // holder already shows.
            if (mItemList != null && position < mItemList.size())
                hospitalItem = mItemList.get(position);

            if (hospitalItem != null) {
                holder.mTitle.setText(hospitalItem.mName);
                holder.mIcon.setImageResource(hospitalItem.mIconId);
            }
        }

        private HospitalListAdapter(NormalListUtil.ListOnItemClickListener listener) {
            super(listener);
        }

        private class HospitalListViewHolder extends NormalListUtil.NormalListAdapter.NormalListViewHolder {
            private TextView mTitle;
            private ImageView mIcon;

            private HospitalListViewHolder(View itemView, NormalListUtil.ListViewHolderOnClickListener listener) {
                super(itemView, listener);
                mTitle = (TextView) itemView.findViewById(R.id.data_name);
                mIcon = (ImageView) itemView.findViewById(R.id.data_icon);
            }
        }
    }
}
