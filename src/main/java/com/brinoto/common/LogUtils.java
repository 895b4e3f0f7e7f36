/*
 * Sends debug messages to the Android log under the tag the caller passes.
 */
package com.brinoto.common;

public class LogUtils {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
