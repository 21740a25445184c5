package cn.selnorex.sp;

/**
 * Values used when the user profile or a watch setting has not been set yet.
 * Height and weight are kept ×10 (callers divide by 10).
 */
public class SPDefaultCommonValue {

    public static final int DEFAULT_BIRTHDAY_YEAR = 1990;
    public static final int DEFAULT_BIRTHDAY_MONTH = 1;
    public static final int DEFAULT_BIRTHDAY_DAY = 1;
    /** 0 male, 1 female */
    public static final int DEFAULT_GENDER = 0;
    /** cm × 10 */
    public static final int DEFAULT_HEIGHT = 1700;
    /** kg × 10 */
    public static final int DEFAULT_WEIGHT = 600;

    public static final int DEFAULT_HEART_RATE_MIN = 50;
    public static final int DEFAULT_HEART_RATE_MAX = 150;

    public static final int DEFAULT_INACTIVITY_ALERT_START_HOUR = 9;
    public static final int DEFAULT_INACTIVITY_ALERT_START_MIN = 0;
    public static final int DEFAULT_INACTIVITY_ALERT_END_HOUR = 18;
    public static final int DEFAULT_INACTIVITY_ALERT_END_MIN = 0;
    /** minutes, one of ToolUtil.returnTrackList() */
    public static final int DEFAULT_INACTIVITY_ALERT_INTERVAL = 60;
}
