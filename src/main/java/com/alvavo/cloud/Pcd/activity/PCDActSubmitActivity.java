/*
 * Loads an activity's sign-up details from the server, shows the member's profile with a list of
 * their kids and an editable list of attending adults, checks the headcount against the activity's
 * participation condition and remaining quota, then posts the chosen kids and adults as JSON.
 * onCreate reads intent extras, wires views and listeners, then sends the INFO request. Its reply
 * fills dataList and builds both adapters; the submit check and kid taps read dataList afterwards.
 * Adults are added or edited through PCDActEditDataActivity and come back through
 * onActivityResult, and a successful RESULT post opens a dialog that leads to record details or a
 * calendar screen.
 */
package com.alvavo.cloud.Pcd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdActivityFacade;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.adapter.PCDAdultAdapter;
import com.alvavo.cloud.Pcd.adapter.PCDKidAdapter;
import com.alvavo.cloud.Pcd.vo.PcdActAdultInfo;
import com.alvavo.cloud.Pcd.vo.PcdActInfoMain;
import com.alvavo.cloud.Pcd.vo.PcdActKidInfo;
import com.alvavo.cloud.Pcd.vo.PcdActList;
import com.alvavo.cloud.Pcd.vo.PcdRecordListData;
import com.alvavo.cloud.R;
import com.alvavo.cloud.SubmitHandleable;
import com.alvavo.cloud.Tbs.ExpandableHeightListView;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.SwipeDetector;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.vo.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活動-送出
 */

public class PCDActSubmitActivity extends PCDBaseActivity implements PcdActivityFacade{

    /**
     * The two requests runThread can send; onCreate and submitData pick them by index into
     * values(), so the declaration order matters.
     */
    private enum ApiItem {
        INFO, RESULT
    }

    /**
     * Request codes for PCDActEditDataActivity, which onActivityResult uses to tell an edit of an
     * existing adult from an appended one; the calendar and record-detail screens use 11 instead.
     */
    private final int EDIT_MODE = 21;
    private final int ADD_MODE = 22;

