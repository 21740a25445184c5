/*
 * LitePal model for fatigue readings with plain accessors; the unique time stamp column rejects
 * duplicate readings at the database level.
 */
package cn.selnorex.db.mode;

import org.litepal.annotation.Column;

import org.litepal.crud.LitePalSupport;

/**
 * Heart-rate variability (fatigue) reading; timeStamp in seconds, one row a time stamp
 * (GetHrvDataThread inserts with "insert or ignore"). uploadFlag -1 = not uploaded yet, 1 = uploaded.
 */
public class MoodDB extends LitePalSupport {
    private int id;
    private int fatigue;
    /**
     * LitePal creates this column with a UNIQUE constraint, so inserting a second row with the
     * same time stamp is refused.
     */
    @Column(unique = true)
    private long timeStamp;
    /**
     * Starts at -1, so a newly built row counts as not uploaded until the flag is set.
     */
    private int uploadFlag = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFatigue() {
        return fatigue;
    }

    public void setFatigue(int fatigue) {
        this.fatigue = fatigue;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    @Override
    public String toString() {
        return "MoodDB{" +
                "id=" + id +
                ", fatigue=" + fatigue +
                ", timeStamp=" + timeStamp +
                ", uploadFlag=" + uploadFlag +
                '}';
    }
}
