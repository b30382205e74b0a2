/*
 * Sends register or unregister requests for the public push channel using the stored auth code,
 * and records a successful result in the subscription preference under isPublicSub. Both overloads
 * build the same POST parameters: ask selects registerChannel or unRegisterChannel, and auth_code
 * and ch_sn go with it. The two-argument form works silently and only ever stores true. The
 * three-argument form shows a progress dialog, toasts the outcome, stores the requested state on
 * success, and reports each failure path through IBasicSetting so the caller can revert its UI.
 */
package com.alvavo.cloud.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.fcm.ChannelID;
import com.alvavo.cloud.fcm.InstanceIDService;
import com.alvavo.cloud.utils.JsonUtil;
import com.alvavo.cloud.utils.LogUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

public class ConfirmSubscription {

    /**
     * Reassigned on each successful response; no later code reads what it held from an earlier
     * call.
     */
    private static SharedPreferences pref;
    /**
     * Shared by every call of the three-argument overload, so each response dismisses whichever
     * dialog was shown last.
     */
    private static ProgressDialog dialog;

    /**
     * Silent variant with no dialog, toast or callback; failures are only logged.
     */
    public static void subscriptionNotification(final Context context, final boolean isStatus){

        String authCode = ProfileStorageUtil.getInstance().getAuthCode();
        LogUtil.d(InstanceIDService.class, "註冊 Token");

        HashMap<String, String> param = new HashMap<>();

        if(isStatus) param.put("ask", "registerChannel");
        else param.put("ask", "unRegisterChannel");

        param.put("auth_code",authCode);
        param.put("ch_sn",ChannelID.getPublicChannelID());

        ApiRequest.connectionApi(context, ApiList.REGISTERED_AND_UPDATE_DEVICE_TOKEN, param,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int statusCode, String resultData) {
                        try{
                            HashMap<String, String> temp = JsonUtil.getMap(resultData);
                            // parseBoolean yields false for a missing key or for any value other
                            // than true (ignoring case), so an unexpected reply counts as failure.
                            boolean isSuccess = Boolean.parseBoolean(temp.get("IsSuccess"));

                            if(isSuccess){
                                // Only a successful registration is recorded; a successful
                                // unregister leaves isPublicSub unchanged.
                                if(isStatus) {
                                    pref = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
                                    pref.edit().putBoolean("isPublicSub", true).apply();
                                }
                            }else{
                                LogUtil.e(InstanceIDService.class, "register fail");
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // Connection errors are ignored in this variant.
                    @Override
                    public void onConnectionError(int statusCode, String resultData) {
                    }
                },
                ApiRequest.HttpConnectType.HTTP_POST, null);
    }

    public static void subscriptionNotification(final Context context, final boolean isStatus, final IBasicSetting iBasicSetting){

        // Shown before the request is sent and dismissed on every result path below.
        dialog = ProgressDialog.show(context,"",context.getResources().getString(R.string.waiting_notification_sub));

        String authCode = ProfileStorageUtil.getInstance().getAuthCode();
        LogUtil.d(InstanceIDService.class, "註冊 Token");

        HashMap<String, String> param = new HashMap<>();

        if(isStatus) param.put("ask", "registerChannel");
        else param.put("ask", "unRegisterChannel");

        param.put("auth_code",authCode);
        param.put("ch_sn",ChannelID.getPublicChannelID());

        ApiRequest.connectionApi(context, ApiList.REGISTERED_AND_UPDATE_DEVICE_TOKEN, param,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int statusCode, String resultData) {
                        try{
                            HashMap<String, String> temp = JsonUtil.getMap(resultData);
                            dialog.dismiss();
                            boolean isSuccess = Boolean.parseBoolean(temp.get("IsSuccess"));

                            if(isSuccess){
                                pref = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
                                if(isStatus){
                                    ToastUtil.showShortToast(context,"推播訂閱成功");
                                }else{
                                    ToastUtil.showShortToast(context,"取消推播成功");
                                }
                                // Stores the requested state, so a successful unregister writes
                                // false and BasicSettingActivity will show the switch off on its
                                // next creation.
                                pref.edit().putBoolean("isPublicSub", isStatus).apply();
                            }else{
                                LogUtil.e(InstanceIDService.class, "register fail");
                                if(isStatus){
                                    ToastUtil.showShortToast(context,"推播訂閱失敗");
                                }else{
                                    ToastUtil.showShortToast(context,"取消推播失敗");
                                }

                                // Passes the requested state; the activity sets the switch to its
                                // opposite.
                                iBasicSetting.regNotificationFail(isStatus);
                            }
                        }catch (Exception ex){
                            // A parse error closes the dialog and reports failure, so the switch
                            // is flipped back.
                            ex.printStackTrace();
                            dialog.dismiss();
                            iBasicSetting.regNotificationFail(isStatus);
                        }
                    }

                    @Override
                    public void onConnectionError(int statusCode, String resultData) {
                        dialog.dismiss();
                        if(isStatus){
                            ToastUtil.showShortToast(context,"推播訂閱失敗");
                        }else{
                            ToastUtil.showShortToast(context,"取消推播失敗");
                        }

                        // A network failure gets the same toast and revert as a rejected reply.
                        iBasicSetting.regNotificationFail(isStatus);
                    }
                },
                ApiRequest.HttpConnectType.HTTP_POST, null);
    }
}
