/*
 * Plays the video whose address arrives in the "videoUrl" intent extra. onCreate inflates the
 * layout and calls initViews, which reads the extra, binds the views, attaches a MediaController
 * and registers this activity as the prepared listener, then hands the path to the VideoView. A
 * progress bar stays visible until onPrepared hides it and starts playback. The back key stops
 * playback and closes the screen.
 */
package com.alvavo.cloud.Home;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvavo.cloud.R;

public class ElgVideoPlayer extends AppCompatActivity implements MediaPlayer.OnPreparedListener{
    private MediaController mc;
    private ProgressBar elgVideoLoading;
    private VideoView elgVideoView;
    private String videoUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elg_video_player);
        initViews();
    }

    private void initViews(){

        // The URL is read first because player() needs it once the views are bound.
        videoUrl = getIntent().getExtras().getString("videoUrl");
        findViewsById();

        // The controller and prepared listener are attached before player() sets the path that
        // starts loading.
        setVideoPlayer();
        player();

    }

    private void player(){
        elgVideoView.setVideoPath(videoUrl);
    }


    private void findViewsById(){
        elgVideoView = (VideoView) findViewById(R.id.learning_resources_elg_videoView);
        elgVideoLoading = (ProgressBar) findViewById(R.id.elg_video_loading);

    }

    private void setVideoPlayer(){
        mc = new MediaController(this);
        elgVideoView.setMediaController(mc);
        elgVideoView.setOnPreparedListener(this);
        // If "isHideControll" is not in the extras, getBoolean returns false and the controller
        // stays visible.
        boolean isHideControll=getIntent().getExtras().getBoolean("isHideControll");
        if(isHideControll)
            mc.setVisibility(View.GONE);
        else
            mc.setVisibility(View.VISIBLE);
        elgVideoLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //準備好開始播放
        elgVideoLoading.setVisibility(View.GONE);
        elgVideoView.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    //返回鍵：停止播放並關閉頁面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            // Playback is stopped before finish() so the video ends together with the screen.
            elgVideoView.stopPlayback();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
