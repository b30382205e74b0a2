/*
 * Holds one process-wide Room database named cloud_database and exposes its six DAOs through
 * abstract methods that Room's generated subclass implements. getInstance is synchronized, so
 * concurrent first calls still build a single instance, and it uses the application context so the
 * static reference does not keep an Activity alive.
 */
package com.alvavo.cloud.db;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import com.alvavo.cloud.db.dao.BusFavoriteDataDao;
import com.alvavo.cloud.db.dao.BusFavoriteGroupDao;
import com.alvavo.cloud.db.dao.BusRouteDao;
import com.alvavo.cloud.db.dao.NotificationMsgDao;
import com.alvavo.cloud.db.dao.TbdPoiListDao;
import com.alvavo.cloud.db.dao.TbsAlertDao;

/**
 * App 的 Room 資料庫（實作是 ITaipeiDatabase_Impl，schema version 17）。
 * 畫面與 Application 直接在主執行緒查詢，所以允許主執行緒存取。
 */
public abstract class ITaipeiDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "cloud_database";

    private static ITaipeiDatabase sInstance;

    public abstract TbsAlertDao tbsAlertDao();

    public abstract BusRouteDao busRouteDao();

    public abstract NotificationMsgDao notificationMsgDao();

    public abstract TbdPoiListDao tbdPoiListDao();

    public abstract BusFavoriteGroupDao busFavoriteGroupDao();

    public abstract BusFavoriteDataDao busFavoriteDataDao();

    public static synchronized ITaipeiDatabase getInstance(Context context) {
        if (sInstance == null) {
            // allowMainThreadQueries removes Room's check that would otherwise throw when a query
            // runs on the main thread.
            sInstance = Room.databaseBuilder(context.getApplicationContext(), ITaipeiDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return sInstance;
    }
}
