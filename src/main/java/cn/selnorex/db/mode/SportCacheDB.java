/*
 * LitePal model for activity totals of one period, with plain accessors and no logic. Only
 * timeStamp marks the period; whether a row covers a day or an hour is not stored in it.
 */
package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * Activity totals of one period (a day from LemovtBluetooth, or an hour); timeStamp = period
 * start in seconds. Calories in cal (shown /1000), distance in m, sportTime in min.
 * isUpdateIng -1 = not uploaded to the server yet, 1 = uploaded.
 */
public class SportCacheDB extends LitePalSupport {
    /**
     * LitePal assigns the row id when the object is saved.
     */
    private int id;
    private int step;
    /**
     * Example: 3500 here stands for 3.5 kcal.
     */
    private int calories;
    private int distance;
    private int sportTime;
    /**
     * Seconds, so multiply by 1000L before building a java.util.Date from it.
     */
    private long timeStamp;
    /**
     * Starts at -1, so a freshly built row is pending upload until set to 1.
     */
    private int isUpdateIng = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getIsUpdateIng() {
        return isUpdateIng;
    }

    public void setIsUpdateIng(int isUpdateIng) {
        this.isUpdateIng = isUpdateIng;
    }

    @Override
    public String toString() {
        return "SportCacheDB{" +
                "id=" + id +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", sportTime=" + sportTime +
                ", timeStamp=" + timeStamp +
                ", isUpdateIng=" + isUpdateIng +
                '}';
    }
}
