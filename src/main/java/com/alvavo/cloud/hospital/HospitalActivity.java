/*
 * Shows the department list of one hospital picked from a hospital list, lets the user choose a
 * period and, for mmh and uni, a branch, and opens detail, HlcHptActivity and info screens from
 * it. onCreate only starts runLoadingData(selectAll). Every request runs on a background thread,
 * stores its parsed list in a field and sends an int code to handler, whose main-thread switch
 * refreshes the views. When the hospital list arrives, doAfterLoadingData sets up views and
 * listeners, and showAlertDialog and selectEnumHosp start the department load that showListData
 * binds. A department tap either opens a screen through noSubData or loads sub-departments for
 * showSubDataDialog; the shared fields position, hourFlag, enumHospital and the saved branch carry
 * the choice between these steps.
 */
package com.alvavo.cloud.hospital;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.legacy.HospBaseActivity;
import com.alvavo.cloud.hospital.legacy.HospitalBetSubActivity;
import com.alvavo.cloud.hospital.legacy.HospitalNtuSubActivity;
import com.alvavo.cloud.hospital.legacy.HospitalSnsSubActivity;
import com.alvavo.cloud.hospital.legacy.HospitalSysInfoActivity;
import com.alvavo.cloud.hospital.legacy.HospitalVghInfoActivity;
import com.alvavo.cloud.hospital.vo.HospitalsData;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentData;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentSubData;
import com.alvavo.cloud.hospital.vo.HospitalsHidData;
import com.alvavo.cloud.hospital.vo.HospitalsSubDepartmentData;
import com.alvavo.cloud.hospital.vo.HospitalsSysData;
import com.alvavo.cloud.hospital.vo.SysDescForNight;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every network request goes through runLoadingData and every result comes back through handler,
 * so a new request kind needs a case in both switches and its own int code. spString, used to read
 * and store branch choices, is inherited rather than declared here.
 */
public class HospitalActivity extends HospBaseActivity {

    private static final String LOG_TAG = HospitalActivity.class.getSimpleName();

    // enum
    private final int ntu = 0, vgh = 1, sys = 2, sns = 3, bet = 4, mmh = 5, cgh = 6, skh = 7, uni = 8, sub = 9, selectHid = 10, selectAll = 11, chn = 12, tah = 13, tmh = 14;
    /**
     * Preference keys for the name of the chosen mmh or uni branch. The branch id itself is stored
     * under the enum names "mmh" and "uni", and selectSubHosp reads the name back with these keys.
     */
    private String strmmhName = "mmhHid", struniName = "uniHid";
    // string
    private String did = "", url, hid = "", hospital_name = "", service_status = "", service_desc = "", categoryString = "", subHospName = "", struni = "", strmmh = "";
    /**
     * Row index of the department last tapped in listView. The sub request, showSubDataDialog's
     * title and noSubData all index dataList.get(0).getData() with it, so it must be set before
     * runLoadingData(sub) is called.
     */
    private int position = 0;
    // 0:上午、1、下午、2:晚上
    private String[] hourArray = {"0", "1", "2"};
    /**
     * Currently selected period, one of "0", "1" or "2". It stays empty until initView sets it,
     * and "2" also switches sys from the department list to the night layout.
     */
    private String hourFlag = "";

    /**
     * Hospital shown by this screen, set once in initView from hid and null before that. Unlike
     * the enumHospitalSub argument of runLoadingData, it never holds sub, selectHid or selectAll.
     */
    private EnumHospital enumHospital;
    private ProgressDialog loadingPage;// 畫面轉圈圈
    /**
     * Each loader thread holds this monitor for its whole request, so two loads never write url,
     * categoryString or the result lists at the same time.
     */
    private final Object loadLock = new Object();// 背景載入依序執行

    // data
    private List<HospitalsDepartmentData> dataList = new ArrayList<>();
    /**
     * Gson needs the full generic type, captured by this anonymous TypeToken subclass, to build a
     * list of HospitalsDepartmentData objects rather than plain maps.
     */
    private Type dataType = new TypeToken<List<HospitalsDepartmentData>>(){}.getType();
    /**
     * Sub-departments of the department at position, filled by the sub request and shown by
     * showSubDataDialog.
     */
    private List<HospitalsSubDepartmentData> dataSubList = new ArrayList<>();
    private Type dataSubType = new TypeToken<List<HospitalsSubDepartmentData>>(){}.getType();
    /**
     * Branch list for mmh or uni. setMmhHidList or setUniHidList clears and refills it in place,
     * so the same object feeds showHidDialog and the hidList extra sent to HlcHptActivity.
     */
    private List<HospitalsHidData> mHidList = new ArrayList<>();

    /**
     * Evening data for sys from the traffic request; it is also handed to HospitalSysInfoActivity
     * when it is not empty.
     */
    private List<HospitalsSysData> sysDataList = new ArrayList<>();
    private Type sysDataType = new TypeToken<List<HospitalsSysData>>() {
    }.getType();

    /**
     * True while the period panel is slid open; openFlag() flips it and picks the matching
     * animation.
     */
    private boolean openFlag = false;
    private ImageView btnRegView, hospInfo;// 畫面上的四格圖示、紅色原點
    private RelativeLayout maskView;// 顯示選單時候的背景
    private RelativeLayout selectLayout;// 選取上下午、小幫手的那一整條
    private RelativeLayout subLayout;// 自選院區
    private RelativeLayout topView2;// 選取上下午、小幫手的整個畫面
    private LinearLayout selectButtonLayout;// 小幫手倒數計時隱藏的選項
    private TextView morningBtn, afternoonBtn, eveningBtn;// 上下午、晚上圈圈
    private LinearLayout btnDoctorSearch, btnReg, regAllView, info, btnRegCancel;// 小幫手選單、掛號、掛號查詢
    private TextView regCancelText;
    private ListView listView;
    private Animation slideToBottom, slideFromBottom, slideFormTop, slideFormRight;// slide up \ slide down 選單跑出來的動畫
    private TranslateAnimation translLeft;// 倒數計時的動畫
    /**
     * Sliding part of the period panel that setSelectAnim moves sideways.
     */
    private RelativeLayout selectBg;
    /**
     * Arrow button that toggles the panel. Its icon and background change with the panel state,
     * and it is hidden while the panel moves.
     */
    private ImageView selectUp;
    /**
     * Shows the chosen branch name for mmh and uni after the branch bar has slid in.
     */
    private TextView subName;
    /**
     * Value of the "position" extra, a 1-based index into topicsDataList kept as text; for example
     * "3" selects element 2.
     */
    private String hosptialPosition = "";
    /**
     * Auto-close timer for the period panel, created in setCountDownTime and restarted each time
     * the panel finishes opening.
     */
    private CountDownTimer openFlagCountDown;
    /**
     * Shown instead of hospListLayout only for sys in period "2".
     */
    private LinearLayout sysNightLayout;
    private RelativeLayout hospListLayout;
    /**
     * Text view inside sysNightLayout that showSysNightData fills.
     */
    private TextView content;

