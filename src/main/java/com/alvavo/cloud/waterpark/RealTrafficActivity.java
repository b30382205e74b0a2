/*
 * Shows a map with a traffic KML overlay. Once the map is ready, downloadKmlZip fetches a zip with
 * Volley, and a worker thread writes it to a local .zip file and unzips it into /unZip. loadKML
 * then reads traffic.kml from there on another thread and adds the layer to the map on the UI
 * thread. The request queue lives in a field so that onDestroy can stop it.
 */
package com.alvavo.cloud.waterpark;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.data.kml.KmlLayer;
import com.alvavo.cloud.CommonMapActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.VolleyInputStreamRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ZipProcessedUtil;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class RealTrafficActivity extends CommonMapActivity {

    protected View googleMapView;

    private RequestQueue requestQueue;

    /**
     * Ignores layoutResID and always inflates activity_real_traffic, then looks up the map
     * fragment's view.
     */
    @Override
    public void setContentView(int layoutResID){

            super.setContentView(R.layout.activity_real_traffic);
            findView();
    }

    /**
     * 單一頁面的其他部分控件處理寫這裡
     */
    private void findView() {
        // googleMap
        googleMapView = Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.map)).getView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
            // The download starts only after the map exists, because loadKML builds its layer
            // against mGmap.
            super.onMapReady(googleMap);
            downloadKmlZip();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(RealTrafficActivity.this,"即時路況",null);
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends its dispatcher threads, and nulling the field lets a later
        // download build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }



    /**
     * Volley delivers the response on the main thread, so the file writing and unzipping move to a
     * new thread.
     */
    private void downloadKmlZip() {
        VolleyInputStreamRequest request = new VolleyInputStreamRequest(Request.Method.GET, ApiList.GET_TRAFFIC_KML,
                bytes -> {
                    // A null or empty body skips the write and only logs the failure message.
                    if (bytes != null && bytes.length != 0) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                ByteArrayInputStream inputStream = null;
                                OutputStream output = null;

                                try {
                                    //load from bytes
                                    ZipProcessedUtil zipProcessedUtil = new ZipProcessedUtil(activity);
                                    String filePath = zipProcessedUtil.getDataFilePath("RealTraffic", "/unZip");
                                    filePath += ".zip";
                                    output = new FileOutputStream(filePath);
                                    inputStream = new ByteArrayInputStream(bytes);
                                    // Copies in 4096-byte chunks: a 10,000-byte body takes three
                                    // reads of 4096, 4096 and 1808 bytes, and the next read
                                    // returns -1.
                                    byte[] buffer = new byte[4 * 1024];
                                    int read;
                                    while ((read = inputStream.read(buffer)) != -1) {
                                        output.write(buffer, 0, read);
                                    }
                                    //解壓縮到 /unZip
                                    zipProcessedUtil.unzip(filePath, "/unZip");

                                    CustomLogUtil.i("IISI_Tag","kml資料，下載完成");
                                    // loadKML runs only after a successful unzip; any exception
                                    // above skips it and is printed.
                                    loadKML();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        // Both streams are closed on success and failure alike.
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (inputStream != null) {
                                            inputStream.close();
                                        }
                                    } catch (IOException e) {
                                        // ignore it
                                    }
                                }
                            }
                        }.start();
                    } else {
                        CustomLogUtil.i("IISI_Tag","kml資料，下載失敗");
                    }

                },
                VolleyError::printStackTrace,
                null);
        // The request queue is built once and stopped when the screen is destroyed.
        if (requestQueue == null) {
            // HurlStack makes Volley use HttpURLConnection for its network calls.
            requestQueue = Volley.newRequestQueue(getApplicationContext(),new HurlStack());
        }
        requestQueue.add(request);

    }


    /**
     * Reads traffic.kml from the unzipped data off the main thread, then adds the parsed layer to
     * the map on the UI thread, which the map requires.
     */
    final void loadKML(){
        new Thread(){

            @Override
            public void run() {
                super.run();
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ZipProcessedUtil(activity).loadFile("traffic.kml");
                    KmlLayer layer = null;
                    try {
                        // If parsing fails, the error is printed and layer stays null.
                        layer = new KmlLayer(mGmap, inputStream, RealTrafficActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final KmlLayer kmlLayer = layer;
                    // With a null layer, addLayerToMap throws here and the surrounding catch
                    // prints it, so the map is left unchanged.
                    runOnUiThread(() -> {
                        try {
                            kmlLayer.addLayerToMap();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // The stream is closed whether loading succeeded or not.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // Ignore it.
                        }
                    }
                }
            }

        }.start();
    }




}
