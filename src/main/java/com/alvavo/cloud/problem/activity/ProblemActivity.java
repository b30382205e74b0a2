/*
 * Collects a problem report on a form screen and posts it to a report endpoint, with an optional
 * photo and location. The function name and the description are chosen in separate screens
 * launched for a result. onActivityResult writes their values back into the functionID,
 * functionName and desc fields. The category comes from a list fetched for the chosen functionID
 * and shown in a bottom panel, and location is a yes/no choice in a second panel. The submit
 * handler checks the required fields, builds the coordinates and an image file, then hands
 * everything to uploadReport.
 */
package com.alvavo.cloud.problem.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.eventCalendar.ClickUtil;
import com.alvavo.cloud.problem.adapter.ProblemCategoryAdapter;
import com.alvavo.cloud.problem.vo.QtypeVo;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Extends BaseGpsActivity, which supplies the activity, gson and location fields and the
 * getCurrentLocation method used below, since none of them is declared here.
 */
public class ProblemActivity extends BaseGpsActivity {
    /**
     * onActivityResult switches on GALLERY_PICTURE, GET_SERVICE and GET_DESC, so these request
     * codes must stay distinct; REQ_STORAGE_PHONE links the permission request to the annotated
     * method that retries the gallery pick.
     */
    private static final int GALLERY_PICTURE = 100;
    private static final int REQ_STORAGE_PHONE = 1240;
    /**
     * Set to 0 when the category panel opens and 1 when the location panel opens;
     * closeBottomLayout reads it to choose which panel to slide away, so every panel opener must
     * set it first.
     */
    private int searchChoose;
    /**
     * Filesystem path of the last picked image, read from the MediaStore DATA column; both the
     * decoder and ExifInterface read the image from this path.
     */
    private String selectedImagePath;
    private final static int GET_SERVICE = 101;
    private final static int GET_DESC = 102;
    /**
     * Backing list for the category adapter. It is cleared and refilled in place on each fetch, so
     * the adapter created once in setCategoryData keeps showing this same instance.
     */
    private ArrayList<QtypeVo> qtypeList = new ArrayList<>();
    private OkHttpClient client = null;

    private ProblemCategoryAdapter problemCategoryAdapter;
    /**
     * Scaled, upright copy of the picked photo that is shown in the preview. When it is non-null,
     * submit writes it to a file and attaches it; initData sets it back to null.
     */
    private Bitmap bitmap;

    /**
     * save data
     */
    private String functionID = "", qType = "", functionName = "", desc = "";

    /**
     * findView must run before onClick, because the listeners are attached to the view fields that
     * findView fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_main);
        setToolBar();
        findView();
        onClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen event on every resume, so returning from the service, description or
        // gallery screens logs it again.
        FirebaseAnalyticsService.setLogEvent(this, "問題回報", null);
    }

    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(
                this,
                getResources().getString(R.string.problem_title)
        );
    }

    private RelativeLayout function_name_layout, function_category_layout; //三個類別父層
    //功能名稱類別內容文字
    private TextView function_name, function_category, function_desc;
    private RelativeLayout function_desc_layout; //問題描述父層
    private RelativeLayout my_location_layout; //定位選項父層
    private TextView my_location; //定位選項內容文字

    /**
     * problem_list_layout is the backdrop that holds both bottom panels; it becomes visible when a
     * panel opens and is hidden when the close animation ends.
     */
    private LinearLayout problem_list_layout, problem_category_layout, problem_location_layout;
    private ListView problem_category_list; //問題類別列表
    private TextView problem_category_no_data; //問題類別無文字

    private RelativeLayout problem_location_yes_layout, problem_location_no_layout; //定位選項
    private ImageView problem_location_yes_image, problem_location_no_image; //定位選項圖片

    private RelativeLayout problem_select_photo_layout;
    private TextView problem_select_image_text;
    private ImageView problem_select_image;
    private RelativeLayout submit_btn;

