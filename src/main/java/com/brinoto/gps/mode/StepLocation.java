/*
 * Holds a step count, a list of track points and an elapsed time, and derives distance, calories
 * and speed from them on each call, with distance in miles when the English-unit preference is
 * set.
 */
package com.brinoto.gps.mode;

import com.brinoto.common.CommonUtil;
import com.brinoto.common.PreferenceManager;

import java.util.List;

public class StepLocation {

    private int step;
    private double distance;
    private double calories;
    private double speed;
    private List<Location> list;
    private long timeInterval;//second

    public List<Location> getList() {
        return list;
    }

    public void setList(List<Location> list) {
        this.list = list;
    }

    /**
     * The value is stored in seconds and returned in hours. For example, setTimeInterval(5400000)
     * stores 5400 and returns 1.5.
     */
    public double getTimeInterval() {
        return timeInterval/3600.0;
    }

    public void setTimeInterval(long timeInterval) {
        // Integer division drops the sub-second part, so 1999 ms is stored as 1 s.
        this.timeInterval = timeInterval/1000;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Distance comes only from the step count through CommonUtil, converted to miles when the
     * English-unit preference is on.
     */
    public double getDistance() {
        if(PreferenceManager.getInstance().isEnglishUnit()){
            return CommonUtil.getMile(CommonUtil.StepToDistance(step));
        }else {
            return CommonUtil.StepToDistance(step);
        }
    }

    public double getKCalories() {
        return CommonUtil.StepToKCalo(step);
    }
    
    /**
     * Distance per hour; an interval of 0 divides by 0.0, giving Infinity, or NaN when the
     * distance is also 0.
     */
    public double getSpeed() {
        return getDistance()/getTimeInterval();
    }


    /**
     * One track point with its coordinates, time text and step count.
     */
    public static class Location {

        public double lng; //经度
        public double lat; //纬度
        public String time; //时间
        public int step;
    }
}