    // data assign
    private List<HospitalsData> topicsDataList = null;

    /**
     * Whole notice area, hidden by setNotice when the hospital has no notice message.
     */
    private CoordinatorLayout noticeCoordLayout;
    private ConstraintLayout noticeExpandedLayout;
    private ConstraintLayout noticeExpandedDownLayout;
    /**
     * Controls the notice sheet built on notice_layout. setNotice opens it expanded, and clicks on
     * the two notice headers collapse or expand it.
     */
    private BottomSheetBehavior<View> noticeBottomSheetBehavior;
    private TextView noticeExpandedTitle;
    private TextView noticeExpandedContent;
    private TextView noticeCollapsedContent;
    private ConstraintLayout noticeCollapsedLayout;

    // 依背景載入的結果更新畫面
    private Handler handler = new Handler() {
        // Runs on the main thread and receives one message per runLoadingData call; msg.what says
        // which request finished. Every message closes the loading dialog first, even where
        // nothing else happens, such as cgh, which has no case here.
        @Override
        public void handleMessage(Message msg) {
            // Closes the spinner that the runLoadingData call behind this message opened, before
            // any case runs.
            loadingPage.dismiss();
            switch (msg.what) {
                // The plain department cases (ntu, vgh, sns, bet, skh, chn, tah, tmh) only rebind
                // the list from dataList.
                case ntu:
                    showListData();
                    break;
                case vgh:
                    showListData();
                    break;
                case sys:
                    // The evening period reuses the sys message, so hourFlag decides which layout
                    // is shown; the break inside the if skips the day-list branch.
                    if ("2".equals(hourFlag)) {
                        hospListLayout.setVisibility(View.GONE);
                        sysNightLayout.setVisibility(View.VISIBLE);
                        showSysNightData();
                        break;
                    }
                    hospListLayout.setVisibility(View.VISIBLE);
                    sysNightLayout.setVisibility(View.GONE);
                    showListData();
                    break;
                case sns:
                    showListData();
                    break;
                case bet:
                    showListData();
                    break;
                // mmh and uni slide in the branch bar, which selectEnumHosp left INVISIBLE; the
                // end listener of slideFormTop then reveals subName.
                case mmh:
                    subLayout.setVisibility(View.VISIBLE);
                    subLayout.startAnimation(slideFormTop);
                    subName.setText(subHospName);
                    showListData();
                    break;
                case skh:
                    showListData();
                    break;
                case uni:
                    subLayout.setVisibility(View.VISIBLE);
                    subLayout.startAnimation(slideFormTop);
                    subName.setText(subHospName);
                    showListData();
                    break;
                case sub:
                    // A null or empty sub list shows the no-network toast instead of a dialog.
                    // Exceptions from building the dialog are swallowed here.
                    if (dataSubList != null && dataSubList.size() > 0) {
                        try {
                            showSubDataDialog();
                        } catch (Exception e) {
                        }
                        break;
                    }
                    Toast.makeText(HospitalActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    break;
                case selectHid:
                    // openFlag() toggles the period panel. A tap on selectButtonLayout, which is
                    // visible only while the panel is open, closes it before the branch dialog
                    // appears, while the first-time path from selectSubHosp finds it closed and
                    // opens it.
                    openFlag();
                    if (mHidList != null && mHidList.size() > 0) {
                        showHidDialog();
                        break;
                    }
                    Toast.makeText(HospitalActivity.this, "目前查不到院區資訊，請稍候再試", Toast.LENGTH_SHORT).show();
                    break;
                case selectAll:
                    try {
                        // The rest of setup runs here on the main thread after the hospital list
                        // loads; any exception from it, such as a bad position extra, is printed
                        // and setup stops at that point.
                        doAfterLoadingData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case chn:
                    showListData();
                    break;
                case tah:
                    showListData();
                    break;
                case tmh:
                    showListData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_page);

        // The "position" extra is required here: getExtras() returns null for an Intent without
        // extras, and doAfterLoadingData later parses this value as an integer.
        hosptialPosition = getIntent().getExtras().getString("position");

        // Only the hospital list is fetched here; views, listeners and the department load all
        // wait for handler case selectAll to call doAfterLoadingData.
        runLoadingData(EnumHospital.selectAll);
    }

    /**
     * Finishes setup once topicsDataList is loaded, and the call order matters. setCountDownTime
     * must come before initView, because initView calls setSelectAnim, which cancels
     * openFlagCountDown. initView must come before setOnClickListener, which attaches to the views
     * and to the translLeft that initView creates. slideFormTop must be loaded before
     * setOnClickListener sets its listener.
     */
    private void doAfterLoadingData() {
        // 讀取上次選擇的院區
        strmmh = spString(true, EnumHospital.mmh.toString(), "");
        struni = spString(true, EnumHospital.uni.toString(), "");
        slideFormTop = AnimationUtils.loadAnimation(HospitalActivity.this, R.anim.slide_in_top_1000);
        slideFormRight = AnimationUtils.loadAnimation(HospitalActivity.this, R.anim.slide_in_right);

        // With a null or empty list, hid and the service fields keep their "" defaults and no
        // branch of initView matches. Otherwise the 1-based extra picks the entry, so "1" reads
        // index 0.
        if (topicsDataList != null && topicsDataList.size() > 0) {
            hid = topicsDataList.get(Integer.parseInt(hosptialPosition) - 1).getHid();
            hospital_name = topicsDataList.get(Integer.parseInt(hosptialPosition) - 1).getHospital_name();
            service_status = topicsDataList.get(Integer.parseInt(hosptialPosition) - 1).getService_status();
            service_desc = topicsDataList.get(Integer.parseInt(hosptialPosition) - 1).getService_desc();
        }

        setCountDownTime();
        initView();

        setAnim();
        setOnClickListener();

        // The selected hospital's service flags decide whether the department load starts at all.
        showAlertDialog(service_status, service_desc);
    }

    private void setAnim() {
        slideToBottom = AnimationUtils.loadAnimation(HospitalActivity.this, R.anim.slide_out_bottom_50);
        slideFromBottom = AnimationUtils.loadAnimation(HospitalActivity.this, R.anim.slide_in_bottom);
    }

    /**
     * Shows or hides the dim mask and the registration menu together, using the mask's current
     * visibility as the state. btnRegView, maskView, btnDoctorSearch and the registration buttons
     * all call it, so a tap on any of them flips the menu.
     */
    private void toggleMaskView() {
        if (maskView.getVisibility() == View.VISIBLE) {
            maskView.startAnimation(CommonUtil.animShowDetailData(false));
            regAllView.startAnimation(slideToBottom);
            maskView.setVisibility(View.GONE);
        } else {
            maskView.startAnimation(CommonUtil.animShowDetailData(true));
            regAllView.startAnimation(slideFromBottom);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    private void setOnClickListener() {
        btnDoctorSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the menu, then repeats the service check, which reloads the department
                // list when the status allows it.
                toggleMaskView();

                showAlertDialog(service_status, service_desc);
            }
        });

        // Builds an info dialog that depends on hid. Most branches fill view; vgh and sys open a
        // separate activity instead and leave view null, and an hid with no branch here does
        // nothing.
        hospInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = getLayoutInflater();
                View view = null;

                if (hid.equals(EnumHospital.sns.toString())) {
                    view = inflater.inflate(R.layout.dialog_sns_info, null);

                    view.findViewById(R.id.connect).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, "http://203.0.113.10/");
                        }
                    });
                } else if (hid.equals(EnumHospital.bet.toString())) {
                    view = inflater.inflate(R.layout.dialog_bet_info, null);

                    view.findViewById(R.id.connect).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, "http://203.0.113.20/register/start.asp");
                        }
                    });
                } else if (hid.equals(EnumHospital.ntu.toString())) {
                    view = inflater.inflate(R.layout.dialog_ntu_info, null);

                    LinearLayout reg = view.findViewById(R.id.reg);
                    LinearLayout search = view.findViewById(R.id.search);
                    TextView regText = view.findViewById(R.id.text1);
                    TextView searchText = view.findViewById(R.id.text2);

                    // The address is shown underlined and in italics, and the click handlers below
                    // read it back from regText and searchText, so the text shown is exactly the
                    // address that is opened.
                    SpannableString connectText1 = new SpannableString("http://www.ntuh.gov.tw/mobile/P_IFR.aspx");
                    connectText1.setSpan(new UnderlineSpan(), 0, connectText1.length(), 0);
                    connectText1.setSpan(new StyleSpan(Typeface.ITALIC), 0, connectText1.length(), 0);

                    SpannableString connectText2 = new SpannableString("http://reg.ntuh.gov.tw/webadministration/SimpleLogin.aspx");
                    connectText2.setSpan(new UnderlineSpan(), 0, connectText2.length(), 0);
                    connectText2.setSpan(new StyleSpan(Typeface.ITALIC), 0, connectText2.length(), 0);

                    regText.setText(connectText1);
                    searchText.setText(connectText2);

                    reg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, regText.getText().toString());
                        }
                    });
                    search.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, searchText.getText().toString());
                        }
                    });
                } else if (hid.equals(EnumHospital.mmh.toString())) {
                    SpannableString connectText1 = new SpannableString("http://www.mmh.org.tw/regis/regis.asp");
                    connectText1.setSpan(new UnderlineSpan(), 0, connectText1.length(), 0);
                    connectText1.setSpan(new StyleSpan(Typeface.ITALIC), 0, connectText1.length(), 0);

                    view = inflater.inflate(R.layout.dialog_mmh_info, null);
                    final TextView regText = view.findViewById(R.id.text1);
                    regText.setText(connectText1);

                    LinearLayout reg = view.findViewById(R.id.reg);
                    reg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, regText.getText().toString());
                        }
                    });
                } else if (hid.equals(EnumHospital.skh.toString())) {
                    view = inflater.inflate(R.layout.dialog_skh_info, null);

                    LinearLayout reg = view.findViewById(R.id.reg);
                    LinearLayout search = view.findViewById(R.id.search);
                    TextView regText = view.findViewById(R.id.text1);
                    TextView searchText = view.findViewById(R.id.text2);

                    SpannableString connectText1 = new SpannableString("https://regis.skh.org.tw/regisn/WebForm1.aspx");
                    connectText1.setSpan(new UnderlineSpan(), 0, connectText1.length(), 0);
                    connectText1.setSpan(new StyleSpan(Typeface.ITALIC), 0, connectText1.length(), 0);

                    SpannableString connectText2 = new SpannableString("https://regis.skh.org.tw/regisn/RegistQueryProgress.aspx");
                    connectText2.setSpan(new UnderlineSpan(), 0, connectText2.length(), 0);
                    connectText2.setSpan(new StyleSpan(Typeface.ITALIC), 0, connectText2.length(), 0);

                    regText.setText(connectText1);
                    searchText.setText(connectText2);

                    reg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, regText.getText().toString());
                        }
                    });
                    search.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, searchText.getText().toString());
                        }
                    });
                } else if (hid.equals(EnumHospital.uni.toString())) {
                    view = inflater.inflate(R.layout.dialog_uni_info, null);

                    LinearLayout reg = view.findViewById(R.id.reg);
                    LinearLayout search = view.findViewById(R.id.search);
                    TextView regText = view.findViewById(R.id.text1);
                    TextView searchText = view.findViewById(R.id.text2);

                    SpannableString connectText1 = new SpannableString("http://webreg.tpech.gov.tw/");
                    connectText1.setSpan(new UnderlineSpan(), 0, connectText1.length(), 0);
                    connectText1.setSpan(new StyleSpan(Typeface.ITALIC), 0, connectText1.length(), 0);

                    SpannableString connectText2 = new SpannableString("http://webreg.tpech.gov.tw/RegOnline2_1.aspx?ChaId=A104&tab=2");
                    connectText2.setSpan(new UnderlineSpan(), 0, connectText2.length(), 0);
                    connectText2.setSpan(new StyleSpan(Typeface.ITALIC), 0, connectText2.length(), 0);

                    regText.setText(connectText1);
                    searchText.setText(connectText2);

                    reg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, regText.getText().toString());
                        }
                    });
                    search.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.connectOutSideUrlDialog(HospitalActivity.this, searchText.getText().toString());
                        }
                    });
                } else if (hid.equals(EnumHospital.vgh.toString()) || hid.equals(EnumHospital.sys.toString())) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    // Inside this branch the target activity follows enumHospital, which initView
                    // set from the same hid.
                    if (enumHospital == EnumHospital.vgh) {
                        intent.setClass(HospitalActivity.this, HospitalVghInfoActivity.class);
                        bundle.putString("hospital_name", hospital_name);
                    } else if (enumHospital == EnumHospital.sys) {
                        intent.setClass(HospitalActivity.this, HospitalSysInfoActivity.class);
                        bundle.putString("hospital_name", hospital_name);

                        // The evening list goes along only when it holds data, and isLoadedInfo
                        // tells the info screen whether it did; the cast needs the list object to
                        // be Serializable.
                        if (sysDataList != null && sysDataList.size() > 0) {
                            bundle.putBoolean("isLoadedInfo", true);
                            bundle.putSerializable("sysDataList", (Serializable) sysDataList);
                        } else {
                            bundle.putBoolean("isLoadedInfo", false);
                        }
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                if (view != null) {
                    // The dialog is as wide as the window and as tall as its content, and a tap
                    // outside closes it.
                    Dialog dialog = new Dialog(HospitalActivity.this, R.style.alertDialog);
                    dialog.setContentView(view);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
                    dialog.getWindow().setLayout(CommonUtil.getWindowsWidth(HospitalActivity.this), LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
        btnRegView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMaskView();
            }
        });
        // Shared by btnReg and btnRegCancel; isCancel records which of the two was tapped.
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalActivity.this, HlcHptActivity.class);
                Bundle bundle = new Bundle();

                bundle.putBoolean("isCancel", (v.getId() == R.id.btnRegCancel));

                // Only the listed hospitals get a hid extra; vgh, cgh and chn fall through and
                // send hospital_name alone.
                switch (enumHospital) {
                    case skh:
                        bundle.putSerializable("hid", EnumHospital.skh.toString());
                        break;
                    case sns:
                        bundle.putSerializable("hid", EnumHospital.sns.toString());
                        break;
                    case bet:
                        bundle.putSerializable("hid", EnumHospital.bet.toString());
                        break;
                    case mmh:
                        // mmh and uni also pass their full fixed branch list, rebuilt in mHidList
                        // just before it goes into the bundle.
                        setMmhHidList(mHidList);
                        bundle.putSerializable("hid", EnumHospital.mmh.toString());
                        bundle.putSerializable("hidList", (Serializable) mHidList);
                        break;
                    case ntu:
                        bundle.putSerializable("hid", EnumHospital.ntu.toString());
                        break;
                    case sys:
                        bundle.putSerializable("hid", EnumHospital.sys.toString());
                        break;
                    case uni:
                        setUniHidList(mHidList);
                        bundle.putSerializable("hid", EnumHospital.uni.toString());
                        bundle.putSerializable("hidList", (Serializable) mHidList);
                        break;
                    case tah:
                        bundle.putSerializable("hid", EnumHospital.tah.toString());
                        break;
                    case tmh:
                        bundle.putSerializable("hid", EnumHospital.tmh.toString());
                        break;
                }
                bundle.putString("hospital_name", hospital_name);
                // Closes the menu before leaving, so it is hidden when the user comes back.
                toggleMaskView();
                intent.putExtras(bundle);
                startActivity(intent);

            }
        };
        btnReg.setOnClickListener(onClickListener);
        btnRegCancel.setOnClickListener(onClickListener);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMaskView();
            }
        });
        // After the branch bar slides down, subName slides in from the right.
        slideFormTop.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                subName.setVisibility(View.VISIBLE);
                subName.startAnimation(slideFormRight);
            }
        });
        selectUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlag();
            }
        });
        // The period buttons do nothing for chn, whose topView2 initView hides. Otherwise each one
        // stores its period, gives its circle the darker colour and reloads the current hospital
        // with that period.
        morningBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hid.equals(EnumHospital.chn.toString())) {
                    hourFlag = "0";
                    morningBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                    afternoonBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                    eveningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                    runLoadingData(enumHospital);
                }
            }
        });
        afternoonBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hid.equals(EnumHospital.chn.toString())) {
                    hourFlag = "1";
                    morningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                    afternoonBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                    eveningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                    runLoadingData(enumHospital);
                }
            }
        });
        eveningBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hid.equals(EnumHospital.chn.toString())) {
                    hourFlag = "2";
                    morningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                    afternoonBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                    eveningBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                    runLoadingData(enumHospital);
                }
            }
        });
        // This listener belongs to the animation made by the setSelectAnim call in initView. Each
        // later setSelectAnim call builds a new animation and sets its own listener.
        translLeft.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                selectUp.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectUp.setVisibility(View.VISIBLE);

            }
        });
        selectButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads the fixed branch list, and handler case selectHid then closes the panel
                // and shows the choice dialog.
                runLoadingData(EnumHospital.selectHid);
            }
        });
        // A tap on the header of either notice state moves the sheet to the other state;
        // setBottomSheet then swaps which layout is visible.
        noticeExpandedDownLayout.setOnClickListener(view -> noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));
        noticeCollapsedLayout.setOnClickListener(view -> noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
    }

    /**
     * Builds a 1500 ms timer whose 500 ms ticks do nothing. On finish it forces openFlag to true,
     * so the next openFlag() call always takes the closing branch whatever the flag held, and the
     * panel shuts 1.5 seconds after it finished opening.
     */
    private void setCountDownTime() {
        openFlagCountDown = new CountDownTimer(1500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                openFlag = true;
                openFlag();

            }
        };
    }

    /**
     * Slides selectBg open or shut over duration milliseconds. Offsets are fractions of selectBg's
     * own width: opening moves it from 0.85 to 0, closing moves it from 0 to 0.85 with an
     * anticipate curve, and fillAfter keeps it at the end position. The timer is cancelled first
     * so an auto-close can't fire in the middle of a manual toggle.
     */
    private void setSelectAnim(final boolean open, long duration) {
        openFlagCountDown.cancel();
        selectUp.setVisibility(View.GONE);

        if (open) {
            translLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float) 0.85, Animation.RELATIVE_TO_SELF, (float) 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translLeft.setDuration(duration);
            translLeft.setFillAfter(true);
            selectUp.setBackgroundColor(getResources().getColor(R.color.transparent));
            selectUp.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_back_right));
        } else {
            translLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, (float) 0.85,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translLeft.setDuration(duration);
            translLeft.setFillAfter(true);
            translLeft.setInterpolator(AnimationUtils.loadInterpolator(HospitalActivity.this, android.R.anim.anticipate_interpolator));
            selectUp.setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_transparent_border_white));
            selectUp.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up));
        }
        selectBg.startAnimation(translLeft);
        translLeft.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectUp.setVisibility(View.VISIBLE);

                // Only a finished opening shows the branch button and starts the auto-close timer.
                if (open) {
                    selectButtonLayout.setVisibility(View.VISIBLE);
                    openFlagCountDown.start();
                } else {
                    selectButtonLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Status "N" with a non-empty description asks the user to continue or leave, and "Y"
     * continues at once. Any other pair, such as "N" with an empty description or an empty status,
     * starts no load, so the list stays empty.
     */
    private void showAlertDialog(String service_status, String service_desc) {
        if ("N".equals(service_status) && !"".equals(service_desc)) {
            new AlertDialog.Builder(this).setTitle("訊息").setMessage(service_desc)
                    .setPositiveButton("繼續查詢", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectEnumHosp();
                        }
                    })
                    .setNegativeButton("查詢其他醫院", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            HospitalActivity.this.finish();
                        }
                    })
                    .show();
        } else if ("Y".equals(service_status)) {
            selectEnumHosp();
        }
    }

    /**
     * hid is the saved branch id and key is the preference key for its name. With no saved id the
     * user is sent to the branch picker before any list load; otherwise the saved name goes back
     * into subHospName and the department list loads for that branch.
     */
    private void selectSubHosp(String hid, String key){
        if ("".equals(hid)) {
            new AlertDialog.Builder(this).setTitle("院區初始設定").setMessage("請您在按下確定後，預先挑選院區進行查詢，下次再進入查詢時，將依最近一次所選擇的院區進行該院區科別查詢")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            runLoadingData(EnumHospital.selectHid);
                        }
                    }).setCancelable(true).show();
        } else {
            subHospName = spString(true, key, "");
            runLoadingData(enumHospital);
        }
    }

    /**
     * mmh and uni keep subLayout INVISIBLE, still taking up its space, until handler case mmh or uni
     * slides it in. Other hospitals remove it with GONE.
     */
    private void selectEnumHosp() {
        if (enumHospital != EnumHospital.mmh && enumHospital != EnumHospital.uni) {
            subLayout.setVisibility(View.GONE);
            runLoadingData(enumHospital);
        } else {
            subLayout.setVisibility(View.INVISIBLE);
            subName.setVisibility(View.INVISIBLE);

            // Each of these two hospitals passes its own saved id and name key.
            if (enumHospital == EnumHospital.mmh){
                selectSubHosp(strmmh, strmmhName);
            } else if(enumHospital == EnumHospital.uni){
                selectSubHosp(struni, struniName);
            }
        }
    }

    /**
     * Finds the views and sets per-hospital visibility from hid. setSelectAnim(false, 20) runs
     * after selectUp, selectBg and selectButtonLayout are found and snaps the period panel shut.
     * The toolbar title is set after sys and uni have replaced hospital_name with a fixed name.
     */
    private void initView() {
        btnRegView = findViewById(R.id.com_bar_with_img_btn_right);
        btnRegView.setImageResource(R.drawable.four_column);
        btnRegView.setVisibility(View.GONE);

        hospInfo = findViewById(R.id.com_bar_with_img_btn_left);
        hospInfo.setImageResource(R.drawable.ic_info);
        hospInfo.setVisibility(View.GONE);

        maskView = findViewById(R.id.maskView);

        subLayout = findViewById(R.id.subLayout);
        subName = findViewById(R.id.subName);

        selectButtonLayout = findViewById(R.id.selectButtonLayout);

        btnDoctorSearch = findViewById(R.id.btnDoctorSearch);
        btnReg = findViewById(R.id.btnReg);
        btnRegCancel = findViewById(R.id.btnRegCancel);
        regCancelText = findViewById(R.id.regCancelText);
        regAllView = findViewById(R.id.regAllView);

        sysNightLayout = findViewById(R.id.sysNightLayout);
        hospListLayout = findViewById(R.id.hospListLayout);
        hospListLayout.setVisibility(View.VISIBLE);
        sysNightLayout.setVisibility(View.GONE);
        content = findViewById(R.id.content);

        selectUp = findViewById(R.id.selectUp);
        selectBg = findViewById(R.id.selectBg);
        selectLayout = findViewById(R.id.selectLayout);
        selectLayout.setVisibility(View.GONE);
        topView2 = findViewById(R.id.topView2);

        noticeCoordLayout = findViewById(R.id.notice_coord_layout);
        ConstraintLayout noticeLayout = findViewById(R.id.notice_layout);
        noticeExpandedLayout = findViewById(R.id.notice_expanded_layout);
        noticeExpandedDownLayout = findViewById(R.id.notice_expanded_down_layout);
        noticeBottomSheetBehavior = BottomSheetBehavior.from(noticeLayout);
        noticeExpandedTitle = findViewById(R.id.notice_expanded_title);
        noticeExpandedContent = findViewById(R.id.notice_expanded_content);
        noticeCollapsedContent = findViewById(R.id.notice_collapsed_content);
        noticeCollapsedLayout = findViewById(R.id.notice_collapsed_layout);

        // Each hid turns on its own mix of menu button, info button and registration entries; an
        // hid that matches no branch leaves enumHospital null.
        if (hid.equals(EnumHospital.ntu.toString())) {
            enumHospital = EnumHospital.ntu;
            btnRegView.setVisibility(View.VISIBLE);
            hospInfo.setVisibility(View.VISIBLE);
            btnReg.setVisibility(View.GONE);
            regCancelText.setText("掛號查詢");
        } else if (hid.equals(EnumHospital.vgh.toString())) {
            enumHospital = EnumHospital.vgh;
            hospInfo.setVisibility(View.VISIBLE);
        } else if (hid.equals(EnumHospital.sys.toString())) {
            enumHospital = EnumHospital.sys;
            // sys and uni ignore the name from the hospital list and use a fixed title.
            hospital_name = "和信醫院";
            btnRegView.setVisibility(View.GONE);
            hospInfo.setVisibility(View.VISIBLE);
            btnReg.setVisibility(View.GONE);
            regCancelText.setText("掛號查詢/取消");
        } else if (hid.equals(EnumHospital.sns.toString())) {
            enumHospital = EnumHospital.sns;
            btnRegView.setVisibility(View.VISIBLE);
            hospInfo.setVisibility(View.VISIBLE);
        } else if (hid.equals(EnumHospital.bet.toString())) {
            enumHospital = EnumHospital.bet;
            btnRegView.setVisibility(View.VISIBLE);
            hospInfo.setVisibility(View.VISIBLE);
        } else if (hid.equals(EnumHospital.mmh.toString())) {
            enumHospital = EnumHospital.mmh;
            // Only mmh and uni show the bar for choosing a branch.
            selectLayout.setVisibility(View.VISIBLE);
            btnRegView.setVisibility(View.VISIBLE);
            hospInfo.setVisibility(View.VISIBLE);
        } else if (hid.equals(EnumHospital.cgh.toString())) {
            enumHospital = EnumHospital.cgh;
        } else if (hid.equals(EnumHospital.skh.toString())) {
            enumHospital = EnumHospital.skh;
            btnRegView.setVisibility(View.VISIBLE);
            hospInfo.setVisibility(View.VISIBLE);
        } else if (hid.equals(EnumHospital.uni.toString())) {
            enumHospital = EnumHospital.uni;
            hospital_name = "聯合醫院";
            selectLayout.setVisibility(View.VISIBLE);
            btnRegView.setVisibility(View.VISIBLE);
            hospInfo.setVisibility(View.VISIBLE);
        } else if (hid.equals(EnumHospital.chn.toString())) {
            enumHospital = EnumHospital.chn;
            // chn and tah hide topView2, which holds the period selector.
            topView2.setVisibility(View.GONE);
        } else if (hid.equals(EnumHospital.tah.toString())) {
            enumHospital = EnumHospital.tah;
            btnRegView.setVisibility(View.VISIBLE);
            topView2.setVisibility(View.GONE);
        } else if (hid.equals(EnumHospital.tmh.toString())) {
            enumHospital = EnumHospital.tmh;
            btnRegView.setVisibility(View.VISIBLE);
        }
        setSelectAnim(false, 20);
        morningBtn = findViewById(R.id.morningBtn);
        afternoonBtn = findViewById(R.id.afternoonBtn);
        eveningBtn = findViewById(R.id.eveningBtn);
        listView = findViewById(R.id.listView);
        InitToolBarUtil.initToolBar(this, hospital_name);

        // 宣告Bottom Sheet訊息
        decideShowMessage();

        // The default period comes from the device's local hour: 1 to 12 gives "0", 13 to 17 gives
        // "1", and 0 or 18 to 23 gives "2". For example, hour 15 gives "1" and midnight gives "2".
        Date d = new Date();
        int currentTime = d.getHours();
        if (currentTime >= 1 && currentTime <= 12) {
            hourFlag = hourArray[0];
        } else if (currentTime >= 13 && currentTime <= 17) {
            hourFlag = hourArray[1];
        } else {
            hourFlag = hourArray[2];
        }
        setHourImageBackground(hourFlag);
    }

    /**
     * Maps the hospital to the code that IpnMessageUtil looks up. Most hospitals use their enum
     * name, uni uses "6G", and cgh has no case and sends the empty code.
     */
    private void decideShowMessage() {
        String hospCode = "";

        switch (enumHospital) {

            case skh:
                hospCode = "skh";
                break;
            case sns:
                hospCode = "sns";
                break;
            case bet:
                hospCode = "bet";
                break;
            case mmh:
                hospCode = "mmh";
                break;
            case ntu:
                hospCode = "ntu";
                break;
            case sys:
                hospCode = "sys";
                break;
            case uni:
                hospCode = "6G";
                break;
            case tah:
                hospCode = "tah";
                break;
            case tmh:
                hospCode = "tmh";
                break;
            case vgh:
                hospCode = "vgh";
                break;
            case chn:
                hospCode = "chn";
                break;
        }

        setNotice(hospCode);
    }

    /**
     * When a message exists, shows the notice sheet expanded with the message in both the expanded
     * and the collapsed view. With an empty message the whole notice area is hidden and no sheet
     * callback is set.
     */
    private void setNotice(String hospCode) {

        String message = IpnMessageUtil.showNoticeMessage(hospCode);
        String title = IpnMessageUtil.showNoticeTitle(hospCode);

        if (!message.isEmpty()) {
            noticeCoordLayout.setVisibility(View.VISIBLE);
            noticeBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            noticeExpandedLayout.setVisibility(View.VISIBLE);
            noticeExpandedContent.setText(message);
            noticeCollapsedContent.setText(message);
            noticeExpandedTitle.setText(title);
            setBottomSheet();
        } else {
            noticeCoordLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps one of the two notice layouts visible: collapsed shows the short one and expanded the
     * full one. Other states, such as dragging or settling, change nothing.
     */
    private void setBottomSheet() {
        noticeBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        noticeExpandedLayout.setVisibility(View.GONE);
                        noticeCollapsedLayout.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        noticeExpandedLayout.setVisibility(View.VISIBLE);
                        noticeCollapsedLayout.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Flips the panel state and animates it; opening takes 250 ms and closing 300 ms.
     */
    private void openFlag() {
        if (!openFlag) {
            openFlag = true;
            setSelectAnim(true, 250);
        } else {
            openFlag = false;
            setSelectAnim(false, 300);
        }
    }

    /**
     * Gives the circle for the given period #ed7e7e and the others #ff9494. A value outside 0 to 2
     * leaves all colours unchanged, and text that isn't a number throws NumberFormatException.
     */
    private void setHourImageBackground(String hourFlag) {
        int flag = Integer.valueOf(hourFlag);

        switch (flag) {
            case 0:
                morningBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                afternoonBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                eveningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                break;
            case 1:
                morningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                afternoonBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                eveningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                break;
            case 2:
                morningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                afternoonBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                eveningBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                break;
        }
    }

    /**
     * Runs one request kind on a new background thread and reports back through handler.
     * enumHospitalSub chooses the request and enumHospital supplies the hospital part of the URL,
     * so every kind except selectAll needs initView to have run. Each kind writes the raw response
     * to categoryString and its parsed list to a field, then sends its int code; handleMessage
     * reads those fields on the main thread.
     */
    private void runLoadingData(final EnumHospital enumHospitalSub) {
        if (!isFinishing()) {
            // The spinner can be cancelled and is skipped for an activity that is finishing;
            // handleMessage dismisses it.
            loadingPage = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading_string), true, true);
        }
        new Thread() {
            public void run() {
                // Held for the whole request so concurrent loads run one at a time; the order in
                // which waiting threads get the monitor is not guaranteed.
                synchronized (loadLock) {
                Message msg = null;
                switch (enumHospitalSub) {
                    case chn:
                        // chn, tah and tmh use the URL with no period or branch, so the period
                        // buttons don't change their list.
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/";
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(chn);
                        break;
                    case tah:
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/";
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(tah);
                        break;
                    case tmh:
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/";
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(tmh);
                        break;
                    case ntu:
                        // Template segments are replaced by name: hid becomes the literal text
                        // "null" and period becomes hourFlag, so an afternoon ntu request ends in
                        // "/hss/ntu/department/null/1".
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/hid/period";
                        url = url.replace("hid", "null").replace("period", hourFlag);
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(ntu);
                        break;
                    case vgh:
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/hid/period";
                        url = url.replace("hid", "null").replace("period", hourFlag);
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(vgh);
                        break;
                    case sys:

                        // In the evening this hospital has no department list. It fetches the
                        // traffic data into sysDataList instead, and handler case sys checks
                        // hourFlag again to pick which layout to show.
                        if (!"2".equals(hourFlag)) {
                            url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/hid/period";
                            url = url.replace("hid", "null").replace("period", hourFlag);
                            categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                            dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        } else {
                            url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/traffic";
                            categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                            sysDataList = JsonParserUtil.getListofGson(categoryString, sysDataType);
                        }
                        msg = handler.obtainMessage(sys);
                        break;
                    case sub:
                        // Loads the sub-departments of the department at position. tah and tmh use
                        // the short form ending in the department id, and the rest fill branch,
                        // period and department. For example, mmh with saved branch "2", period
                        // "0" and department id "A" ends in "/hss/mmh/sub_department/2/0/A".
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/sub_department/hid/period/pid";
                        // The department id is also kept in did, which showSubDataDialog passes on
                        // to the detail screen.
                        did = dataList.get(0).getData().get(position).getDid();
                        if (enumHospital == EnumHospital.tah || enumHospital == EnumHospital.tmh) {
                            url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/sub_department/pid";
                            url = url.replace("pid", dataList.get(0).getData().get(position).getDid());
                        } else {
                            if (enumHospital == EnumHospital.mmh) {
                                url = url.replace("hid", strmmh);
                            } else {
                                url = url.replace("hid", "null");
                            }
                            url = url.replace("period", hourFlag).replace("pid", dataList.get(0).getData().get(position).getDid());
                        }
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataSubList = JsonParserUtil.getListofGson(categoryString, dataSubType);
                        msg = handler.obtainMessage(sub);
                        break;
                    case mmh:
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/hid/period";
                        // mmh and uni put their saved branch id in the hid segment where the other
                        // hospitals put "null".
                        url = url.replace("hid", strmmh).replace("period", hourFlag);
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(mmh);
                        break;
                    case uni:
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/hid/period";
                        url = url.replace("hid", struni).replace("period", hourFlag);
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(uni);
                        break;
                    case sns:
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/hid/period";
                        url = url.replace("hid", "null").replace("period", hourFlag);
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(sns);
                        break;
                    case bet:
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/hid/period";
                        url = url.replace("hid", "null").replace("period", hourFlag);
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(bet);
                        break;
                    case skh:
                        url = ApiList.getDomain() + "/hss/" + enumHospital.toString() + "/department/hid/period";
                        url = url.replace("hid", "null").replace("period", hourFlag);
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        dataList = JsonParserUtil.getListofGson(categoryString, dataType);
                        msg = handler.obtainMessage(skh);
                        break;
                    // No request is made for cgh. The handler has no case for cgh, so only the
                    // spinner closes.
                    case cgh:
                        msg = handler.obtainMessage(cgh);
                        break;
                    // Makes no network call. The branch list is rebuilt from the fixed entries and
                    // shown by handler case selectHid.
                    case selectHid:
                        if (enumHospital == EnumHospital.mmh) {
                            setMmhHidList(mHidList);
                        } else if (enumHospital == EnumHospital.uni) {
                            setUniHidList(mHidList);
                        }
                        msg = handler.obtainMessage(selectHid);
                        break;
                    case selectAll:
                        // The hospital list is the only request that ignores enumHospital, which
                        // is still null when onCreate sends it.
                        url = ApiList.getDomain() + "/hss/ths/hospitals";
                        Type topicsType = new TypeToken<List<HospitalsData>>() {
                        }.getType();
                        categoryString = ApiRequest.requestApiSync(HospitalActivity.this, url);
                        topicsDataList = JsonParserUtil.getListofGson(categoryString, topicsType);
                        msg = handler.obtainMessage(selectAll);
                        break;
                }
                // msg stays null only when enumHospitalSub matches no case; every current
                // EnumHospital constant has a case, so a message is sent whenever the switch
                // completes.
                if (msg != null) {
                    handler.sendMessage(msg);
                }
                }
            }
        }.start();
    }

    /**
     * Replaces the list contents with the two fixed mmh branches, ids "1" and "2". Unlike
     * setUniHidList it has no null check, so the list must exist.
     */
    private static void setMmhHidList(List<HospitalsHidData> mHidList) {
        mHidList.clear();

        HospitalsHidData hidData1 = new HospitalsHidData();
        hidData1.setHid("1");
        hidData1.setHospital_name("台北院區");
        mHidList.add(hidData1);

        HospitalsHidData hidData2 = new HospitalsHidData();
        hidData2.setHid("2");
        hidData2.setHospital_name("淡水院區");
        mHidList.add(hidData2);
    }

    /**
     * Replaces the contents with the ten fixed uni branches, which have single-letter ids from "F"
     * to "X" in display order. A null list is left alone and nothing is added.
     */
    static void setUniHidList(List<HospitalsHidData> mHidList) {
        if (mHidList == null) {
            return;
        }
        mHidList.clear();

        HospitalsHidData hidData1 = new HospitalsHidData();
        hidData1.setHid("F");
        hidData1.setHospital_name("仁愛院區");
        mHidList.add(hidData1);

        HospitalsHidData hidData2 = new HospitalsHidData();
        hidData2.setHid("G");
        hidData2.setHospital_name("中興院區");
        mHidList.add(hidData2);

        HospitalsHidData hidData3 = new HospitalsHidData();
        hidData3.setHid("H");
        hidData3.setHospital_name("和平院區");
        mHidList.add(hidData3);

        HospitalsHidData hidData4 = new HospitalsHidData();
        hidData4.setHid("J");
        hidData4.setHospital_name("婦幼院區");
        mHidList.add(hidData4);

        HospitalsHidData hidData5 = new HospitalsHidData();
        hidData5.setHid("K");
        hidData5.setHospital_name("松德院區");
        mHidList.add(hidData5);

        HospitalsHidData hidData6 = new HospitalsHidData();
        hidData6.setHid("M");
        hidData6.setHospital_name("陽明院區");
        mHidList.add(hidData6);

        HospitalsHidData hidData7 = new HospitalsHidData();
        hidData7.setHid("Q");
        hidData7.setHospital_name("忠孝院區");
        mHidList.add(hidData7);

        HospitalsHidData hidData8 = new HospitalsHidData();
        hidData8.setHid("S");
        hidData8.setHospital_name("中醫院區");
        mHidList.add(hidData8);

        HospitalsHidData hidData9 = new HospitalsHidData();
        hidData9.setHid("W");
        hidData9.setHospital_name("昆明院區");
        mHidList.add(hidData9);

        HospitalsHidData hidData10 = new HospitalsHidData();
        hidData10.setHid("X");
        hidData10.setHospital_name("林森院區");
        mHidList.add(hidData10);
    }

    /**
     * Joins the content of each night entry of the first sysDataList element and puts a blank line
     * after each one; entries "A" and "B" give "A\n\nB\n\n". When there is nothing to show,
     * content keeps its earlier text.
     */
    private void showSysNightData() {
        if (sysDataList != null && !sysDataList.isEmpty() && sysDataList.get(0).getDesc_for_night().size() > 0) {
            List<SysDescForNight> cc = sysDataList.get(0).getDesc_for_night();
            String sequence = "";
            for (SysDescForNight item : cc) {
                sequence += item.getContent() + "\n\n";
            }
            content.setText(sequence);
        }
    }

    /**
     * Lists branch names in mHidList order, so the tapped index maps back to the same entry.
     * Picking one stores its id and name in the fields and in preferences, then reloads the
     * department list; hospitals other than mmh and uni ignore the pick.
     */
    private void showHidDialog() {
        String[] items = new String[mHidList.size()];
        for (int i = 0; i < mHidList.size(); i++) {
            items[i] = mHidList.get(i).getHospital_name();
        }

        new AlertDialog.Builder(this).setTitle(getString(R.string.alertDialog_title)).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (enumHospital == EnumHospital.mmh) {
                    strmmh = mHidList.get(which).getHid();
                    subHospName = mHidList.get(which).getHospital_name();
                    subName.setText(subHospName);
                    spString(false, EnumHospital.mmh.toString(), mHidList.get(which).getHid());
                    spString(false, strmmhName, mHidList.get(which).getHospital_name());
                    runLoadingData(enumHospital);
                } else if(enumHospital == EnumHospital.uni){
                    struni = mHidList.get(which).getHid();
                    subHospName = mHidList.get(which).getHospital_name();
                    subName.setText(subHospName);
                    spString(false, EnumHospital.uni.toString(), mHidList.get(which).getHid());
                    spString(false, struniName, mHidList.get(which).getHospital_name());
                    runLoadingData(enumHospital);
                }
            }
        }).show();
    }

    /**
     * Shows the sub-departments in a dialog 80% of the window wide and 70% high, titled with the
     * tapped department's name. Tapping a row opens HospitalDetailActivity for that sub-department
     * and closes the dialog.
     */
    private void showSubDataDialog() {
        final Dialog dialog = new Dialog(this, R.style.alertDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_hospitals_department_list, null);
        TextView title = view.findViewById(R.id.title);
        ImageView closeDialog = view.findViewById(R.id.closeDialog);
        ListView listview = view.findViewById(R.id.listview);
        title.setText(dataList.get(0).getData().get(position).getDepartment_name());
        HospSubDataAdapter adapter = new HospSubDataAdapter(this, dataSubList);
        adapter.notifyDataSetChanged();
        listview.setAdapter(adapter);

        dialog.setContentView(view);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        dialog.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(this) * 0.8), (int) (CommonUtil.getWindowsHeight(this) * 0.7));

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        closeDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Here position is the row in the sub list, which hides the field that holds the
                // department row; did still comes from the sub request.
                Intent intent = new Intent(HospitalActivity.this, HospitalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("enumHospital", enumHospital.toString());
                // mmh sends its saved branch id as hid; every other hospital sends its own enum
                // name.
                if (enumHospital == EnumHospital.mmh) {
                    bundle.putString("hid", strmmh);
                } else {
                    bundle.putString("hid", enumHospital.toString());
                }
                bundle.putString("hospTitle", hospital_name);
                bundle.putString("subHospName", subHospName);
                // Sub-department rows come from the data of the first list element, the same way
                // dataList is read.
                bundle.putString("subDepartmentName", dataSubList.get(0).getData().get(position).getSub_department_name());
                bundle.putString("period", hourFlag);
                bundle.putString("sid", dataSubList.get(0).getData().get(position).getSid());
                bundle.putString("did", did);
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the next screen straight from a department row, with no sub-department step. hid is
     * struni for uni, the enum name for chn and tah, and empty for the rest. tah and tmh send the
     * department id as did with sid "null", and the others send the department id as sid. ntu, sns
     * and bet have their own screens, and all other hospitals go to HospitalDetailActivity.
     */
    private void noSubData(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("enumHospital", enumHospital.toString());

        if (enumHospital == EnumHospital.uni){
            bundle.putString("hid", struni);
        } else if (enumHospital == EnumHospital.chn || enumHospital == EnumHospital.tah) {
            bundle.putString("hid", enumHospital.toString());
        } else {
            bundle.putString("hid", "");
        }
        bundle.putString("hospTitle", hospital_name);
        bundle.putString("subHospName", subHospName);
        bundle.putString("subDepartmentName", dataList.get(0).getData().get(position).getDepartment_name());
        bundle.putString("period", hourFlag);

        if (enumHospital == EnumHospital.tah || enumHospital == EnumHospital.tmh) {
            bundle.putString("did", dataList.get(0).getData().get(position).getDid());
            bundle.putString("sid", "null");
        } else {
            bundle.putString("sid", dataList.get(0).getData().get(position).getDid());
        }

        intent.putExtras(bundle);
        if (enumHospital == EnumHospital.ntu) {
            intent.setClass(HospitalActivity.this, HospitalNtuSubActivity.class);
        } else if (enumHospital == EnumHospital.sns) {
            intent.setClass(HospitalActivity.this, HospitalSnsSubActivity.class);
        } else if (enumHospital == EnumHospital.bet) {
            intent.setClass(HospitalActivity.this, HospitalBetSubActivity.class);
        } else {
            intent.setClass(HospitalActivity.this, HospitalDetailActivity.class);
        }
        startActivity(intent);
    }

    /**
     * With data, binds dataList to listView, and each tap saves the row index in the position
     * field and then opens a screen or loads sub-departments; exceptions from that are printed.
     * With no data, only sns reports a network problem, and the other hospitals keep whatever the
     * list showed before.
     */
    private void showListData() {
        if (dataList != null && dataList.size() > 0) {
            HospitalDepartmentListAdapter adapter = new HospitalDepartmentListAdapter(HospitalActivity.this, dataList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HospitalActivity.this.position = position;

                    try {
                        // These hospitals never have a sub-department step.
                        if (enumHospital == EnumHospital.ntu || enumHospital == EnumHospital.vgh || enumHospital == EnumHospital.sns || enumHospital == EnumHospital.bet || enumHospital == EnumHospital.uni || enumHospital == EnumHospital.sys || enumHospital == EnumHospital.chn) {
                            noSubData(position);
                        } else if ((enumHospital == EnumHospital.tah || enumHospital == EnumHospital.tmh) && dataList.get(0).getData().get(position).getHas_sub().equals("false")) {
                            noSubData(position);
                        } else {
                            runLoadingData(EnumHospital.sub);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } else {
            if (enumHospital == EnumHospital.sns) {
                new AlertDialog.Builder(this).setMessage(R.string.no_network).setPositiveButton(android.R.string.ok, null).setCancelable(true).show();
            }
        }
    }

    /**
     * The toString() names go straight into request paths, extras and preference keys, and
     * initView matches hid against them, so renaming a constant changes all of these. sub,
     * selectHid and selectAll are request kinds for runLoadingData, not hospitals. handler uses
     * the separate int fields rather than these ordinals: selectHid is ordinal 13 here but code 10
     * there.
     */
    public enum EnumHospital{
        ntu,
        vgh,
        sys,
        sns,
        bet,
        mmh,
        cgh,
        skh,
        uni,
        sub,
        chn,
        tah,
        tmh,
        selectHid,
        selectAll
    }
}
