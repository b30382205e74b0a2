/*
 * Shows one news item, fetched by the "message_id" that the caller puts in the launching intent.
 * onCreate binds the views and reads that id, wires the filter button, then sends one GET request.
 * On success the JSON is parsed into `data`, and on the UI thread the screen is filled: empty
 * fields are hidden, up to five attachment links are added and the body HTML goes into the
 * WebView. Only after that is the bottom sheet bound and toggled, so the filter button does
 * nothing until a response has arrived. On a failed request only the loading indicator is closed.
 */
package com.alvavo.cloud.Pcd.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.vo.PcdItem;
import com.alvavo.cloud.Pcd.vo.PcdNewsContent;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.util.HashMap;

public class PCDNewsDetailActivity extends PCDBaseActivity {
    /*資訊內容包*/
    private LinearLayout platformTypeLayout, mcnameLayout, startdtLayout, telephoneLayout, unitLayout, picpathLayout, filePathLayout, filterLayout;
    /**
     * Tapping this toggles the bottom sheet through showHideFilterLayout.
     */
    private RelativeLayout filterBarBtn;
    /*資訊內容頁相關元件*/
    private TextView parentTitle, title, platformType, mcname, startdt, telephone, unit, picpath, file1, file2, file3, file4, file5;
    /**
     * Separators between attachment links: fileNDayton is made visible only when file N+1 exists,
     * so one appears between two links but never after the last.
     */
    private TextView file1Dayton, file2Dayton, file3Dayton, file4Dayton, file5Dayton;
    private WebView webView;

    /*底部 Bottom sheet*/
    private BottomSheetBehavior behavior;
    /**
     * Bottom-sheet container; it is bound lazily in setBottomSheetBehavior, not in
     * setContentViewById.
     */
    private NestedScrollView nestedScrollView;

    /**
     * Set to an empty object when the request starts, then replaced by the parsed response. Click
     * listeners read it when tapped, not when they are attached.
     */
    private PcdNewsContent data = null;
    /**
     * Filled from the intent extra "message_id", which PCDNewsMainActivity sets from the tapped
     * list row.
     */
    private String message_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before setOnClick can attach to filterBarBtn, and
        // message_id is read during binding, before runThread formats the request URL with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_news_detail);

