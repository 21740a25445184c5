/*
 * Lookups over the city/time-zone list, where a city is addressed both by its id and by its
 * position in the list; getIdWithIndex and getIndexWithId convert between the two.
 */
package cn.selnorex.library.timezone;

import java.util.ArrayList;

/**
 * Lookups over the localized city/time-zone list.
 */
public interface ITimeZoneOperator {

    TimeZoneInfo getCityWithId(int id);

    TimeZoneInfo getDefaultCity();

    void setDefaultCityWithId(int id);

    int getIdWithIndex(int index);

    int getIndexWithId(int id);

    int getSelectedCityIndex(String cityName, String countryName);

    String getTimeOffset(String timeZoneId);

    String getTimeWithTimeZone(String timeZoneId);

    ArrayList<TimeZoneInfo> getTimeZoneList();
}
