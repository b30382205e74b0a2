/*
 * Plays a live radio stream for one of two channels, FM or AM, and shows the program on air, a
 * news ticker, a volume bar tied to the music stream, call-in and web links, and a favorite
 * button. onCreate fetches the live list; its LIVE result selects FM, and changeChannel copies
 * that entry's times, stream address and texts into fields before playRadio(true) prepares the
 * stream. While resumed, updateRunnable refetches every 30 seconds and refeshText updates the
 * texts. Saving a favorite runs a dialog, a weekday request, a permission check and then addtoCal,
 * which reads the start and end fields the channel and refresh code write.
 */
package com.alvavo.cloud.Tbs.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.MarqueeText;
import com.alvavo.cloud.R;
import com.alvavo.cloud.SubmitHandleable;
import com.alvavo.cloud.Tbs.adapter.CulturalMainAdapter;
import com.alvavo.cloud.Tbs.service.TbsRtspService;
import com.alvavo.cloud.Tbs.vo.TbsLive;
import com.alvavo.cloud.Tbs.vo.TbsNews;
import com.alvavo.cloud.Tbs.vo.TbsRecordDay;
import com.alvavo.cloud.Tbs.vo.TbsWeekDay;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.TbsAlert;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.ServiceUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also serves as a hub for the other radio screens: it opens the program table, record search and
 * favorites list with request codes 222, 223 and 999, and onActivityResult reacts to each code
 * when that screen returns.
 */
public class TbsMainActivity extends AppCompatThemedActivity {

    //properties
    private SeekBar soundBar;
    private ImageView play, stop, facebook, www, channelImg;
    private LinearLayout callin, search;
    private TextView fm, am, program, time, favoriteHint, channelType;
    private MarqueeText message;
    private ImageView favorite;
    private CulturalMainAdapter adapter;
    private AudioManager audiomanage;
    private int maxVolume, currentVolume;
    /**
     * Channel whose live entry is looked up by refeshText, addtoCal, getTbsProgramWeekDay and the
     * favorite dialog; name() is compared with each entry's channel string, so the constants must
     * match those strings exactly.
     */
    private TbsChannel tbsChannel = TbsChannel.FM;//預設顯示FM台
    private List<TbsRecordDay> dataList;
    private Animation rotate1, zoomOut1, zoomOut2, zoomOut3;
    /**
     * c is reused by addtoCal to compute both event times, so its fields are overwritten on every
     * save.
     */
    private Calendar c, nowC;
    /**
     * The start and end date fields are set to today's date in findView and are not changed
     * anywhere else in this class, so a saved calendar event starts on the day it is saved.
     */
    private int mYear, mMonth, mDay, sYear, sMonth, sDay, eYear, eMonth, eDay;
    /**
     * sHour, sMin, eHour and eMin hold the parsed on-air window of the selected program; -1 in any
     * of them marks a parse failure or a missing list, and getTbsProgramWeekDay refuses to save a
     * reminder while any of them is -1.
     */
    private int mMin, sMin, eMin, mHour, sHour, eHour;

    private ProgressDialog progressDialog;
    private List<TbsLive> tbsLiveList = null;
    private List<TbsNews> tbsNewsList = null;
    private List<TbsWeekDay> tbsWeekDayList = null;
    private MyReceiver receiver;
    /**
     * One player serves both channels: changeChannel resets it and loads the new address, while
     * the Play and Stop buttons resume and pause the same prepared stream.
     */
    private final MediaPlayer media_player = CommonUtil.getMediaPlayerInstance();
    /**
     * Stream address copied from the selected channel's live entry by changeChannel and read by
     * the background preparation in playRadio(true).
     */
    private String rtspUrl = "";              //收聽網址
    private TbsMainHandler tbsMainHandler;
    /**
     * Inside playRadio the parameter of the same name shadows this field, so that method never
     * reads or changes it.
     */
    private boolean isFirst = true;
    private final String BROADCAST_STOP_PLAYER = "BROADCAST_STOP_PLAYER";
    /**
     * The two call-in handlers have the same body; the number actually dialed is chosen later from
     * tbsChannelType in methodRequiresCallPhonePermission.
     */
    private SubmitHandleable callSubmitHandleableFM, callSubmitHandleableAM, favSubmitHandleable;
    /**
     * Set by the FM and AM tab clicks before selectChannel runs; it picks the call-in prompt and
     * the dialed number, while tbsChannel picks the program data.
     */
    private boolean tbsChannelType = true;//預設為FM：true = FM；false = AM
    /**
     * Lets onResume set the player's stream type only on the first resume.
     */
    private boolean isFirstTimeSetUp = true;
    private ApiItem[] item = ApiItem.values();
    /**
     * Tab guard for selectChannel: starting false lets the first FM selection repaint the tabs and
     * load FM, and later taps on the already selected tab do not restart the stream.
     */
    private boolean isFM = false;
    /**
     * BYDAY list such as "MO,WE", passed from the weekday response to addtoCal through a field
     * because the permission method that leads to addtoCal takes no arguments.
     */
    private String addToCalday = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run first because it inflates the layout and loads the views and
        // animations that setEvent, setAnim and setSound use; the live request is sent after the
        // listeners exist, so its result finds the tabs ready to repaint.
        super.onCreate(savedInstanceState);
        activity = this;
        tbsMainHandler = new TbsMainHandler(this);
        findView();
        setEvent();
        initToolBar();
        setAnim();
        setSound();
        getTbsLiveProgram(ApiItem.LIVE);
        getTbsNews();

