/*
 * Backs the track list. It holds a private list of StepLocation records that setData replaces, and
 * getView fills one row per record with duration, steps, distance, calories and speed, each to two
 * decimals. Rows are recycled through a ViewHolder stored in the view's tag, and the distance and
 * speed units follow the English-unit preference.
 */
package com.brinoto.gps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.common.PreferenceManager;
import com.brinoto.gps.mode.StepLocation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

    /**
     * Caches the five row TextViews so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView time;
        TextView step;
        TextView distance;
        TextView calories;
        TextView speed;
    }

    /**
     * Owned by the adapter: setData copies entries into it, and getData exposes this same list.
     */
    private List<StepLocation> list;

    private LayoutInflater layoutInflater;

    private Context mContext;

    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * 构造函数
     *
     * @param c
     *            上下文
     */
    public RecordAdapter(Context c) {
        list = new ArrayList<StepLocation>();

        layoutInflater = LayoutInflater.from(c);
        this.mContext = c;
    }


    /**
     * Clears, then copies, so later changes to the argument list don't reach the adapter, and
     * setData(getData()) would leave it empty. The list isn't notified, so callers must re-set the
     * adapter or notify it.
     */
    public void setData(List<StepLocation> listViewItems) {
        this.list.clear();
        list.addAll(listViewItems);
    }

    public List<StepLocation> getData(){
        return this.list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids don't stay with a record across setData.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means a new row must be inflated; otherwise its holder comes from the tag.
        if (view == null) { // 重用View
            holder = new ViewHolder();
            // Passing false keeps the row unattached, because the ListView adds it itself.
            view = layoutInflater.inflate(R.layout.record_item, viewGroup, false);
            holder.time = (TextView) view.findViewById(R.id.step_location_time);
            holder.step = (TextView) view.findViewById(R.id.step_location_step);
            holder.distance = (TextView) view.findViewById(R.id.step_location_distance);
            holder.calories = (TextView) view.findViewById(R.id.step_location_calories);
            holder.speed = (TextView) view.findViewById(R.id.step_location_speed);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        StepLocation data = list.get(i);

        // For example, a value of 1.5 prints "1.50" followed by the hour unit string.
        holder.time.setText(df.format(data.getTimeInterval())+mContext.getString(R.string.gps_hour_unit));
        holder.step.setText(String.valueOf(data.getStep())+mContext.getString(R.string.gps_step_unit));
        // The preference is read for each row, so a unit change shows on the next refresh.
        if (PreferenceManager.getInstance().isEnglishUnit()) {
            holder.distance.setText(df.format(data.getDistance())+mContext.getString(R.string.gps_distance_en_unit));
        } else {
            holder.distance.setText(df.format(data.getDistance())+mContext.getString(R.string.gps_distance_ch_unit));
        }
        holder.calories.setText(df.format(data.getKCalories())+mContext.getString(R.string.gps_calories_unit));
        if (PreferenceManager.getInstance().isEnglishUnit()) {
            holder.speed.setText(df.format(data.getSpeed())+mContext.getString(R.string.gps_speed_en_unit));
        } else {
            holder.speed.setText(df.format(data.getSpeed())+mContext.getString(R.string.gps_speed_ch_unit));
        }
        return view;
    }
}
