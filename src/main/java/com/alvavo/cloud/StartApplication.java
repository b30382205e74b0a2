/*
 * Application class that, when the process starts, seeds the default bus favorite groups,
 * initializes profile storage and registers an observer on the process lifecycle. The observer
 * runs the update check when the app returns to the foreground, skipping the first start, and
 * closes the shared dialog when the app goes to the background.
 */
package com.alvavo.cloud;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.dao.BusFavoriteGroupDao;
import com.alvavo.cloud.db.entity.BusFavoriteGroup;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.updateUtil;

public class StartApplication extends Application implements LifecycleObserver {

    /**
     * Lets lifecycleStart skip the ON_START that comes with the first launch.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate() {
        super.onCreate();
        saveBusGroupData();

        // Init profile storage.
        ProfileStorageUtil.initialize(getApplicationContext());

        // Observe the process lifecycle to know when the app goes to foreground or background
        ProcessLifecycleOwner.get().getLifecycle().addObserver(
                new StartApplication());
    }

    //create preset Favorite group
    private void saveBusGroupData(){
        BusFavoriteGroupDao busFavoriteGroupDao = ITaipeiDatabase.getInstance(getApplicationContext()).busFavoriteGroupDao();
        // Seeds only an empty table, so restarts add nothing. The fixed ids 1 to 4 are where
        // BusAddFavoriteActivity continues numbering new groups.
        if(busFavoriteGroupDao.countAll() == 0) {
            busFavoriteGroupDao.insert(new BusFavoriteGroup(1, this.getResources().getString(R.string.bus_no_category)));
            busFavoriteGroupDao.insert(new BusFavoriteGroup(2, this.getResources().getString(R.string.bus_work)));
            busFavoriteGroupDao.insert(new BusFavoriteGroup(3, this.getResources().getString(R.string.bus_after_work)));
            busFavoriteGroupDao.insert(new BusFavoriteGroup(4, this.getResources().getString(R.string.bus_holiday_group)));
        }
    }

    /**
     * The registered observer is a separate StartApplication instance, so its own isFirst is read
     * here. The process sends ON_START at launch and again each time the app returns to the
     * foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void lifecycleStart() {
        //App into Foreground, show update info
        Log.d("test","detect lifecycle on start");
        // Runs the update check on every return to the foreground after the first.
        if(!isFirst){
            updateUtil.setUpdate(MainActivity.versionList,updateUtil.callActivity);
        }
        isFirst = false;
    }
    /**
     * The process sends ON_STOP when the app moves to the background, so any open progress dialog
     * is closed then.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void lifecycleStop() {
        Log.d("test","detect lifecycle on stop");
        //App into Background, close progressDialog
        DialogUtil.closeDialog();
    }
}
