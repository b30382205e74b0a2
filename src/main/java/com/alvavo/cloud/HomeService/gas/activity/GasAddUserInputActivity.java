/*
 * Input step for adding a gas user. It collects the user number and, outside the bill flow, the
 * phone, address and nickname, then validates the number with the server and saves the user
 * locally before moving on. The callFromActivityType extra decides which fields show, which are
 * required, and which screen opens after success. In the input-record flow, a stored selected user
 * with a number pre-fills and locks that number and sets ADD_DETAIL_DATA, which makes saving
 * replace the matching list entry instead of appending. The saved user becomes both the selected
 * user and a member of the JSON user list in SharedPreferences.
 */
package com.alvavo.cloud.HomeService.gas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.gas.GasBaseActivity;
import com.alvavo.cloud.HomeService.gas.vo.TgsUser;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GasAddUserInputActivity extends GasBaseActivity {
    /**
     * Defaults to empty so the flow comparisons never run on null.
     */
    String callFromType = "";
    String tgsCategory;
    /**
     * True only when a stored user number was pre-filled. It changes both back navigation and how
     * the saved user is merged into the list.
     */
    boolean ADD_DETAIL_DATA = false;
    EditText tgsNameET, tgsNoET, phoneET, addressET, nicknameET;
    private View cancelBtn;
    private View nextBtn;
    private View detailLayout;
    private TextView title;

    private View closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gas_add_user_input);

        findView();

        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            callFromType = extras.getString("callFromActivityType", "");

            // Bill flow: only the number field is shown, and the name and category come from the
            // previous screen.
            if(callFromType.equals(FROM_BILL)) {
                detailLayout.setVisibility(View.GONE);

                tgsNameET.setText(extras.getString("tgsName"));
                tgsCategory = extras.getString("tgsCategory");

            } else if(callFromType.equals(FROM_INPUT_RECORD)) {
                detailLayout.setVisibility(View.VISIBLE);

                tgsNameET.setText(extras.getString("tgsName"));
                tgsCategory = extras.getString("tgsCategory");

                // Pre-fills from the selected user saved earlier, if there is one.
                String prefsGasSelectUser = prefs.getString(SP_GAS_SELECT_USER, "");
                TgsUser prefsTgsUser = gson.fromJson(prefsGasSelectUser, TgsUser.class);

                // The emptiness check is made on the raw string, so the parsed user is read only
                // when something was stored.
                if(!prefsGasSelectUser.isEmpty()) {
                    if (!prefsTgsUser.tgsNo.isEmpty()) {
                        tgsNoET.setText(prefsTgsUser.tgsNo);
                        // Locking the number keeps it equal to the stored entry, so the later
                        // merge can find that entry by number.
                        tgsNoET.setEnabled(false);

                        ADD_DETAIL_DATA = true;
                    }

                    if(!prefsTgsUser.nickname.isEmpty()) {
                        nicknameET.setText(prefsTgsUser.nickname);
                    }
                }

            } else if(callFromType.equals(FROM_EDIT_USER)) {
                // The edit flow shows the detail fields but does not pre-fill them.
                detailLayout.setVisibility(View.VISIBLE);

                tgsNameET.setText(extras.getString("tgsName"));
                tgsCategory = extras.getString("tgsCategory");

            }
        }
    }

    private void findView() {
        tgsNameET = findViewById(R.id.tgsNameET);
        tgsNoET = findViewById(R.id.tgsNoET);
        phoneET = findViewById(R.id.phoneET);
        addressET = findViewById(R.id.addressET);
        nicknameET = findViewById(R.id.nicknameET);

        cancelBtn = findViewById(R.id.cancelBtn);
        nextBtn = findViewById(R.id.nextBtn);
        detailLayout = findViewById(R.id.detailLayout);

        closeBtn = findViewById(R.id.closeBtn);

        // Cancel and the system back key both go through back(), so they follow the same
        // navigation rule.
        cancelBtn.setOnClickListener(view -> {
            back();
        });

        nextBtn.setOnClickListener(view -> {
            checkInput();
        });

        // Close always jumps to the main gas screen and clears the activities above it.
        closeBtn.setOnClickListener(view -> {
            Intent intent = new Intent(activity, GasMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Completing an existing user's details goes straight to the main gas screen; every other
        // case simply finishes back to the caller.
        if(callFromType.equals(FROM_INPUT_RECORD) && ADD_DETAIL_DATA) {
            Intent intent = new Intent(activity, GasMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void checkInput() {
        // The text is trimmed only for the emptiness check; the duplicate check and the request
        // below use the untrimmed text.
        String tgsNo = tgsNoET.getText().toString().trim();

        // 先判斷使用者是否有輸入用戶編號
        if(tgsNo.isEmpty()) {
            ToastUtil.showShortToast(activity, "請輸入用戶編號");
            return;
        }

        // Phone and address are required only in the input-record flow; the bill flow hides them
        // and the edit flow leaves them optional.
        if(callFromType.equals(FROM_INPUT_RECORD)) {
            if(phoneET.getText().toString().trim().isEmpty()) {
                ToastUtil.showShortToast(activity, "請輸入聯絡電話");
                return;
            }

            if(addressET.getText().toString().trim().isEmpty()) {
                ToastUtil.showShortToast(activity, "請輸入用戶地址");
                return;
            }
        }

        String prefsUserList = prefs.getString(SP_GAS_USER_LIST, "");

        // Duplicate check against the saved users. Entries whose phone and address are both empty
        // are skipped, so a number saved without details can be added again with details. A number
        // already stored with either field filled blocks the request with a toast.
        if(!prefsUserList.isEmpty()) {
            Type type = new TypeToken<List<TgsUser>>(){}.getType();
            List<TgsUser> prefsTgsUserList = gson.fromJson(prefsUserList, type);

            for(TgsUser tgsUser : prefsTgsUserList) {
                String phoneNumber = tgsUser.phoneNumber;
                String address = tgsUser.address;

                if(phoneNumber.isEmpty() && address.isEmpty()) {
                    continue;
                }

                if(tgsNoET.getText().toString().equals(tgsUser.tgsNo)) {
                    ToastUtil.showShortToast(activity, "用戶編號重複");
                    return;
                }
            }
        }

        // Reached only when every local check has passed.
        reqValidTgsNo();
    }

    private void reqValidTgsNo() {
        LoadingUtil.showLoading(activity);

        HashMap<String, String> requestParams = new HashMap<>();
        // The request sends both the category from the previous screen and the entered number for
        // validation.
        requestParams.put("tgsCategory", tgsCategory);
        requestParams.put("tgsNo", tgsNoET.getText().toString());
        ApiRequest.connectionApi(GasAddUserInputActivity.this,
                HomeServiceApiList.tgsValidTgsNoUrl, requestParams,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            JSONObject jsonObject = new JSONObject(requestResult);

                            // A success flag of true means the number was accepted.
                            boolean result = jsonObject.getBoolean("success");

                            if(result) {
                                // All view reads, preference writes and navigation in this branch
                                // run on the UI thread.
                                runOnUiThread(() -> {
                                    LoadingUtil.closeLoading();

                                    ToastUtil.showShortToast(activity, "用戶編號，驗證成功");

                                    String prefsUserList = prefs.getString(SP_GAS_USER_LIST, "");

                                    // The bill flow stores only category, name, number and
                                    // nickname; the other flows also store phone and address.
                                    TgsUser tgsUser;
                                    // add user to local
                                    if(callFromType.equals(FROM_BILL)) {
                                        tgsUser = new TgsUser(
                                                tgsCategory,
                                                tgsNameET.getText().toString(),
                                                tgsNoET.getText().toString(),
                                                nicknameET.getText().toString());
                                    } else {
                                        tgsUser = new TgsUser();
                                        tgsUser.tgsCategory = tgsCategory;
                                        tgsUser.tgsName = tgsNameET.getText().toString();
                                        tgsUser.tgsNo = tgsNoET.getText().toString();
                                        tgsUser.phoneNumber = phoneET.getText().toString();
                                        tgsUser.address = addressET.getText().toString();
                                        tgsUser.nickname = nicknameET.getText().toString();
                                    }

                                    Type type = new TypeToken<List<TgsUser>>(){}.getType();
                                    // When no list is stored this yields null, so a fresh list is
                                    // started.
                                    List<TgsUser> userList = gson.fromJson(prefsUserList, type);


                                    if(userList == null) {
                                        userList = new ArrayList<>();
                                    }

                                    // In the detail flow the entry with the same number and
                                    // nickname is replaced in place; if several match, the last
                                    // one is replaced, and if none match the user is appended. For
                                    // example, with [A(no 1, nick x), B(no 2, nick y)], a new user
                                    // with no 2 and nick y replaces index 1. In all other cases
                                    // the user is simply appended, even if the list already holds
                                    // it.
                                    if(ADD_DETAIL_DATA && !userList.isEmpty()) {
                                        int userIndex = -1;

                                        // 找出相同用戶編號與綽號的用戶並取代
                                        for(int i = 0; i < userList.size(); i++) {
                                            if(tgsUser.tgsNo.equals(userList.get(i).tgsNo)
                                                    && tgsUser.nickname.equals(userList.get(i).nickname)) {
                                                userIndex = i;
                                            }
                                        }

                                        if(userIndex >= 0) {
                                            userList.remove(userIndex);
                                            userList.add(userIndex, tgsUser);
                                        } else {
                                            userList.add(tgsUser);
                                        }

                                    } else {
                                        userList.add(tgsUser);
                                    }

                                    // These literal keys equal SP_GAS_SELECT_USER and
                                    // SP_GAS_USER_LIST. commit writes synchronously, so the next
                                    // screen reads the updated values.
                                    prefs.edit()
                                            .putString("SP_GAS_SELECT_USER", gson.toJson(tgsUser))
                                            .putString("SP_GAS_USER_LIST",
                                                    gson.toJson(userList))
                                            .commit();

                                    Intent intent;

                                    // The next screen depends on the starting flow: bill inquiry
                                    // for the bill flow, input record for the input-record flow,
                                    // and user editing for anything else, with the activities
                                    // above it cleared.
                                    if(callFromType.equals(FROM_BILL)) {
                                        intent = new Intent(activity, GasBillInquireActivity.class);

                                    } else if(callFromType.equals(FROM_INPUT_RECORD)) {
                                        intent = new Intent(activity, GasInputRecordActivity.class);
                                    } else {
                                        intent = new Intent(activity, GasEditUserActivity.class);
                                    }

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    GasAddUserInputActivity.this
                                            .overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_bottom);
                                });
                            } else {
                                // On rejection, the server's error field holds a JSON string whose
                                // message is shown in a toast; if that field is malformed, the
                                // spinner is still closed and nothing is shown.
                                runOnUiThread(() -> {
                                    LoadingUtil.closeLoading();

                                    try {
                                        JSONObject errorJson = new JSONObject(jsonObject.getString("error"));
                                        String message = errorJson.optString("message");

                                        ToastUtil.showShortToast(activity, message);
                                    } catch (JSONException e) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A response that is not the expected JSON only closes the spinner,
                            // with no message to the user.
                            runOnUiThread(LoadingUtil::closeLoading);
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        // Connection failures close the spinner and log the status and response
                        // body.
                        runOnUiThread(LoadingUtil::closeLoading);
                        CustomLogUtil.d(activity.getClass(), "error status = " + status);
                        CustomLogUtil.d(activity.getClass(), "error requestResult = " + requestResult);
                    }
                }, ApiRequest.HttpConnectType.HTTP_POST, null);
    }
}
