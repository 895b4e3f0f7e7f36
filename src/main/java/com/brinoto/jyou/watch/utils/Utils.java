package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    /** The screen width that the font sizes of the code are given for. */
    private static final float DESIGN_WIDTH = 720f;

    public static void hideInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The seconds from one "HH:mm" time to the next, across midnight: 22:00 to 06:00 is 28800.
     * 0 while either is unset.
     */
    public static int timeToInt(String start, String stop) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(stop)) {
            return 0;
        }
        int seconds = secondsOfDay(stop) - secondsOfDay(start);
        return seconds < 0 ? seconds + 24 * 3600 : seconds;
    }

    private static int secondsOfDay(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
    }

    /** A font size given for a 720 px wide screen, scaled to this one. */
    public static int getFontSize(Context context, int size) {
        return Math.round(size * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }
}
