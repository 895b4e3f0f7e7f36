package com.brinoto.jyou.watch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brinoto.common.NotificationUtil;

/**
 * Started by the agreement screen with startForegroundService, so from API 26 it goes to the
 * foreground at once.
 */
public class ApkUpdateService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(10008, NotificationUtil.getForegroundNotification(this));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
