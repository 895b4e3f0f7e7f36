/**
 * Stand-in for the Baidu location SDK's client: start() and requestLocation() each hand the
 * phone's last known position (GPS, else network) from Android's LocationManager to the
 * registered listeners, posted on the main thread. With no position, or once the client is
 * stopped, there is no callback.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is kept but never read, so scan span and coordinate type change nothing here; the
     * real client locates by them.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers at most one fix per call, with no periodic updates.
     */
    public void start() {
        started = true;
        deliverFix();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        deliverFix();
    }

    private void deliverFix() {
        Location location = lastKnownLocation();
        if (location == null) {
            return;
        }
        final BDLocation fix = new BDLocation(location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }
}
