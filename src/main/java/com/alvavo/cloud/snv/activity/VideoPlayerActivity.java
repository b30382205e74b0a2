/*
 * Plays one video from the URL and format in the launching intent's extras, showing the loading
 * bar until the player is prepared and then starting playback. A playback error or a missing URL
 * ends in a dialog whose button closes the screen. The close button and Back also go through
 * close, which stops playback before finishing. onResume treats a hidden loading bar as the sign
 * that playback may be restarted.
 */
package com.alvavo.cloud.snv.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;

/**
 * 影片播放：videoUrl 為影片網址；videoFormat 1 為首頁橫幅的直播串流(不能拖曳進度，不顯示控制列)，
 * 0 為一般影片(如施工攝影機)，顯示播放控制列。
 */
public class VideoPlayerActivity extends AppCompatThemedActivity implements MediaPlayer.OnPreparedListener {
    public static final int FORMAT_VIDEO = 0;
    public static final int FORMAT_LIVE = 1;

    private VideoView videoView;
    private ProgressBar videoLoading;
    private String videoUrl = "";
    /**
     * Used when the intent carries no extras.
     */
    private int videoFormat = FORMAT_VIDEO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoUrl = bundle.getString("videoUrl", "");
            videoFormat = bundle.getInt("videoFormat", FORMAT_VIDEO);
        }

        videoView = findViewById(R.id.video_player_view);
        videoLoading = findViewById(R.id.video_player_loading);
        findViewById(R.id.video_player_close).setOnClickListener(v -> close());

        // Only non-live videos get a controller bar, so a live stream offers no seek or pause
        // control.
        if (videoFormat != FORMAT_LIVE) {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener((mp, what, extra) -> {
            videoLoading.setVisibility(View.GONE);
            showPlayError();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own next to this one.
            return true;
        });

        if (videoUrl == null || videoUrl.isEmpty()) {
            // Without a URL nothing is loaded, and the dialog is the only way out.
            showPlayError();
        } else {
            videoLoading.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //準備好開始播放
        videoLoading.setVisibility(View.GONE);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到畫面繼續播放；直播從目前串流繼續
        if (videoLoading.getVisibility() == View.GONE && !videoView.isPlaying() && videoUrl != null && !videoUrl.isEmpty()) {
            videoView.start();
        }
    }

    private void showPlayError() {
        // Not cancelable, so the dialog ends only through its button, which closes the screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.video_play_error)
                .setCancelable(false)
                .setPositiveButton(R.string.video_play_ok, (dialog, which) -> close())
                .show();
    }

    //停止播放並關閉頁面
    private void close() {
        // Stops and releases the player before the activity finishes.
        videoView.stopPlayback();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here so that it stops playback first instead of doing the default
            // finish.
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
