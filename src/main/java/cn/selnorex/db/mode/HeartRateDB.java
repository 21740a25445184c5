package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * Heart rate of one day. date "yyyy-MM-dd" (TimeUtil format 2), avg the day's average,
 * detail and submit "minute&value,..." (minute of the day); submit holds values measured on demand.
 * isUpdateIng -1 = not uploaded to the server yet, 1 = uploaded.
 */
public class HeartRateDB extends LitePalSupport {
    private int id;
    private String date;
    private int avg;
    private String detail;
    private String submit;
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

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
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
        return "HeartRateDB{" +
                "id=" + id +
                ", date='" + date + '\'' +
                ", avg=" + avg +
                ", detail='" + detail + '\'' +
                ", submit='" + submit + '\'' +
                ", isUpdateIng=" + isUpdateIng +
                '}';
    }
}
