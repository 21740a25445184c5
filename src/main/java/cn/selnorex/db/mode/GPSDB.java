/*
 * LitePal model that persists track points with plain getters and setters; the rows of one session
 * are found through their shared startTimeStamp, as no relation field links them.
 */
package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * One track point of an exercise, keyed by the session's RealTimeSportDB start time stamp (s);
 * timeStamp is the point's own time (s).
 */
public class GPSDB extends LitePalSupport {
    /**
     * LitePal assigns the row id when the object is saved.
     */
    private int id;
    private long startTimeStamp;
    private long timeStamp;
    /**
     * Decimal degrees as doubles; no range is checked here.
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    /**
     * Seconds, like startTimeStamp, so the difference between the two is the point's offset into
     * the session.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "GPSDB{" +
                "id=" + id +
                ", startTimeStamp=" + startTimeStamp +
                ", timeStamp=" + timeStamp +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