        // Lets other components pause playback by broadcasting this action with a PARAM extra of
        // STOP; onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter(BROADCAST_STOP_PLAYER);
        receiver = new MyReceiver();
        this.registerReceiver(receiver, filter);
        ServiceUtil.isServiceRunning(activity, TbsRtspService.class);
    }

    private void initToolBar() {
        // The toolbar's single image button pauses playback and opens the favorites record list
        // with request code 999, whose OK result makes onActivityResult recheck the favorite mark.
        View.OnClickListener backListen = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseRadio();
                IntentUtil.intentStartToActivityResult(activity, TbsAlertRecordMainActivity.class, 999);
            }
        };

        String title = getResources().getString(R.string.tbs_title);
        InitToolBarUtil.initToolBarWithOneImgBtn(activity, title, R.drawable.icon_faverite, backListen);
    }

    /**
     * Both overloads load into the program image with a circle crop; this one takes a network
     * address from a live entry, the next one a drawable id used for the placeholder shown during
     * a refresh.
     */
    private void setCenterImage(ImageView imageView, String imgUrl) {
        Glide.with(activity)
                .load(imgUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    private void setCenterImage(ImageView imageView, int imgID) {
        Glide.with(activity)
                .load(imgID)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /**
     * Called only from the WHOLE_LIVE result with a non-empty list; it updates the shown program
     * from the first entry whose channel matches tbsChannel and stops there. Unlike changeChannel
     * it leaves rtspUrl and the running stream untouched.
     */
    private void refeshText() {
        for (final TbsLive data : tbsLiveList) {
            if (data.getChannel().equals(tbsChannel.name())) {
                // The texts are written after a one-second countdown and only then does
                // compareFavRecordData run, so the favorite check reads the restored "program -
                // dj" title and not the placeholder updateRunnable put in.
                CountDownTimer countDownTimer = new CountDownTimer(1000, 100) {//倒數設定
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        program.setText(data.getProgram() + " - " + data.getDj());
                        time.setText(data.getStart_time() + " - " + data.getEnd_time());
                        compareFavRecordData();
                    }
                };
                countDownTimer.start();
                try {
                    // Times are expected as hour:minute: "14:30" splits at the colon into sHour 14
                    // and sMin 30. A time without a colon, a non-numeric part or a null time
                    // throws and falls to the -1 sentinels below.
                    sHour = Integer.valueOf(data.getStart_time().substring(0, data.getStart_time().indexOf(":")));
                    sMin = Integer.valueOf(data.getStart_time().substring(data.getStart_time().indexOf(":") + 1, data.getStart_time().length()));
                    eHour = Integer.valueOf(data.getEnd_time().substring(0, data.getEnd_time().indexOf(":")));
                    eMin = Integer.valueOf(data.getEnd_time().substring(data.getEnd_time().indexOf(":") + 1, data.getEnd_time().length()));
                } catch (Exception e) {
                    sHour = -1;
                    sMin = -1;
                    eHour = -1;
                    eMin = -1;
                    ToastUtil.showShortToast(activity, activity.getString(R.string.no_network));
                }
                // Both branches post the same image load back to the UI thread, since Glide's
                // into() has to be called on the main thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        if (data.getChannel().equals("FM")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setCenterImage(channelImg, data.getImg_url());
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setCenterImage(channelImg, data.getImg_url());
                                }
                            });
                        }
                    }
                };
                thread.start();
                break;
            }
        }
    }

    private void selectChannel(TbsChannel selectedTbsChannel) {
        // tbsChannel is stored even when that tab is already selected, but changeChannel, which
        // pauses and restarts the stream, runs only on a real switch tracked by isFM.
        tbsChannel = selectedTbsChannel;
        switch (tbsChannel) {
            case FM: {
                if (!isFM) {
                    fm.setBackgroundColor(getThemeColor(R.attr.tbsTopTabSelectBg));
                    am.setBackgroundColor(getThemeColor(R.attr.tbsTopTabUnSelectBg));
                    changeChannel("FM");
                }
                isFM = true;
                break;
            }
            case AM: {
                if (isFM) {
                    fm.setBackgroundColor(getThemeColor(R.attr.tbsTopTabUnSelectBg));
                    am.setBackgroundColor(getThemeColor(R.attr.tbsTopTabSelectBg));
                    changeChannel("AM");
                }
                isFM = false;
                break;
            }
        }
    }

    /**
     * Constant names double as channel strings: name() is compared with each live entry's channel
     * field.
     */
    private enum TbsChannel {
        FM, AM
    }

    /**
     * Staggers the icon animations: favorite zooms at once, facebook after 300 ms, www after 600
     * ms, and favorite spins at 900 ms, each started from a countdown's onFinish.
     */
    private void setAnim() {
        favorite.startAnimation(zoomOut1);
        CountDownTimer countDownTimer = new CountDownTimer(300, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                facebook.startAnimation(zoomOut2);
            }
        };
        countDownTimer.start();
        CountDownTimer countDownTimer2 = new CountDownTimer(600, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                www.startAnimation(zoomOut3);
            }
        };
        countDownTimer2.start();
        CountDownTimer countDownTimer3 = new CountDownTimer(900, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                favorite.startAnimation(rotate1);
            }
        };
        countDownTimer3.start();
    }

    //設定音量
    private void setSound() {
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The seek bar maps one-to-one onto music stream volume steps: its max is the stream's
        // highest index and its progress the current index.
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundBar.setMax(maxVolume);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundBar.setProgress(currentVolume);
        isFirst = false;
    }

    /**
     * Tells the live-list callback what to do with a fresh list: LIVE selects FM at start-up and
     * WHOLE_LIVE refreshes the texts every 30 seconds; the other values have no branch in that
     * callback.
     */
    private enum ApiItem {
        LIVE, NEWS, WEEKDAY, WHOLE_LIVE, CLOCK_TASK
    }

    /**
     * Besides binding views, this snapshots the current date and time into the m, s and e fields
     * and builds the three dialog handlers that setEvent passes to DialogUtil.
     */
    public void findView() {
        setContentView(R.layout.activity_tbs_main);
        nowC = Calendar.getInstance();
        soundBar = findViewById(R.id.soundBar);        //adjust sound
        favorite = findViewById(R.id.favorite);
        facebook = findViewById(R.id.facebook);
        www = findViewById(R.id.www);
        channelImg = findViewById(R.id.channelImg);//節目圖片
        play = findViewById(R.id.play);//開始播放
        stop = findViewById(R.id.stop);//停止播放
        fm = findViewById(R.id.fm);//FM電台
        am = findViewById(R.id.am);//AM電台
        rotate1 = AnimationUtils.loadAnimation(activity, R.anim.rotate_360);//favorite旋轉一圈動畫
        zoomOut1 = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_icon1);//favorite放大縮小動畫
        zoomOut2 = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_icon1);//facebook放大縮小動畫
        zoomOut3 = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_icon1);//www放大縮小動畫
        program = findViewById(R.id.program);//當前播送節目
        time = findViewById(R.id.time);//當前播送時間
        favoriteHint = findViewById(R.id.favoriteHint);
        channelType = findViewById(R.id.channelType);
        message = findViewById(R.id.message);//顯示最新消息
        search = findViewById(R.id.search);//檔期節目查詢
        callin = findViewById(R.id.callin);//Call-in
        stop.setVisibility(View.GONE);
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMin = c.get(Calendar.MINUTE);
        // Start and end default to the current date, hour and minute, so they are never -1 before
        // the first live entry is parsed.
        sYear = eYear = mYear;
        sMonth = eMonth = mMonth;
        sDay = eDay = mDay;
        sHour = eHour = mHour;
        sMin = eMin = mMin;
        callSubmitHandleableFM = new SubmitHandleable() {
            @Override
            public void submit() {
                // A device without telephony reports PHONE_TYPE_NONE and gets a toast instead of a
                // dial attempt; otherwise playback pauses before the permission check and the call
                // screen.
                TelephonyManager checkPhoneClass = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
                if (checkPhoneClass.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    ToastUtil.showShortToast(activity, "請檢查是否有撥號功能");
                } else {
                    pauseRadio();
                    methodRequiresCallPhonePermission();
                }
            }

            @Override
            public void cancel() {
            }
        };
        callSubmitHandleableAM = new SubmitHandleable() {
            @Override
            public void submit() {
                TelephonyManager checkPhoneClass = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
                if (checkPhoneClass.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    ToastUtil.showShortToast(activity, "請檢查是否有撥號功能");
                } else {
                    pauseRadio();
                    methodRequiresCallPhonePermission();
                }
            }

            @Override
            public void cancel() {
            }
        };
        favSubmitHandleable = new SubmitHandleable() {
            @Override
            public void submit() {
                // The hint's visibility serves as the favorite flag set by compareFavRecordData,
                // so an already saved program is not saved a second time.
                if (favoriteHint.getVisibility() != View.VISIBLE) {
                    getTbsProgramWeekDay();
                }
            }

            @Override
            public void cancel() {
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        //fa
        FirebaseAnalyticsService.setLogEvent(TbsMainActivity.this,
                "廣播電台", null);
        if (isFirstTimeSetUp) {
            try {
                // Any exception here is only logged, and the flag clears either way, so the stream
                // type is attempted only once.
                media_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isFirstTimeSetUp = false;
        }
        // onPause removes this callback, so each resume starts a single 30-second refresh chain
        // instead of stacking several.
        updateHandler.postDelayed(updateRunnable, 30000);
        // Reloads the favorite mark from the database each time the screen comes back to the
        // front.
        compareFavRecordData();
    }

    private final Handler updateHandler = new Handler();
    /**
     * Each tick shows a placeholder title and the station icon, requests the whole live list and
     * reschedules itself; refeshText replaces the placeholder when the list arrives. The
     * placeholder has no " - ", so a favorite check during that gap finds no match.
     */
    private final Runnable updateRunnable = new Runnable() {

        public void run() {
            program.setText("臺北廣播電台直播");
            time.setText("");
            setCenterImage(channelImg, R.drawable.home_function_icon_5);
            getTbsLiveProgram(ApiItem.WHOLE_LIVE);
            updateHandler.postDelayed(updateRunnable, 30000);//半分鐘更新一次
        }
    };

    public void onStop() {
        super.onStop();
    }

    /**
     * true starts a fresh stream from rtspUrl and false resumes the prepared player; the Play
     * button always passes false, so it depends on changeChannel having prepared the stream first.
     */
    private void playRadio(final boolean isFirst) {
        if (isFirst) {
            progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.tbs_progress));
            // reset, setDataSource and the blocking prepare run on a worker thread so buffering
            // does not freeze the screen.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        media_player.reset();
                        media_player.setDataSource(TbsMainActivity.this, Uri.parse(rtspUrl));
                        // Clearing any pending message 0 before posting a new one keeps a single
                        // 60-second timeout per attempt; if the dialog is still up when it fires,
                        // TbsMainHandler closes it and shows the network toast.
                        tbsMainHandler.removeMessages(0);
                        tbsMainHandler.sendEmptyMessageDelayed(0, 1 * 60 * 1000);
                        media_player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the dialog closes at once instead of waiting for the timeout.
                        progressDialog.dismiss();
                    }
                }
            };
            thread.start();
            // The Stop button shows as soon as preparation begins, so a pause during buffering is
            // possible.
            play.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
            // Playback starts and the dialog closes in the prepared callback, not in the worker
            // right after prepare.
            media_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    progressDialog.dismiss();
                }
            });
        } else {
            media_player.start();
            play.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
        }
    }

    private void pauseRadio() {
        // Does nothing when the player is idle, so the button swap happens only on a real pause;
        // changeChannel, the dialogs, the buttons and the receiver all call it without checking
        // first.
        if (media_player.isPlaying()) {
            media_player.pause();
            play.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
        }
    }

    /**
     * Used only from onDestroy; stop is skipped when not playing, and any player state exception
     * is logged.
     */
    private void stopRadio() {
        try {
            if (media_player.isPlaying()) {
                media_player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setEvent() {
        search.setOnClickListener(new View.OnClickListener() {//檔期節目查詢
            @Override
            public void onClick(View view) {
                // Item 0 opens the program table with request code 222 and item 1 the record
                // search with 223; both pause playback first.
                final CharSequence[] items = {"節目表查詢", "節目紀錄搜尋"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("請選擇查詢方式");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0: {
                                pauseRadio();
                                IntentUtil.intentStartToActivityResult(activity, TbsProgramMainActivity.class, 222);
                                break;
                            }
                            case 1: {
                                pauseRadio();
                                IntentUtil.intentStartToActivityResult(activity, TbsRecordMainActivity.class, 223);
                                break;
                            }
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        callin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt follows tbsChannelType, and the matching handler runs when the user
                // confirms.
                if (tbsChannelType) {
                    DialogUtil.submitDialog(activity, "Call-in訊息", "您確定要現場Call in (02)2555-0100", "確定", " 取消", callSubmitHandleableFM);
                } else {
                    DialogUtil.submitDialog(activity, "Call-in訊息", "您確定要現場Call in (02)2555-0200", "確定", " 取消", callSubmitHandleableAM);
                }
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("linkName", getString(R.string.tbs_fb_title));
                bundle.putString("linkUrl", getString(R.string.url_tbs_fb));
                IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
            }
        });
        www.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("linkName", getString(R.string.tbs_www_title));
                bundle.putString("linkUrl", getString(R.string.url_tbs_web_home));
                IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRadio(false);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseRadio();
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The news screen opens only after the news list has loaded with at least one
                // item.
                if (tbsNewsList != null && !tbsNewsList.isEmpty()) {
                    IntentUtil.intentStartToActivity(activity, TbsNewsMainActivity.class);
                }
            }
        });
        fm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tbsChannelType is set before selectChannel, so the call-in flow follows the tab
                // even when selectChannel skips the reload.
                tbsChannelType = true;
                selectChannel(TbsChannel.FM);
            }

        });
        am.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tbsChannelType = false;
                selectChannel(TbsChannel.AM);
            }

        });
        soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // A progress change that arrives before setSound finishes is swallowed
                    // without touching the system volume. onCreate runs setEvent before setSound,
                    // so the setProgress in setSound is normally that change; setSound then clears isFirst.
                    if (!isFirst) {
                        audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        // Reading the level back keeps the bar on what the system accepted;
                        // setProgress with an unchanged value does not call back, so this does not
                        // loop.
                        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                        soundBar.setProgress(currentVolume);
                    } else {
                        isFirst = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a live list there is nothing to describe, so the tap is ignored.
                if (tbsLiveList == null || tbsLiveList.isEmpty()) {
                    return;
                }
                String alertTitle = "";
                if (tbsChannel == TbsChannel.FM) {
                    // The loop does not stop at the first match and resets alertTitle each time,
                    // so the last entry for the channel supplies the text, such as "「14:00 ~
                    // 15:00」 Show" followed by the saved or reminder note.
                    for (TbsLive tbsLive : tbsLiveList) {
                        if ("FM".equals(tbsLive.getChannel())) {
                            alertTitle = "";
                            if (favoriteHint.getVisibility() == View.VISIBLE) {
                                alertTitle += "「" + tbsLive.getStart_time() + " ~ " + tbsLive.getEnd_time() + "」" + " " + tbsLive.getProgram() + "\n(本節目已收藏)";
                            } else {
                                alertTitle += "「" + tbsLive.getStart_time() + " ~ " + tbsLive.getEnd_time() + "」" + " " + tbsLive.getProgram() + "\n(本節目每次開始前10分鐘提醒)";
                            }
                        }
                    }
                } else {
                    for (TbsLive tbsLive : tbsLiveList) {
                        if ("AM".equals(tbsLive.getChannel())) {
                            alertTitle = "";
                            if (favoriteHint.getVisibility() == View.VISIBLE) {
                                alertTitle += "「" + tbsLive.getStart_time() + " ~ " + tbsLive.getEnd_time() + "」" + " " + tbsLive.getProgram() + "\n(本節目已收藏)";
                            } else {
                                alertTitle += "「" + tbsLive.getStart_time() + " ~ " + tbsLive.getEnd_time() + "」" + " " + tbsLive.getProgram() + "\n(本節目每次開始前10分鐘提醒)";
                            }
                        }
                    }
                }
                // A saved program gets a one-button notice; otherwise a confirm dialog appears,
                // and its submit starts the weekday request through favSubmitHandleable.
                if (favoriteHint.getVisibility() == View.VISIBLE) {
                    DialogUtil.submitSingleDialog(activity, "訊息", alertTitle, "確定", favSubmitHandleable);
                } else {
                    DialogUtil.submitDialog(activity, "您確定要收藏", alertTitle, "確定", "取消", favSubmitHandleable);
                }
            }
        });
    }

    /**
     * Inserts a weekly repeating calendar event for the selected program with a 10-minute alert
     * reminder, then stores a TbsAlert row holding the new event id, which compareFavRecordData
     * later reads to mark favorites.
     */
    private void addtoCal(String s) {
        try {
            Uri calendars = Uri.parse("content://com.android.calendar/events");
            ContentValues values = new ContentValues();
            // Start and end reuse today's date from findView with the parsed hours and minutes;
            // for 14:30 to 15:00 the event runs today from 14:30 to 15:00 in the device's default
            // zone, the zone Calendar.getInstance used.
            c.set(sYear, sMonth, sDay, sHour, sMin);
            values.put(CalendarContract.Events.DTSTART, c.getTimeInMillis());
            c.set(eYear, eMonth, eDay, eHour, eMin);
            values.put(CalendarContract.Events.DTEND, c.getTimeInMillis());
            // This zone is replaced further down, since ContentValues keeps only the last put for
            // a key; the device's current zone is what gets stored.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "GMT+8");
            String program = "", dj = "", start_time = "", end_time = "";
            if (tbsLiveList != null && !tbsLiveList.isEmpty()) {
                for (TbsLive tbsLive : tbsLiveList) {
                    // Unlike the favorite dialog, this loop breaks at the first entry for the
                    // channel.
                    if (tbsLive.getChannel().equals(tbsChannel.name())) {
                        program = tbsLive.getProgram();
                        dj = tbsLive.getDj();
                        start_time = tbsLive.getStart_time();
                        end_time = tbsLive.getEnd_time();
                        values.put(CalendarContract.Events.TITLE, program + "收聽提醒");
                        values.put(CalendarContract.Events.DESCRIPTION, tbsLive.getProgram() + "\n" + tbsLive.getDj() + "\n" + tbsLive.getStart_time() + "\n" + tbsLive.getEnd_time());
                        break;
                    }
                }
            } else {
                // Without a list the event gets an empty description and no title, and the
                // TbsAlert row keeps empty program, host and time strings.
                values.put(CalendarContract.Events.DESCRIPTION, "");
            }
            // s is the BYDAY list built in getTbsProgramWeekDay, so "MO,WE" gives a rule repeating
            // every Monday and Wednesday.
            values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;WKST=SU;BYDAY=" + s);
            values.put(CalendarContract.Events.EVENT_LOCATION, "");
            values.put(CalendarContract.Events.CALENDAR_ID, CommonUtil.findWritableCalendarId(activity.getContentResolver()));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
            ContentResolver cr = activity.getContentResolver();
            Uri uri1 = cr.insert(calendars, values);
            Uri remiders = Uri.parse("content://com.android.calendar/reminders");
            // The new event id is the last path segment of the returned URI; if the insert returns
            // null this throws, and the catch shows the unsupported-system toast without saving a
            // reminder or row.
            long longid = Long.parseLong(uri1.getLastPathSegment());
            ContentValues cv = new ContentValues();
            cv.put(CalendarContract.Reminders.EVENT_ID, longid);
            cv.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The reminder fires 10 minutes before each occurrence, matching the note shown in the
            // favorite dialog.
            cv.put(CalendarContract.Reminders.MINUTES, 10);
            cr.insert(remiders, cv);

            final TbsAlert tbsAlert = new TbsAlert();
            tbsAlert.setEventId(String.valueOf(longid));
            tbsAlert.setProgram_name(program);
            tbsAlert.setDj_name(dj);
            tbsAlert.setPlay_time_s(start_time);
            tbsAlert.setPlay_time_e(end_time);

            // The database write runs on its own thread; the success toast is shown without
            // waiting for it.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    ITaipeiDatabase.getInstance(activity).tbsAlertDao().insert(tbsAlert);
                }
            };
            thread.start();

            ToastUtil.showShortToast(activity, getResources().getString(R.string.cal_add_ok));
        } catch (Exception e) {
            ToastUtil.showShortToast(activity, getResources().getString(R.string.not_support_os));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the program table or record search with OK pauses playback; returning
        // from the favorites list with OK reloads the favorite mark, since records may have
        // changed there.
        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {//確認鍵/返回鍵
                pauseRadio();
            }
        } else if (requestCode == 223) {
            if (resultCode == RESULT_OK) {//確認鍵/返回鍵
                pauseRadio();
            }
        } else if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                compareFavRecordData();
            }
        }
    }

    public void onBackPressed() {
        // Stops the 30-second refresh chain before the screen closes.
        updateHandler.removeCallbacks(updateRunnable);
        super.onBackPressed();
    }

    public void onPause() {
        super.onPause();
        // Paired with the post in onResume, so no refresh runs while the screen is in the
        // background.
        updateHandler.removeCallbacks(updateRunnable);
    }

    protected void onDestroy() {
        // Undoes what onCreate and playRadio set up: the receiver registered in onCreate, the
        // player, any open buffering dialog and a pending timeout message that would otherwise
        // reach the dialog after the screen is gone.
        super.onDestroy();
        unregisterReceiver(receiver);
        System.gc();
        stopRadio();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        tbsMainHandler.removeMessages(0);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {//控制音量 +/-
        if (KeyCode == KeyEvent.KEYCODE_VOLUME_UP) {//增加音量
            currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            soundBar.setProgress(currentVolume + 1);
            return true;
        } else if (KeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {//降低音量
            currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            soundBar.setProgress(currentVolume - 1);
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }

    /**
     * Rebuilds the saved favorites from the database off the UI thread, then on the UI thread
     * compares them with the shown title and sets the favorite icon and hint.
     */
    private void compareFavRecordData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The list is rebuilt from the database on a worker thread and handed to dataList
                // on the UI thread only after the loop finishes.
                final List<TbsRecordDay> list = new ArrayList<>();
                List<TbsAlert> allTbsAlert = ITaipeiDatabase.getInstance(activity).tbsAlertDao().getAll();
                if (allTbsAlert != null) {
                    for (TbsAlert tbsAlert : allTbsAlert) {
                        TbsRecordDay tbsRecordDay = new TbsRecordDay();
                        tbsRecordDay.setId(String.valueOf(tbsAlert.getId()));
                        tbsRecordDay.setProgram_name(tbsAlert.getProgram_name());
                        tbsRecordDay.setDj_name(tbsAlert.getDj_name());
                        tbsRecordDay.setPlay_time_s(tbsAlert.getPlay_time_s());
                        tbsRecordDay.setPlay_time_e(tbsAlert.getPlay_time_e());
                        list.add(tbsRecordDay);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList = list;
                        // The title reads "program - dj" as written by changeChannel and
                        // refeshText; "Show - Host" splits into Show and Host, and both must equal
                        // the names of one saved record.
                        String[] splitTitle = program.getText().toString().split(" - ");
                        boolean isFav = false;
                        // the title holds "program - dj" only while a live program is shown
                        if (splitTitle.length > 1) {
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).getProgram_name().equals(splitTitle[0]) && dataList.get(i).getDj_name().equals(splitTitle[1])) {
                                    isFav = true;
                                }
                            }
                        }
                        // favoriteHint visibility is the flag that the favorite tap and
                        // favSubmitHandleable read later.
                        if (isFav) {
                            favorite.setImageResource(R.drawable.favorite12);
                            favoriteHint.setVisibility(View.VISIBLE);
                        } else {
                            favorite.setImageResource(R.drawable.favorite11);
                            favoriteHint.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    //線上收聽廣播所需
    public class TbsMainHandler extends Handler {
        /**
         * Held weakly, so a message that fires after the screen is gone finds null and does
         * nothing.
         */
        private WeakReference<Activity> tbsMainActivity;

        TbsMainHandler(Activity activity) {
            tbsMainActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity tbsMainActivity = this.tbsMainActivity.get();
            if (tbsMainActivity != null) {
                switch (msg.what) {
                    case 0: {
                        // Message 0 is the one-minute buffering timeout posted by playRadio(true);
                        // if a successful start already closed the dialog, nothing happens.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            ToastUtil.showShortToast(tbsMainActivity, getResources().getString(R.string.no_network));
                        }
                    }
                    break;
                }
            }
        }
    }

    //線上收聽廣播所需   此廣播接收器是使用內部接收，因此在manifest中不用定義廣播接收器。
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an extras bundle whose PARAM is STOP pauses playback; the Play button resumes
            // it afterwards.
            if (intent.getExtras() != null) {
                String receivedParam = intent.getExtras().getString("PARAM");
                if (receivedParam.equals("STOP")) {
                    pauseRadio();
                }
            }
        }
    }

    /**
     * Pauses the current stream, copies the chosen channel's times, stream address and texts into
     * fields and views, then rechecks the favorite mark and starts preparing the stream from
     * whatever rtspUrl holds, even when the list was empty.
     */
    private void changeChannel(String type) {
        pauseRadio();
        if (tbsLiveList == null || tbsLiveList.isEmpty()) {
            sHour = -1;
            sMin = -1;
            eHour = -1;
            eMin = -1;
            ToastUtil.showShortToast(activity, activity.getString(R.string.no_network));
        } else {
            try {
                // The loop has no break, so if the list holds several entries for one channel, the
                // last one's values remain.
                for (final TbsLive data : tbsLiveList) {
                    if (type.equals(data.getChannel())) {
                        // Same hour:minute parsing as refeshText; a bad time ends the whole loop
                        // through the catch and sets the -1 sentinels.
                        sHour = Integer.valueOf(data.getStart_time().substring(0, data.getStart_time().indexOf(":")));
                        sMin = Integer.valueOf(data.getStart_time().substring(data.getStart_time().indexOf(":") + 1));
                        eHour = Integer.valueOf(data.getEnd_time().substring(0, data.getEnd_time().indexOf(":")));
                        eMin = Integer.valueOf(data.getEnd_time().substring(data.getEnd_time().indexOf(":") + 1));
                        // The address stored here is what playRadio(true) loads once this method
                        // finishes.
                        rtspUrl = data.getLive_url();
                        String check_AM_FM;
                        if (data.getChannel().equals("FM")) {
                            check_AM_FM = getResources().getString(R.string.tbs_fm_channel);
                        } else {
                            check_AM_FM = getResources().getString(R.string.tbs_am_channel);
                        }
                        channelType.setText(data.getChannel() + " " + data.getType() + check_AM_FM);
                        program.setText(data.getProgram() + " - " + data.getDj());
                        time.setText(data.getStart_time() + " - " + data.getEnd_time());
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The image load is posted back to the UI thread because
                                        // Glide's into() must run on the main thread.
                                        setCenterImage(channelImg, data.getImg_url());
                                    }
                                });
                            }
                        };
                        thread.start();
                    }
                }
            } catch (Exception e) {
                sHour = -1;
                sMin = -1;
                eHour = -1;
                eMin = -1;
                ToastUtil.showShortToast(TbsMainActivity.this, getResources().getString(R.string.no_network));
            }
        }
        compareFavRecordData();
        playRadio(true);
    }

    private int getThemeColor(int type) {
        // Returns the raw data of the resolved attribute, which is the color value when the
        // attribute resolves to a color.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(type, typedValue, true);
        return typedValue.data;
    }

    /**
     * Start-up and the 30-second refresh fetch the same list; apiItem decides whether the result
     * selects FM or only refreshes the texts. tbsLiveList is replaced before the UI work runs, and
     * a parse failure is only logged, leaving the old list in place.
     */
    private void getTbsLiveProgram(final ApiItem apiItem) {
        HashMap<String, String> parameter = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_TBS_LIVE_PROGRAM, parameter, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    tbsLiveList = gson.fromJson(requestResult, new TypeToken<List<TbsLive>>() {
                    }.getType());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (apiItem) {
                                case WHOLE_LIVE: {
                                    if (tbsLiveList != null && !tbsLiveList.isEmpty()) {
                                        refeshText();
                                    }
                                    break;
                                }
                                case LIVE: {
                                    if (tbsLiveList != null && !tbsLiveList.isEmpty()) {
                                        selectChannel(TbsChannel.FM);
                                    }
                                    break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得台北廣播電台LIVE節目錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged; the screen keeps its last data, and the
                // 30-second refresh keeps running regardless.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Fetches the news list once at start-up, formatting "0" into the news address, and joins
     * every topic name with two trailing spaces into the marquee; with a null or empty list the
     * marquee keeps its layout text and the message tap does nothing.
     */
    private void getTbsNews() {
        HashMap<String, String> parameter = new HashMap<>();
        String url = String.format(ApiList.GET_TBS_NEWS_LIST, "0");
        ApiRequest.connectionApi(activity, url, parameter, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    tbsNewsList = gson.fromJson(requestResult, new TypeToken<List<TbsNews>>() {
                    }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tbsNewsList != null && !tbsNewsList.isEmpty()) {
                                String newestNews = "";
                                for (TbsNews tbsNews : tbsNewsList) {
                                    newestNews += tbsNews.getTopicName() + "  ";
                                }
                                message.setText(newestNews);
                            }
                        }
                    });
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得台北廣播電台最新消息清單錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Asks which weekdays the current program airs, keyed by the channel, program name and start
     * time of the first entry for tbsChannel, and turns the answer into the BYDAY list that
     * addtoCal uses.
     */
    private void getTbsProgramWeekDay() {
        String url = "";
        if (tbsLiveList != null && !tbsLiveList.isEmpty()) {
            for (TbsLive tbsLive : tbsLiveList) {
                if (tbsLive.getChannel().equals(tbsChannel.name())) {
                    url = String.format(ApiList.GET_TBS_PROGRAM_WEEKDAY, tbsLive.getChannel(), tbsLive.getProgram(), tbsLive.getStart_time());
                    break;
                }
            }
        }
        HashMap<String, String> parameter = new HashMap<>();
        ApiRequest.connectionApi(activity, url, parameter, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    tbsWeekDayList = gson.fromJson(requestResult, new TypeToken<List<TbsWeekDay>>() {
                    }.getType());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tbsWeekDayList != null && !tbsWeekDayList.isEmpty()) {
                                String s = "";
                                for (TbsWeekDay tbsWeekDay : tbsWeekDayList) {
                                    // Maps weekday codes "1".."7" to SU..SA as iCalendar BYDAY
                                    // tokens. For example, codes 2, 4, 6 give "MO,WE,FR", which
                                    // becomes the RRULE "FREQ=WEEKLY;WKST=SU;BYDAY=MO,WE,FR".
                                    if ("1".equals(tbsWeekDay.getWeekday())) {
                                        if (s.equals("")) {
                                            s = "SU";
                                        } else {
                                            s += ",SU";
                                        }
                                    } else if ("2".equals(tbsWeekDay.getWeekday())) {
                                        if (s.equals("")) {
                                            s = "MO";
                                        } else {
                                            s += ",MO";
                                        }
                                    } else if ("3".equals(tbsWeekDay.getWeekday())) {
                                        if (s.equals("")) {
                                            s = "TU";
                                        } else {
                                            s += ",TU";
                                        }
                                    } else if ("4".equals(tbsWeekDay.getWeekday())) {
                                        if (s.equals("")) {
                                            s = "WE";
                                        } else {
                                            s += ",WE";
                                        }
                                    } else if ("5".equals(tbsWeekDay.getWeekday())) {
                                        if (s.equals("")) {
                                            s = "TH";
                                        } else {
                                            s += ",TH";
                                        }
                                    } else if ("6".equals(tbsWeekDay.getWeekday())) {
                                        if (s.equals("")) {
                                            s = "FR";
                                        } else {
                                            s += ",FR";
                                        }
                                    } else if ("7".equals(tbsWeekDay.getWeekday())) {
                                        if (s.equals("")) {
                                            s = "SA";
                                        } else {
                                            s += ",SA";
                                        }
                                    }
                                }
                                // Even with a weekday list, a -1 time from parsing blocks the
                                // save, since addtoCal needs real start and end times.
                                if (sHour != -1 && sMin != -1 && eHour != -1 && eMin != -1) {
                                    addToCalday = s;
                                    methodRequiresTwoPermission();
                                } else {//播出時間任一個是-1代表API沒有給正確資訊
                                    ToastUtil.showShortToast(activity, "目前取不到資訊，請稍候再試");
                                }
                            } else {
                                ToastUtil.showShortToast(activity, "目前取不到資訊，請稍候再試");
                            }
                        }
                    });
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得台北廣播電台最新消息清單錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * The annotation lets EasyPermissions call this again once request 201 is granted, which is
     * why its input comes from addToCalday and not from a parameter.
     */
    @AfterPermissionGranted(201)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (EasyPermissions.hasPermissions(this, perms)) {
            addtoCal(addToCalday);
            // Runs the favorite check again so the icon and hint reflect the newly saved record.
            compareFavRecordData();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_calendar_rationale), 201, perms);
        }
    }

    /**
     * Also re-run by EasyPermissions after request 202 is granted; ACTION_CALL dials without a
     * confirm screen, which is why CALL_PHONE is needed, and tbsChannelType picks the FM or AM
     * number resource.
     */
    @AfterPermissionGranted(202)
    private void methodRequiresCallPhonePermission() {
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (tbsChannelType) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.tbs_call_in_fm)));
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.tbs_call_in_am)));
                activity.startActivity(intent);
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_call_phone_rationale), 202, perms);
        }
    }
}
