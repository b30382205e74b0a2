/*
 * Screen listing the apps described in the govapp.json asset. onCreate sets up a vertical
 * RecyclerView and fills a GovAppAdapter from that asset. getData reads the asset through
 * loadJSONFromAsset and parses it with Gson into a list of GovAppData, in file order. onResume
 * reports the screen to FirebaseAnalyticsService under the same title as the toolbar.
 */
package com.alvavo.cloud.govResources.govapp.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.govResources.govapp.GovAppAdapter;
import com.alvavo.cloud.govResources.govapp.vo.GovAppData;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GovAppMainActivity extends AppCompatThemedActivity {


    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_app_main);
        InitToolBarUtil.initToolBarWithBackBtn(activity, "市府APP專區");

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // getData runs on the main thread during onCreate, so the asset is read and parsed before
        // the list is first laid out.
        GovAppAdapter govAppAdapter = new GovAppAdapter(getData());
        recyclerView.setAdapter(govAppAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "市府APP專區", null);
    }


    private List<GovAppData> getData() {

        String json = loadJSONFromAsset(getApplicationContext(), "govapp.json");
        Gson gson = new Gson();
        // An anonymous TypeToken subclass keeps the generic ArrayList<GovAppData> type, which a
        // plain class literal would lose to erasure, so Gson builds GovAppData elements rather
        // than untyped maps.
        Type govAppType = new TypeToken<ArrayList<GovAppData>>() {
        }.getType();
        List<GovAppData> appDataList = gson.fromJson(json, govAppType);

        return appDataList;
    }

    /**
     * fileName names an asset file. Returns the file decoded as UTF-8,
     * or null after printing the stack trace if opening or reading throws IOException.
     */
    public String loadJSONFromAsset(Context context, String fileName) {
        String json_string = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoding as UTF-8 rather than the platform default keeps non-ASCII text in the JSON
            // intact.
            json_string = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json_string;
    }
}
