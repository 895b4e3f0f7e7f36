package com.brinoto.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    private static final String DAY = "yyyy-MM-dd";
    /**
     * The time of one track point. A record's data joins points with "-" and fields with ",", so
     * this format holds neither.
     */
    private static final String POINT_TIME = "yyyyMMddHHmmss";

    /** Metres walked per step. */
    private static final double STEP_LENGTH_M = 0.7;
    private static final double KCAL_PER_STEP = 0.04;
    private static final double MILES_PER_KM = 0.621371;

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getThisYearOfToDay() {
        return format(DAY, new Date());
    }

    public static String getPreviousDayByDate(String day) {
        return addDays(day, -1);
    }

    public static String getNextDayByDate(String day) {
        return addDays(day, 1);
    }

    private static String addDays(String day, int days) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DAY, Locale.US).parse(day));
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DAY, calendar.getTime());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the form of a record's create_time. */
    public static String getDateTimeByNow() {
        return format(DAY + " HH:mm:ss", new Date());
    }

    /** Now as the time of one track point; convertToDateOfYMDHMS reads it back. */
    public static String getDateTimeOfNow() {
        return format(POINT_TIME, new Date());
    }

    public static Date convertToDateOfYMDHMS(String time) {
        try {
            return new SimpleDateFormat(POINT_TIME, Locale.US).parse(time);
        } catch (ParseException e) {
            // The time is all digits, so a bad one is a number that fails to parse.
            throw new NumberFormatException(time);
        }
    }

    /** Distance in km. */
    public static double StepToDistance(int step) {
        return step * STEP_LENGTH_M / 1000;
    }

    public static double getMile(double km) {
        return km * MILES_PER_KM;
    }

    public static double StepToKCalo(int step) {
        return step * KCAL_PER_STEP;
    }

    /** The view as drawn, in a Bitmap of its size. */
    public static Bitmap getShareBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The height of a line of text in the paint's font. */
    public static float getFontHeightByDA(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }
}
