package com.alvavo.cloud.hospital.legacy;

import android.content.Context;

import com.alvavo.cloud.hospital.vo.HospitalsSnsScheduleData;

import java.util.List;

/** List Adapter For HospitalsSnsScheduleData.java (bet): the same rows as sns. */
public class BetSubListAdapter extends SnsSubListAdapter {

    public BetSubListAdapter(Context context, List<HospitalsSnsScheduleData> dataList) {
        super(context, dataList);
    }
}
