/*
 * Wraps a MediaPlayer that starts preparing the URL asynchronously as soon as it is constructed. A
 * play request that arrives before preparation is remembered and replayed from onPrepared. A
 * main-thread Runnable redraws playback progress once a second, and buffering callbacks fill the
 * secondary progress. stop releases the player for good, after which play and pause do nothing.
 */
package com.alvavo.cloud.Zoo;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.alvavo.cloud.utils.CustomLogUtil;

/**
 * 動植物語音導覽的串流播放器：建立時就開始準備網址的音檔，準備好之前按下播放會等準備完成再播；
 * 播放中每秒把進度畫到 SeekBar，緩衝進度畫在 secondary progress。
 */
public class ZooPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Public, so callers can reach the player directly; after stop it has been released and must
     * not be used.
     */
    public MediaPlayer mediaPlayer;
    private final SeekBar skbProgress;
    /**
     * Main-looper handler, so progress updates touch the SeekBar on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * prepared gates start and progress reads. playWhenPrepared records an early play. released
     * makes every later call a no-op.
     */
    private boolean prepared = false;
    private boolean playWhenPrepared = false;
    private boolean released = false;

    /**
     * Repeats every second until stop removes it. It skips the redraw while the user is dragging
     * the bar, so the thumb does not jump under the finger.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (released) {
                return;
            }
            if (prepared && mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // The long cast keeps max times position from overflowing int. For example,
                    // max 100, position 30000 ms and duration 120000 ms give 25.
                    skbProgress.setProgress((int) ((long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration));
                }
            }
            // Reschedules even when paused or not yet prepared, so progress resumes as soon as
            // playback does.
            handler.postDelayed(this, 1000);
        }
    };

    public ZooPlayer(String url, SeekBar skbProgress) {
        this.skbProgress = skbProgress;
        // 進度由播放中的計時更新；這裡不動 progress，以免觸發畫面上依舊播放器計算的監聽。
        skbProgress.setSecondaryProgress(0);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // Preparation runs in the background; onPrepared is called when it finishes.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the player never becomes prepared, so play only records the request.
            CustomLogUtil.e(ZooPlayer.class, "語音檔無法播放: " + url, e);
        }
    }

    public void play() {
        if (released) {
            return;
        }
        if (prepared) {
            mediaPlayer.start();
            // Removes any pending update before posting, so repeated play calls keep a single
            // one-second loop.
            handler.removeCallbacks(updateProgress);
            handler.post(updateProgress);
        } else {
            // Deferred play; onPrepared clears the flag and calls play again.
            playWhenPrepared = true;
        }
    }

    public void pause() {
        // Clearing the flag cancels a play that was still waiting for preparation.
        playWhenPrepared = false;
        if (!released && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        playWhenPrepared = false;
        // Stops the progress loop before releasing, so no update runs against a released player.
        handler.removeCallbacks(updateProgress);
        // The guard makes a second stop harmless, since release is called only once.
        if (!released) {
            released = true;
            prepared = false;
            mediaPlayer.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenPrepared) {
            playWhenPrepared = false;
            // Runs the normal play path now that prepared is true, which starts playback and the
            // progress loop.
            play();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100. For example, 40 percent of a max of 100 gives a secondary
        // progress of 40.
        skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(updateProgress);
        // Fills the bar to its maximum, because the last timed update may have run before the end
        // of the track.
        skbProgress.setProgress(skbProgress.getMax());
    }
}
