/*
 * Drives one MediaPlayer that streams a program and ties it to the activity's detail texts, image,
 * play and stop buttons, and seek bar. showPlayLayout fills in the texts and image, then posts
 * play(). play() shows a loading dialog and prepares, on a background thread, the url given
 * earlier to setUrl. Once the player is prepared, its listener reveals the seek bar and starts a
 * runnable that refreshes the position every second. The prepared flag gates the play button and
 * seeking; pausePlay only pauses, while stopPlay hides the seek bar and releases the player.
 */
package com.alvavo.cloud.Tbs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.service.TbsRtspService;
import com.alvavo.cloud.Tbs.vo.TbsRecordDay;

public class PlayHolder {
    private MediaPlayer player;
    /** Set once the player is prepared; false while preparing, after a failed stream and after release. */
    private boolean prepared;
    /**
     * Bound to the looper of the thread that builds this holder; both the position runnable and
     * the deferred play() call are posted to it.
     */
    private Handler handler = new Handler();
    private SeekBar seekBar;
    private TextView program_name, dj_name, play_date, play_time_s, play_time_e, seekBarTime;
    private ImageView img_url, play, stop;
    private View seekBarLayout;
    private ProgressDialog loadingPage;
    private Activity activity;
    private TbsRtspService radioService;
    private ScrollView playScroll;
    /**
     * Read by the background thread in play(), so setUrl must be called before showPlayLayout
     * posts play().
     */
    private String url;
    private Bitmap channelImg;

    /**
     * Looks up every view by id in the activity's layout. The play, stop and seekBar views get
     * listeners right away, so those ids must exist. It ends by creating an idle MediaPlayer that
     * play() later resets and loads.
     */
    public PlayHolder(Activity activity, ScrollView playScroll) {
        this.activity = activity;
        this.playScroll = playScroll;
        TextView programName = activity.findViewById(R.id.program_name);
        TextView djName = activity.findViewById(R.id.dj_name);
        TextView date = activity.findViewById(R.id.play_date);
        TextView startTime = activity.findViewById(R.id.play_time_s);
        TextView endTime = activity.findViewById(R.id.play_time_e);
        ImageView img = activity.findViewById(R.id.img_url);
        ImageView play = activity.findViewById(R.id.play);
        ImageView stop = activity.findViewById(R.id.stop);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        View seekBarLayout = activity.findViewById(R.id.seekBarLayout);
        TextView seekBarTime = activity.findViewById(R.id.seekBarTime);
        program_name = programName;
        dj_name = djName;
        play_date = date;
        play_time_s = startTime;
        play_time_e = endTime;
        img_url = img;
        this.play = play;
        this.stop = stop;
        this.seekBar = seekBar;
        this.seekBarLayout = seekBarLayout;
        this.seekBarTime = seekBarTime;
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A player not prepared can't start, so the tap does nothing.
                if (!prepared) {
                    return;
                }
                // Swaps the buttons so only stop shows, then starts the player and the per-second
                // position updates.
                PlayHolder.this.play.setVisibility(View.GONE);
                PlayHolder.this.stop.setVisibility(View.VISIBLE);
                player.start();
                handler.post(runnable);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlay();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act, and only on a prepared player. The runnable's own
                // setProgress calls arrive with fromUser false, so they never trigger a seek.
                if (prepared) {
                    if (fromUser) {
                        // Progress counts seconds because max is duration/1000, so it is scaled
                        // back to milliseconds; for example, progress 75 seeks to 75000 ms.
                        player.seekTo(progress * 1000);
                        // Seeking while paused also resumes playback and restarts the updater.
                        if (!player.isPlaying()) {
                            PlayHolder.this.play.setVisibility(View.GONE);
                            PlayHolder.this.stop.setVisibility(View.VISIBLE);
                            player.start();
                            handler.post(runnable);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        player = new MediaPlayer();
    }

    // run a second
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the position in whole seconds; for example, 125400 ms gives c = 125, which
            // shows as 02:05.
            if (player != null) {
                int c = player.getCurrentPosition() / 1000;
                String cMin = (c / 60) + "";
                String cSec = (c % 60) + "";
                // Pads single digits to two. Minutes past 99 keep three digits, so 6000 s shows as
                // 100:00.
                if (cMin.length() == 1) {
                    cMin = "0" + cMin;
                }
                if (cSec.length() == 1) {
                    cSec = "0" + cSec;
                }
                seekBar.setProgress(c);
                seekBarTime.setText(cMin + ":" + cSec);
            }
            // Reposts even when player is null, so the loop ends only through
            // handler.removeCallbacks.
            handler.postDelayed(this, 1000);// 设定延时一秒
        }
    };

    private ServiceConnection conn = new ServiceConnection() {// 用于服务的连接

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            radioService = ((TbsRtspService.ServiceBinder) service).getService();
        }
    };

