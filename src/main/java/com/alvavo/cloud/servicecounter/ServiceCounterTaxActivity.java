/*
 * Shows tax service-counter information in three tabs: a live number-calling list that is
 * refetched from the API about once a minute, and two web pages whose URLs are themselves fetched
 * from the API. The countdown timer drives the refetch and restarts itself in onFinish. It runs
 * only while the activity is started, and page changes start or cancel it only when fine location
 * is granted. Losing GPS, permission or location cancels it and empties the shared
 * ServiceCounterActivity.scList. A notice bottom sheet fed by IpnMessageUtil sits under the pager
 * and swaps between a collapsed and an expanded layout.
 */
package com.alvavo.cloud.servicecounter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.StringUtil;

import java.util.List;
import java.util.Objects;

public class ServiceCounterTaxActivity extends BaseGpsActivity {
    /**
     * Built in onCreate and shared by the page listener and the lifecycle and location callbacks;
     * onResume, onPermissionsDenied and onGetLocationFail cancel it without a null check, so it
     * has to exist before they run.
     */
    private CountDownTimer mCdTimer;

    private TextView noticeExpandedContent;
    private TextView noticeExpandedTitle;

    /**
     * Index order is part of the contract: slot 0 must be the call-number tab, because the page
     * listener shows the info icon and runs the timer only for position 0.
     */
    private Fragment[] mFragments = new Fragment[3];

