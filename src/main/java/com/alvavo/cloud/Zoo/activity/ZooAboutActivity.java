/*
 * Shows the zoo introduction screen: up to three title and text pairs read from zoo data cached in
 * ProfileStorageUtil, three title views that slide in one after another, and three images that
 * each open a full-picture screen. onCreate finds the views first, then fills the text from the
 * cache or, when the cache is empty, offers a download whose JSON is parsed, cached and shown. The
 * parsed list is kept in the static ContainerUtil.zooAreaInfoDataList, and the tapped picture is
 * handed to the detail screen through the static ImageUtil.zooBitmap.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.vo.ZooAboutCollection;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZooAboutActivity extends AppCompatThemedActivity {
    /**
     * Starts empty and is replaced by the about collection of the first area entry once data has
     * been parsed.
     */
    private List<ZooAboutCollection> dataList = new ArrayList<>();
    /**
     * Three separate Animation objects are kept so each title view runs its own instance of the
     * same slide-in resource.
     */
    private Animation slideInRight1;
    private Animation slideInRight2;
    private Animation slideInRight3;
    private TextView titleView1;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private View titleView2;
    private View titleView3;
    private int[] titleNameId = {R.id.titleName1,R.id.titleName2,R.id.titleName3};
    private int[] introId = {R.id.intro1,R.id.intro2,R.id.intro3};
    /**
     * Indexes 0 to 2 line up with titleNameId and introId, so showData can fill entry i into slot
     * i.
     */
    private TextView[] titleName = new TextView[3];
    private TextView[] intro = new TextView[3];
    private ProgressDialog loadingPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_about);
        findView();
        // An empty cached string means nothing has been downloaded yet, so the user is asked
        // before the network call; otherwise the cached JSON is parsed without any request.
        if(StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())){
            showZooDialog();
        }else{
            String profileData = ProfileStorageUtil.getInstance().getZooAllInfoData();
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(profileData, ContainerUtil.zooAreaInfoDataListType);
            // Only the first area entry in the parsed list supplies this screen's text.
            dataList = ContainerUtil.zooAreaInfoDataList.get(0).getAbout_collection();
            if(dataList != null && dataList.size()>0){
                showData();
          }
        }
        // Runs on both branches and must follow findView, because it uses the views and animations
        // that findView assigns.
        setAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this,"愛遊動物園",null);
    }
    private void setAnim(){
        // The views are hidden first so they appear only when their slide-in starts, not before.
        titleView1.setVisibility(View.INVISIBLE);
        titleView2.setVisibility(View.INVISIBLE);
        titleView3.setVisibility(View.INVISIBLE);
        // The timers fire at 200, 600 and 1000 ms, so the three titles enter 400 ms apart; the 100
        // ms tick does nothing.
        new CountDownTimer(200, 100){
            @Override
            public void onFinish() {
                titleView1.startAnimation(slideInRight1);
                titleView1.setVisibility(View.VISIBLE);
            }
            @Override
            public void onTick(long l) {}
        }.start();
        new CountDownTimer(600, 100 ){
            @Override
            public void onFinish() {
                titleView2.startAnimation(slideInRight2);
                titleView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
        new CountDownTimer(1000, 100 ){
            @Override
            public void onFinish() {
                titleView3.setVisibility(View.VISIBLE);
                titleView3.startAnimation(slideInRight3);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }
    /**
     * Fills up to three title and intro pairs from the first three entries of dataList.
     */
    private void showData(){
       // Bounded by both the three view slots and the list size: with two entries only the first
       // two pairs are set and the third keeps its layout text.
       for(int i = 0;i<3 && i<dataList.size();i++){
           titleName[i].setText(dataList.get(i).getTitle_name());
           intro[i].setText(dataList.get(i).getIntroduction());
       }
    }
    private void findView(){
        slideInRight1 = AnimationUtils.loadAnimation(activity,R.anim.slide_in_right_1000);
        slideInRight2 = AnimationUtils.loadAnimation(activity,R.anim.slide_in_right_1000);
        slideInRight3 = AnimationUtils.loadAnimation(activity,R.anim.slide_in_right_1000);
        for(int i = 0;i<3;i++){
            titleName[i] = (TextView) findViewById(titleNameId[i]);
            intro[i] = (TextView) findViewById(introId[i]);
        }
        titleView1 = (TextView)findViewById(R.id.titleView1);
        titleView2 = (View) findViewById(R.id.titleView2);
        titleView3 = (View) findViewById(R.id.titleView3);
        image1 = (ImageView)findViewById(R.id.image1);
        image2 = (ImageView)findViewById(R.id.image2);
        image3 = (ImageView)findViewById(R.id.image3);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decoded image goes through the static ImageUtil.zooBitmap rather than the
                // intent; the bundle put on this intent is empty and carries no data.
                ImageUtil.zooBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zoo_about1);
                Intent intent = new Intent(activity, ZooShowPicDetailActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtil.zooBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zoo_about2);
                Intent intent = new Intent(activity, ZooShowPicDetailActivity.class);
                activity.startActivity(intent);
            }
        });
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtil.zooBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zoo_about3);
                Intent intent = new Intent(activity, ZooShowPicDetailActivity.class);
                activity.startActivity(intent);

            }
        });
    }

   @Override
   protected  void onDestroy(){
       super.onDestroy();
       // Recycles whichever bitmap is held in the shared field when this screen is destroyed, then
       // asks the runtime to collect garbage.
       if(ImageUtil.zooBitmap != null){
           ImageUtil.zooBitmap.recycle();
       }
        System.gc();
   }

    private void showZooDialog(){
        AlertDialog.Builder builder= new AlertDialog.Builder(activity);
        builder.setMessage("尚未更新園區資料庫");
        // Choosing the negative button only closes the dialog, so the screen stays on its layout
        // text until the next visit.
        builder.setNegativeButton("下次更新",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("開始更新",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ToastUtil.showZooToast(activity,"進行動物園資料庫更新");
                // Called after the dialog is dismissed and the toast shown, so the request starts
                // only on the user's explicit choice.
                getZooAllData();
            }
        });
        builder.create().show();
    }


    private void getZooAllData() {
        HashMap<String, String> postData = new HashMap<>();
        // Sends a GET with no parameters; the result arrives in onRequestResult and failures in
        // onConnectionError.
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, postData, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The raw response is cached once it parses to a non-empty list, so the next
                    // onCreate reads it from storage.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    // Nothing is cached when parsing gives null or an empty list, so the next
                    // visit shows the download prompt again.
                    if(ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()){
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }

                    Thread zooThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toasts and view updates are made on the UI thread through
                            // runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checks the shared static list again so success or failure is
                                    // reported from what the parse actually produced.
                                    if(ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()){
                                        ToastUtil.showZooToast(activity,"資料更新完成");
                                        dataList = ContainerUtil.zooAreaInfoDataList.get(0).getAbout_collection();
                                        if(dataList != null && dataList.size()>0){
                                            showData();
                                        }
                                    }else{
                                        ToastUtil.showZooToast(activity,"資料更新失敗，請稍候再試");
                                    }
                                }
                            });
                        }
                    });
                    zooThread.start();


                } catch (Exception e) {
                    // Parse errors are logged and reported to the user as a failed update.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                    // Any exception thrown while parsing or caching ends here, and the failure
                    // toast is also posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showZooToast(activity,"資料更新失敗，請稍候再試");
                        }
                    });
                }
            }
            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged; no toast is shown and the screen keeps its
                // current text.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

}
