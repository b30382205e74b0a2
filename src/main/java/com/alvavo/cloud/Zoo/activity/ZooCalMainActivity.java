/*
 * Shows a month calendar of zoo events, a list of the events for a chosen day, a keyword search,
 * and a way into the zoo map. onCreate binds the views, wires the listeners, then loads the
 * current month and today's events. Every event fetch replaces the shared dataList and redraws the
 * list through showData on the UI thread. The month on screen lives in tmpCal, currentYear and
 * currentMonth; the month arrows, the date label and cancel search rewrite that state and then
 * rebuild the grid adapter. The map button opens the map only when stored park data exists and its
 * saved update date matches the server's; otherwise it offers a download first.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.adapter.ZooCalendarAdapter;
import com.alvavo.cloud.Zoo.vo.ZooCalendarData;
import com.alvavo.cloud.Zoo.vo.ZooUpdateDate;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.api.ApiRequest.Callback;
import com.alvavo.cloud.api.ApiRequest.HttpConnectType;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state is kept in fields shared by the click listeners and the network callbacks. Those
 * callbacks only touch views inside runOnUiThread.
 */
public class ZooCalMainActivity extends AppCompatThemedActivity {

    private TextView showDate, title;
    private ImageView goBack, goNext, expand, detailMap;
    private GridView gridview;
    private LinearLayout calView;
    private EditText searchActET;
    private ListView listView;
    private ZooCalendarAdapter gridAdapter; //日曆gridview中的每一個item每一個月顯示的天
    private SimpleDateFormat nowdate;
    private ZooCalMainListAdapter listAdapter;
    private TextView cancelSearch;

    /**
     * Replaced by each getZooUpdateDate response. showCheckDialog reads its first entry as the
     * server's newest update date.
     */
    private List<ZooUpdateDate> zooUpdateDate = new ArrayList<ZooUpdateDate>();
    private Type zooUpdateDateType = new TypeToken<List<ZooUpdateDate>>() {}.getType();

    /**
     * Events for the selected day or search. Each date or keyword fetch assigns a new list here,
     * so a list adapter built earlier still holds the old list until showData builds a new one.
     */
    private List<ZooCalendarData> dataList = new ArrayList<ZooCalendarData>();
    private Type dataListType = new TypeToken<List<ZooCalendarData>>() {}.getType();


    /**
     * The update date saved when park data was last downloaded, loaded in findView. An empty
     * string never equals a server date, so it always leads to the update dialog.
     */
    private String zooCheckDate = "";

    /**
     * Zero-padded yyyy-MM-dd form of the selected day, written by setDate. The expand toggle shows
     * it as the title while the calendar is collapsed.
     */
    private String strDate1 = "";

    /**
     * The calendar whose month the grid shows. The month arrows move it in place, while
     * today-reset paths replace it with a fresh instance.
     */
    private Calendar tmpCal;

    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Row index of the event whose image was tapped last. It stays -1 until an image click sets
     * it, and runThreadPhoto reads it.
     */
    private int imgPosition = -1;

    private enum EnumInfo {
        checkTime, muchaInfo, areaInfo, updateAreaInfo
    }