    /**
     * Assigns the inherited activity field before any listener can run, because dialogs, theme
     * lookups and screen launches use it as their context.
     */
    private void findView() {
        activity = this;

        function_name_layout = findViewById(R.id.function_name_layout);
        function_category_layout = findViewById(R.id.function_category_layout);
        function_desc_layout = findViewById(R.id.function_desc_layout);

        function_name = findViewById(R.id.function_name);
        function_category = findViewById(R.id.function_category);
        function_desc = findViewById(R.id.function_desc);

        my_location_layout = findViewById(R.id.my_location_layout);
        my_location = findViewById(R.id.my_location);

        problem_list_layout = findViewById(R.id.problem_list_layout);

        problem_category_layout = findViewById(R.id.problem_category_layout);
        problem_category_list = findViewById(R.id.problem_category_list);
        problem_category_no_data = findViewById(R.id.problem_category_no_data);

        problem_location_layout = findViewById(R.id.problem_location_layout);
        problem_location_yes_layout = findViewById(R.id.problem_location_yes_layout);
        problem_location_yes_image = findViewById(R.id.problem_location_yes_image);
        problem_location_no_layout = findViewById(R.id.problem_location_no_layout);
        problem_location_no_image = findViewById(R.id.problem_location_no_image);

        problem_select_photo_layout = findViewById(R.id.problem_select_photo_layout);
        problem_select_image_text = findViewById(R.id.problem_select_image_text);
        problem_select_image = findViewById(R.id.problem_select_image);

        submit_btn = findViewById(R.id.submit_btn);
    }

    /**
     * Stays true until the first non-empty category response creates the adapter; after that,
     * later responses only notify the existing adapter.
     */
    private boolean isFirstCategory = true;

    /**
     * Binds the adapter to qtypeList itself rather than to a copy, so later addAll and clear calls
     * followed by notifyDataSetChanged are enough to refresh the list.
     */
    private void setCategoryData() {
        problemCategoryAdapter = new ProblemCategoryAdapter(this, qtypeList);
        problem_category_list.setAdapter(problemCategoryAdapter);
    }

