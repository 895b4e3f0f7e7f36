package com.brinoto.db.mode;

/**
 * One stored walking track: its points in data, as GPSService writes them.
 */
public class DBStepLocation {

    public long _id;
    public String data;
    public String create_time;
    public String net_user_id;

    @Override
    public String toString() {
        return "DBStepLocation{_id=" + _id + ", data=" + data + ", create_time=" + create_time
                + ", net_user_id=" + net_user_id + "}";
    }
}