    private TextView parentTitle, time, name, telephone, gender, phone, ageLimitTV, qtyText, submit, delMode;
    private Animation slidefromRight;
    private ExpandableHeightListView kidListView, adultListView;
    /**
     * values() follows declaration order, so item[0] is INFO and item[1] is RESULT; reordering the
     * enum would swap which request each caller sends.
     */
    private ApiItem[] item = ApiItem.values();
    private PCDKidAdapter kidAdapter;
    private PCDAdultAdapter adultAdapter;
    /**
     * Identifiers read from the intent and preferences in setContentViewById; the first three and
     * member_id go into both the INFO URL and the RESULT post.
     */
    private String pfid = "", pfname = "", member_id = "", act_id = "", ageLimit = "";
    /**
     * Remaining quota parsed from actList; -1 marks a value that could not be parsed, and the
     * submit check then refuses every attempt.
     */
    private int qty = -1;
    /**
     * Parsed INFO response; its item carries the member profile, the kid list shown in kidListView
     * and the condition code the submit check uses.
     */
    private PcdActInfoMain dataList = null;
    private PcdActList actList = null;
    /**
     * Kids chosen to attend; it starts empty and changes only through taps on kid rows, so a kid
     * is posted only after being toggled to join.
     */
    private List<PcdActKidInfo> kids = new ArrayList<>();
    /**
     * Replaced in setDefaultAdultAdapter by a list seeded with the member; the adult adapter holds
     * that same list, so add, edit and delItem only need notifyDataSetChanged to refresh rows.
     */
    private List<PcdActAdultInfo> adult = new ArrayList<>();
    /**
     * Parsed RESULT response, shared by showResult, the reopened dialog and resultRecordClick; it
     * is overwritten with the parser output, which showResult checks for null.
     */
    private ResultData result = new ResultData();
    private LinearLayout ageLimitLayout;
    /**
     * Footer row appended below the adult list; the adult click listener treats any row with a
     * blank name as an add request.
     */
    private View adultFootView = null;
    private SwipeDetector swipeDetector = null;
    /**
     * JSON snapshots taken in submitData just before the RESULT request, so the post carries the
     * lists as they were at submit time.
     */
    private String kidsJson = "";
    private String adultJson = "";
    /**
     * Handler for the result dialog: submit opens the calendar screen, cancel closes this screen
     * with RESULT_OK.
     */
    private SubmitHandleable submitHandleable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_act_submit);
        setContentViewById();
        setOnClick();

        // The INFO request is sent only after the views are looked up, since its callback writes
        // into them through showData.
        runThread(item[0]);
    }

    public void setContentViewById() {
        slidefromRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        swipeDetector = new SwipeDetector();
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        parentTitle.setText("活動報名");
        time = (TextView) findViewById(R.id.time);
        time.setText("");
        member_id = prefs.getString(pcdMemberID, "");
        // getExtras() must be present and carry a Serializable "data" PcdActList, because its
        // condition and quantity are read immediately below.
        pfid = activity.getIntent().getExtras().getString("pfid");
        pfname = activity.getIntent().getExtras().getString("pfname");
        act_id = activity.getIntent().getExtras().getString("act_id");
        actList = (PcdActList) activity.getIntent().getExtras().getSerializable("data");
        ageLimit = activity.getIntent().getExtras().getString("ageLimit","");

        // For example a quantity of "5" gives qty 5, while an empty or null value throws and
        // leaves qty at -1.
        try{
            qty = Integer.valueOf(actList.getQty());
        }catch (Exception e){
            qty = -1;
        }

        name = (TextView) findViewById(R.id.name);
        telephone = (TextView) findViewById(R.id.telephone);
        gender = (TextView) findViewById(R.id.gender);
        phone = (TextView) findViewById(R.id.phone);
        ageLimitTV = (TextView) findViewById(R.id.ageLimit);
        ageLimitLayout = (LinearLayout) findViewById(R.id.ageLimitLayout);
        qtyText = (TextView) findViewById(R.id.qtyText);
        submit = (TextView) findViewById(R.id.submit);

        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it can be attached as a list footer instead of joining the
        // layout.
        adultFootView = inflater.inflate(R.layout.pcd_adult_listview_cate1, null, false);
        delMode = (TextView) findViewById(R.id.delMode);

        kidListView = (ExpandableHeightListView) findViewById(R.id.kidListView);
        adultListView = (ExpandableHeightListView) findViewById(R.id.adultListView);
        // The footer is added here, before setDefaultAdultAdapter calls setAdapter; older Android
        // versions require addFooterView to precede setAdapter.
        adultListView.addFooterView(adultFootView);


        // Shows a label for the condition code from the intent: 1 adults only, 2 one adult and one
        // kid, 3 one adult with up to two kids, 4 one kid with up to two adults, 5 up to two of
        // each, 6 unrestricted; any other code leaves qtyText as laid out.
        if(actList.getCondition().equals("1")){
            qtyText.setText("僅允許大人參加");
        }else if(actList.getCondition().equals("2")){
            qtyText.setText("一位大人一位小孩");
        }else if(actList.getCondition().equals("3")){
            qtyText.setText("一位大人最多二位小孩");

        }else if(actList.getCondition().equals("4")){
            qtyText.setText("一位小孩最多兩位大人");

        }else if(actList.getCondition().equals("5")){
            qtyText.setText("最多兩位大人兩位小孩");

        }else if(actList.getCondition().equals("6")){
            qtyText.setText("不限制");
        }

        // ageLimit defaults to an empty string when the extra is missing, which hides the whole
        // age row.
        if(!"".equals(ageLimit)) {
            ageLimitLayout.setVisibility(View.VISIBLE);
            ageLimitTV.setText(ageLimit);

        }else{
            ageLimitLayout.setVisibility(View.GONE);
        }

        // submit builds a calendar entry from actList with the content prefixed by the activity
        // date, and opens it under request code 11 so returning reopens the result dialog in
        // onActivityResult.
        submitHandleable = new SubmitHandleable() {
            @Override
            public void submit() {
                Bundle b = new Bundle();
                b.putString("title",actList.getTitle());
                b.putString("addr",actList.getAddress());
                b.putString("content","活動日期：" + actList.getAct_date() + "\n" + actList.getContent());
                IntentUtil.intentBundleStartToActivityResult(activity, PCDAddToCalActivity.class,b,11);
            }
            @Override
            public void cancel() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
    }

    /**
     * Serializes both selection lists with Gson into the fields the RESULT branch of runThread
     * posts, then sends it.
     */
    private void submitData(){
        Gson gson = new Gson();
        kidsJson = gson.toJson(kids);
        adultJson = gson.toJson(adult);
        runThread(item[1]);
    }

    public void setOnClick() {
        // Toggles the adult adapter's edit mode; a tap does nothing while the adult list is null
        // or empty.
        delMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adult == null || adult.isEmpty()){
                    return;
                }
                if (adultAdapter.isEditFlag()) {
                    adultAdapter.setEditMode(false);
                } else {
                    adultAdapter.setEditMode(true);
                }
            }
        });

        // Validation uses the condition from the INFO response, not from actList. Example:
        // condition 3, qty 4, one adult and two kids gives kidsSize 2 <= 4 and passes the count
        // check, so submitData runs; with three kids it shows the count message instead. Condition
        // 1 compares adults with qty, every other condition compares kids with qty. An unknown
        // condition or qty of -1 shows the no-network string.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    int adultSize = adult.size();
                    int kidsSize = kids.size();

                    if(qty != -1){
                        // Condition 1 needs exactly one adult and no kids, after the adult count
                        // fits the quota.
                        if(dataList.getItem().getCondition().equals("1")){
                            if(adultSize <= qty){
                                if(adultSize == 1 && kidsSize == 0){
                                    submitData();
                                }else{
                                    ToastUtil.showLongToast(activity, "該活動僅需求1位大人參加");
                                }
                            }else{
                                ToastUtil.showLongToast(activity, "剩餘名額不足");
                            }
                        }else if(dataList.getItem().getCondition().equals("2")){
                            if(kidsSize <= qty){
                                if(adultSize == 1 && kidsSize == 1){
                                    submitData();
                                }else{
                                    ToastUtil.showLongToast(activity, "該活動僅1位大人與1位小孩參加");
                                }
                            }else{
                                ToastUtil.showLongToast(activity, "剩餘名額不足");
                            }
                        }else if(dataList.getItem().getCondition().equals("3")){
                            if(kidsSize <= qty){
                                if(adultSize == 1 && kidsSize <= 2 && kidsSize >= 1){
                                    submitData();
                                }else{
                                    ToastUtil.showLongToast(activity, "該活動需1位大人且至少1~2位小孩參加");
                                }
                            }else{
                                ToastUtil.showLongToast(activity, "剩餘名額不足");
                            }
                        }else if(dataList.getItem().getCondition().equals("4")){
                            if(kidsSize <= qty){
                                if(kidsSize == 1 && adultSize <= 2 && adultSize >= 1){
                                    submitData();
                                }else{
                                    ToastUtil.showLongToast(activity, "該活動需1位小孩且至少1~2位大人參加");
                                }
                            }else{
                                ToastUtil.showLongToast(activity, "剩餘名額不足");
                            }
                        }else if(dataList.getItem().getCondition().equals("5")){
                            if(kidsSize <= qty){
                                if(kidsSize >= 1 && kidsSize <= 2 && adultSize <= 2 && adultSize >= 1){
                                    submitData();
                                }else{
                                    ToastUtil.showLongToast(activity, "該活動需1~2位小孩且至少1~2位大人參加");
                                }
                            }else{
                                ToastUtil.showLongToast(activity, "剩餘名額不足");
                            }
                        }else if(dataList.getItem().getCondition().equals("6")){
                            if(kidsSize <= qty){
                                if(kidsSize >= 1 && adultSize >= 1){
                                    submitData();
                                }else{
                                    ToastUtil.showLongToast(activity, "該活動需至少1位大人與1位小孩參加");
                                }
                            }else{
                                ToastUtil.showLongToast(activity, "剩餘名額不足");
                            }
                        }else{
                            ToastUtil.showShortToast(activity,activity.getResources().getString(R.string.no_network));

                        }
                    }else{
                        ToastUtil.showShortToast(activity,activity.getResources().getString(R.string.no_network));

                    }
                }catch (Exception e){

                }




            }
        });

        // Toggles a kid row by the text of its join view; position indexes dataList's kid list
        // because the kid adapter is built on that same list.
        kidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView join = (TextView) view.findViewById(R.id.join);
                if("參加".equals(join.getText().toString().trim())){
                    join.setText("不參加");
                    join.setTextColor(activity.getResources().getColor(R.color.grey));
                    join.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_black_white));

                    // Searches the selection for the tapped kid's id and stops right after
                    // removing, so the loop does not continue over the list it just changed.
                    for(PcdActKidInfo data : kids){
                        if(data.getKids_id().equals(dataList.getItem().getKids().get(position).getKids_id())){
                            kids.remove(dataList.getItem().getKids().get(position));
                            break;
                        }
                    }
                }else if("不參加".equals(join.getText().toString().trim())){
                    join.setText("參加");
                    join.setTextColor(Color.parseColor("#ff6e27"));
                    join.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ellipse_border_org));

                    if(kids != null && !kids.isEmpty()){
                        // adds the kid as soon as an entry with a different id is found
                        for(PcdActKidInfo data : kids){
                            if(!data.getKids_id().equals(dataList.getItem().getKids().get(position).getKids_id())){
                                kids.add(dataList.getItem().getKids().get(position));
                                return;
                            }
                        }
                    }else{
                        // A null or empty selection is replaced by a fresh list holding just this
                        // kid.
                        kids = new ArrayList<>();
                        kids.add(dataList.getItem().getKids().get(position));
                    }
                }
            }
        });

        // The swipe detector receives the touch events first, so by the time the click fires it
        // can report whether and in which direction the row was swiped.
        adultListView.setOnTouchListener(swipeDetector);
        adultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvname = (TextView) view.findViewById(R.id.name);
                TextView tvphone = (TextView) view.findViewById(R.id.phone);
                TextView tvgender = (TextView) view.findViewById(R.id.gender);

                // A horizontal swipe on a filled row flips the adapter's edit mode and shows or
                // hides that row's del view, sliding it in from the right when shown; any other
                // gesture or a plain tap opens the editor for a filled row, or the add form for a
                // blank one.
                if(swipeDetector.swipeDetected()){
                    if (swipeDetector.getAction() == SwipeDetector.Action.RL || swipeDetector.getAction() == SwipeDetector.Action.LR) {
                        if(!tvname.getText().toString().trim().equals("")){
                            if (adultAdapter.isEditFlag()) {
                                adultAdapter.setEditMode(false);
                            } else {
                                adultAdapter.setEditMode(true);
                            }

                            TextView del = (TextView) view.findViewById(R.id.del);
                            if(del.getVisibility() == View.VISIBLE){
                                del.setVisibility(View.GONE);
                            }else{
                                del.startAnimation(slidefromRight);
                                del.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        if(!tvname.getText().toString().trim().equals("")){
                            // The row position travels to the editor and back, where
                            // onActivityResult uses it as the index into adult.
                            editActData(tvname.getText().toString().trim(),tvphone.getText().toString().trim(),tvgender.getText().toString().trim(),position);
                        }else{
                            AddActData();
                        }
                    }

                }else{
                    if(!tvname.getText().toString().trim().equals("")){
                        editActData(tvname.getText().toString().trim(),tvphone.getText().toString().trim(),tvgender.getText().toString().trim(),position);
                    }else{
                        AddActData();
                    }
                }
            }
        });
    }

    /**
     * Leaves edit mode and opens the editor in add mode with position -1 and blank fields; an OK
     * result under ADD_MODE appends a new adult.
     */
    private void AddActData(){
        adultAdapter.setEditMode(false);
        Bundle b = new Bundle();
        b.putString("parentTitle", "活動報名");
        b.putString("mode", "add");
        b.putInt("position", -1);
        b.putString("name", "");
        b.putString("phone", "");
        b.putString("gender", "");
        IntentUtil.intentBundleStartToActivityResult(activity, PCDActEditDataActivity.class, b, ADD_MODE);
    }

    /**
     * Same editor in edit mode, prefilled from the row's visible text; the returned position
     * indexes adult directly, so the list must keep its order until the editor returns.
     */
    private void editActData(String name, String phone, String gender, int position){
        adultAdapter.setEditMode(false);
        Bundle b = new Bundle();
        b.putString("parentTitle", "活動報名");
        b.putString("mode", "edit");
        b.putInt("position", position);
        b.putString("name", name);
        b.putString("phone", phone);
        b.putString("gender", gender);
        IntentUtil.intentBundleStartToActivityResult(activity, PCDActEditDataActivity.class, b, EDIT_MODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CustomLogUtil.i("PCDActSubmitActivity requestCode", String.valueOf(requestCode));
        // An OK edit result overwrites name, phone and gender of the adult at the returned
        // position in place.
        if (requestCode == EDIT_MODE) {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                String gender = data.getStringExtra("gender");
                adult.get(position).setName(name);
                adult.get(position).setPhone(phone);
                adult.get(position).setGender(gender);
                adultAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == ADD_MODE){
            // An OK add result becomes a new PcdActAdultInfo at the end of the list, below the
            // seeded member row.
            if (resultCode == Activity.RESULT_OK) {
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                String gender = data.getStringExtra("gender");

                PcdActAdultInfo p = new PcdActAdultInfo();
                p.setName(name);
                p.setPhone(phone);
                p.setGender(gender);
                adult.add(p);
                adultAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == 11){
            DialogInterface.OnClickListener DialogClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultRecordClick();

                }
            };
            DialogUtil.submitDialog(activity, "報名訊息", result.getItem() + "\n主機時間: " + result.getTime(),"詳情","確定","加入行事曆",submitHandleable, DialogClick);
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the screen with result code 135, distinct from the RESULT_OK used on failed
        // loads and the dialog's cancel.
        setResult(135);
        finish();
    }

    private void runThread(final ApiItem item) {
        // The loading indicator opens here, and each callback of both requests closes it on the UI
        // thread.
        LoadingUtil.showLoading(activity);
        switch (item) {
            case INFO:
                // The INFO request is a GET whose parameters are formatted into the URL in pfid,
                // member_id, act_id order, so the form map stays empty.
                String url = String.format(PcdApiList.pcdActInfoUrl,pfid,member_id,act_id);
                HashMap<String, String> Parm = new HashMap<>();
                ApiRequest.connectionApi(activity, url, Parm, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        // The reply is parsed before touching views, and UI work is posted through
                        // runOnUiThread. A result of "0" shows the data; any other result or a
                        // failed parse shows a message and closes the screen with RESULT_OK.
                        dataList = new PcdActInfoMain();
                        dataList = JsonParserUtil.getDataofGson(requestResult, PcdActInfoMain.class);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            if (dataList != null) {
                                if ("0".equals(dataList.getResult())) {
                                    showData();
                                } else {
                                    ToastUtil.showLongToast(activity,  dataList.getError_msg());
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                    return;
                                }
                            } else {
                                ToastUtil.showLongToast(activity,  "報名失敗，請稍候再試");
                                setResult(Activity.RESULT_OK);
                                finish();
                                return;
                            }
                        });
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            ToastUtil.showLongToast(activity, activity.getResources().getString(R.string.no_network));
                            setResult(Activity.RESULT_OK);
                            finish();
                        });
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
                break;
            case RESULT:
                // The RESULT post carries the three identifiers plus the kid and adult JSON built
                // by submitData.
                HashMap<String, String> post = new HashMap<>();
                post.put("pfid",pfid);
                post.put("member_id",member_id);
                post.put("act_id",act_id);
                post.put("kids",kidsJson);
                post.put("adult",adultJson);
                ApiRequest.connectionApi(activity, PcdApiList.pcdActApplyPostData, post, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        // The parsed result may be null; showResult handles that case on the UI
                        // thread.
                        result = JsonParserUtil.getDataofGson(requestResult, ResultData.class);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            showResult();
                        });
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            ToastUtil.showLongToast(activity,  "報名失敗，請稍候再試");
                        });
                    }
                }, ApiRequest.HttpConnectType.HTTP_POST, null);
                break;
        }
    }

    /**
     * 點選紀錄
     */
    private void resultRecordClick() {
        PcdRecordListData data = new PcdRecordListData();
        data.setDate(actList.getAct_date());
        data.setTime("");
        data.setName(actList.getTitle());
        data.setPfname(pfname);
        data.setAdult(adult);
        data.setKids(kids);
        // Opens the record detail with type 2 and the record id returned by the post, under
        // request code 11 so coming back reopens the result dialog.
        Bundle b = new Bundle();
        b.putString("type","2");
        b.putString("recordId", result.getRecord_id());
        IntentUtil.intentBundleStartToActivityResult(activity, PCDRecordDetailActivity.class,b,11);

    }

    /**
     * 報名結果
     */
    private void showResult() {
        // A result of "0" opens the dialog with the returned message and server time, handing it
        // submitHandleable and DialogClick, which calls resultRecordClick; a non-zero result shows
        // its error_msg, and a null result shows a generic failure toast.
        if (result != null) {
            if (result.getResult() != null && result.getResult().equals("0")) {
                DialogInterface.OnClickListener DialogClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resultRecordClick();

                    }
                };
                DialogUtil.submitDialog(activity, "報名訊息", result.getItem() + "\n主機時間: " + result.getTime(),"詳情","確定","加入行事曆",submitHandleable, DialogClick);
            }else{
                ToastUtil.showLongToast(activity,  result.getError_msg());
            }
        } else {
            ToastUtil.showLongToast(activity,  "報名失敗，請稍候再試");
        }
    }



    /**
     * Fills the member's profile and the server time from the INFO response, then builds the kid
     * and adult adapters.
     */
    private void showData() {
        name.setText(dataList.getItem().getName());
        telephone.setText(dataList.getItem().getTelephone());
        gender.setText(dataList.getItem().getGender());
        phone.setText(dataList.getItem().getPhone());
        time.setText("主機時間 :  " + dataList.getTime());
        setDefaultKidAdapter();
        setDefaultAdultAdapter();
    }

    private void setDefaultAdultAdapter() {
        // Seeds the adult list with the member from the INFO response, so a member who adds nobody
        // submits with exactly one adult.
        adult = new ArrayList<>();
        PcdActAdultInfo a = new PcdActAdultInfo();
        a.setName(dataList.getItem().getName());
        a.setGender(dataList.getItem().getGender());
        a.setPhone(dataList.getItem().getPhone());
        adult.add(a);

        adultAdapter = new PCDAdultAdapter(this, adult);
        adultListView.setAdapter(adultAdapter);
        adultAdapter.notifyDataSetChanged();
    }


    /**
     * The kid adapter shows dataList's kid list itself, which keeps list positions aligned with
     * the indexes the kid click listener reads.
     */
    private void setDefaultKidAdapter() {
        kidAdapter = new PCDKidAdapter(activity, dataList.getItem().getKids());
        kidAdapter.notifyDataSetChanged();
        kidListView.setAdapter(kidAdapter);
    }

    @Override
    public void delItem(int position) {
        adult.remove(position);
        adultAdapter.notifyDataSetChanged();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
