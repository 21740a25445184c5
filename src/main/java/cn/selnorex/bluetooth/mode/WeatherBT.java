package cn.selnorex.bluetooth.mode;

/**
 * One day of weather for the watch; each value fits a byte.
 */
public class WeatherBT {
    public int unit;
    public int current;
    public int min;
    public int max;
    public int type;
}
