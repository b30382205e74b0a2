/*
 * Shows the details of one entry whose id arrives as the "pcdPfid" extra. onCreate binds the
 * views, attaches the click listeners, then starts a GET request only when the id is non-empty.
 * The network callback parses the reply into detailData and hands the loader and showData to the
 * UI thread. showData fills the screen from element 0 and hides every row whose value is null or
 * empty. The location button and the summary link later read the same detailData to open the map
 * screen or a web view.
 */
package com.alvavo.cloud.Pcd.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.vo.PCDCenterFriendlyContent;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class PCDCenterFriendlyDetailActivity extends PCDBaseActivity {
    /**
     * Parsed reply; only element 0 is ever read. It stays null until a request succeeds, and while
     * it is null or empty both the screen and the location button do nothing.
     */
    private List<PCDCenterFriendlyContent> detailData;
    /**
     * Empty by default, so a missing extra or key means no request is made and the layout keeps
     * its defaults.
     */
    private String pfid = "";

    private TextView parentTitle;
    private TextView markerTitle;
    private TextView addr;
    private TextView tel;
    private TextView fax;
    private TextView email;
    private TextView contactTime;
    private TextView summary;
    private TextView data_from;
    private ImageView locationBtn;

    private LinearLayout addrLayout;
    private LinearLayout telLayout;
    private LinearLayout faxLayout;
    private LinearLayout emailLayout;
    private LinearLayout contactTimeLayout;
    private LinearLayout summaryLayout;
    private LinearLayout data_fromLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_center_friendly_detail);
        // Must run before setOnClick, because the listeners are attached to the fields assigned
        // here.
        setContentViewById();
        setOnClick();
        if (getIntent().getExtras() != null)
            pfid = getIntent().getExtras().getString("pcdPfid", "");

        if (!StringUtil.isEmpty(pfid)) {
            runThread();
        }
    }

    public void setContentViewById() {
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        markerTitle = (TextView) findViewById(R.id.markerTitle);
        addrLayout = (LinearLayout) findViewById(R.id.addrLayout);
        addr = (TextView) findViewById(R.id.addr);
        telLayout = (LinearLayout) findViewById(R.id.telLayout);
        tel = (TextView) findViewById(R.id.tel);
        faxLayout = (LinearLayout) findViewById(R.id.faxLayout);
        fax = (TextView) findViewById(R.id.fax);
        emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
        email = (TextView) findViewById(R.id.email);
        contactTimeLayout = (LinearLayout) findViewById(R.id.contactTimeLayout);
        contactTime = (TextView) findViewById(R.id.contactTime);
        summaryLayout = (LinearLayout) findViewById(R.id.summaryLayout);
        summary = (TextView) findViewById(R.id.summary);
        data_fromLayout = (LinearLayout) findViewById(R.id.data_fromLayout);
        data_from = (TextView) findViewById(R.id.data_from);
        locationBtn = (ImageView) findViewById(R.id.locationBtn);

    }

    public void setOnClick() {
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards taps made before the reply arrives, or after an empty reply.
                if (detailData != null && detailData.size() > 0) {

                    Bundle bundle = new Bundle();
                    // Only the first entry is sent, as a Serializable under "detailData", the key
                    // the map screen reads back.
                    bundle.putSerializable("detailData", detailData.get(0));
                    IntentUtil.intentBundleStartToActivity(activity, PCDCenterFriendlyDetailMapActivity.class, bundle);
                }
            }
        });
    }


    private void runThread() {
        LoadingUtil.showLoading(activity);

        // The id is substituted into the URL template from PcdApiList.
        String url = String.format(PcdApiList.pcdCenterAndFriendlyContentUrl, pfid);
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                Type type = new TypeToken<List<PCDCenterFriendlyContent>>() {
                }.getType();
                // Parsing happens in the callback and assigns detailData before the UI work is
                // posted, so showData sees the new list.
                detailData = JsonParserUtil.getListofGson(requestResult, type);

                // Closing the loader and touching views must happen on the UI thread, hence
                // runOnUiThread.
                runOnUiThread(() -> {
                    LoadingUtil.closeLoading();
                    showData();
                });
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(PCDCenterFriendlyDetailActivity.class, "error status = " + status);
                CustomLogUtil.d(PCDCenterFriendlyDetailActivity.class, "error requestResult = " + requestResult);

                // On error only the loader is closed; detailData and the views keep their earlier
                // state.
                runOnUiThread(() -> LoadingUtil.closeLoading());
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void showData() {

        if (detailData != null && !detailData.isEmpty()) {

            // The name is set without the empty check the other fields get.
            markerTitle.setText(detailData.get(0).getPfname());

            // Every optional field follows one pattern: a non-null, non-empty value shows its row
            // and sets the text, otherwise the row is set to GONE so the layout collapses. For
            // example, an address of "" hides addrLayout entirely.
            if (detailData.get(0).getAddress() != null && !"".equals(detailData.get(0).getAddress())) {
                addrLayout.setVisibility(View.VISIBLE);
                addr.setText(detailData.get(0).getAddress());
            } else {
                addrLayout.setVisibility(View.GONE);
            }

            if (detailData.get(0).getContact_tel() != null && !"".equals(detailData.get(0).getContact_tel())) {
                telLayout.setVisibility(View.VISIBLE);
                tel.setText(detailData.get(0).getContact_tel());
            } else {
                telLayout.setVisibility(View.GONE);
            }

            if (detailData.get(0).getContact_fax() != null && !"".equals(detailData.get(0).getContact_fax())) {
                faxLayout.setVisibility(View.VISIBLE);
                fax.setText(detailData.get(0).getContact_fax());
            } else {
                faxLayout.setVisibility(View.GONE);
            }

            if (detailData.get(0).getContact_email() != null && !"".equals(detailData.get(0).getContact_email())) {
                emailLayout.setVisibility(View.VISIBLE);
                email.setText(detailData.get(0).getContact_email());
            } else {
                emailLayout.setVisibility(View.GONE);
            }

            if (detailData.get(0).getContact_time() != null && !"".equals(detailData.get(0).getContact_time())) {
                contactTimeLayout.setVisibility(View.VISIBLE);
                contactTime.setText(detailData.get(0).getContact_time());
            } else {
                contactTimeLayout.setVisibility(View.GONE);
            }

            // The contents text is never shown itself. It becomes the URL of a link whose visible
            // text is a fixed label.
            if (detailData.get(0).getContents() != null && !"".equals(detailData.get(0).getContents())) {
                summaryLayout.setVisibility(View.VISIBLE);
                // A type of "FA" selects one label and any other value selects the other. The same
                // test is repeated in the click handler, so the link text and the web view title
                // match.
                if (detailData.get(0).getType().equals("FA"))
                    summary.setText(Html.fromHtml("<u>" + "親子館簡介" + "</u>"));
                else
                    summary.setText(Html.fromHtml("<u>" + "育兒友善園簡介" + "</u>"));

                // Blue, underlined text makes the row look like a link.
                summary.setTextColor(Color.BLUE);

                summary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (detailData.get(0).getType().equals("FA"))
                            bundle.putString("linkName", "親子館簡介");
                        else
                            bundle.putString("linkName", "育兒友善園簡介");
                        // contents is passed as "linkUrl", so the web view loads whatever this
                        // field holds.
                        bundle.putString("linkUrl", detailData.get(0).getContents());

                        IntentUtil.intentBundleStartToActivity(activity, PCDFriendlyWebVIewActivity.class, bundle);
                    }
                });

            } else {
                summaryLayout.setVisibility(View.GONE);
            }

            if (detailData.get(0).getData_from() != null && !"".equals(detailData.get(0).getData_from())) {
                data_fromLayout.setVisibility(View.VISIBLE);
                // Unlike the other fields, data_from is rendered as HTML.
                data_from.setText(Html.fromHtml(detailData.get(0).getData_from()));
            } else {
                data_fromLayout.setVisibility(View.GONE);
            }
        }
    }
}
