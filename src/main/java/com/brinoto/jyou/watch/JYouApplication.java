package com.brinoto.jyou.watch;

import android.app.Application;

import com.brinoto.common.CommonURL;
import com.brinoto.common.PreferenceManager;
import com.brinoto.db.StepLocationManager;
import com.brinoto.gps.GPSManager;

import java.util.Locale;

public class JYouApplication extends Application {

    /** The device's language, sent with the agreement links. */
    public static String language;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
        StepLocationManager.init(this);
        // The map SDK must be set up before any map view is made.
        GPSManager.getInstance().init(this);
        language = Locale.getDefault().getLanguage();
        initURL();
    }

    /**
     * Points CommonURL at the server stored under "app_server": "china", or else oversea.
     */
    public static void initURL() {
        if ("china".equals(PreferenceManager.getInstance().getString("app_server", "oversea"))) {
            CommonURL.setServer(CommonURL.CHINA_SERVER);
        } else {
            CommonURL.setServer(CommonURL.OVERSEA_SERVER);
        }
    }
}
