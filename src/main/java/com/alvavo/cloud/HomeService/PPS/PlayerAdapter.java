/*
 * Drives one MediaPlayer shared by all rows. loadMedia binds a row's button and time label; for a
 * new URL it releases the old player and starts preparing a new one in the background. A call to
 * play before preparation ends only sets playWhenPrepared, and onPrepared then starts playback.
 * While playing, updateTime re-posts itself each second on the main looper. release, onError and a
 * URL change all clear prepared and mediaUrl, so the next loadMedia builds a fresh player.
 */
package com.alvavo.cloud.HomeService.PPS;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CustomLogUtil;

import java.util.Locale;

/**
 * 生活市政訊息語音訊息共用的播放器：loadMedia 把一列的播放鈕與時間欄交給播放器並準備該列的音檔
 * (換了網址才重新準備)，play/pause 控制播放。時間欄在準備好後顯示總長度，播放中每秒顯示目前位置；
 * 播完時按鈕換回播放圖示。
 */
public class PlayerAdapter implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private String mediaUrl;
    private ImageView playStopBtn;
    private TextView playTime;
    private boolean prepared = false;
    private boolean playWhenPrepared = false;

    private final Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            // Stops re-posting by itself once playback is paused, finished or released.
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                showTime(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void loadMedia(ImageView playStopBtn, TextView playTime, String url) {
        this.playStopBtn = playStopBtn;
        this.playTime = playTime;
        // Same URL with a live player: keep it and show its position, or 0 while it is still
        // preparing, so loading the same URL again does not restart it.
        if (url.equals(mediaUrl) && mediaPlayer != null) {
            showTime(prepared ? mediaPlayer.getCurrentPosition() : 0);
            return;
        }
        release();
        mediaUrl = url;
        showTime(0);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The player is released, so mediaPlayer is null and play does nothing until another
            // loadMedia.
            CustomLogUtil.e(PlayerAdapter.class, "語音檔無法播放: " + url, e);
            release();
        }
    }

    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        if (prepared) {
            mediaPlayer.start();
            // Removing first keeps a single chain of ticks if play runs twice.
            handler.removeCallbacks(updateTime);
            handler.post(updateTime);
        } else {
            // Kept until onPrepared; pause and release cancel it.
            playWhenPrepared = true;
        }
    }

    public void pause() {
        playWhenPrepared = false;
        handler.removeCallbacks(updateTime);
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** 離開畫面或換分類時釋放播放器 */
    public void release() {
        handler.removeCallbacks(updateTime);
        playWhenPrepared = false;
        prepared = false;
        mediaUrl = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        showTime(mp.getDuration());
        if (playWhenPrepared) {
            playWhenPrepared = false;
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(updateTime);
        showTime(mp.getDuration());
        if (playStopBtn != null) {
            playStopBtn.setImageResource(R.drawable.icon_audio_play);
        }
    }

    /**
     * Returning true marks the error as handled, so onCompletion does not follow; with mediaUrl
     * now null, the next loadMedia of any URL replaces this player.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        CustomLogUtil.d(PlayerAdapter.class, "語音播放錯誤 what=" + what + " extra=" + extra);
        handler.removeCallbacks(updateTime);
        prepared = false;
        mediaUrl = null;
        if (playStopBtn != null) {
            playStopBtn.setImageResource(R.drawable.icon_audio_play);
        }
        return true;
    }

    private void showTime(int millis) {
        if (playTime == null) {
            return;
        }
        // e.g. 125400 ms gives 125 s and "02:05"; negative values show as 00:00, and minutes are
        // not capped at 60.
        int seconds = Math.max(millis, 0) / 1000;
        playTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
