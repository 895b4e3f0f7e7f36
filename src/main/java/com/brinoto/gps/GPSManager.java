/*
 * Holds one shared instance, created lazily under a lock, whose init call sets up the Baidu map
 * SDK with a given context.
 */
package com.brinoto.gps;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

public class GPSManager {

    private static GPSManager gpsManager;

    public synchronized static GPSManager getInstance() {
        if (gpsManager == null) {
            gpsManager = new GPSManager();
        }
        return gpsManager;
    }

    public void init(Context context) {
        SDKInitializer.initialize(context);
    }
}
