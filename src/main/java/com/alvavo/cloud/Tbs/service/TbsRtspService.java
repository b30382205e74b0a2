/*
 * A bound Service that hands clients its own instance through a local Binder. Clients in the same
 * process call the service's methods directly instead of going through IPC. onBind returns the
 * same binder object for every bind.
 */
package com.alvavo.cloud.Tbs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 收聽臺北廣播電台直播串流的 Service。綁定者以 ServiceBinder.getService() 取得本服務。
 */
public class TbsRtspService extends Service {

    private final ServiceBinder binder = new ServiceBinder();

    /**
     * Inner class, so getService can return the enclosing service instance.
     */
    public class ServiceBinder extends Binder {
        public TbsRtspService getService() {
            return TbsRtspService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
