/*
 * Shows one hospital's clinic schedule as swipeable pages, one per clinic, with indicator dots and
 * a list below for the selected clinic. onCreate reads the intent extras, binds views and calls
 * runLoadingData. That method builds a hospital-specific URL, fetches and parses it on a worker
 * thread, then posts message 0 (first load) or 1 (reload) to the handler. On the main thread the
 * handler rebuilds the pager, dots and list, and restarts a 60-second timer whose finish triggers
 * the next reload. An empty result stops the timer and shows a dialog that closes the screen;
 * viewPagerIndex carries the user's page across reloads.
 */
package com.alvavo.cloud.hospital;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.HospitalActivity.EnumHospital;
import com.alvavo.cloud.hospital.legacy.HospBaseActivity;
import com.alvavo.cloud.hospital.vo.HospitalsScheduleData;
import com.alvavo.cloud.hospital.vo.HospitalsScheduleSub1Data;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HospitalDetailActivity extends HospBaseActivity {

    private ViewPager myPager;
    private HealthSectViewPagerAdapter adapter;
    private LinearLayout dotLinearLayout;
    private ImageView dotImageView;
    private ImageView[] dotImageArray;
    private TextView clinicInfo, listTitleRightTextView;
    private String hospTitle = "";
    private String subDepartmentName = "";
    /**
     * Compared as the strings "0", "1" and "2" when labelling a page, and for tmh sent as the
     * number plus one.
     */
    private String period = "";  //0:早上 1:下午 2:晚上
    private CountDownTimer countDown;
    private ListView listView;
    private HospDetailListAdapter listAdapter;
    private String subHospName = "";
    /**
     * Substituted into the URL templates in runLoadingData; for tmh a sid holding the literal text
     * "null" makes did be used instead.
     */
    private String sid = "", hid = "", did = "";
    private TextView hospNameTextView, doctorNameTextView, dateTextView, subDoctorNameTextView, amAndPmTextView, numberTextView, numberMarkTextView;
    private TextView categorynameTextView;
    private TextView areaName;
    private LinearLayout sysAreaLayout;
    private TextView hourFlag;

    private ProgressDialog loadingPage;

    /**
     * Written by the loading thread and read by the handler and the pager; only the first
     * element's getData() list is used, and each of its entries is one clinic page.
     */
    private List<HospitalsScheduleData> dataList = new ArrayList<HospitalsScheduleData>();
    /**
     * The TypeToken keeps the generic element type so Gson can build a List of
     * HospitalsScheduleData.
     */
    private Type dataType = new TypeToken<List<HospitalsScheduleData>>() {}.getType();

    private String strEnumHospital = "";
    /**
     * Kept up to date by the pager listener and used after a reload to return to the same page.
     */
    private int viewPagerIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail);
        //抓取上一個頁面丟過來的hospital對象
        Bundle bundle = this.getIntent().getExtras();
        //從MAIN丟過來的對象
        strEnumHospital = bundle.getString("enumHospital");
        //其他頁面丟過來的對象
        hospTitle = bundle.getString("hospTitle");
        subHospName = bundle.getString("subHospName");
        subDepartmentName = bundle.getString("subDepartmentName");
        period = bundle.getString("period");
        sid = bundle.getString("sid");//需要丟進去的json所需要的
        hid = bundle.getString("hid");//需要丟進去的json所需要的
        did = bundle.getString("did");//需要丟進去的json所需要的

        initFindViewById();
        // false means the result arrives as message 0, the first-load branch.
        runLoadingData(false);
    }

    //點點
    private void setViewPagerFocus() {
        try {
            // The dot count comes from the adapter, so setViewPager must have installed an adapter
            // before this runs.
            dotImageArray = CommonUtil.setViewPagerFocus(activity, dotLinearLayout, dotImageArray, dotImageView, adapter.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFindViewById() {
        dotLinearLayout = (LinearLayout) findViewById(R.id.group);
        clinicInfo = (TextView) findViewById(R.id.clinicInfo);
        listTitleRightTextView = (TextView) findViewById(R.id.list_title_right);
        listView = (ListView) findViewById(R.id.list);

        InitToolBarUtil.initToolBar(this, hospTitle);

        myPager = (ViewPager) findViewById(R.id.viewpager);
        myPager.setCurrentItem(0);

        //計時
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                runLoadingData(true);
            }
        };
    }

    private void runLoadingData(final boolean isReload) {
        try {
            // A dialog still showing is reused, so a reload started while one is open does not
            // stack a second one.
            if (loadingPage == null || !loadingPage.isShowing()) {
                loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Thread() {
            @Override
            public void run() {

                String request_url = "";
                // Each template's placeholders are swapped with String.replace, which changes
                // every occurrence of the text; for example, tmh with period "0" ends in /1/.
                if(strEnumHospital.equals("chn")) {
                    request_url = ApiList.getDomain() + "/hss/chn/schedule/sid";
                    request_url = request_url.replace("sid",sid);
                }else if(strEnumHospital.equals("tah")) {
                    request_url = ApiList.getDomain() + "/hss/tah/schedule/did/sid";
                    request_url = request_url.replace("did", did);
                    request_url = request_url.replace("sid", sid);
                }else if(strEnumHospital.equals("tmh")) {
                    request_url = ApiList.getDomain() + "/hss/tmh/schedule/sid/period/";
                    // A sid carrying the text "null" makes the tmh URL use did.
                    request_url = request_url.replace("sid", "null".equals(sid) ? did : sid);
                    request_url = request_url.replace("period", Integer.toString(Integer.parseInt(period)+1));
                }else{
                    request_url = ApiList.getDomain() + "/hss/"+strEnumHospital+ "/schedule/hid/period/sid";

                    // Only mmh and uni put hid into the path; every other hospital sends the
                    // literal segment "null".
                    if(strEnumHospital.equals(EnumHospital.mmh.toString()) || strEnumHospital.equals(EnumHospital.uni.toString())){
                        request_url= request_url.replace("hid",hid);
                    }else {
                        request_url= request_url.replace("hid","null");
                    }

                    request_url = request_url.replace("period", period);
                    request_url = request_url.replace("sid",sid);
                }

                // The request is synchronous, which is why all of this runs on a separate thread
                // rather than the main one.
                String sTmp = ApiRequest.requestApiSync(HospitalDetailActivity.this, request_url);
                //將資料轉換成Gson的模式
                dataList = JsonParserUtil.getListofGson(sTmp, dataType);
                //背景執行結束後回傳EmptyMessage;
                if(isReload) {
                    handler.sendEmptyMessage(1);
                }else{
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from starting a load after the screen is gone.
        countDown.cancel();
    }

    /**
     * Created with the thread's looper when the activity is constructed, so handleMessage runs on
     * the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the user has left are dropped.
            if (HospitalDetailActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    //判斷資料是否取得完成
                    try {
                        if (loadingPage != null && loadingPage.isShowing()) {
                            loadingPage.dismiss();
                        }
                    } catch (Exception e) {
                    } finally {
                        // Clearing the reference makes the next runLoadingData create a fresh
                        // dialog.
                        loadingPage = null;
                    }

                    // At least one clinic is required, because the pager, dots and list all index
                    // the first result's clinic list.
                    if ((dataList != null) && (dataList.size() > 0) && (dataList.get(0).getData() != null) && (dataList.get(0).getData().size() > 0)) {
                        setViewPager();
                        showListData();
                        setViewPagerFocus();
                        countDown.cancel();
                        // Cancel then start restarts a full 60 seconds instead of leaving a partly
                        // elapsed run.
                        countDown.start();
                        myPager.setCurrentItem(viewPagerIndex);
                    }else {
                        countDown.cancel();
                        showNoDataDialog();
                    }
                }
                break;
                case 1:
                {

                    try {
                        if (loadingPage != null && loadingPage.isShowing()) {
                            loadingPage.dismiss();
                        }
                    } catch (Exception e) {
                    } finally {
                        loadingPage = null;
                    }

                    if ((dataList != null) && (dataList.size() > 0) && (dataList.get(0).getData() != null) && (dataList.get(0).getData().size() > 0)) {
                        // The reload may bring another number of clinics, so the pages and dots are
                        // rebuilt from it, back on the page the user is viewing or the last one left.
                        setViewPager();
                        setViewPagerFocus();
                        myPager.setCurrentItem(viewPagerIndex);
                        // ViewPager clamps an out-of-range item, so reading it back gives a valid
                        // index; viewing page 5 when only 3 clinics return yields index 2.
                        viewPagerIndex = myPager.getCurrentItem();
                        listAdapter = new HospDetailListAdapter(activity, dataList, strEnumHospital,viewPagerIndex);
                        listView.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();

                        clinicInfo.setText("診間資訊 | 共 " + dataList.get(0).getData().size() + " 診");
                        if(strEnumHospital.equals(EnumHospital.uni.toString())){
                            listTitleRightTextView.setText("看診進度 | " +dataList.get(0).getData().get(viewPagerIndex).getSchedule().size()+"人");
                        }else {
                            listTitleRightTextView.setText("看診進度");
                        }

                        countDown.cancel();
                        countDown.start();
                    }else {
                        countDown.cancel();
                        showNoDataDialog();
                    }
                }
                break;
            }
        }
    };

    /**
     * The dialog can't be dismissed by back or outside taps; its one button closes this activity.
     */
    private void showNoDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("訊息").setMessage("目前查無看診資訊，請稍後查詢").setCancelable(false);
        builder.setPositiveButton("重新查詢", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {
                }
                finish();
            }
        });
        // Skipped when the activity is finishing, since a dialog can't be shown on a departing
        // window.
        if (!isFinishing())
            builder.show();
    }

    /**
     * For uni the header shows the number of schedule entries of the clinic at viewPagerIndex,
     * while the list is always built for clinic 0.
     */
    private void showListData(){
        clinicInfo.setText("診間資訊 | 共 " + dataList.get(0).getData().size() + " 診");
        if(strEnumHospital.equals(EnumHospital.uni.toString())){
            listTitleRightTextView.setText("看診進度 | " +dataList.get(0).getData().get(viewPagerIndex).getSchedule().size()+"人");
        }else {
            listTitleRightTextView.setText("看診進度");
        }

        listAdapter = new HospDetailListAdapter(activity, dataList, strEnumHospital,0);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    protected void setViewPager() {
        try {
            adapter = new HealthSectViewPagerAdapter();
            myPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting the listener replaces any earlier one, so repeated reloads leave one active
        // listener.
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the leftmost visible page during a scroll, so the index follows the pager
                // without waiting for a selection.
                viewPagerIndex = i;
            }

            @Override
            public void onPageSelected(int i) {
                // Only the selected page's dot gets the focused drawable; the array comes from
                // setViewPagerFocus.
                for (int j = 0; j < dotImageArray.length; j++) {
                    if (j == i) {
                        dotImageArray[j].setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {
                        dotImageArray[j].setBackgroundResource(R.drawable.page_indicator);
                    }
                }

                if(strEnumHospital.equals(EnumHospital.uni.toString())) {
                    if (dataList != null && dataList.size() > 0) {
                        listTitleRightTextView.setText("看診進度 | " + dataList.get(0).getData().get(i).getSchedule().size() + "人");
                    }
                }else {
                    listTitleRightTextView.setText("看診進度");
                }

                // The list is rebuilt for clinic i so it matches the page now shown.
                listAdapter = new HospDetailListAdapter(activity, dataList, strEnumHospital,i);
                listView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Each page shows one entry of dataList.get(0).getData(); instantiateItem overwrites the view
     * fields, so they refer to the most recently built page only.
     */
    private class HealthSectViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Zero pages when the result or its clinic list is missing.
            if( (dataList != null) && (dataList.size() > 0) && (dataList.get(0) != null) && (dataList.get(0).getData() != null) ) {
                return dataList.get(0).getData().size();
            }else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated page view is itself the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            View temp = LayoutInflater.from(container.getContext()).inflate(R.layout.page_hospital_detail, null);

            sysAreaLayout = (LinearLayout)temp.findViewById(R.id.sysAreaLayout);
            areaName = (TextView) temp.findViewById(R.id.areaName);
            categorynameTextView = (TextView) temp.findViewById(R.id.health_care_hospital_tv_categoryname);
            hospNameTextView = (TextView) temp.findViewById(R.id.health_care_hospital_tv_hospName);
            doctorNameTextView = (TextView) temp.findViewById(R.id.health_care_hospital_tv_doctorName);
            dateTextView = (TextView) temp.findViewById(R.id.health_care_hospital_tv_date);
            subDoctorNameTextView = (TextView) temp.findViewById(R.id.health_care_hospital_tv_subDoctorName);
            amAndPmTextView = (TextView) temp.findViewById(R.id.health_care_hospital_tv_amAndPm);
            numberTextView = (TextView) temp.findViewById(R.id.health_care_hospital_tv_number);
            numberMarkTextView = (TextView) temp.findViewById(R.id.health_care_hospital_tv_numberMark);
            hourFlag = (TextView) temp.findViewById(R.id.hourFlag);


            // skh pages show each clinic's own department name; other hospitals show the name
            // passed in the intent.
            if(strEnumHospital.equals(EnumHospital.skh.toString())) {
                categorynameTextView.setText(dataList.get(0).getData().get(position).getDepartment_name());
            }else {
                categorynameTextView.setText(subDepartmentName);
            }

            // When hid matches the tah or chn code no session label is shown; otherwise the label
            // follows period, and any value other than "0", "1" or "2" leaves the layout's text.
            if( (hid.equals(EnumHospital.tah.toString())) || hid.equals(EnumHospital.chn.toString())){
                hourFlag.setText("");
            }else{
                if("0".equals(period)){
                    hourFlag.setText("午別:上午診");
                }else if("1".equals(period)){
                    hourFlag.setText("午別:下午診");
                }else if("2".equals(period)){
                    hourFlag.setText("午別:夜間診");
                }
            }

            hospNameTextView.setText(subHospName);
            doctorNameTextView.setText("醫師:" + dataList.get(0).getData().get(position).getDoctor_name());
            dateTextView.setText("日期:" + dataList.get(0).getData().get(position).getDate());
            numberTextView.setText(dataList.get(0).getData().get(position).getRoom_id());
            numberMarkTextView.setText("診間號碼");

            // sys pages show the area name block in place of the room-number caption.
            if(strEnumHospital.equals(EnumHospital.sys.toString())){
                numberMarkTextView.setVisibility(View.GONE);
                sysAreaLayout.setVisibility(View.VISIBLE);
                areaName.setText(dataList.get(0).getData().get(position).getAreaName());
            }else {
                numberMarkTextView.setVisibility(View.VISIBLE);
                sysAreaLayout.setVisibility(View.GONE);
            }

            ((ViewPager) container).addView(temp, 0);

            return temp;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means no pager state is saved, and restoreState ignores what it gets.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }
}
