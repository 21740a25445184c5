/*
 * Holds one heart-rate sample, a timestamp with an integer average, for charting.
 */
package cn.selnorex.common.model;

public class HeartRatePoint {
    /** 时间戳 */
    public long timeStamp = 0;
    /** 心率 平均值 */
    public int avg = 0;

    /**
     * Values are stored as given, with no range check on avg.
     */
    public HeartRatePoint(long timeStamp, int avg) {
        this.timeStamp = timeStamp;
        this.avg = avg;
    }

    @Override
    public String toString() {
        return "HeartRatePoint{" +
                "timeStamp=" + timeStamp +
                ", avg=" + avg +
                '}';
    }
}
