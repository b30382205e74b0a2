/*
 * Shows a tab bar of categories and a paged timeline of messages. onCreate builds the toolbar and
 * list, then getCategories fills categoryList, and showCategories builds the tabs and selects the
 * first one. selectCategory resets the timeline and the audio and asks for page 1; getMessages
 * appends each page and, through hasMore and isLoading, lets the scroll listener ask for the next
 * one. Every response is checked against currentCategory, so replies for a category no longer
 * shown are dropped. One PlayerAdapter is shared with the list adapter; it is paused in onPause
 * and released in onDestroy and on each category change.
 */
package com.alvavo.cloud.HomeService.PPS.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.PPS.GovCityMsgRecyclerAdapter;
import com.alvavo.cloud.HomeService.PPS.PlayerAdapter;
import com.alvavo.cloud.HomeService.PPS.vo.GovCityMsg;
import com.alvavo.cloud.HomeService.PPS.vo.PpsCategory;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 生活市政訊息：下方一列是訊息分類 (ppsCategoryListUrl)，上方時間軸是選中分類的訊息，
 * 新的在上 (ppsMsgListUrl，依分類、頁次、每頁筆數分頁；捲到底再取下一頁)。
 * 右上按鈕開啟市政即時通的訂閱設定頁。推播訊息 (頻道 channel_for_city_msg) 也開啟這裡，不帶參數。
 */
public class GovCityMessageActivity extends AppCompatThemedActivity {

    /** 每頁筆數 */
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout categoryBar;

    private GovCityMsgRecyclerAdapter adapter;
    private PlayerAdapter playerAdapter;
    private final List<GovCityMsg> dataList = new ArrayList<>();
    private final List<PpsCategory> categoryList = new ArrayList<>();

    private PpsCategory currentCategory;
    /**
     * Last page shown for currentCategory, changed only when a reply for the shown category
     * arrives; selectCategory leaves it as it is but sets hasMore false, so the scroll listener
     * cannot use it until page 1 arrives.
     */
    private int page = 1;
    /** 最後一頁是滿的，可能還有下一頁 */
    private boolean hasMore = false;
    /**
     * True while a page request is outstanding, so the scroll listener cannot start a second one.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_city_message);
        initToolBar();
        findView();
        getCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "生活市政訊息", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio when the screen leaves the foreground; playerAdapter exists because findView
        // runs in onCreate.
        playerAdapter.pause();
    }

    @Override
    protected void onDestroy() {
        playerAdapter.release();
        super.onDestroy();
    }

    private void initToolBar() {
        InitToolBarUtil.initToolBarWithOneImgBtn(this, getString(R.string.city_live_msg_title),
                R.drawable.icon_city_msg_subscribe, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 市政即時通訂閱頁
                        Bundle bundle = new Bundle();
                        // The subscription page is opened with the extra isOpenSubscriptionPage
                        // set to true.
                        bundle.putBoolean("isOpenSubscriptionPage", true);
                        IntentUtil.intentBundleStartToActivity(GovCityMessageActivity.this,
                                GovCitySubscriptionWebViewActivity.class, bundle);
                    }
                });
    }

    private void findView() {
        recyclerView = findViewById(R.id.gov_city_msg_recycler_view);
        emptyText = findViewById(R.id.gov_city_msg_empty);
        categoryBar = findViewById(R.id.gov_city_msg_category_bar);

        playerAdapter = new PlayerAdapter();
        adapter = new GovCityMsgRecyclerAdapter(this, dataList, playerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The check runs when scrolling settles: canScrollVertically(1) is false only at the
        // bottom, and hasMore, isLoading and currentCategory keep the listener from asking twice,
        // past the last page, or before any category is chosen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // 停在底部時取下一頁
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)
                        && hasMore && !isLoading && currentCategory != null) {
                    getMessages(page + 1);
                }
            }
        });
    }

    /**
     * 取得分類，排成下方的分類列，並顯示第一個分類的訊息。
     */
    private void getCategories() {
        HashMap<String, String> dialogOptions = new HashMap<>();
        dialogOptions.put("msg", getString(R.string.data_loading));
        ApiRequest.connectionApi(this, HomeServiceApiList.ppsCategoryListUrl, new HashMap<String, String>(),
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String result) {
                        List<PpsCategory> list = null;
                        try {
                            // An unparsable body is logged and leaves list null, which counts as
                            // no categories, so the empty text shows instead.
                            list = gson.fromJson(result, new TypeToken<List<PpsCategory>>() {
                            }.getType());
                        } catch (Exception e) {
                            CustomLogUtil.e(GovCityMessageActivity.class, "分類資料錯誤", e);
                        }
                        categoryList.clear();
                        if (list != null) {
                            categoryList.addAll(list);
                        }
                        showCategories();
                    }

                    @Override
                    public void onConnectionError(int status, String error) {
                        CustomLogUtil.d(GovCityMessageActivity.class, "error " + status + " " + error);
                        // No categories were loaded, so the tab bar stays as it was and only the
                        // empty text and a toast appear.
                        showEmpty();
                        ToastUtil.showShortToast(activity, getString(R.string.pps_load_failed));
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, dialogOptions);
    }

