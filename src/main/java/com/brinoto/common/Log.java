/*
 * Sends debug messages to the Android log under the one fixed tag "JYou".
 */
package com.brinoto.common;

public class Log {

    private static final String TAG = "JYou";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
