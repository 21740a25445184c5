/*
 * Holds one sample of a time series, a timestamp paired with a float average, for detail charts.
 */
package cn.selnorex.common.model;

public class ActivityDetailPoint {
    /**
     * 时间戳
     */
    public long timeStamp = 0;
    /**
     * 平均值
     */
    public float avg = 0f;

    /**
     * The fields are overwritten with the given values, so the field initialisers of 0 only matter
     * in principle.
     */
    public ActivityDetailPoint(long timeStamp, float avg) {
        this.timeStamp = timeStamp;
        this.avg = avg;
    }

    @Override
    public String toString() {
        return "ActivityDetailPoint{" +
                "timeStamp=" + timeStamp +
                ", avg=" + avg +
                '}';
    }
}
