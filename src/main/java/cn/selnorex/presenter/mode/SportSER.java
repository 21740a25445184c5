package cn.selnorex.presenter.mode;

/**
 * One day of activity totals as uploaded to the server (ModeConvertUtil.sportCacheDBToSportSERList).
 */
public class SportSER {
    /** "yyyy-MM-dd" */
    public String date;
    public int step;
    /** cal */
    public int calories;
    /** m */
    public int distance;
    /** min */
    public int sportTime;
}
