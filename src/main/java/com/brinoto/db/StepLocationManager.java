/*
 * Keeps walking-track records in one SQLite table through a static helper that init must build
 * first; every method goes through that helper, so a call before init fails on null.
 * saveStepLocation inserts a row and returns its id, which updateStepLocation needs in order to
 * rewrite that row's data and time, and findStepLocationByDate reads rows back for one user and
 * one time span.
 */
package com.brinoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinoto.db.mode.DBStepLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The walking tracks, one SQLite table. JYouApplication hands it the context with init().
 */
public class StepLocationManager {

    private static final String TABLE = "step_location";

    private static SQLiteOpenHelper helper;

    public static void init(Context context) {
        // Version 1 of step_location.db; onCreate runs only when the file does not yet exist, and
        // onUpgrade is empty, so a higher version number would leave the table as it is.
        helper = new SQLiteOpenHelper(context, "step_location.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // create_time is TEXT, so the range query compares strings; that matches time
                // order only because "yyyy-MM-dd HH:mm:ss" is fixed-width with the largest unit
                // first.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " data TEXT, create_time TEXT, net_user_id TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Returns the new row's id. */
    public static long saveStepLocation(DBStepLocation stepLocation) {
        ContentValues values = new ContentValues();
        values.put("data", stepLocation.data);
        values.put("create_time", stepLocation.create_time);
        values.put("net_user_id", stepLocation.net_user_id);
        // SQLiteDatabase.insert returns -1 instead of an id when the row cannot be written.
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public static void updateStepLocation(long id, String time, String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("create_time", time);
        // net_user_id is left as it was, and an id with no row updates nothing and raises no
        // error.
        helper.getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** The user's records whose create_time lies from `from` to `to`, both included, oldest first. */
    public static List<DBStepLocation> findStepLocationByDate(String netId, String from, String to) {
        List<DBStepLocation> records = new ArrayList<DBStepLocation>();
        // Both bounds are inclusive string comparisons, so "D 00:00:00" to "D 23:59:59" takes
        // every record of day D; ordering by _id after create_time keeps records with the same
        // time in insertion order.
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"_id", "data", "create_time", "net_user_id"},
                "net_user_id = ? AND create_time >= ? AND create_time <= ?",
                new String[]{netId, from, to}, null, null, "create_time, _id");
        // The cursor is closed even if reading a row throws; the column indexes below follow the
        // projection's order.
        try {
            while (cursor.moveToNext()) {
                DBStepLocation record = new DBStepLocation();
                record._id = cursor.getLong(0);
                record.data = cursor.getString(1);
                record.create_time = cursor.getString(2);
                record.net_user_id = cursor.getString(3);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