    private CoordinatorLayout noticeCoordLayout;
    private BottomSheetBehavior<View> noticeBottomSheetBehavior;
    private ConstraintLayout noticeExpandedLayout;
    private ConstraintLayout noticeExpandedDownLayout;
    private ConstraintLayout noticeCollapsedLayout;
    private TextView noticeCollapsedContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_counter_household);
        InitToolBarUtil.initToolBar(this, R.string.title_sc_tax);

        // The toolbar's right image becomes an info button that opens ServiceCounterActivity with
        // the tax-info type; the page listener later hides it on the two web tabs.
        ImageView titleInfo = findViewById(R.id.com_bar_with_img_btn_right);
        titleInfo.setImageResource(R.drawable.ic_info);
        titleInfo.setVisibility(View.VISIBLE);
        titleInfo.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_SC_TYPE", ServiceCounterActivity.EXTRA_SC_TAX_INFO);
            IntentUtil.intentBundleStartToActivity(this, ServiceCounterActivity.class, bundle);
        });

        // Read by getPageTitle with the same positions as mFragments, so this resource array needs
        // at least three entries or tab labelling throws.
        final String[] titles = getResources().getStringArray(R.array.service_counter_tax_title);

        // 計時器
        mCdTimer = new CountDownTimer(60000L, 60000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            /**
             * 計時結束呼叫此函數
             */
            @Override
            public void onFinish() {
                // 連線API抓取資料
                ServiceCounterActivity.setSClist(ServiceCounterTaxActivity.this, getCurSClistUri());
                // Calling start again from onFinish turns the one-shot 60 s countdown into a
                // repeating one: each expiry runs one fetch, then counts down again until some
                // path calls cancel().
                mCdTimer.start();
            }
        };

        // The layout choice travels in the arguments Bundle rather than a constructor, because
        // SCFragment reads it back in both onCreateView and onViewCreated, and arguments survive
        // fragment recreation.
        SCFragment fragment1 = new SCFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString(SCFragment.ARGUMENT_KEY_LAYOUT, SCFragment.LAYOUT_CALL_NUMBER);
        fragment1.setArguments(bundle1);
        mFragments[0] = fragment1;

        SCFragment fragment2 = new SCFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString(SCFragment.ARGUMENT_KEY_LAYOUT, SCFragment.LAYOUT_BOOKING);
        fragment2.setArguments(bundle2);
        mFragments[1] = fragment2;

        SCFragment fragment3 = new SCFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString(SCFragment.ARGUMENT_KEY_LAYOUT, SCFragment.LAYOUT_RESERVATION);
        fragment3.setArguments(bundle3);
        mFragments[2] = fragment3;

        ViewPager viewPager = findViewById(R.id.pager);
        // A limit equal to the page count keeps all three pages alive while swiping, so each web
        // tab's API request in onViewCreated runs when its view is first created rather than on
        // every return to it.
        viewPager.setOffscreenPageLimit(mFragments.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleInfo.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                // Without fine-location permission the timer is left as it is on page changes, so
                // no fetches are scheduled from here.
                if (ContextCompat.checkSelfPermission(ServiceCounterTaxActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Selecting tab 0 restarts the full 60 s countdown; any other tab cancels it,
                    // so no fetches happen while the list is off screen.
                    if (position == 0) {
                        if (mCdTimer != null)
                            mCdTimer.start();
                    } else {
                        if (mCdTimer != null)
                            mCdTimer.cancel();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions map straight onto the prebuilt array, and getCount below ties the page
                // count to its length.
                return mFragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Views must be looked up first, because the click setup and setNotice dereference the
        // fields this call fills.
        setBottomSheetFindView();
        setBottomSheetClick();
        setNotice();
    }

    /**
     * Notice Bottom Sheet
     */
    private void setBottomSheetFindView() {
        noticeCoordLayout = findViewById(R.id.notice_coord_layout);
        ConstraintLayout noticeLayout = findViewById(R.id.notice_layout);
        noticeExpandedLayout = findViewById(R.id.notice_expanded_layout);
        noticeExpandedDownLayout = findViewById(R.id.notice_expanded_down_layout);
        noticeBottomSheetBehavior = BottomSheetBehavior.from(noticeLayout);
        noticeExpandedTitle = findViewById(R.id.notice_expanded_title);
        noticeExpandedContent = findViewById(R.id.notice_expanded_content);
        noticeCollapsedContent = findViewById(R.id.notice_collapsed_content);
        noticeCollapsedLayout = findViewById(R.id.notice_collapsed_layout);
    }

    /**
     * An empty notice hides the whole coordinator, so no sheet appears; otherwise the sheet opens
     * expanded, and both text views get the message so it reads the same in either state.
     */
    private void setNotice() {
        // Notice Bottom Sheet
        String showNoticeMessage = IpnMessageUtil.showNoticeMessage("tax");
        String showNoticeTitle = IpnMessageUtil.showNoticeTitle("tax");

        if (!showNoticeMessage.isEmpty()) {
            noticeCoordLayout.setVisibility(View.VISIBLE);
            noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            noticeExpandedLayout.setVisibility(View.VISIBLE);
            noticeExpandedContent.setText(showNoticeMessage);
            noticeCollapsedContent.setText(showNoticeMessage);
            noticeExpandedTitle.setText(showNoticeTitle);
            // The state callback is registered only when a notice is shown, since a hidden sheet
            // never changes state.
            setBottomSheet();
        } else {
            noticeCoordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the two settled states swap layouts; dragging and settling fall through the switch, so
     * the previous layout stays visible until the sheet comes to rest.
     */
    private void setBottomSheet() {
        noticeBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        noticeCollapsedLayout.setVisibility(View.VISIBLE);
                        noticeExpandedLayout.setVisibility(View.GONE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        noticeCollapsedLayout.setVisibility(View.GONE);
                        noticeExpandedLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * These clicks only change the behavior's state; the callback from setBottomSheet then swaps
     * which layout is visible.
     */
    private void setBottomSheetClick() {
        // 收合公告
        noticeExpandedDownLayout.setOnClickListener(view -> {
            noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });

        // 展開公告
        noticeCollapsedLayout.setOnClickListener(view -> {
            noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting here means the first timed fetch comes 60 s after onStart, whichever tab is
        // selected; the immediate fetch comes from onFirstGetLocation instead.
        if (mCdTimer != null) {
            if (ServiceCounterActivity.sca != null)
                ServiceCounterActivity.sca.notifyDataSetChanged();
            mCdTimer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "櫃檯叫號", getString(R.string.title_sc_tax));
        // onResume runs after onStart, so when GPS is off this cancels the timer just started and
        // empties the shared list, refreshing the adapter so no stale numbers stay on screen.
        if (!GpsUtil.checkGPSEnabled(this)) {
            mCdTimer.cancel();
            ServiceCounterActivity.scList.clear();
            if (ServiceCounterActivity.sca != null)
                ServiceCounterActivity.sca.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cancelling before super.onStop stops background fetches while the activity is not
        // visible; onStart starts the timer again.
        if (mCdTimer != null)
            mCdTimer.cancel();

        super.onStop();
    }

    /**
     * 抓取最新號碼牌
     */
    private String getCurSClistUri() {
        // ApiList.GET_SC_TAX gets longitude first, then latitude; while the inherited location is
        // still null the two fixed coordinate strings fill in, so a URI can be built before any
        // fix.
        return String.format(ApiList.GET_SC_TAX,
                location != null ? location.getLongitude() : "121.564433",
                location != null ? location.getLatitude() : "25.037843");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Same reset as the GPS-off path in onResume: stop refetching and clear the shared list so
        // the call-number tab shows nothing.
        mCdTimer.cancel();
        ServiceCounterActivity.scList.clear();
        if (ServiceCounterActivity.sca != null)
            ServiceCounterActivity.sca.notifyDataSetChanged();

    }

    @Override
    protected void onFirstGetLocation() {
        // Fetches at once on the first fix instead of waiting for the timer; the timer itself is
        // not restarted here.
        ServiceCounterActivity.setSClist(this, getCurSClistUri());
    }

    @Override
    protected void onGetLocationFail() {
        super.onGetLocationFail();
        // A failed location lookup clears the list the same way, so no numbers stay on screen
        // after the failure.
        mCdTimer.cancel();
        ServiceCounterActivity.scList.clear();
        if (ServiceCounterActivity.sca != null)
            ServiceCounterActivity.sca.notifyDataSetChanged();
    }

    /**
     * Public and static so the framework can recreate it through its no-argument constructor; all
     * per-page behavior comes from the arguments Bundle.
     */
    public static class SCFragment extends Fragment {
        private static final String ARGUMENT_KEY_LAYOUT = "ARGUMENT_KEY_LAYOUT";
        private static final String LAYOUT_CALL_NUMBER = "LAYOUT_CALL_NUMBER";
        private static final String LAYOUT_BOOKING = "LAYOUT_BOOKING";
        private static final String LAYOUT_RESERVATION = "LAYOUT_RESERVATION";

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // A missing or unknown layout key leaves this at 0, so null is returned, no view is
            // created and onViewCreated is not called.
            int layoutResId = 0;
            String layoutName = null;

            Bundle bundle = getArguments();
            if (bundle != null) {
                layoutName = bundle.getString(ARGUMENT_KEY_LAYOUT);
            }

            if (LAYOUT_CALL_NUMBER.equals(layoutName)) {
                layoutResId = R.layout.activity_service_counter;
            } else if (LAYOUT_BOOKING.equals(layoutName) || LAYOUT_RESERVATION.equals(layoutName)) {
                layoutResId = R.layout.activity_common_webview;
            }

            return layoutResId > 0 ? inflater.inflate(layoutResId, container, false) : null;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            View titleBar = view.findViewById(R.id.titleBar);
            if (titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }

            // The cast ties this fragment to ServiceCounterTaxActivity; requireActivity throws if
            // the fragment is not attached.
            ServiceCounterTaxActivity parentActivity = (ServiceCounterTaxActivity) requireActivity();
            String layoutName = null;

            Bundle bundle = getArguments();
            if (bundle != null) {
                layoutName = bundle.getString(ARGUMENT_KEY_LAYOUT);
            }

            // Only the two web tabs act here: LAYOUT_BOOKING requests GET_SC_TAX_BOOKING_URI, and
            // LAYOUT_RESERVATION requests GET_SC_TAX_RESERVATION_URL. The callback casts the
            // result to String and loads it through setWeb; the call-number tab skips this block.
            if (LAYOUT_BOOKING.equals(layoutName) || LAYOUT_RESERVATION.equals(layoutName)) {
                // 稅務網路預約 or 網路預約取號
                parentActivity.requestApi(
                        layoutName.equals(LAYOUT_BOOKING) ? ApiList.GET_SC_TAX_BOOKING_URI : ApiList.GET_SC_TAX_RESERVATION_URL,
                        null,
                        null,
                        new AppCompatThemedActivity.RequestApiCallback() {
                            @Override
                            public void onApiResult(Object apiResult) {
                                String result = (String) apiResult;
                                SCFragment.this.setWeb(view, result);
                            }
                        });
            }
        }

        /**
         * Every listener captures the fetched url, so refresh always reloads that first address,
         * not the page currently shown.
         */
        private void setWeb(View layoutView, String url) {
            WebView webView = layoutView.findViewById(R.id.webView);
            ImageView refreshImg = layoutView.findViewById(R.id.refresh);
            ImageView webExpand = layoutView.findViewById(R.id.webExpand);
            ImageView webBack = layoutView.findViewById(R.id.webBack);
            ImageView webNext = layoutView.findViewById(R.id.webNext);
            View bottomLayout = layoutView.findViewById(R.id.bottomLayout);

            // Refresh also makes the WebView visible again, undoing the hide done in
            // onReceivedError.
            refreshImg.setOnClickListener(view -> {
                if (StringUtil.isNotEmpty(url)) {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }
            });

            webBack.setOnClickListener(view -> webView.goBack());

            webNext.setOnClickListener(view -> webView.goForward());

            // 開啟外部瀏覽器
            webExpand.setOnClickListener(view -> {
                // An empty or missing URL makes the button do nothing instead of firing a view
                // intent with no target.
                if (!StringUtil.isNotEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Objects.requireNonNull(getActivity()).startActivity(intent);
            });

            // Any drag reveals the bottom controls; returning false leaves the event to the
            // WebView so scrolling still works.
            webView.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (bottomLayout.getVisibility() == View.GONE)
                        bottomLayout.setVisibility(View.VISIBLE);
                }
                return false;
            });

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);

            webView.requestFocus(View.FOCUS_DOWN);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // With the wide viewport, overview mode zooms out to fit the page width on first load.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // Each outcome that ends a load (page finished, SSL error, load error) closes the
            // loading indicator, so it cannot stay on screen after a failed load.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    LoadingUtil.closeLoading();
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LoadingUtil.closeLoading();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Hiding the WebView on error leaves the refresh button as the way back, since
                    // it shows the view again and reloads.
                    webView.setVisibility(View.GONE);
                    LoadingUtil.closeLoading();
                }

                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    // 不處理HTTP認證
                }
            });

            // 允許檔案讀取
            webView.getSettings().setAllowFileAccess(true);

            // The first load happens only for a non-empty URL; otherwise the page stays blank and
            // refresh does nothing either.
            if (StringUtil.isNotEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }
}
