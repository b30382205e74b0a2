/*
 * Plays a city-message video whose URL and title come from intent extras, with an expand button
 * that reopens the same URL in ElgVideoPlayer. onCreate reads the extras, falling back to empty
 * strings when they are absent. It then binds the views, configures the player and sets the path.
 * onPrepared hides the spinner, shows the expand button and starts playback, and onResume resets
 * that pair and logs an analytics event. A playback error shows a dialog whose OK button finishes
 * the activity, and the back key stops playback and finishes.
 */
package com.alvavo.cloud.Home;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.StringUtil;

public class HomePlayerActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener{
    private MediaController mc;
    private ProgressBar videoLoading;
    private VideoView videoView;
    private String govCityMessageVideoUrl = "";
    private ImageView playerExpand;
    private TextView titleBarTitle;
    private String govCityMessageVideoTitle = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_player);

        // With no extras at all, both fields keep their empty defaults, so no path is set and the
        // title falls back to the default text.
        if(getIntent().getExtras() != null){
            govCityMessageVideoUrl = getIntent().getExtras().getString("govCityMessageVideoUrl", "");
            govCityMessageVideoTitle = getIntent().getExtras().getString("govCityMessageVideoTitle", "");
        }

        // The extras must be read before this call, because findViewsById picks the title text
        // from govCityMessageVideoTitle.
        findViewsById();

        setVideoPlayer();
        player();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume hides the expand button and shows the spinner, and onPrepared later reverses
        // both.
        playerExpand.setVisibility(View.GONE);
        videoLoading.setVisibility(View.VISIBLE);
        FirebaseAnalyticsService.setLogEvent(HomePlayerActivity.this, "生活市政訊息", null);
    }

    private void player(){
        // An empty URL gives the VideoView no path, so nothing is prepared and the spinner stays
        // visible.
        if(!StringUtil.isEmpty(govCityMessageVideoUrl)) {
            videoView.setVideoPath(govCityMessageVideoUrl);
        }
    }

    private void findViewsById(){
        videoView = (VideoView) findViewById(R.id.videoView);
        playerExpand = (ImageView) findViewById(R.id.learning_resources_elg_expand);
        playerExpand.requestFocus();
        videoLoading = (ProgressBar)findViewById(R.id.video_loading);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        if(!StringUtil.isEmpty(govCityMessageVideoTitle))
            titleBarTitle.setText(govCityMessageVideoTitle);
        else
            titleBarTitle.setText("線上直播");
    }

    /**
     * Builds a one-button dialog, and okListener runs when the positive button is tapped.
     */
    private void showMessageOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("確定", okListener)
                .create()
                .show();
    }

    private void setVideoPlayer(){
        mc = new MediaController(this);
        videoView.setMediaController(mc);
        videoView.setOnPreparedListener(this);
        // Returning true marks the error as handled, so VideoView skips its own error handling and
        // this dialog is shown instead; tapping OK finishes the activity.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showMessageOK("很抱歉，無法播放此影片。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                return true;
            }
        });
        // The controller is attached to the view but kept hidden on this screen.
        mc.setVisibility(View.GONE);

        playerExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a URL present, this playback is stopped before ElgVideoPlayer opens with
                // isHideControll set to true, which hides that screen's controller.
                if(!StringUtil.isEmpty(govCityMessageVideoUrl)){
                    videoView.stopPlayback();
                    Bundle elgBundle = new Bundle();
                    elgBundle.putString("videoUrl", govCityMessageVideoUrl);
                    elgBundle.putBoolean("isHideControll",true);
                    IntentUtil.intentBundleStartToActivity(HomePlayerActivity.this, ElgVideoPlayer.class, elgBundle);
                }
            }
        });
        playerExpand.setVisibility(View.GONE);
        videoLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("video","onPrepared");
        //準備好開始播放
        videoLoading.setVisibility(View.GONE);
        // The expand button is revealed only here, once the video is ready.
        playerExpand.setVisibility(View.VISIBLE);
        videoView.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //返回鍵：停止播放並關閉頁面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            videoView.stopPlayback();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
