/*
 * Takes an ID number and a birth date, checks them, asks the server for that patient's
 * registrations and opens RegSnsCancelDetailActivity when records exist. A date picker, opened
 * through the activity dialog API, writes the chosen date into the birth date field. Pressing ok
 * validates the input and runs the query on a background thread. The handler then opens the detail
 * screen, passing the list and the encoded identifiers, or shows a message.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegInfoData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//线上挂号查诘/取消 主页面
public class RegSnsCancelMainActivity extends HospBaseActivity {

    private EditText basicId;
    private TextView birthDate;
    private Button ok;
    private Button cancel;
    private TextView view1;
    private TextView view2;

    private Animation slideFormRight;
    private Animation slideFormRight1;

    /**
     * Supplies the picker's starting date and is updated by the picker's listener.
     */
    private Calendar c;
    /**
     * The same id is passed to showDialog and matched in onCreateDialog.
     */
    private final int DATE_DIALOG_ID = 11;
    /**
     * Set on each ok press and read again by the handler when it builds the extras, so they hold
     * the values the query was made with.
     */
    private String strBasicId = "";
    private String strBirthDate = "";

    private List<RegInfoData> dataList = new ArrayList<>();
    private Type dataType = new TypeToken<List<RegInfoData>>() {
    }.getType();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingPage.dismiss();
            switch (msg.what) {
                case 0:
                    if (dataList != null && dataList.size() > 0) {
                        // Only the code "z01" is taken as success; other codes show the server's
                        // message and keep the user on this screen.
                        if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {
                            if(dataList.get(0).getData() != null && dataList.get(0).getData().size()>0){
                                Intent it = new Intent(activity, RegSnsCancelDetailActivity.class);
                                Bundle extras = new Bundle();
                                // The whole list is passed, so the detail screen shows it without
                                // a second request.
                                extras.putSerializable("dataList", (Serializable) dataList);
                                extras.putString("basicId", CommonUtil.base64Encode(strBasicId));
                                // The birth date is converted and then encoded in the same order
                                // the query used (converted on ok, encoded in runLoadingData), so
                                // the detail screen can resend both unchanged.
                                extras.putString("birthDate", CommonUtil.base64Encode(CommonUtil.westBirthToEastBirth(strBirthDate)));
                                it.putExtras(extras);
                                startActivity(it);
                            }else{
                                new AlertDialog.Builder(RegSnsCancelMainActivity.this)
                                        .setCancelable(false)
                                        .setMessage("目前無任何掛號記錄")
                                        .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int button) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else {
                            new AlertDialog.Builder(RegSnsCancelMainActivity.this)
                                    .setCancelable(false)
                                    .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                                    .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int button) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_sns_cancel_main);
        c = Calendar.getInstance();
        initFindView();
        setAnim();
        setOnClick();
    }

    private void setAnim() {
        // view2, hidden in initFindView, slides in only after view1's slide ends.
        view1.startAnimation(slideFormRight);
        slideFormRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view2.startAnimation(slideFormRight1);
                view2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The arguments are plain text; base64 encoding happens here, just before the request.
     */
    private void runLoadingData(final String basicId, final String brithDate) {
        loadingPage = ProgressDialog.show(activity, "", activity.getResources()
                .getString(R.string.data_loading_string), true, false);
        new Thread() {
            public void run() {
                msg = handler.obtainMessage();
                String serverHospInfo = SubmitPostUtil.SnsSubmitPostUtil.sendPostDataPatient(CommonUtil.base64Encode(basicId), CommonUtil.base64Encode(brithDate));
                dataList = JsonParserUtil.getListofGson(serverHospInfo, dataType);
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void setOnClick() {
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is trimmed and upper-cased first, so " a123456789 " becomes "A123456789"
                // and passes the length check. The checks run in order (empty ID, length not
                // exactly 10, empty birth date), and the first failure shows a toast and stops.
                strBasicId = basicId.getEditableText().toString().trim().toUpperCase();
                strBirthDate = birthDate.getText().toString();
                if ("".equals(strBasicId)) {//是否填写身份证字号
                    Toast.makeText(activity, "尚未輸入身分證字號！", Toast.LENGTH_SHORT).show();
                } else {
                    if(strBasicId.length()!=10){
                        Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
                    }else{
                        if ("".equals(strBirthDate)) {//是否填写出生日期
                            Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
                        } else {
                            runLoadingData(strBasicId, CommonUtil.westBirthToEastBirth(strBirthDate));
                        }
                    }

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both inputs; the stored strings stay until the next ok press.
                basicId.setText("");
                birthDate.setText("");
            }
        });
    }

    private void initFindView() {
        // Requires the launching intent to carry extras with a hospital_name for the toolbar
        // title.
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
        basicId = findViewById(R.id.basicId);
        birthDate = findViewById(R.id.birthDate);
        ok = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view2.setVisibility(View.INVISIBLE);

        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        // A separate instance is used for view2 because the listener that starts view2's slide is
        // attached to slideFormRight only.
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, setDateListener, c
                        .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH));
            default:
                return null;
        }
    }

    /**
     * monthOfYear is zero-based, as Calendar.MONTH expects, so it is stored unchanged. The date is
     * then formatted with SDF_YMD into the field that the ok check reads.
     */
    private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = new Date(c.getTimeInMillis());
            String strDate = CommonUtil.SDF_YMD.format(date);
            birthDate.setText(strDate);

        }
    };
}