    /**
     * Order matters: findView must run first, because setOnClick needs the views and setCal uses
     * the nowdate formatter that findView creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_cal_main);
        // Keeps the soft keyboard hidden on entry even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        findView();
        setOnClick();
        setCal();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen event on every resume, not only the first.
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void setOnClick() {
        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moving tmpCal by one month handles year rollover. For example, month index 0
                // minus one gives index 11 of the previous year, and the label then reads 12月.
                tmpCal.add(Calendar.MONTH, -1); //當月-1
                currentYear = tmpCal.get(Calendar.YEAR);
                currentMonth = tmpCal.get(Calendar.MONTH); //月制0~11
                currentDay = tmpCal.get(Calendar.DAY_OF_WEEK); //星期制1~7
                // The label uses a 1-based month, so index 2 shows as 3月.
                showDate.setText((currentMonth + 1) + "月  " + currentYear);  //(currentMonth + 1)調整月制0~11
                // Only the grid changes here. The event list and strDate1 keep showing the
                // previously selected day.
                refreshAdapter();
            }

        });

        goNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tmpCal.add(Calendar.MONTH, 1); //當月+1
                currentYear = tmpCal.get(Calendar.YEAR);
                currentMonth = tmpCal.get(Calendar.MONTH); //月制0~11
                currentDay = tmpCal.get(Calendar.DAY_OF_WEEK); //星期制1~7
                showDate.setText((currentMonth + 1) + "月  " + currentYear);  //(currentMonth + 1)調整月制0~11
                refreshAdapter();
            }

        });

        expand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the calendar. When collapsed, the title shows the selected date in
                // strDate1; when expanded, it shows the fixed heading.
                if (calView.getVisibility() == View.VISIBLE) {
                    title.setText(strDate1);
                    calView.setVisibility(View.GONE);

                } else {
                    calView.setVisibility(View.VISIBLE);
                    title.setText("動物園活動訊息");
                }
            }
        });

        showDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps back to today. The steps match setCal's first half: fetch today's events,
                // reset the month fields and selected date, and rebuild the grid adapter from
                // scratch.
                tmpCal = Calendar.getInstance();
                getZooEventListByDate(nowdate.format(tmpCal.getTime()));
                currentYear = tmpCal.get(Calendar.YEAR);
                currentMonth = tmpCal.get(Calendar.MONTH); //月制0~11
                currentDay = tmpCal.get(Calendar.DAY_OF_WEEK); //星期制1~7
                setDate(currentYear, currentMonth, tmpCal.get(Calendar.DATE));
                showDate.setText((currentMonth + 1) + "月  " + currentYear);  //(currentMonth + 1)調整月制0~11
                gridAdapter = new ZooCalendarAdapter(activity, tmpCal, currentMonth);
                gridview.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
            }
        });

        detailMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored park data decides the path. With none, the dialog is shown without saving
                // a check date. With some, getZooUpdateDate first compares server and saved update
                // dates before opening the map.
                if (StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
                    /*
                     * 檢查使用者有沒有圖資資料，沒有的話詢問使用者要不要載圖資
					 */
                    showCheckDialog(false);
                } else {
                    /*
                     * 開啟動物園大地圖之前先去更新圖資
					 */
                    getZooUpdateDate();

                }
            }
        });

        searchActET.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a keyword fetch and consumes the event.
                // Any other action returns false, so default handling goes on.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        hideSoftKeyboard();
                        getZooEventListByKeyword();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        cancelSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving search clears the keyword, shows the calendar again, and resets
                // everything to today, as the date label does.
                searchActET.setText("");
                calView.setVisibility(View.VISIBLE);
                tmpCal = Calendar.getInstance();
                getZooEventListByDate(nowdate.format(tmpCal.getTime()));
                currentYear = tmpCal.get(Calendar.YEAR);
                currentMonth = tmpCal.get(Calendar.MONTH); //月制0~11
                currentDay = tmpCal.get(Calendar.DAY_OF_WEEK); //星期制1~7
                setDate(currentYear, currentMonth, tmpCal.get(Calendar.DATE));
                showDate.setText((currentMonth + 1) + "月  " + currentYear);  //(currentMonth + 1)調整月制0~11
                gridAdapter = new ZooCalendarAdapter(activity, tmpCal, currentMonth);
                gridview.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
            }
        });

    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // Uses the token of the focused view's window, so it expects some view in the activity to
        // have focus.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Offers to download park data. isSaveCheckDate is true only when called from
     * getZooUpdateDate, where zooUpdateDate holds the server's dates to store. The map tap with no
     * stored data passes false.
     */
    private void showCheckDialog(final boolean isSaveCheckDate) {

        try {

            final AlertDialog.Builder ad = new AlertDialog.Builder(activity);
            ad.setMessage("尚未更新園區資料庫，無法開啟導覽地圖");
            ad.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Nothing is saved or requested without a network connection; a short toast is
                    // shown instead.
                    if (CommonUtil.checkNetWork(activity)) {

                        if (isSaveCheckDate && zooUpdateDate != null && !zooUpdateDate.isEmpty()) {
                            /*
							 * 儲存檢查更新的時間
							 */
                            ProfileStorageUtil.getInstance().setZooCheckDate(zooUpdateDate.get(0).getAnimal_update_date());
                            // Keeps the field in step with the stored date that getZooUpdateDate
                            // compares against.
                            zooCheckDate = ProfileStorageUtil.getInstance().getZooCheckDate();
                        }
                        ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                        // getZooAllData clears the check date saved just above if the download
                        // fails.
                        getZooAllData();
                    } else {
                        Toast.makeText(activity, "目前無網路連接", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            ad.create().show();

        } catch (Exception exception) {

        }
    }

    /**
     * Rebuilds the grid adapter for tmpCal's current month. The work runs in the onFinish of a
     * zero-length CountDownTimer rather than directly in the click handler.
     */
    private void refreshAdapter() {

        CountDownTimer countDownTimer = new CountDownTimer(0, 0) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                gridAdapter = new ZooCalendarAdapter(activity, tmpCal, currentMonth);
                gridview.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
            }
        };
        countDownTimer.start();

    }


    /**
     * Builds strDate1 as year-month-day with two-digit month and day. currentMonth2 is 0-based, so
     * it is raised by one first. For example, month index 2 and date 5 give "03" and "05".
     */
    private void setDate(int currentYear2, int currentMonth2, int date) {

        currentMonth2 += 1;
		/*
         * currentMonth2 小於10在前面補0
		 */
        String newCurrentMonth2;
        if (currentMonth2 < 10) {
            newCurrentMonth2 = 0 + "" + currentMonth2;
        } else {
            newCurrentMonth2 = String.valueOf(currentMonth2);
        }
		/*
         * date小於10在前面補0
		 */
        String newDate;
        if (date < 10) {
            newDate = 0 + "" + date;
        } else {
            newDate = String.valueOf(date);
        }
        this.strDate1 = currentYear2 + "-" + newCurrentMonth2 + "-" + newDate;
    }

    /**
     * Sets up the grid for today's month and fetches today's events. It then makes the grid
     * unfocusable and handles taps on day cells.
     */
    private void setCal() {

        tmpCal = Calendar.getInstance();
        getZooEventListByDate(nowdate.format(tmpCal.getTime()));
        currentYear = tmpCal.get(Calendar.YEAR);
        currentMonth = tmpCal.get(Calendar.MONTH); //月制0~11
        currentDay = tmpCal.get(Calendar.DAY_OF_WEEK); //星期制1~7
        setDate(currentYear, currentMonth, tmpCal.get(Calendar.DATE));
        showDate.setText((currentMonth + 1) + "月  " + currentYear);  //(currentMonth + 1)調整月制0~11
        gridAdapter = new ZooCalendarAdapter(activity, tmpCal, currentMonth);
        gridview.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();

        // With the grid unable to take focus, taps go to the item listener and focus is not pulled
        // from other views.
        gridview.setFocusable(false);
        gridview.setFocusableInTouchMode(false);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.date);
                // Cells whose date text is empty are ignored, so only cells showing a day number
                // select a day or start a fetch.
                if (!"".equals(tv.getText().toString())) {

                    // Marks the tapped cell in the adapter, then redraws so the highlight appears.
                    gridAdapter.setPositionBg(position);
                    gridAdapter.notifyDataSetChanged();

                    // The request date is not padded: month index 2 and day 5 give year-3-5.
                    // setDate on the next line stores the padded form for the title.
                    String date = currentYear + "-" + (currentMonth+1) + "-" + tv.getText().toString();
                    setDate(currentYear, currentMonth, Integer.valueOf(tv.getText().toString()));
                    getZooEventListByDate(date);
                }

            }
        });
    }

    /**
     * 顯示詳細資料
     */
    private void showData() {

        // Each call builds a new adapter over the current dataList, because fetches replace the
        // list object instead of filling the old one.
        listAdapter = new ZooCalMainListAdapter(activity, dataList);
        listAdapter.notifyDataSetChanged();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(activity, ZooCalendarDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Opens the detail screen for the tapped event, passing only its title_id. Any
                    // exception here, such as a stale position, is caught and the tap does
                    // nothing.
                    bundle.putString("titleId", dataList.get(position).getTitle_id());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                } catch (Exception ex) {
                }
            }

        });
    }

    private void findView() {

        calView = (LinearLayout) findViewById(R.id.calView);
        listView = (ListView) findViewById(R.id.listView);
        gridview = (GridView) findViewById(R.id.gridview);
        showDate = (TextView) findViewById(R.id.showDate);
        goBack = (ImageView) findViewById(R.id.goBack);
        goNext = (ImageView) findViewById(R.id.goNext);
        expand = (ImageView) findViewById(R.id.expand);
        detailMap = (ImageView) findViewById(R.id.detailMap);
        title = (TextView) findViewById(R.id.title);
        searchActET = (EditText) findViewById(R.id.searchActET);
        cancelSearch = (TextView) findViewById(R.id.cancelSearch);
        zooCheckDate = ProfileStorageUtil.getInstance().getZooCheckDate();

        // Produces the yyyy-MM-dd strings sent for today's date when the screen opens or resets.
        nowdate = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Loads the tapped event's full image on a background thread into the static
     * ImageUtil.zooBitmap, then goes back to the UI thread to open the picture screen. Only the
     * description goes in the bundle; the picture screen gets the bitmap through that static
     * field.
     */
    private void runThreadPhoto() {

        // The loading indicator shown here is closed in the UI-thread runnable below, whether the
        // download succeeded or not.
        LoadingUtil.showLoading(activity);
        new Thread() {

            @Override
            public void run() {
                try {
                    ImageUtil.zooBitmap = ImageUtil.getBitmap(dataList.get(imgPosition).getImage_url());
                } catch (Exception ex) {
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        LoadingUtil.closeLoading();
                        // If the bitmap field is still null, the loading indicator just closes and
                        // no screen opens.
                        if (ImageUtil.zooBitmap != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title_name", dataList.get(imgPosition).getImage_description());
                            IntentUtil.intentBundleStartToActivity(activity, ZooShowPicDetailActivity.class, bundle);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Caches a list row's child views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {

        private ImageView image;
        private TextView category;
        private TextView title_name;
        private TextView location;
        private TextView time;

    }


    /**
     * Inner class, so its image click handler can write the activity's imgPosition and call
     * runThreadPhoto. The list it shows is the one passed in, not the activity field read later.
     */
    class ZooCalMainListAdapter extends BaseAdapter {

        private LayoutInflater myInflater;
        private List<ZooCalendarData> dataList = new ArrayList<ZooCalendarData>();
        private Activity activity;
        private int position = 0;

        public ZooCalMainListAdapter(Activity activity, List<ZooCalendarData> dataList) {
            this.activity = activity;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {

            // A null list counts as zero rows, since a fetch can parse to null.
            if (dataList != null) {
                return dataList.size();
            } else {
                return 0;
            }

        }

        @Override
        public Object getItem(int position) {
            // Always returns null; the activity's click handler reads dataList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh inflater is taken from the activity on every call. Rows are inflated with no
            // parent.
            myInflater = LayoutInflater.from(activity);
            ViewHolder holder;

            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.zoo_cal_main_list_cate_2015, null);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.view1);
                holder.title_name = (TextView) convertView.findViewById(R.id.title_name);
                holder.location = (TextView) convertView.findViewById(R.id.location);
                holder.category = (TextView) convertView.findViewById(R.id.view2);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            holder.title_name.setText(dataList.get(position).getTitle_name());
            holder.location.setText(dataList.get(position).getLocation());
            holder.category.setText(dataList.get(position).getCategory_name());
            holder.time.setText(dataList.get(position).getActivity_time());

            // Only an exactly empty image_url hides the image. Any other value makes it visible,
            // starts the Glide load, and sets a click handler for this row.
            if ("".equals(dataList.get(position).getImage_url())) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);

                if (holder.image != null) {
                    Glide.with(activity).load(dataList.get(position).getImage_url()).into(holder.image);

                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The final position is captured for this click. A recycled row gets a
                            // new listener on each bind, so the tap always refers to the row's
                            // current position.
                            imgPosition = position;
                            runThreadPhoto();
                        }
                    });
                }
            }
            return convertView;
        }

        public void setBackBg(int Position) {
            this.position = Position;
        }
    }


    @Override
    protected void onDestroy() {

        // Frees the shared full-size bitmap when this screen is destroyed and clears the static
        // field, so runThreadPhoto starts from an empty slot next time.
        if (ImageUtil.zooBitmap != null) {
            ImageUtil.zooBitmap.recycle();
            ImageUtil.zooBitmap = null;
            System.gc();
        }

        super.onDestroy();
    }


    /***********************
     * 以下為Http Request * *
     ***********************/

    private void getZooUpdateDate() {

        HashMap<String, String> requestMap = new HashMap<String, String>();
        String url = ApiList.GET_ZOO_UPDATE_DATE;

        // Sends an empty parameter map with a GET request; all request data is in the URL.
        ApiRequest.connectionApi(activity, url, requestMap, new Callback() {

                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                            CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                            // The new list replaces zooUpdateDate even if it parses to null; the
                            // null check below covers that case.
                            zooUpdateDate = gson.fromJson(requestResult, new TypeToken<List<ZooUpdateDate>>() {}.getType());

                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            // Opens the map only when the server's first update
                                            // date equals the saved zooCheckDate. A null or empty
                                            // response or any mismatch leads to the update dialog,
                                            // which will save that date.
                                            if (zooUpdateDate == null || zooUpdateDate.isEmpty() || !zooUpdateDate.get(0).getAnimal_update_date().equals(zooCheckDate)) {
                                                showCheckDialog(true);
                                            } else {
                                                String zooAllData = ProfileStorageUtil.getInstance().getZooAllInfoData();
                                                // Reloads the stored JSON into ContainerUtil before
                                                // the map screen opens, so the map uses the stored
                                                // download.
                                                ContainerUtil.zooAreaInfoDataList = gson.fromJson(zooAllData, ContainerUtil.zooAreaInfoDataListType);
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("isFromCal", true);
                                                // Passes the current day's or search's event list to
                                                // the map, along with isFromCal set to true.
                                                bundle.putSerializable("calDataList", (Serializable) dataList);
                                                IntentUtil.intentBundleStartToActivity(activity, ZooMapNavigationActivity.class, bundle);
                                            }
                                        }

                                    });
                                }

                            });

                            thread.start();

                        } catch (Exception exception) {
                            CustomLogUtil.e(TbsMainActivity.class, "取得動物園更新時間錯誤", exception);
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String error) {
                        CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + error);
                    }
                },
                HttpConnectType.HTTP_GET, null);
    }


    /**
     * Downloads the full park data. The parsed list goes into ContainerUtil.zooAreaInfoDataList at
     * once, and the raw JSON is kept in ProfileStorageUtil for later map opens.
     */
    private void getZooAllData() {

        HashMap<String, String> requestMap = new HashMap<String, String>();
        String url = ApiList.GET_ZOO_ALL_DATA;

        ApiRequest.connectionApi(activity, url, requestMap, new Callback() {

                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                            CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                            ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                            /**
                             * 儲存抓到的資料
                             */
                            if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                // The raw response string is stored, not a re-serialized list;
                                // getZooUpdateDate parses this string again later.
                                ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                            }

                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            // A null or empty parse result counts as a failed
                                            // update and is not stored.
                                            if (ContainerUtil.zooAreaInfoDataList == null || ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                                ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                                clearCheckDate();

                                            } else {
                                                ToastUtil.showZooToast(activity, "資料更新完成");
                                            }
                                        }

                                    });
                                }

                            });

                            thread.start();

                        } catch (Exception exception) {
                            // A parse error also clears the check date. In that case neither toast
                            // is shown.
                            CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", exception);
                            clearCheckDate();
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String error) {
                        CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + error);
                        // A connection error also clears the check date, but no toast is shown.
                        clearCheckDate();
                    }
                },
                HttpConnectType.HTTP_GET, null);
    }

    /**
     * A failed reload leaves the park data stale, so the check date saved in showCheckDialog is
     * cleared and the next map tap asks again.
     */
    private void clearCheckDate() {
        ProfileStorageUtil.getInstance().setZooCheckDate("");
        zooCheckDate = "";
    }


    private void getZooEventListByKeyword() {

        // Leading and trailing spaces are removed, so a keyword of only spaces is sent as empty.
        String keyword = searchActET.getText().toString().trim();
        HashMap<String, String> requestMap = new HashMap<String, String>();
        // The trimmed keyword fills the placeholder in the URL template, URL-encoded.
        String url = String.format(ApiList.GET_ZOO_EVENT_BY_KEYWORD, Uri.encode(keyword));

        ApiRequest.connectionApi(activity, url, requestMap, new Callback() {

                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                            CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                            dataList = gson.fromJson(requestResult, dataListType);

                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            // The calendar hides whenever search results arrive,
                                            // even when there are none.
                                            calView.setVisibility(View.GONE);
                                            if (dataList != null && !dataList.isEmpty()) {
                                                showData();
                                            } else {
                                                // An empty or null result still calls showData,
                                                // which clears the old rows, and then shows the
                                                // no-result toast.
                                                showData();
                                                ToastUtil.showShortToast(activity, "查無活動訊息");
                                            }
                                        }

                                    });
                                }

                            });

                            thread.start();

                        } catch (Exception exception) {
                            CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", exception);
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String error) {
                        CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + error);
                    }
                },
                HttpConnectType.HTTP_GET, null);
    }

    /**
     * Fetches the events for one day. The date string fills the URL template as given, padded or
     * not, depending on the caller.
     */
    private void getZooEventListByDate(String date) {

        HashMap<String, String> requestMap = new HashMap<String, String>();
        String url = String.format(ApiList.GET_ZOO_CAL_EVENT_LIST_BY_DATE, date);

        ApiRequest.connectionApi(activity, url, requestMap, new Callback() {

                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                            CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                            // The new list replaces dataList even when it parses to null. showData
                            // then shows zero rows, because getCount treats null as empty.
                            dataList = gson.fromJson(requestResult, dataListType);

                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            showData();
                                        }

                                    });
                                }

                            });

                            thread.start();

                        } catch (Exception exception) {
                            CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", exception);
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String error) {
                        CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + error);
                    }
                },
                HttpConnectType.HTTP_GET, null);
    }

}