    private void showCategories() {
        categoryBar.removeAllViews();
        if (categoryList.isEmpty()) {
            showEmpty();
            return;
        }
        // 14 dp in pixels for the tab's side padding, e.g. 42 px on a density-3 screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (final PpsCategory category : categoryList) {
            TextView tab = new TextView(this);
            tab.setText(category.getCategory_name());
            tab.setTextSize(15f);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reference comparison: tapping the tab already shown does not reload it.
                    if (category != currentCategory) {
                        selectCategory(category);
                    }
                }
            });
            // Tabs are added in categoryList order, which selectCategory relies on to pair tab i
            // with category i.
            categoryBar.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectCategory(categoryList.get(0));
    }

    /**
     * 換分類：標示選中的分類，清空時間軸，從第一頁重新取得。
     */
    private void selectCategory(PpsCategory category) {
        currentCategory = category;
        for (int i = 0; i < categoryBar.getChildCount(); i++) {
            TextView tab = (TextView) categoryBar.getChildAt(i);
            boolean selected = categoryList.get(i) == category;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(getResources().getColor(selected ? R.color.white : R.color.city_msg_category_unselected));
        }
        // The old rows are about to go, so their audio is released before the list is cleared.
        playerAdapter.release();
        dataList.clear();
        adapter.notifyDataSetChanged();
        // Blocks paging of the old category until page 1 of the new one has answered.
        hasMore = false;
        getMessages(1);
    }

    /**
     * 取得目前分類第 pageNo 頁的訊息，接在時間軸後面。
     */
    private void getMessages(final int pageNo) {
        // Captured so the callbacks can tell whether the category changed while this request was
        // waiting.
        final PpsCategory category = currentCategory;
        isLoading = true;
        // ppsMsgListUrl takes the category id, the page number and the page size in that order,
        // e.g. page 2 with 10 per page.
        String url = String.format(HomeServiceApiList.ppsMsgListUrl, category.getCategory_id(), pageNo, PAGE_SIZE);
        HashMap<String, String> dialogOptions = new HashMap<>();
        dialogOptions.put("msg", getString(R.string.data_loading));
        ApiRequest.connectionApi(this, url, new HashMap<String, String>(), new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String result) {
                // 等待中換了分類：這一頁已不屬於畫面上的分類
                if (category != currentCategory) {
                    return;
                }
                // Cleared only for the shown category's reply; a stale reply returns earlier and
                // leaves the flag to the newer request, which is still outstanding.
                isLoading = false;
                List<GovCityMsg> list = null;
                try {
                    list = gson.fromJson(result, new TypeToken<List<GovCityMsg>>() {
                    }.getType());
                } catch (Exception e) {
                    CustomLogUtil.e(GovCityMessageActivity.class, "訊息資料錯誤", e);
                }
                page = pageNo;
                // A full page means there may be more: 10 items give true, while 7 items, none or
                // an unparsable body give false, so page 3 is asked for only after page 2 came
                // back full.
                hasMore = list != null && list.size() >= PAGE_SIZE;
                if (list != null && !list.isEmpty()) {
                    int start = dataList.size();
                    dataList.addAll(list);
                    // Only the new rows are announced, so the rows already shown and the scroll
                    // position stay.
                    adapter.notifyItemRangeInserted(start, list.size());
                }
                // Shows the empty text when page 1 brings no messages and hides it once rows
                // exist.
                showEmpty();
            }

            @Override
            public void onConnectionError(int status, String error) {
                if (category != currentCategory) {
                    return;
                }
                isLoading = false;
                // isLoading was cleared above and page is unchanged, so scrolling to the bottom
                // again retries the same next page while hasMore is still true.
                CustomLogUtil.d(GovCityMessageActivity.class, "error " + status + " " + error);
                showEmpty();
                ToastUtil.showShortToast(activity, getString(R.string.pps_load_failed));
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, dialogOptions);
    }

    /** 時間軸沒有訊息時顯示提示 */
    private void showEmpty() {
        emptyText.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
