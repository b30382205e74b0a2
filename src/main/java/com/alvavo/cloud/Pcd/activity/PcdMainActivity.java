/*
 * Home screen for this section, with tiles that open other screens, a logout link and a
 * bottom-sheet notice. Login state is the member id stored in prefs under pcdMemberID. The room,
 * activity and account tiles open their screens only when that id is non-empty, and otherwise set
 * enumLogin and open the login screen. onCreate binds the views, attaches the bottom-sheet
 * callback and listeners, then requests the member's ban record into the static
 * PcdDataUtil.memberBanRecord, which onDestroy clears. The notice is shown only after that request
 * ends, whatever the outcome. Each onResume re-reads the id, toggles the logout link and posts a
 * login record.
 */
package com.alvavo.cloud.Pcd.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.PcdDataUtil;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

public class PcdMainActivity extends PCDBaseActivity {
    private LinearLayout pcdAccount, pcdFb, pcdRoom, pcdLocation, pcdAct,
            pcdStar;
    private ImageView info;
    private TextView logout;
    /**
     * Local copy of the stored member id. onCreate and onResume refresh it, logout clears it, and
     * it is sent as member_id in the ban-record request.
     */
    private String id = "";
    private CoordinatorLayout noticeCoordLayout;
    private ConstraintLayout pcdNoticeExpandedLayout, pcdNoticeCollapsedLayout, noticeExpandedDownLayout;
    private BottomSheetBehavior<View> pcdNoticeBottomSheetBehavior;
    private TextView noticeExpandedTitle, noticeExpandedContent, noticeCollapsedContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pcd_main);

        findView();
        setBottomSheet();
        setOnClick();

        // Read before runMemberBanRecordThread, which sends it; it is an empty string when no
        // member is logged in.
        id = prefs.getString(pcdMemberID, "");

        runMemberBanRecordThread();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so a change to the stored id made while another screen was on
        // top shows or hides logout on return.
        id = prefs.getString(pcdMemberID, "");
        if (!id.equals("")) {
            logout.setVisibility(View.VISIBLE);
            // Posted on every resume while logged in, including the first resume right after
            // onCreate.
            addLoginRecord();
        } else {
            logout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ban record is static and shared through PcdDataUtil, so clearing it here keeps it
        // from outliving this screen.
        PcdDataUtil.memberBanRecord = null;
    }

    private void findView(){
        ((TextView) findViewById(R.id.parentTitle)).setText("親子館");

        noticeExpandedTitle = findViewById(R.id.notice_expanded_title);

        pcdAccount = findViewById(R.id.pcdAccount);
        pcdFb = findViewById(R.id.pcdFb);
        pcdRoom = findViewById(R.id.pcdRoom);
        pcdLocation = findViewById(R.id.pcdLocation);
        pcdAct = findViewById(R.id.pcdAct);
        pcdStar = findViewById(R.id.pcdStar);
        info = findViewById(R.id.info);
        logout = findViewById(R.id.logout);

        //---------------------------------------------------------------------- 公告訊息
        noticeCoordLayout = findViewById(R.id.notice_coord_layout);
        ConstraintLayout pcdNoticeBottomLayout = findViewById(R.id.pcd_notice_layout);
        pcdNoticeExpandedLayout = findViewById(R.id.pcd_notice_expanded_layout);
        noticeExpandedDownLayout = findViewById(R.id.notice_expanded_down_layout);
        // BottomSheetBehavior.from requires the notice layout to be a direct child of a
        // CoordinatorLayout with a BottomSheetBehavior, and throws IllegalArgumentException
        // otherwise.
        pcdNoticeBottomSheetBehavior = BottomSheetBehavior.from(pcdNoticeBottomLayout);
        noticeExpandedContent = findViewById(R.id.notice_expanded_content);
        noticeCollapsedContent = findViewById(R.id.notice_collapsed_content);
        pcdNoticeCollapsedLayout = findViewById(R.id.pcd_notice_collapsed_layout);
    }

    /**
     * Reads the "pcd" notice title and message. Runs only from the three completion paths of
     * runMemberBanRecordThread, on the UI thread.
     */
    private void setPcdNotice() {
        String noticeMsg = IpnMessageUtil.showNoticeMessage("pcd");
        String noticeTitle = IpnMessageUtil.showNoticeTitle("pcd");

        // An empty message hides the whole notice area, including the collapsed bar; a non-null
        // return is assumed here.
        if (!noticeMsg.isEmpty()) {
            noticeCoordLayout.setVisibility(View.VISIBLE);
            pcdNoticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The expanded layout is shown explicitly because the state callback fires only when
            // the state actually changes; if the sheet is already expanded, setState triggers
            // nothing.
            pcdNoticeExpandedLayout.setVisibility(View.VISIBLE);
            noticeExpandedContent.setText(noticeMsg);
            noticeCollapsedContent.setText(noticeMsg);
            noticeExpandedTitle.setText(noticeTitle);
        } else {
            noticeCoordLayout.setVisibility(View.GONE);
        }
    }

    private void setBottomSheet() {
        pcdNoticeBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the collapsed and expanded states swap the two layouts; dragging and
                // settling leave visibility as it was, so exactly one of them shows once the sheet
                // settles.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        pcdNoticeCollapsedLayout.setVisibility(View.VISIBLE);
                        pcdNoticeExpandedLayout.setVisibility(View.GONE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        pcdNoticeCollapsedLayout.setVisibility(View.GONE);
                        pcdNoticeExpandedLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void setOnClick() {
        pcdRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty stored id opens the room screen directly.
                if (checkIfMemberIdLogin()) {
                    IntentUtil.intentStartToActivity(activity,
                            PCDRoomMainActivity.class);
                } else {
                    // Marks which tile started the login flow: ROOM here, ACT for the activity
                    // tile and MAIN for the account tile.
                    enumLogin = EnumLogin.ROOM;
                    IntentUtil.intentStartToActivity(activity,
                            PCDAccountMainActivity.class);
                }
            }
        });

        pcdFb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys are the ones PCDWebViewActivity reads; no "topBg" is passed, so that
                // screen keeps its default header colour.
                Bundle bundle = new Bundle();
                bundle.putString("linkName", "Facebook粉絲頁");
                bundle.putString("linkUrl", "https://m.facebook.com/taipei.parent.child");
                IntentUtil.intentBundleStartToActivity(activity,
                        PCDWebViewActivity.class, bundle);
            }
        });

        pcdLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location, star and info tiles need no login and open their screens directly.
                IntentUtil.intentStartToActivity(activity,
                        PCDCenterFriendlyMainActivity.class);
            }
        });

        pcdStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.intentStartToActivity(activity,
                        PCDNewsMainActivity.class);
            }
        });

        pcdAct.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfMemberIdLogin()) {
                    IntentUtil.intentStartToActivity(activity,
                            PCDActMainActivity.class);
                } else {
                    enumLogin = EnumLogin.ACT;
                    IntentUtil.intentStartToActivity(activity,
                            PCDAccountMainActivity.class);
                }
            }
        });

        pcdAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = prefs.getString(pcdMemberID, "");
                if (checkIfMemberIdLogin()) {
                    IntentUtil.intentStartToActivity(activity,
                            PCDAccountCenterActivity.class);
                } else {
                    enumLogin = EnumLogin.MAIN;
                    IntentUtil.intentStartToActivity(activity,
                            PCDAccountMainActivity.class);
                }
            }
        });

        logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the field and the stored id; commit() writes to disk before
                // returning, and later tile taps then route to the login screen.
                id = "";
                prefs.edit().putString(pcdMemberID, "").commit();
                logout.setVisibility(View.GONE);
                ToastUtil.showShortToast(activity, "會員已登出");
            }
        });

        info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.intentStartToActivity(activity, PCDInfoMainActivity.class);
            }
        });

        // The down control collapses the sheet and the collapsed bar expands it; the bottom-sheet
        // callback then swaps which layout is visible.
        noticeExpandedDownLayout.setOnClickListener(v -> pcdNoticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
        pcdNoticeCollapsedLayout.setOnClickListener(view -> pcdNoticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
    }

    /**
     * Re-reads the stored id instead of the field and sends nothing when it is empty; a successful
     * response is ignored and errors are only logged.
     */
    private void addLoginRecord(){
        String id = prefs.getString(pcdMemberID, "");
        if(StringUtil.isEmpty(id)){
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", id);
        ApiRequest.connectionApi(this, PcdApiList.pcdAddLoginRecordUrl,
                map, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                    }
                },
                ApiRequest.HttpConnectType.HTTP_POST,null);
    }

    private void runMemberBanRecordThread() {
        // The loading indicator shown here is closed in every completion path below before the
        // notice is shown.
        LoadingUtil.showLoading(activity);

        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", id);
        map.put("pfid", "null");
        ApiRequest.connectionApi(this, PcdApiList.pcdMemberBanRecordUrl,
                map, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        // An empty body still shows the notice, after an error toast, and leaves
                        // memberBanRecord unchanged.
                        if (!requestResult.isEmpty()) {
                            // Parsing runs on the callback's thread; only the view updates are
                            // posted to the UI thread.
                            PcdDataUtil.memberBanRecord = JsonParserUtil.parsePcdMemberBanRecord(requestResult);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();

                                    setPcdNotice();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(PcdMainActivity.this, "資訊取得錯誤");
                                    LoadingUtil.closeLoading();
                                    setPcdNotice();
                                }
                            });
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingUtil.closeLoading();
                                setPcdNotice();
                            }
                        });
                    }
                },
                ApiRequest.HttpConnectType.HTTP_POST,null);
    }

    /**
     * Login is judged only by a non-empty id in prefs, never by the id field, so it reflects a
     * logout or login immediately.
     */
    private boolean checkIfMemberIdLogin() {
        return !StringUtil.isEmpty(prefs.getString(pcdMemberID, ""));
    }
}
