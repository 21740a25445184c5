/*
 * Holds two string keys as constants shared across the presenter package.
 */
package cn.selnorex.presenter;

public interface PPublicConstant {
    String SYNC_TIME_ZETIME = "sync_time_zetime";
    String WEATHER_TIME_ZETIME = "weather_time_zetime";
}
