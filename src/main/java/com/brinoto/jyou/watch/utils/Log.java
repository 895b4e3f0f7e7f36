/*
 * Thin wrappers over android.util.Log: debug messages under the caller's tag or the fixed
 * "JYouWatch" tag, and errors under the caller's tag.
 */
package com.brinoto.jyou.watch.utils;

public class Log {

    private static final String TAG = "JYouWatch";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