        //給contentview綁定id
        setContentViewById();
        //給button監聽
        setOnClick();
        //run thread
        runThread();
    }

    /**
     * Called only from the success callback, so `behavior` stays null until a response has been
     * parsed.
     */
    private void setBottomSheetBehavior() {
        // bind the bottom sheet behavior
        nestedScrollView = findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehavior.from(nestedScrollView);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                // The states are only logged; no branch changes layout or data.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_HIDDEN");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_EXPANDED");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_COLLAPSED");
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.i("BottomSheetCallback", "BottomSheetBehavior.STATE_SETTLING");
                        break;
                }

            }

            @Override
            public void onSlide(View view, float slideOffset) {
                // In Material's BottomSheetBehavior a negative offset means the sheet is between
                // collapsed and hidden. Forcing it back to collapsed keeps a downward drag from
                // hiding the sheet.
                if (slideOffset < 0) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }
        });
    }

    /**
     * Binds every view and reads message_id; it runs before any data exists, so it fills only the
     * fixed title.
     */
    public void setContentViewById() {
        parentTitle = findViewById(R.id.parentTitle);
        parentTitle.setText("最新消息");

        Bundle bundle = activity.getIntent().getExtras();
        message_id = bundle.getString("message_id");
        title = findViewById(R.id.title);
        webView = findViewById(R.id.webView);
        // JavaScript is enabled so scripts inside the news HTML run when showData loads it.
        webView.getSettings().setJavaScriptEnabled(true);
        platformTypeLayout = findViewById(R.id.platformTypeLayout);
        platformType = findViewById(R.id.platformType);
        mcnameLayout = findViewById(R.id.mcnameLayout);
        mcname = findViewById(R.id.mcname);
        startdtLayout = findViewById(R.id.startdtLayout);
        startdt = findViewById(R.id.startdt);
        telephoneLayout = findViewById(R.id.telephoneLayout);
        telephone = findViewById(R.id.telephone);
        unitLayout = findViewById(R.id.unitLayout);
        unit = findViewById(R.id.unit);
        picpathLayout = findViewById(R.id.picpathLayout);
        picpath = findViewById(R.id.picpath);

        filePathLayout = findViewById(R.id.filePathLayout);
        file1 = findViewById(R.id.file1);
        file2 = findViewById(R.id.file2);
        file3 = findViewById(R.id.file3);
        file4 = findViewById(R.id.file4);
        file5 = findViewById(R.id.file5);

        file1Dayton = findViewById(R.id.file1Dayton);
        file2Dayton = findViewById(R.id.file2Dayton);
        file3Dayton = findViewById(R.id.file3Dayton);
        file4Dayton = findViewById(R.id.file4Dayton);
        file5Dayton = findViewById(R.id.file5Dayton);

        filterLayout = findViewById(R.id.filterLayout);
        filterBarBtn = findViewById(R.id.filterBarBtn);
        // Makes the filter panel slightly translucent over the content behind it.
        filterLayout.setAlpha(0.9f);
    }

    public void setOnClick() {
        filterBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideFilterLayout();

            }
        });


    }

    private void showHideFilterLayout() {
        // This is null before the first successful response or after a failed one, so taps are
        // ignored then.
        if (behavior == null) {
            return;
        }
        Log.i("cjj", "filterBarBtn--->onClick  = " + behavior.getState());
        // A plain toggle: collapsed becomes expanded, and any other state (expanded, dragging,
        // settling, hidden) becomes collapsed.
        if(behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else{
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Fetches the content once per activity creation. The result or error arrives through
     * ApiRequest.Callback, and all view work is posted with runOnUiThread.
     */
    private void runThread() {
        LoadingUtil.showLoading(activity);
        // A non-null empty object is in place while the request is in flight.
        data = new PcdNewsContent();
        // message_id is substituted into the URL pattern from PcdApiList.
        String url = String.format(PcdApiList.pcdNewsContentUrl, message_id);
        HashMap<String, String> params = new HashMap<String, String>();
        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                // The response is parsed in the callback; only the view updates below are posted
                // to the UI thread.
                data = JsonParserUtil.getDataofGson(requestResult, PcdNewsContent.class);
                runOnUiThread(() -> {
                    LoadingUtil.closeLoading();
                    showData();
                    // The sheet must be bound before the toggle, or showHideFilterLayout returns
                    // early. The toggle then flips the starting state; for example, collapsed
                    // becomes expanded right after loading.
                    setBottomSheetBehavior();
                    showHideFilterLayout();
                });
            }

            @Override
            public void onConnectionError(int status, String error_message) {
                CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + error_message);
                // On error, showData is not called and `behavior` stays null, so the screen keeps
                // its unfilled views and the filter button stays inert.
                runOnUiThread(() -> LoadingUtil.closeLoading());
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Fills the views from `data`. Each optional field follows the same rule: null or "" hides the
     * whole label-and-value row, and anything else shows it with the value.
     */
    private void showData() {
        title.setText(data.getTitle());
        if (data.getPfname() == null || "".equals(data.getPfname())) {
            //若無data 直接隱藏該kv包
            platformTypeLayout.setVisibility(View.GONE);
        } else {
            platformTypeLayout.setVisibility(View.VISIBLE);
            platformType.setText(data.getPfname());
        }

        if (data.getMcname() == null || "".equals(data.getMcname())) {
            //若無data 直接隱藏該kv包
            mcnameLayout.setVisibility(View.GONE);
        } else {
            mcnameLayout.setVisibility(View.VISIBLE);
            mcname.setText(data.getMcname());
        }

        if (data.getStartdt() == null || "".equals(data.getStartdt())) {
            //若無data 直接隱藏該kv包
            startdtLayout.setVisibility(View.GONE);
        } else {
            startdtLayout.setVisibility(View.VISIBLE);
            startdt.setText(data.getStartdt());
        }

        if (data.getTelephone() == null || "".equals(data.getTelephone())) {
            //若無data 直接隱藏該kv包
            telephoneLayout.setVisibility(View.GONE);
        } else {
            telephoneLayout.setVisibility(View.VISIBLE);
            telephone.setText(data.getTelephone());
        }

        if (data.getUnit() == null || "".equals(data.getUnit())) {
            //若無data 直接隱藏該kv包
            unitLayout.setVisibility(View.GONE);
        } else {
            unitLayout.setVisibility(View.VISIBLE);
            unit.setText(data.getUnit());
        }

        if (data.getPicpath() == null || "".equals(data.getPicpath())) {
            //若無data 直接隱藏該kv包
            picpathLayout.setVisibility(View.GONE);
        } else {
            picpathLayout.setVisibility(View.VISIBLE);
            // Shows a fixed underlined label from resources instead of the path itself; the path
            // is only passed on when tapped.
            picpath.setText(Html.fromHtml("<u>" + getResources().getString(R.string.picpath_name) + "</u>"));
            picpath.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens PCDNewsWebViewActivity with a display name and the picture path as
                    // "url".
                    Bundle bundle = new Bundle();
                    bundle.putString("linkName", "附圖連結");
                    bundle.putString("url", data.getPicpath());
                    Log.d("app", "url = " + data.getPicpath());
                    IntentUtil.intentBundleStartToActivity(activity, PCDNewsWebViewActivity.class, bundle);
                }
            });
        }

        // A null or empty item list hides the whole attachment block.
        if (data.getItem() == null || data.getItem().size() <= 0) {
            //若無data 直接隱藏該kv包
            filePathLayout.setVisibility(View.GONE);
        } else {
            filePathLayout.setVisibility(View.VISIBLE);
            //待修 動態產生kv包
            for (int i = 0; i < data.getItem().size(); i++) {
                // A fresh local per iteration, captured by that slot's listener, so each link
                // opens its own item's path.
                PcdItem item = data.getItem().get(i);
                switch (i) {
                    case 0:
                        file1.setVisibility(View.VISIBLE);
                        // The label is the resource text plus a 1-based number; for example, i = 0
                        // gives "<filepath_name>1", underlined.
                        file1.setText(Html.fromHtml("<u>" + getResources().getString(R.string.filepath_name) + (i + 1) + "</u>"));
                        file1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("linkName", "附件連結");
                                bundle.putString("url", item.getPath());
                                Log.d("app", "url = " + item.getPath());
                                IntentUtil.intentBundleStartToActivity(activity, PCDNewsWebViewActivity.class, bundle);
                            }
                        });
                        break;
                    case 1:
                        // From the second item on, each case also shows the separator before its
                        // own link.
                        file1Dayton.setVisibility(View.VISIBLE);
                        file2.setVisibility(View.VISIBLE);
                        file2.setText(Html.fromHtml("<u>" + getResources().getString(R.string.filepath_name) + (i + 1) + "</u>"));
                        file2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("linkName", "附件連結");
                                bundle.putString("url", item.getPath());
                                Log.d("app", "url = " + item.getPath());
                                IntentUtil.intentBundleStartToActivity(activity, PCDNewsWebViewActivity.class, bundle);
                            }
                        });
                        break;
                    case 2:
                        file2Dayton.setVisibility(View.VISIBLE);
                        file3.setVisibility(View.VISIBLE);
                        file3.setText(Html.fromHtml("<u>" + getResources().getString(R.string.filepath_name) + (i + 1) + "</u>"));
                        file3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("linkName", "附件連結");
                                bundle.putString("url", item.getPath());
                                Log.d("app", "url = " + item.getPath());
                                IntentUtil.intentBundleStartToActivity(activity, PCDNewsWebViewActivity.class, bundle);
                            }
                        });
                        break;
                    case 3:
                        file3Dayton.setVisibility(View.VISIBLE);
                        file4.setVisibility(View.VISIBLE);
                        file4.setText(Html.fromHtml("<u>" + getResources().getString(R.string.filepath_name) + (i + 1) + "</u>"));
                        file4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("linkName", "附件連結");
                                bundle.putString("url", item.getPath());
                                Log.d("app", "url = " + item.getPath());
                                IntentUtil.intentBundleStartToActivity(activity, PCDNewsWebViewActivity.class, bundle);
                            }
                        });
                        break;
                    case 4:
                        file4Dayton.setVisibility(View.VISIBLE);
                        file5.setVisibility(View.VISIBLE);
                        file5.setText(Html.fromHtml("<u>" + getResources().getString(R.string.filepath_name) + (i + 1) + "</u>"));
                        file5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("linkName", "附件連結");
                                bundle.putString("url", item.getPath());
                                Log.d("app", "url = " + item.getPath());
                                IntentUtil.intentBundleStartToActivity(activity, PCDNewsWebViewActivity.class, bundle);
                            }
                        });
                        break;
                }
            }
        }
        // The body is given to the WebView as an HTML string in UTF-8, not fetched from a URL.
        webView.loadDataWithBaseURL("", data.getContents(), "text/html", "UTF-8", "");
    }
}
