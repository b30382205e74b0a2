/*
 * Sends HTTP requests for screens and can show a progress dialog while they run. Each static
 * connection helper makes a fresh ApiRequest, sets its URL, parameters or JSON body, files and the
 * caller's callback, then calls one start method. A start method checks the URL, shows the dialog
 * and hands off to an inherited http method. Results come back through onRequestResult or
 * onConnectionError, which close the dialog before passing the result on to the caller's callback.
 * requestApiSync instead blocks on a Volley future over one shared queue and returns the body as a
 * string.
 */
package com.alvavo.cloud.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends HttpRequest implements HttpRequest.Callback {
    private static final String LOG_TAG = ApiRequest.class.getSimpleName();
    private String requestURL;
    /**
     * Used two ways: as form fields for POST and multipart calls, and as literal key-to-value
     * substitutions in the URL for GET.
     */
    private HashMap<String, String> parameters;
    /**
     * File parts for the multipart call only; the other start methods ignore it.
     */
    private HashMap<String, File> files;
    /**
     * An already-serialized JSON body, sent only by startPostConnectionForJson.
     */
    private String parametersForJson;
    private Callback callback;
    private Context context;
    /**
     * Gates both showDialog and dismissDialog, and is set only through setDialogShow.
     */
    private boolean isDialogShow;
    private ProgressDialog dialogFragment;
    /**
     * Created by setDialogShow only when the context is an Activity. Otherwise it stays null,
     * which makes showing and closing it no-ops.
     */
    private Dialog progressDialog;

    /**
     * A request reports through one of these two methods. statusCode is 0 when no URL was set.
     */
    public interface Callback {
        void onRequestResult(int statusCode, String result);

        void onConnectionError(int statusCode, String error);
    }

    /**
     * Posts map as JSON serialized with Gson, with extra headers. A null dialogOptions means no
     * dialog, and a missing or empty title or msg falls back to a default. Example: {"msg": ""}
     * shows the title 處理中 and the message 請稍後....
     */
    public static void connectionApiForJson(Context context, String url, HashMap<String, Object> map,HashMap<String, String> sendheader, ApiRequest.Callback callback,
                                            HashMap<String, String> dialogOptions){
        ApiRequest apiRequest = new ApiRequest(context);
        if (dialogOptions != null) {
            apiRequest.setDialogShow(true, TextUtils.isEmpty(dialogOptions.get("title")) ? "處理中" : dialogOptions.get("title"),
                    TextUtils.isEmpty(dialogOptions.get("msg")) ? "請稍後..." : dialogOptions.get("msg"));
        }
        apiRequest.setRequestURL(url);
        apiRequest.setParametersForJson(new Gson().toJson(map));
        apiRequest.setCallback(callback);
        apiRequest.startPostConnectionForJson(sendheader);
    }

    /**
     * connectType selects GET or POST. For any other value, including null, neither branch runs,
     * so no request is sent, no dialog shows and the callback is never called.
     */
    public static void connectionApi(Context context, String url, HashMap<String, String> map,HashMap<String, String> sendheader, ApiRequest.Callback callback,
                                     HttpConnectType connectType, HashMap<String, String> dialogOptions) {

        ApiRequest apiRequest = new ApiRequest(context);
        if (dialogOptions != null) {
            apiRequest.setDialogShow(true, TextUtils.isEmpty(dialogOptions.get("title")) ? "處理中" : dialogOptions.get("title"),
                    TextUtils.isEmpty(dialogOptions.get("msg")) ? "請稍後..." : dialogOptions.get("msg"));
        }
        apiRequest.setRequestURL(url);
        apiRequest.setParameters(map);
        apiRequest.setCallback(callback);

        // For GET the map is not sent as a query string; startGetConnection substitutes its keys
        // into the URL.
        if (connectType == HttpConnectType.HTTP_GET) {
            apiRequest.startGetConnection(sendheader);
        } else if (connectType == HttpConnectType.HTTP_POST) {
            apiRequest.startPostConnection(sendheader);
        }
    }

    /**
     * Multipart POST: map becomes the text fields and fileMap the file parts. Both are set before
     * startFormPostConnection reads them.
     */
    public static void connectionFileApi(Context context,String url,HashMap<String, String> map,HashMap<String, String> sendHeader, HashMap<String, File> fileMap, ApiRequest.Callback callback, HashMap<String, String> dialogOptions){
        ApiRequest apiRequest = new ApiRequest(context);
        if (dialogOptions != null) {
            apiRequest.setDialogShow(true, TextUtils.isEmpty(dialogOptions.get("title")) ? "處理中" : dialogOptions.get("title"),
                    TextUtils.isEmpty(dialogOptions.get("msg")) ? "請稍後..." : dialogOptions.get("msg"));
        }
        apiRequest.setRequestURL(url);
        apiRequest.setParameters(map);
        apiRequest.setCallback(callback);
        apiRequest.setParametersFile(fileMap);
        apiRequest.startFormPostConnection(sendHeader);
    }

    /**
     * Same as the header-taking overload above, but passes null headers.
     */
    public static void connectionApiForJson(Context context, String url, HashMap<String, Object> map, ApiRequest.Callback callback,
                                            HashMap<String, String> dialogOptions) {
        ApiRequest apiRequest = new ApiRequest(context);
        if (dialogOptions != null) {
            apiRequest.setDialogShow(true, TextUtils.isEmpty(dialogOptions.get("title")) ? "處理中" : dialogOptions.get("title"),
                    TextUtils.isEmpty(dialogOptions.get("msg")) ? "請稍後..." : dialogOptions.get("msg"));
        }
        apiRequest.setRequestURL(url);
        apiRequest.setParametersForJson(new Gson().toJson(map));
        apiRequest.setCallback(callback);
        apiRequest.startPostConnectionForJson(null);
    }

    /**
     * Same as the header-taking connectionApi above, but passes null headers to either start
     * method.
     */
    public static void connectionApi(Context context, String url, HashMap<String, String> map, ApiRequest.Callback callback,
                                     HttpConnectType connectType, HashMap<String, String> dialogOptions) {

        ApiRequest apiRequest = new ApiRequest(context);
        if (dialogOptions != null) {
            apiRequest.setDialogShow(true, TextUtils.isEmpty(dialogOptions.get("title")) ? "處理中" : dialogOptions.get("title"),
                    TextUtils.isEmpty(dialogOptions.get("msg")) ? "請稍後..." : dialogOptions.get("msg"));
        }
        apiRequest.setRequestURL(url);
        apiRequest.setParameters(map);
        apiRequest.setCallback(callback);

        if (connectType == HttpConnectType.HTTP_GET) {
            apiRequest.startGetConnection(null);
        } else if (connectType == HttpConnectType.HTTP_POST) {
            apiRequest.startPostConnection(null);
        }
    }

    /**
     * Same as the header-taking connectionFileApi above, but passes null headers.
     */
    public static void connectionFileApi(Context context,String url,HashMap<String, String> map, HashMap<String, File> fileMap, ApiRequest.Callback callback, HashMap<String, String> dialogOptions){
        ApiRequest apiRequest = new ApiRequest(context);
        if (dialogOptions != null) {
            apiRequest.setDialogShow(true, TextUtils.isEmpty(dialogOptions.get("title")) ? "處理中" : dialogOptions.get("title"),
                    TextUtils.isEmpty(dialogOptions.get("msg")) ? "請稍後..." : dialogOptions.get("msg"));
        }
        apiRequest.setRequestURL(url);
        apiRequest.setParameters(map);
        apiRequest.setCallback(callback);
        apiRequest.setParametersFile(fileMap);
        apiRequest.startFormPostConnection(null);
    }

    /**
     * GET variant: a null postData selects a plain StringRequest.
     */
    public static String requestApiSync(Context context, String url){
        return requestApiSync(context, url, null);
    }

    /**
     * Blocks until Volley answers, so it must be called off the main thread. Volley delivers
     * results on the main thread and future.get() has no timeout, so calling it there would wait
     * forever. A non-null postData, even an empty map, makes the request a form POST.
     */
    public static String requestApiSync(Context context, String url, final Map<String, String> postData){
        Request<String> request;
        RequestFuture<String> future = RequestFuture.newFuture();
        // The URL goes through the inherited ascii before use. The failure log shows that
        // processed form through request.getUrl().
        url = ascii(url);
        if(postData!=null){
            // The same future serves as both success and error listener. It completes either with
            // the body or with the VolleyError wrapped in an ExecutionException.
            request = new StringRequest(Request.Method.POST, url, future, future){
                @Override
                protected Map<String,String> getParams(){

                    // StringRequest form-encodes whatever getParams returns into the POST body.
                    return postData;
                }
            };
        }else{
            request = new StringRequest(url, future, future);
        }
        // Any failure, including an interrupt or a network error after the retry, is logged and
        // leaves this empty string. Callers therefore cannot tell an empty body from a failure.
        String result = "";
        try {
            ApiRequestSync.getInstance(context).addToRequestQueue(request);
            result = future.get();
        } catch (Exception e){
            Log.w("ApiRequest", "[requestApiSync] uri="+request.getUrl(), e);
        }
        return result;
    }

    /**
     * Lazily created holder of the single RequestQueue that all synchronous calls share.
     */
    private static class ApiRequestSync{
        private static ApiRequestSync sInstance;
        private RequestQueue mRequestQueue;
        /**
         * synchronized so two threads calling first at the same moment still create only one
         * instance. The context matters only on that first call.
         */
        private static synchronized ApiRequestSync getInstance(Context context){
            if(sInstance==null){
                sInstance = new ApiRequestSync(context);
            }
            return sInstance;
        }

        private ApiRequestSync(Context context){
            // Built from the application context so the long-lived queue does not keep the
            // Activity that was passed in alive.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        private <T> void addToRequestQueue(Request<T> request){
            // Default timeout of 15000 ms per attempt.
            addToRequestQueue(request, 15000);
        }

        private <T> void addToRequestQueue(Request<T> request, int timeout) {
            // One retry with a backoff multiplier of 0, so the retry keeps the same timeout. With
            // the 15000 ms default, an unresponsive server takes about 30 s to fail.
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 0f));
            mRequestQueue.add(request);
        }
    }

    @Override
    public void onRequestResult(int statusCode, String result) {
        // The dialog is closed first, so it is gone before the caller's handler runs.
        dismissDialog();
        callback.onRequestResult(statusCode, result);
    }

    @Override
    public void onConnectionError(int statusCode, String error) {
        dismissDialog();
        callback.onConnectionError(statusCode, error);
    }


    /**
     * The context is kept for the dialog and for the inherited http calls.
     */
    public ApiRequest(Context context){
        setCallback(this);
        this.context = context;
    }

    /**
     * Setters return this so calls can be chained. The static helpers call them before a start
     * method, which is what reads the fields.
     */
    public ApiRequest setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public ApiRequest setRequestURL(String requestURL) {
        this.requestURL = requestURL;
        return this;
    }

    public ApiRequest setParameters(HashMap<String, String> parameters){
        this.parameters = parameters;
        return this;
    }

    public ApiRequest setParametersFile(HashMap<String, File> files){
        this.files = files;
        return this;
    }

    /**
     * Builds the dialog but does not show it; the start methods do that. For a context that is not
     * an Activity the flag is still set, but no dialog exists, so nothing appears.
     */
    public ApiRequest setDialogShow(boolean isShow, String title, String msg){
        this.isDialogShow = isShow;

        if (context instanceof Activity) {
            if (TextUtils.isEmpty(title)) {
            }
            if (TextUtils.isEmpty(msg)) {
            }

            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_progress);
            //留個缺口看到後面
            Window window = progressDialog.getWindow();
            // The window takes the size of its content and sits centered, with the soft keyboard
            // kept hidden.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.height  = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            window.setAttributes(wlp);
            window.setGravity(Gravity.CENTER);
            //去除片黑
            window.setAttributes(window.getAttributes());
        }

        return this;
    }

    /**
     * Called by each start method after the URL check, so a request that fails that check never
     * shows the dialog.
     */
    private void showDialog() {
        if (dialogFragment != null && isDialogShow) {
            if(context instanceof Activity && !((Activity)context).isFinishing()){
                dialogFragment.show();
            }
        }
        if (progressDialog != null && isDialogShow) {
            progressDialog.show();
        }
    }

    /**
     * Runs on every outcome: results, connection errors and the empty-URL early return.
     */
    private void dismissDialog() {
        if (dialogFragment != null && isDialogShow && !((Activity)context).isFinishing()) {
            dialogFragment.dismiss();
        }
        if (progressDialog != null && isDialogShow) {
            // cancel closes the dialog the way backing out would, so any cancel listener also
            // fires.
            progressDialog.cancel();
        }
    }

    public void startPostConnection(HashMap<String, String> sendHeader){
        // A null or empty URL fails at once with status 0 and no network call. dismissDialog runs
        // first, even though the dialog was never shown.
        if (TextUtils.isEmpty(requestURL)) {
            dismissDialog();
            callback.onConnectionError(0, "You must set the request url.");
            return;
        }
        LogUtil.i(ApiRequest.class, "POST");
        LogUtil.i(ApiRequest.class, "startPostConnection = " + requestURL);
        LogUtil.i(ApiRequest.class, "parameters = " + parameters);

        showDialog();

        // Form POST of parameters with the given headers. The answer arrives through
        // onRequestResult or onConnectionError.
        httpPost(context, requestURL, parameters, sendHeader);
    }

    public void startGetConnection(HashMap<String, String> sendHeader) {
        if (TextUtils.isEmpty(requestURL)) {
            dismissDialog();
            callback.onConnectionError(0, "You must set the request url.");
            return;
        }
        LogUtil.i(ApiRequest.class, "GET");
        LogUtil.i(ApiRequest.class, "startPostConnection = " + requestURL);
        LogUtil.i(ApiRequest.class, "parameters = " + parameters);

        showDialog();

        // Substitute each parameter key found in the URL with its value
        String finalRequestURL = requestURL;
        // replace treats each key and value as literal text, and a null value is substituted as
        // an empty string. Every match is replaced.
        // HashMap order is unspecified, so a value that contains another key may or may not be
        // replaced again. Example: key "STOPID" with value "123" turns
        // ".../stationid/STOPID/routes" into ".../stationid/123/routes".
        if(parameters != null && parameters.size() > 0){
            for (String key : parameters.keySet()) {
                String value = parameters.get(key);
                finalRequestURL = finalRequestURL.replace(key, value == null ? "" : value);
            }
        }

        LogUtil.i(ApiRequest.class, "replace startPostConnection = " + finalRequestURL);
        httpGet(context, finalRequestURL, sendHeader);
    }

    /**
     * Same flow as startPostConnection, but also sends files as multipart parts.
     */
    public void startFormPostConnection(HashMap<String, String> sendHeader) {
        if (TextUtils.isEmpty(requestURL)) {
            dismissDialog();
            callback.onConnectionError(0, "You must set the request url.");
            return;
        }
        LogUtil.i(ApiRequest.class, "POST");
        LogUtil.i(ApiRequest.class, "startPostConnection = " + requestURL);
        LogUtil.i(ApiRequest.class, "parameters = " + parameters);

        showDialog();

        httpFilePost(context, requestURL, parameters, files, sendHeader);
    }

    /**
     * Same checks, then posts parametersForJson as the body; parameters and files are ignored
     * here.
     */
    public void startPostConnectionForJson(HashMap<String, String> sendHeader) {
        if (TextUtils.isEmpty(requestURL)) {
            dismissDialog();
            callback.onConnectionError(0, "You must set the request url.");
            return;
        }
        LogUtil.i(ApiRequest.class, "POST");
        LogUtil.i(ApiRequest.class, "startPostConnection = " + requestURL);
        LogUtil.i(ApiRequest.class, "parameters = " + parametersForJson);

        showDialog();

        httpPostJson(context, requestURL, parametersForJson, sendHeader);
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot be chained.
     */
    public void setParametersForJson(String parametersForJson) {
        this.parametersForJson = parametersForJson;
    }

    /**
     * connectionApi dispatches on these two values only.
     */
    public enum HttpConnectType {
        HTTP_GET,
        HTTP_POST
    }
}
