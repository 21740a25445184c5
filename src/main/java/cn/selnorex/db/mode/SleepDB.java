package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * Sleep record of one night. date "yyyy-MM-dd" (TimeUtil format 2) of the day it belongs to,
 * total in minutes, detail "time&type,time&type,..." with time in TimeUtil format 1 (type "BEGIN" marks the start).
 * isUpdateIng -1 = not uploaded to the server yet, 1 = uploaded.
 */
public class SleepDB extends LitePalSupport {
    private int id;
    private String date;
    private int total;
    private String detail;
    private int isUpdateIng = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getIsUpdateIng() {
        return isUpdateIng;
    }

    public void setIsUpdateIng(int isUpdateIng) {
        this.isUpdateIng = isUpdateIng;
    }

    /** Same flag as setIsUpdateIng (the name MoodDB uses). */
    public void setUploadFlag(int uploadFlag) {
        this.isUpdateIng = uploadFlag;
    }

    @Override
    public String toString() {
        return "SleepDB{" +
                "id=" + id +
                ", date='" + date + '\'' +
                ", total=" + total +
                ", detail='" + detail + '\'' +
                ", isUpdateIng=" + isUpdateIng +
                '}';
    }
}
