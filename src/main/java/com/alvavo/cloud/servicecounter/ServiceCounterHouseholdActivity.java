/*
 * Shows the household-registration counter screen as three swipeable tabs, all built from one
 * fragment class: a live counter list, an expandable list of service guides, and a reservation web
 * page. Each tab's SCFragment picks its layout from an argument string, and the guide and
 * reservation tabs fetch their data through the hosting activity's requestApi. A 60-second
 * CountDownTimer refreshes the first tab's list from the current location and restarts itself in
 * onFinish. It starts in onStart and on return to tab 0, and is cancelled on other tabs, in
 * onStop, or when GPS, permission or location fails. A bottom sheet shows a notice only when one
 * exists, and its views must be looked up before the notice or click handlers use them.
 */
package com.alvavo.cloud.servicecounter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceCounterHouseholdActivity extends BaseGpsActivity {

    /**
     * One guide link as parsed from the business API: the text shown in a child row and the page
     * that row opens.
     */
    private static class HrsGuideItem {
        private String name;
        private String url;
    }

    /**
     * One group of the guide list; items may be null, which the adapter treats as an empty group.
     */
    private static class HrsGuide {
        private String category;
        private List<HrsGuideItem> items;
    }

    /**
     * Adapts the parsed guide groups to an ExpandableListView, keeping titles and child lists in
     * two parallel lists indexed by group position.
     */
    private static class SCBusinessListAdapter extends BaseExpandableListAdapter {
        private LayoutInflater layoutInflater;
        private List<String> titleList;
        private List<List<HrsGuideItem>> itemList;
        private Activity activity;

        private SCBusinessListAdapter(List<HrsGuide> hrsGuides, Activity activity) {
            this.layoutInflater = LayoutInflater.from(activity);
            this.titleList = new ArrayList<>();
            this.itemList = new ArrayList<>();
            // Any exception while copying is only printed, leaving whatever was copied so far;
            // with a null input the first loop fails at once, both lists stay empty and the view
            // shows no groups.
            try {
                for (HrsGuide hrsGuide : hrsGuides) {
                    titleList.add(hrsGuide.category);
                }
                // Copies each group's items into a new list so child counts come from the
                // adapter's own lists; a group whose items is null gets size 0 and an empty list,
                // which keeps itemList the same length as titleList.
                for (int i = 0; i < hrsGuides.size(); i++) {
                    int size = hrsGuides.get(i).items != null ? hrsGuides.get(i).items.size() : 0;
                    List<HrsGuideItem> itemList = new ArrayList<>(size);
                    for (int j = 0; j < size; j++) {
                        itemList.add(hrsGuides.get(i).items.get(j));
                    }
                    this.itemList.add(itemList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.activity = activity;
        }

        @Override
        public int getGroupCount() {
            return titleList.size();
        }

        /**
         * Assumes itemList has an entry for every group index, which the constructor keeps by
         * adding one list per guide.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return itemList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titleList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return itemList.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds returns false, so the view does not rely on
         * them across data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses the holder stored in the view's tag when the list recycles a row, so findViewById
         * runs only when a row is inflated.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String title = titleList.get(groupPosition);
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_sc_hrs_business_group, parent, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.title = (TextView)convertView.findViewById(R.id.exlvGroupTV);
                groupViewHolder.itemIcon = (ImageView)convertView.findViewById(R.id.itemIcon);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder)convertView.getTag();
            }
            groupViewHolder.title.setText(title);
            // Only the first three groups get a specific icon; a group at index 3 or later gets no
            // setImageResource call here and shows whatever image the inflated or recycled view
            // already has.
            switch (groupPosition) {
                case 0:
                    groupViewHolder.itemIcon.setImageResource(R.drawable.ic_sc_hrs_business1);
                    break;
                case 1:
                    groupViewHolder.itemIcon.setImageResource(R.drawable.ic_sc_hrs_business2);
                    break;
                case 2:
                    groupViewHolder.itemIcon.setImageResource(R.drawable.ic_sc_hrs_business3);
                    break;
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_sc_hrs_business_child, parent, false);
                childViewHolder = new ChildViewHolder();
                childViewHolder.subTitle = (TextView)convertView.findViewById(R.id.itemTV);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder)convertView.getTag();
            }
            childViewHolder.subTitle.setText(itemList.get(groupPosition).get(childPosition).name);
            // The listener is set on every bind because rows are recycled; it reads the item at
            // the positions captured for this bind and opens the shared web view activity with the
            // item's url under "linkUrl".
            childViewHolder.subTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("linkUrl", itemList.get(groupPosition).get(childPosition).url);
                    IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
                }
            });
            return convertView;
        }

        /**
         * Returning false leaves child clicks to the text view's own listener set in getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        static class GroupViewHolder {
            private TextView title;
            private ImageView itemIcon;
        }

        static class ChildViewHolder {
            private TextView subTitle;
        }
    }

    /**
     * Page fragment for all three tabs; the host must be ServiceCounterHouseholdActivity because
     * onViewCreated casts requireActivity to it.
     */
    public static class SCFragment extends Fragment {
        // argument key
        private static final String ARGUMENT_KEY_LAYOUT = "ARGUMENT_KEY_LAYOUT";
        // argument value
        private static final String LAYOUT_CALL_NUMBER = "LAYOUT_CALL_NUMBER";
        private static final String LAYOUT_BUSINESS = "LAYOUT_BUSINESS";
        private static final String LAYOUT_RESERVATION = "LAYOUT_RESERVATION";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            String layout = null;
            Bundle bundle = getArguments();
            if (bundle != null) {
                layout = bundle.getString(ARGUMENT_KEY_LAYOUT);
            }
            // A missing or unknown layout argument leaves layoutId at 0, so no view is created,
            // and with a null view onViewCreated is not called.
            int layoutId = 0;
            if (LAYOUT_CALL_NUMBER.equals(layout)) {
                layoutId = R.layout.activity_service_counter;
            } else if (LAYOUT_BUSINESS.equals(layout)) {
                layoutId = R.layout.fragment_sc_business;
            } else if (LAYOUT_RESERVATION.equals(layout)) {
                layoutId = R.layout.activity_common_webview;
            }
            return layoutId > 0 ? inflater.inflate(layoutId, container, false) : null;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            // Hides a titleBar view if the inflated layout has one; layouts without it are left as
            // they are.
            View titleBar = view.findViewById(R.id.titleBar);
            if (titleBar != null) { titleBar.setVisibility(View.GONE); }
            final ServiceCounterHouseholdActivity act = (ServiceCounterHouseholdActivity)requireActivity();
            String layout = null;
            Bundle bundle = getArguments();
            if (bundle != null) {
                layout = bundle.getString(ARGUMENT_KEY_LAYOUT);
            }
            // Only the guide and reservation tabs load data here; the call-number tab's list is
            // filled from the activity by ServiceCounterActivity.setSClist, driven by the timer
            // and the first location fix.
            if (LAYOUT_BUSINESS.equals(layout)) {
                final ExpandableListView elvBusiness = view.findViewById(R.id.sc_business_list);
                // The callback receives the response already parsed as List<HrsGuide> through the
                // TypeToken passed below, and installs a new adapter each time it fires.
                AppCompatThemedActivity.RequestApiCallback apiCallback =
                        new AppCompatThemedActivity.RequestApiCallback() {
                            @Override
                            public void onApiResult(Object obj) {
                                elvBusiness.setAdapter(new SCBusinessListAdapter((List<HrsGuide>)obj, act));
                            }
                        };
                act.requestApi(ApiList.GET_SC_HRS_BUSINESS_URI, new TypeToken<List<HrsGuide>>(){}.getType(), null, apiCallback);
            } else if (LAYOUT_RESERVATION.equals(layout)) {
                // Requested with a null type; the result is cast to String and handed with the
                // activity to CommonWebViewActivity.setWebPage.
                AppCompatThemedActivity.RequestApiCallback apiCallback =
                        new AppCompatThemedActivity.RequestApiCallback() {
                            @Override
                            public void onApiResult(Object obj) {
                                CommonWebViewActivity.setWebPage(act, (String)obj, null);
                            }
                        };
                act.requestApi(ApiList.GET_SC_HRS_RESERVATION_URI, null, null, apiCallback);
            }
        }
    }

    // 戶政 ViewPager FragmentList
    private Fragment[] mFragments = new Fragment[3];

    /**
     * Bottom-sheet views, all set in setBottomSheetFindView and used by setNotice, setBottomSheet
     * and setBottomSheetClick, so that lookup must run first in onCreate.
     */
    private BottomSheetBehavior<View> noticeBottomSheetBehavior;
    private CoordinatorLayout noticeCoordLayout;
    private ConstraintLayout noticeExpandedLayout;
    private ConstraintLayout noticeExpandedDownLayout;
    private ConstraintLayout noticeCollapsedLayout;
    private TextView noticeExpandedTitle;
    private TextView noticeExpandedContent;
    private TextView noticeCollapsedContent;

    // 類似js的setInterval method
    private CountDownTimer mCdTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_counter_household);
        // 設定活動標題
        InitToolBarUtil.initToolBar(this, R.string.title_sc_household);
        // 初始右上角 infoButton
        final ImageView titleInfo = findViewById(R.id.com_bar_with_img_btn_right);
        titleInfo.setImageResource(R.drawable.ic_info);
        titleInfo.setVisibility(View.VISIBLE);
        // Opens the general counter activity in its household-info mode; the button is visible
        // only while tab 0 is selected (see onPageSelected).
        titleInfo.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_SC_TYPE", ServiceCounterActivity.EXTRA_SC_HOUSEHOLD_INFO);
            IntentUtil.intentBundleStartToActivity(this, ServiceCounterActivity.class, bundle);
        });
        // 設定戶政分頁標題
        final String[] titles = getResources().getStringArray(R.array.service_counter_household_title);

        // Interval and total are both 60 000 ms, so onTick does no work and onFinish fires once a
        // minute; onFinish reloads the counter list for the current location and calls start
        // again, which makes the timer repeat until cancelled.
        mCdTimer = new CountDownTimer(60 * 1000,60 * 1000){

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                ServiceCounterActivity.setSClist(ServiceCounterHouseholdActivity.this, getCurSClistUri());
                mCdTimer.start();
            }
        };
        // 第一頁
        SCFragment callNumberFragment = new SCFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putString(SCFragment.ARGUMENT_KEY_LAYOUT, SCFragment.LAYOUT_CALL_NUMBER);
        callNumberFragment.setArguments(bundle0);
        mFragments[0] = callNumberFragment;
        // 第二頁
        SCFragment businessFragment = new SCFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString(SCFragment.ARGUMENT_KEY_LAYOUT, SCFragment.LAYOUT_BUSINESS);
        businessFragment.setArguments(bundle1);
        mFragments[1] = businessFragment;
        // 第三頁
        SCFragment reservationFragment = new SCFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString(SCFragment.ARGUMENT_KEY_LAYOUT, SCFragment.LAYOUT_RESERVATION);
        reservationFragment.setArguments(bundle2);
        mFragments[2] = reservationFragment;
        // 初始 ViewPager
        ViewPager viewPager = findViewById(R.id.pager);
        // sc_pager_offscreen_limit
        viewPager.setOffscreenPageLimit(mFragments.length);
        //sc_pager_change_listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mCurPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows the info button only on tab 0. The timer is touched only when fine
                // location is granted: selecting tab 0 restarts it, which also resets the
                // one-minute wait, and any other tab cancels it; without the permission a tab
                // change leaves the timer as it is.
                mCurPos = position;
                titleInfo.setVisibility(mCurPos == 0 ? View.VISIBLE : View.GONE);
                if (ContextCompat.checkSelfPermission(
                        ServiceCounterHouseholdActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if(mCurPos == 0){
                        if(mCdTimer != null) {
                            mCdTimer.start();
                        }
                    } else {
                        if(mCdTimer != null) {
                            mCdTimer.cancel();
                        }
                    }
                }
            }
        });
        // Serves the fixed fragments by position; with the offscreen limit equal to the page
        // count, all three stay created, so the guide and reservation requests run as soon as the
        // pager builds those pages rather than when their tabs are opened.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // titles needs at least three entries, one per fragment, or this index goes out of
                // range.
                return titles[position];
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // 設定戶政分頁頁籤
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Builds one tab per pager page, labelled by the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        //底部SlideActionPanel
        setBottomSheetFindView();
        setBottomSheetClick();
        //整理重大訊息資料
        setNotice();
    }

    private void setBottomSheetFindView() {
        noticeCoordLayout = findViewById(R.id.notice_coord_layout);

        //底部BottomSheet ConstraintLayout
        ConstraintLayout notice_bs_layout = findViewById(R.id.notice_layout);

        //展開的底部ConstraintLayout
        noticeExpandedLayout = findViewById(R.id.notice_expanded_layout);
        noticeExpandedDownLayout = findViewById(R.id.notice_expanded_down_layout);
        // The behavior is attached to the outer sheet layout, while the expanded and collapsed
        // inner layouts are swapped by visibility only.
        noticeBottomSheetBehavior = BottomSheetBehavior.from(notice_bs_layout);

        noticeExpandedTitle = findViewById(R.id.notice_expanded_title);
        noticeExpandedContent = findViewById(R.id.notice_expanded_content);

        //收合的底部ConstraintLayout
        noticeCollapsedContent = findViewById(R.id.notice_collapsed_content);
        noticeCollapsedLayout = findViewById(R.id.notice_collapsed_layout);
    }

    private void setNotice() {
        //取得重大訊息內容
        String noticeMessage = IpnMessageUtil.showNoticeMessage("hrs");
        String noticeTitle = IpnMessageUtil.showNoticeTitle("hrs");

        // With a non-empty message the sheet starts expanded and both text views get the same
        // message, so either state shows it; with an empty message the whole coordinator is hidden
        // and no state callback is registered.
        if(!noticeMessage.isEmpty()) {
            //重大訊息內容不為空白顯示layout
            noticeCoordLayout.setVisibility(View.VISIBLE);
            noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            //展開重大訊息
            noticeExpandedLayout.setVisibility(View.VISIBLE);
            noticeExpandedContent.setText(noticeMessage);
            //收合重大訊息
            noticeCollapsedContent.setText(noticeMessage);
            noticeExpandedTitle.setText(noticeTitle);
            setBottomSheet();
        } else {
            noticeCoordLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the inner layouts in step with the sheet: expanded shows the full notice, collapsed
     * shows the short bar; other states such as dragging or settling leave visibility unchanged.
     */
    private void setBottomSheet() {
        noticeBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                switch(newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        noticeCollapsedLayout.setVisibility(View.GONE);
                        noticeExpandedLayout.setVisibility(View.VISIBLE);
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        noticeCollapsedLayout.setVisibility(View.VISIBLE);
                        noticeExpandedLayout.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });
    }

    /**
     * The two tap targets only change the behavior's state; the visible layout then switches in
     * the callback from setBottomSheet, which is registered only when a notice exists.
     */
    private void setBottomSheetClick() {
        //收合重大訊息
        noticeExpandedDownLayout.setOnClickListener(view -> noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));

        //展開重大訊息
        noticeCollapsedLayout.setOnClickListener(view -> noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));

    }


    /**
     * Restarts the one-minute refresh each time the activity becomes visible, whichever tab is
     * selected.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(mCdTimer != null){
            mCdTimer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "櫃檯叫號", getString(R.string.title_sc_household));

        // With location services off the timer stops and the shared static counter list in
        // ServiceCounterActivity is emptied; its adapter is notified only if one exists.
        if(!GpsUtil.checkGPSEnabled(this)){
            mCdTimer.cancel();
            ServiceCounterActivity.scList.clear();
            if(ServiceCounterActivity.sca != null) {
                ServiceCounterActivity.sca.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels the timer before the activity stops so onFinish does not keep reloading the list
     * while the screen is hidden.
     */
    @Override
    protected void onStop() {
        if(mCdTimer != null){
            mCdTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Fills ApiList.GET_SC_HRS with longitude first, then latitude; while location is null it uses
     * the fixed coordinate strings given here instead.
     */
    private String getCurSClistUri() {
        return String.format(ApiList.GET_SC_HRS,
                location != null ? location.getLongitude() : "121.564433",
                location != null ? location.getLatitude() : "25.037843");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        mCdTimer.cancel();
        ServiceCounterActivity.scList.clear();
        if(ServiceCounterActivity.sca != null) {
            ServiceCounterActivity.sca.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFirstGetLocation() {
        ServiceCounterActivity.setSClist(ServiceCounterHouseholdActivity.this, getCurSClistUri());
    }

    @Override
    protected void onGetLocationFail() {
        super.onGetLocationFail();
        mCdTimer.cancel();
        ServiceCounterActivity.scList.clear();
        if(ServiceCounterActivity.sca != null) {
            ServiceCounterActivity.sca.notifyDataSetChanged();
        }
    }
}