    private void onClick() {
        // Passes the current label only when a function is chosen, because otherwise the label may
        // still hold the placeholder text that initData sets.
        function_name_layout.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            String function_name_text = function_name.getText().toString();
            bundle.putString("functionName", functionID.isEmpty() ? "" : function_name_text);
            IntentUtil.intentBundleStartToActivityResult(activity, ProblemServiceActivity.class, bundle, GET_SERVICE);
        });

        // Restores list visibility and hides the no-data text before anything else, so an earlier
        // empty response does not leave the no-data text showing.
        function_category_layout.setOnClickListener(v -> {
            problem_category_list.setVisibility(View.VISIBLE);
            problem_category_no_data.setVisibility(View.GONE);
            if (functionID.isEmpty()) {
                showMessageOK("請先選擇功能名稱", (dialog, which) -> dialog.dismiss());
            } else {
                String function_category_text = function_category.getText().toString();
                searchChoose = 0;
                problem_list_layout.setVisibility(View.VISIBLE);
                animateOpen(problem_category_layout);
                // Fetches only while no category is chosen; after a pick, reopening shows the
                // loaded list without a request. Choosing a new function clears this label in
                // onActivityResult, which forces a fresh fetch next time.
                if (function_category_text.isEmpty()) getProblemCategoryList();
            }

        });

        // Stores the tapped qType and closes the panel. Only when the row was not already chosen
        // does it become the single chosen row, with every other flag cleared, so the adapter can
        // show one check.
        problem_category_list.setOnItemClickListener((parent, view, pos, id) -> {
            String qTypeStr = qtypeList.get(pos).getqType();
            qType = qTypeStr;
            function_category.setText(qTypeStr);
            closeBottomLayout();
            if (!qtypeList.get(pos).getChoose()) {
                qtypeList.get(pos).setChoose(true);
                for (int i = 0; i < qtypeList.size(); i++) {
                    if (pos != i) qtypeList.get(i).setChoose(false);
                }
            }
            problemCategoryAdapter.notifyDataSetChanged();
        });

        // Copies the label into desc and sends it as the default text for the description screen,
        // so the editor opens with what the form shows.
        function_desc_layout.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            String function_desc_text = function_desc.getText().toString();
            desc = function_desc_text;
            if (desc.isEmpty()) desc = "";
            bundle.putString("defaultDesc", desc);
            IntentUtil.intentBundleStartToActivityResult(activity, ProblemDescActivity.class, bundle, GET_DESC);
        });

        // Sets searchChoose to 1 before opening, so a later close slides away the location panel
        // rather than the category panel.
        my_location_layout.setOnClickListener(v -> {
            searchChoose = 1;
            problem_list_layout.setVisibility(View.VISIBLE);
            animateOpen(problem_location_layout);
        });

        // Swaps the theme check and uncheck icons. Submit compares my_location's text with the
        // problem_yes string, so this label, not the icons, holds the actual choice.
        problem_location_yes_layout.setOnClickListener(v -> {
            my_location.setText(getResources().getString(R.string.problem_yes));
            changeCategoryChooseImage(problem_location_yes_image, new int[]{R.attr.calendarCheck});
            changeCategoryChooseImage(problem_location_no_image, new int[]{R.attr.calendarUncheck});
            closeBottomLayout();
        });

        problem_location_no_layout.setOnClickListener(v -> {
            my_location.setText(getResources().getString(R.string.problem_no));
            changeCategoryChooseImage(problem_location_yes_image, new int[]{R.attr.calendarUncheck});
            changeCategoryChooseImage(problem_location_no_image, new int[]{R.attr.calendarCheck});
            closeBottomLayout();
        });

        // Tapping the backdrop closes the open panel, unless ClickUtil reports a fast double
        // click.
        problem_list_layout.setOnClickListener(v -> {
            if (!ClickUtil.isFastDoubleClick()) closeBottomLayout();
        });

        // Goes through the permission check, which opens the gallery directly when storage read
        // permission is already held.
        problem_select_photo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStorage_requiresPermissions();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the function, then the category, then the description, and reports only
                // the first one that is missing. desc is filled from the description screen's
                // result or when that row is tapped.
                if (functionID.isEmpty()) {
                    showMessageOK("請選擇功能名稱", (dialog, which) -> dialog.dismiss());
                    return;
                } else if (qType.isEmpty()) {
                    showMessageOK("請選擇問題類別", (dialog, which) -> dialog.dismiss());
                    return;
                } else if (desc.isEmpty()) {
                    showMessageOK("請填寫問題描述", (dialog, which) -> dialog.dismiss());
                    return;
                }
                String lon = "", lat = "";
                // Coordinates are sent only when the label equals the yes string. If location is
                // still null after getCurrentLocation, both lat and lon go up as empty strings.
                if (my_location.getText().toString().equals(getResources().getString(R.string.problem_yes))) {
                    getCurrentLocation();
                    if (location != null) {
                        lat = String.valueOf(location.getLatitude());
                        lon = String.valueOf(location.getLongitude());
                    }
                } else {
                    lon = "";
                    lat = "";
                }

                // With a photo, the bitmap is first written to a cache JPEG. A write failure stops
                // the submit instead of sending the report without its image.
                File file = null;
                if (bitmap != null) {
                    file = persistImage(bitmap);
                    if (file == null) {
                        showMessageOK("圖片儲存失敗", (dialog, which) -> dialog.dismiss());
                        return;
                    }
                }

                uploadReport(functionID, qType, desc, lon, lat, file);
            }
        });
    }

    /**
     * Resolves a theme attribute to its drawable resource id, so the check icons follow the
     * current theme. Index 0 is read because exactly one attribute is passed in, with 0 as the
     * fallback id. The TypedArray is recycled after the read.
     */
    private void changeCategoryChooseImage(ImageView imageView, int[] attrs) {
        TypedArray imgCommonCheck = activity.getTheme().obtainStyledAttributes(attrs);
        imageView.setImageResource(imgCommonCheck.getResourceId(0, 0));
        imgCommonCheck.recycle();
    }

    /**
     * Single-button message dialog; every caller passes a listener that only dismisses it.
     */
    private void showMessageOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", okListener).create().show();
    }

    /**
     * Used after a successful upload: the positive button keeps reporting and the negative button
     * leaves, each running the listener its caller supplies.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener noListener) {
        new AlertDialog.Builder(activity)
                .setTitle("問題回報")
                .setMessage(message)
                .setPositiveButton("繼續回報", okListener)
                .setNegativeButton("退出", noListener)
                .create()
                .show();
    }

    /**
     * Makes the panel visible before starting the slide-up, and clears any running animation so
     * that reopening restarts from the beginning.
     */
    private void animateOpen(LinearLayout start_layout) {
        start_layout.setVisibility(View.VISIBLE);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_up);
        myFadeInAnimation.reset();
        start_layout.clearAnimation();
        start_layout.startAnimation(myFadeInAnimation);
    }

    /**
     * Plays the slide-down on the panel, and hides both the panel and the backdrop only when it
     * ends, so both stay visible while the animation runs.
     */
    private void animateClose(LinearLayout start_layout, LinearLayout close_layout) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_down);
        myFadeInAnimation.reset();
        start_layout.clearAnimation();
        start_layout.startAnimation(myFadeInAnimation);

        myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                start_layout.setVisibility(View.GONE);
                close_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Defaults to the category panel, so any searchChoose other than 1 closes the category panel.
     */
    private void closeBottomLayout() {
        LinearLayout start_layout = problem_category_layout;
        switch (searchChoose) {
            case 0:
                start_layout = problem_category_layout;
                break;
            case 1:
                start_layout = problem_location_layout;
                break;
        }
        animateClose(start_layout, problem_list_layout);
    }

    /**
     * Returns the form to its empty state when the user chooses to continue after a successful
     * report, clearing the labels, the photo preview and all four saved strings.
     */
    private void initData() {
        function_name.setText(getResources().getString(R.string.problem_choose_service));
        function_category.setText("");
        function_desc.setText("");
        my_location.setText(getResources().getString(R.string.problem_no));
        problem_select_image.setImageDrawable(getResources().getDrawable(R.drawable.problem_image_background_icon));
        problem_select_image_text.setVisibility(View.VISIBLE);
        functionID = "";
        qType = "";
        functionName = "";
        desc = "";
        bitmap = null;
    }

    /**
     * Shared by the category fetch and the upload. Each call replaces it, and both the result and
     * error callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Clears the list and notifies any existing adapter before the request, so categories from
     * another function do not show while loading. functionID is formatted into the endpoint path,
     * and the GET sends an empty parameter map.
     */
    private void getProblemCategoryList() {
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading));

        qtypeList.clear();
        if (problemCategoryAdapter != null) problemCategoryAdapter.notifyDataSetChanged();
        HashMap<String, String> param = new HashMap<>();
        String api = String.format(ApiList.GET_PROBLEM_CATEGORY_LIST, functionID);
        ApiRequest.connectionApi(
                activity,
                api,
                param,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(final int status, String requestResult) {
                        try {
                            CustomLogUtil.d(ProblemActivity.class, "status = " + status);
                            CustomLogUtil.d(ProblemActivity.class, "requestResult = " + requestResult);

                            // Parses the body as a JSON array of QtypeVo. A body that is not an
                            // array, or one that parses to null and makes the ArrayList copy
                            // throw, lands in the catch, which only dismisses the dialog.
                            List<QtypeVo> parsed = gson.fromJson(requestResult, new TypeToken<List<QtypeVo>>() {
                            }.getType());
                            final ArrayList<QtypeVo> result = new ArrayList<>(parsed);

                            // The shared list and the views are changed only inside runOnUiThread,
                            // on the UI thread.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            qtypeList.addAll(result);
                                            // An empty result hides the list and shows the no-data
                                            // text, and does not create an adapter in that case.
                                            if (qtypeList.size() > 0) {
                                                if (isFirstCategory) {
                                                    setCategoryData();
                                                    isFirstCategory = !isFirstCategory;
                                                } else problemCategoryAdapter.notifyDataSetChanged();
                                            } else {
                                                problem_category_list.setVisibility(View.GONE);
                                                problem_category_no_data.setVisibility(View.VISIBLE);
                                            }
                                            progressDialog.dismiss();
                                        }
                                    });
                                }
                            });
                            thread.start();
                        } catch (Exception e) {
                            CustomLogUtil.e(ProblemCategoryListActivity.class, "取得問題類別錯誤", e);
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(ProblemActivity.class, "error status = " + status);
                        CustomLogUtil.d(ProblemActivity.class, "error requestResult = " + requestResult);
                        progressDialog.dismiss();
                    }
                },
                ApiRequest.HttpConnectType.HTTP_GET,
                null);
    }

    /**
     * Builds form fields from the report data, the device brand and model, the OS release, the app
     * version and a local timestamp in yyyy-MM-dd HH:mm:ss form. It then passes them, with any
     * image file, to ApiRequest.connectionFileApi.
     */
    private void uploadReport(String functionID, String qType, String qContent, String lon, String lat, File file) {
        try {
            progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.data_loading_string));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TRADITIONAL_CHINESE);
            String reportTime = formatter.format(new Date());

            HashMap<String, String> param = new HashMap<>();
            param.put("functionID", functionID);
            param.put("qType", qType);
            param.put("qContent", qContent);
            param.put("lng", lon);
            param.put("lat", lat);
            param.put("deviceVersion", Build.BRAND + " " + Build.MODEL);
            param.put("osVersion", Build.VERSION.RELEASE + "");
            param.put("appVersion", CommonUtil.getVersionName(this));
            param.put("reportTime", reportTime);

            // The image goes under the imageFile key only when a bitmap exists; in that case the
            // submit handler has already produced file with persistImage.
            HashMap<String, File> fileList = new HashMap<>();
            if (bitmap != null) {
                fileList.put("imageFile", file);
            }

            ApiRequest.connectionFileApi(
                    this,
                    ApiList.POST_PROBLEM_SAVE_REPORT,
                    param,
                    fileList,
                    new ApiRequest.Callback() {
                        @Override
                        public void onRequestResult(final int status, String requestResult) {
                            try {
                                JSONObject json = new JSONObject(requestResult);
                                // Success is read from the boolean "success"; otherwise the
                                // message comes from error.message, with "上傳失敗" used when it is
                                // empty. A missing key throws, and the catch shows "上傳失敗".
                                boolean isSuccessStatus = json.getBoolean("success");

                                if (isSuccessStatus) {
                                    // On success the user chooses between resetting the form
                                    // through initData to send another report, or finishing the
                                    // activity.
                                    showMessageOKCancel("回報完成！將儘速處理您的問題", (dialog, which) -> {
                                                dialog.dismiss();
                                                initData();
                                            }, (dialog, which) -> {
                                                dialog.dismiss();
                                                finish();
                                            }
                                    );
                                } else {
                                    JSONObject errorJsonObj = json.getJSONObject("error");
                                    String message = errorJsonObj.getString("message");
                                    message = (message == null || message.isEmpty()) ? "上傳失敗" : message;
                                    showMessageOK(message, (dialog, which) -> dialog.dismiss());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showMessageOK("上傳失敗", (dialog, which) -> dialog.dismiss());
                            }
                            // Reached after both the success branch and the failure branch, since
                            // the catch above does not return.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onConnectionError(int status, String requestResult) {
                            CustomLogUtil.d(ProblemActivity.class, "error status = " + status);
                            CustomLogUtil.d(ProblemActivity.class, "error requestResult = " + requestResult);
                            progressDialog.dismiss();
                        }
                    },
                    null);
        } catch (Exception e) {
            // Covers failures while building the request, before any callback can run; the dialog
            // is dismissed here in that case.
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * 檢查讀取手機儲存空間是否有權限
     */
    @AfterPermissionGranted(REQ_STORAGE_PHONE)
    public void callStorage_requiresPermissions() {
        // With permission held, the gallery picker opens under GALLERY_PICTURE. Otherwise
        // EasyPermissions shows the rationale and asks, and the AfterPermissionGranted annotation
        // calls this method again once REQ_STORAGE_PHONE is granted.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已獲得授權，可以開啟相簿
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_PICTURE);
        } else {
            // 請求權限
            EasyPermissions.requestPermissions(
                    this,
                    "未允許「"+getString(R.string.app_name)+"」讀取儲存空間權限，將使「"+getString(R.string.app_name)+"」無法正常運作，是否重新設定權限？",
                    REQ_STORAGE_PHONE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * 以二分之一尺寸讀取本地圖檔
     */
    private Bitmap decodeBitmapFromResource(String path) {
        // Decodes at half width and half height (inSampleSize 2 turns a 4000x3000 file into
        // 2000x1500) in RGB_565, at 2 bytes per pixel instead of 4. That uses an eighth of the
        // memory of a full ARGB_8888 decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        Bitmap trueSizeImage = BitmapFactory.decodeFile(path, options);
        return trueSizeImage;
    }

    /**
     * Writes to the fixed report.jpeg in the external cache, so each submit overwrites the last
     * file, at JPEG quality 100. Any exception returns null, which the submit handler reports as a
     * save failure.
     */
    private File persistImage(Bitmap bitmap) {
        try {
            String path = activity.getExternalCacheDir().getAbsolutePath() + "/report" + ".jpeg";
            File file = new File(path);
            OutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled pick, leaves all fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_PICTURE:
                    if (null != data) {
                        try {
                            // Resolves the content Uri to a file path through the MediaStore DATA
                            // column, because the decoder and ExifInterface below both take a
                            // path.
                            Uri selectedImage = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            if (null != selectedImage) {
                                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

                                if (null != cursor) {
                                    cursor.moveToFirst();
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    selectedImagePath = cursor.getString(columnIndex);
                                    cursor.close();
                                }
                            }
                            Bitmap picked = decodeBitmapFromResource(selectedImagePath);

                            ExifInterface exif = new ExifInterface(selectedImagePath);
                            // Maps the EXIF orientation to degrees. Any value other than the three
                            // rotate tags, including mirrored ones, leaves 0.
                            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            int rotationInDegrees = 0;
                            switch (rotation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotationInDegrees = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotationInDegrees = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotationInDegrees = 270;
                                    break;
                            }

                            Matrix matrix = new Matrix();
                            matrix.postRotate(rotationInDegrees);
                            // Redraws the decoded bitmap through the rotation matrix with
                            // filtering, so the preview is upright before it is scaled.
                            picked = Bitmap.createBitmap(picked, 0, 0, picked.getWidth(), picked.getHeight(), matrix, true);

                            // Scales to the preview's current width and keeps the aspect ratio.
                            // For example, a 2000x1500 image with a 1000-pixel-wide view gives h =
                            // 1500 * 1000 / 2000 = 750.
                            int h = picked.getHeight() * problem_select_image.getWidth() / picked.getWidth();
                            bitmap = Bitmap.createScaledBitmap(picked, problem_select_image.getWidth(), h, true);
                            problem_select_image.setImageBitmap(bitmap);
                            problem_select_image_text.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // A new function clears the category text and qType, so a category from a
                // different function cannot be submitted and the next category tap fetches again.
                case GET_SERVICE:
                    if (null != data) {
                        Bundle bundle = data.getExtras();
                        if (null != bundle) {
                            functionID = bundle.getString("functionID");
                            functionName = bundle.getString("functionName");
                            function_name.setText(functionName);
                            function_category.setText("");
                            qType = "";
                        }
                    }
                    break;
                // Stores the returned description in desc, which submit requires to be non-empty,
                // and shows the same text on the form.
                case GET_DESC:
                    if (null != data) {
                        Bundle bundle = data.getExtras();
                        if (null != bundle) {
                            desc = bundle.getString("defaultDesc");
                            function_desc.setText(desc);
                        }
                    }
                    break;
            }
        }
    }
}
