package cn.selnorex.presenter.mode;

/**
 * One day of sleep as uploaded to the server (ModeConvertUtil.sleepDBToSleepSERList).
 */
public class SleepSER {
    public String deviceId;
    public String deviceType;
    /** "yyyy-MM-dd" */
    public String date;
    /** min */
    public int total;
    /** "time&type,..." as in SleepDB */
    public String detail;
}
