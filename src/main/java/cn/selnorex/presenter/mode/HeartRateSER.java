package cn.selnorex.presenter.mode;

/**
 * One day of heart rate as uploaded to the server (ModeConvertUtil.heartRateDBToHeartRateSERList).
 */
public class HeartRateSER {
    /** "yyyy-MM-dd" */
    public String date;
    public int avg;
    /** "minute&value,..." as in HeartRateDB */
    public String detail;
    public String submit;
}
