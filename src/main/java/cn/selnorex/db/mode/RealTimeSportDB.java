/*
 * LitePal model of an exercise session's totals held as plain fields with no logic. Implementing
 * Serializable lets a whole row pass through Java serialization.
 */
package cn.selnorex.db.mode;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * One exercise session recorded by the watch. Time stamps in seconds, calories in cal
 * (shown /1000), distance in m, sportTime in minutes.
 */
public class RealTimeSportDB extends LitePalSupport implements Serializable {
    /**
     * LitePal assigns the row id when the object is saved.
     */
    private int id;
    private int type;
    private int step;
    /**
     * Example: 2500 here is shown as 2.5.
     */
    private int calories;
    private int distance;
    /**
     * Minutes, while the two time stamps are seconds; nothing here derives one from the other.
     */
    private int sportTime;
    private int heartRateAvg;
    /**
     * Shared with GPSDB.startTimeStamp of this session's track points, which is how they are
     * matched.
     */
    private long startTimeStamp;
    /**
     * Set on its own; no check ties it to startTimeStamp or to sportTime.
     */
    private long endTimeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    @Override
    public String toString() {
        return "RealTimeSportDB{" +
                "id=" + id +
                ", type=" + type +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", sportTime=" + sportTime +
                ", heartRateAvg=" + heartRateAvg +
                ", startTimeStamp=" + startTimeStamp +
                ", endTimeStamp=" + endTimeStamp +
                '}';
    }
}
