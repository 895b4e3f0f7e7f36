package com.brinoto.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one SharedPreferences file. JYouApplication starts it with init(); after
 * that getInstance() serves it anywhere.
 */
public class PreferenceManager {

    private static PreferenceManager preferenceManager;

    /** The signed-in user's id; the sign-in stores it, and records are kept per user. */
    private static final String KEY_USER_NET_ID = "user_net_id";

    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("jyou_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        preferenceManager = new PreferenceManager(context);
    }

    public static PreferenceManager getInstance() {
        return preferenceManager;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getUserNetId() {
        return getString(KEY_USER_NET_ID);
    }

    /**
     * The unit switch of the target-step screen: miles instead of kilometres.
     */
    public boolean isEnglishUnit() {
        return getBoolean("english_step_length_unit_switch");
    }
}
