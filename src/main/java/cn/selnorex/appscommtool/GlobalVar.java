package cn.selnorex.appscommtool;

/**
 * Tuning of the camera time calibration (SettingAdvancedAutomaticTimeUI).
 */
public class GlobalVar {

    /** Hand readings to collect before the time is sent. */
    public static int resultCount = 3;

    /** "Too few lines" readings in a row before the minute hand is moved a little. */
    public static int lessLineCount = 5;

    /** "Both hands at 12" readings before the hands are taken as at 12. */
    public static int hourMinutePointTo12Count = 3;

    /** Scale the preview crop is shrunk to before analysis; raised by 0.1 up to 0.8 on poor pictures. */
    public static float imageCompressionRatio = 0.5f;
}