    /**
     * MediaPlayer.prepare() blocks until the stream is ready, so it runs on a new thread. The
     * synchronized lock covers only this setup on the calling thread, not the background work.
     */
    private synchronized void play() {
        loadingPage = ProgressDialog.show(activity, "", "正在串流中，請稍候！", true);
        // Cleared first, so taps and seeks are ignored while the new stream loads.
        prepared = false;
        new Thread() {
            @Override
            public void run() {
                try {
                    // reset() returns the player to idle, so setDataSource is accepted even if an
                    // earlier stream was loaded.
                    player.reset();
                    player.setDataSource(url);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the dialog and toast once the activity is finishing, since its
                            // window may already be gone.
                            if (activity.isFinishing()) {
                                return;
                            }
                            loadingPage.dismiss();
                            PlayHolder.this.play.setVisibility(View.VISIBLE);
                            PlayHolder.this.stop.setVisibility(View.GONE);
                            Toast.makeText(activity, "串流失敗，請稍後再試！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();

        // On preparation this re-enables the play button and seeking and sizes the seek bar in
        // seconds; for example, a 3600000 ms duration gives max 3600.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                loadingPage.dismiss();
                seekBarLayout.setVisibility(View.VISIBLE);
                seekBar.setMax(player.getDuration() / 1000);
                handler.post(runnable);
            }
        });
        // Shows stop at once, before preparation finishes, and scrolls the container back to the
        // top.
        play.setVisibility(View.GONE);
        stop.setVisibility(View.VISIBLE);
        playScroll.setScrollY(0);
    }

    /**
     * Always shows play and hides stop, but pauses and stops the updater only when the player is
     * actually playing; the seek bar stays visible.
     */
    public synchronized void pausePlay() {
        play.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
        if (player.isPlaying()) {
            handler.removeCallbacks(runnable);
            player.pause();
        }
    }

    public synchronized void stopPlay() {
        play.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.GONE);
        handler.removeCallbacks(runnable);
        // Exceptions from pause or prepareAsync are only logged, so release() below still runs.
        try {
            if (player.isPlaying()) {
                player.pause();
            }
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After release() this MediaPlayer cannot be used again, so the play button does nothing
        // and play() on this holder no longer works.
        player.release();
        prepared = false;
    }

    /**
     * Fills the program texts from data, then loads the image with Glide. play() is queued on the
     * handler, so it runs after the current UI message rather than inside this call.
     */
    public void showPlayLayout(TbsRecordDay data) {
        program_name.setText(data.getProgram_name());
        dj_name.setText(data.getDj_name());
        play_date.setText(data.getPlay_date());
        play_time_s.setText(data.getPlay_time_s());
        play_time_e.setText(data.getPlay_time_e());
        handler.post(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
        Glide.with(activity).load(data.getImg_url()).into(img_url);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void bitmapRecycle() {
        if (channelImg != null) {
            channelImg.recycle();
            System.gc();
        }
    }
}
