/*
 * Keeps the server's record of this device's Firebase push token up to date. onTokenRefresh saves
 * the current token and marks it changed, then sendTokenToServer sends it by one of two calls:
 * addToken registers the device when no auth code is saved yet, and updateToken resends the token
 * with the saved auth code. A successful registration stores the returned AuthCode, which routes
 * later sends to updateToken, and a success from either call clears the changed flag. All state
 * lives in the ProfileStorageUtil singleton, apart from the static progress dialog that addToken
 * shows and its callbacks dismiss.
 */
package com.alvavo.cloud.fcm;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.setting.ConfirmSubscription;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.JsonUtil;
import com.alvavo.cloud.utils.LogUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

public class InstanceIDService {

    /**
     * Set only when addToken runs with isFirstReg false, and every dismiss call is guarded by the
     * same check, so a background registration never touches it.
     */
    private static ProgressDialog dialog;

    public static void onTokenRefresh(Context context){
        // getToken can return null while no token exists yet; the value is stored anyway, and
        // sendTokenToServer then sends nothing.
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        ProfileStorageUtil.getInstance().setDeviceToken(refreshToken);
        // The flag stays YES until a registration or update call reports success.
        ProfileStorageUtil.getInstance().setTokenIsChange(ProfileStorageUtil.YES);

        String token = ProfileStorageUtil.getInstance().getDeviceToken();
        String authCode  = ProfileStorageUtil.getInstance().getAuthCode();
        String tokenIsChange  = ProfileStorageUtil.getInstance().getTokenIsChange();

        // Token and auth code are logged only as present or absent, never by value.
        LogUtil.e(InstanceIDService.class, "onTokenRefresh Token:" + (TextUtils.isEmpty(token) ? "null" : "***"));
        LogUtil.e(InstanceIDService.class, "onTokenRefresh authCode:" + (TextUtils.isEmpty(authCode) ? "null" : "***"));
        LogUtil.e(InstanceIDService.class, "onTokenRefresh tokenIsChange:" + (TextUtils.isEmpty(tokenIsChange) ? "null" : tokenIsChange));

        sendTokenToServer(context);
    }

    public static void sendTokenToServer(Context context){
        String token = ProfileStorageUtil.getInstance().getDeviceToken();
        String authCode  = ProfileStorageUtil.getInstance().getAuthCode();
        LogUtil.d(InstanceIDService.class, "Token:" + (TextUtils.isEmpty(token) ? "null" : "***"));
        LogUtil.d(InstanceIDService.class, "authCode:" + (TextUtils.isEmpty(authCode) ? "null" : "***"));
        // With no token nothing is sent. A missing auth code means this device was never
        // registered, so addToken runs silently with isFirstReg true.
        if(!TextUtils.isEmpty(token)){
            if(TextUtils.isEmpty(authCode)){
                addToken(context, true);
            }else{
                updateToken(context);
            }
        }
    }

    /**
     * isFirstReg true is the background path: no dialog or toast, and success goes on to the
     * notification subscription. false is the user-started path, which shows a dialog and reports
     * the result by toast, so the context must be able to host a dialog, such as an Activity.
     */
    public static void addToken(final Context context, final boolean isFirstReg){

        if(!isFirstReg){
            dialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.waiting_auth_reg));
        }

        String token = ProfileStorageUtil.getInstance().getDeviceToken();
        LogUtil.d(InstanceIDService.class, "註冊 Token");

        HashMap<String, String> map = new HashMap<>();
        map.put("ask", "registerDeviceToken");
        map.put("device_type", "C");
        map.put("device_token", token);
        map.put("ch_sn", CommonUtil.ch_sn);

        ApiRequest.connectionApi(context, ApiList.REGISTERED_AND_UPDATE_DEVICE_TOKEN, map, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {

                try{

                    HashMap<String, String> resultMap = JsonUtil.getMap(requestResult);

                    // Boolean.parseBoolean gives false for null or for any text other than "true"
                    // in any case, so a reply without IsSuccess counts as a failure.
                    if(Boolean.parseBoolean(resultMap.get("IsSuccess"))){

                        // Once stored, this auth code sends later calls of sendTokenToServer to
                        // updateToken instead of registering again.
                        ProfileStorageUtil.getInstance().setAuthCode(resultMap.get("AuthCode"));
                        String authCode  = ProfileStorageUtil.getInstance().getAuthCode();
                        LogUtil.d(InstanceIDService.class, "addToken authCode:" + (TextUtils.isEmpty(authCode) ? "null" : "***"));
                        ProfileStorageUtil.getInstance().setTokenIsChange(ProfileStorageUtil.NO);

                        if(isFirstReg){
                            ConfirmSubscription.subscriptionNotification(context, true);
                        }else{
                            dialog.dismiss();
                            ToastUtil.showShortToast(context, "註冊成功");
                        }

                    }else{
                        LogUtil.e(InstanceIDService.class, "register fail");
                        if(!isFirstReg){
                            dialog.dismiss();
                            ToastUtil.showShortToast(context, "註冊失敗");
                        }
                    }

                }catch (Exception e){
                    // A reply that cannot be parsed is handled like a failed registration.
                    e.printStackTrace();
                    if(!isFirstReg){
                        dialog.dismiss();
                        ToastUtil.showShortToast(context, "註冊失敗");
                    }
                }

            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are silent on the background path, and the changed flag stays
                // YES.
                if(!isFirstReg){
                    dialog.dismiss();
                    ToastUtil.showShortToast(context, "註冊失敗");
                }
            }
        }, ApiRequest.HttpConnectType.HTTP_POST, null);

    }

    /**
     * Shows no dialog and tells the user nothing; after a failed reply, an exception or a
     * connection error, the changed flag stays YES.
     */
    public static void updateToken(Context context){

        String token = ProfileStorageUtil.getInstance().getDeviceToken();
        String authCode  = ProfileStorageUtil.getInstance().getAuthCode();
        LogUtil.d(InstanceIDService.class, "更新 Token");

        HashMap<String, String> map = new HashMap<>();
        map.put("ask", "setPushNotificationDeviceToken");
        map.put("auth_code", authCode);
        map.put("device_type", "C");
        map.put("device_token", token);

        ApiRequest.connectionApi(context, ApiList.REGISTERED_AND_UPDATE_DEVICE_TOKEN, map, new ApiRequest.Callback() {

            @Override
            public void onRequestResult(int status, String requestResult) {

                try{

                    LogUtil.d(InstanceIDService.class, "updateToken onRequestResult status:" + status + " requestResult:" + requestResult);

                    HashMap<String, String> resultMap = JsonUtil.getMap(requestResult);

                    if(Boolean.parseBoolean(resultMap.get("IsSuccess"))){
                        ProfileStorageUtil.getInstance().setTokenIsChange(ProfileStorageUtil.NO);
                    }else{
                        LogUtil.e(InstanceIDService.class, "register fail");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {

            }
        }, ApiRequest.HttpConnectType.HTTP_POST, null);

    }

}
