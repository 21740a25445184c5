/*
 * Holds weather for one place: a forecast list, current condition, location, city name,
 * coordinates and two flags. setForecastList is the way forecasts come in, and on the way in it
 * rewrites each forecast's server weather code into a device weather type number. It picks one of
 * two mapping tables by the static isNewWeatherType flag, which every instance shares. toString
 * assembles a one-line text dump of these fields, forecasts first.
 */
package cn.selnorex.presenter.mode;

import cn.selnorex.server.mode.device.Condition;
import cn.selnorex.server.mode.device.Forecast;
import cn.selnorex.server.mode.device.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Weather implements Serializable {
    public List<Forecast> forecastList = new ArrayList<>();
    public Condition condition;
    public Location location;
    public String city;
    /**
     * 360 lies outside the valid range of both longitude and latitude, so these defaults can't be
     * mistaken for a real position until coordinates are assigned.
     */
    public double longitude = 360D;
    public double latitude = 360D;
    public boolean temperatureUnit = true;
    public boolean isAuto = true;
    /**
     * Static, so flipping it changes the table used by the next setForecastList call on every
     * Weather instance, not just one.
     */
    public  static boolean isNewWeatherType = true;


    public void setForecastList(List<Forecast> tempForecastList) {
        // A null or empty argument returns early and keeps the current list, so this method can't
        // be used to clear forecasts.
        if (tempForecastList == null || tempForecastList.size() == 0) {
            return;
        }
        // Codes are rewritten in place on the caller's Forecast objects, and the same list is then
        // kept. Passing a list in twice therefore converts it twice: with the new table, code 3200
        // becomes 5 and then 5 becomes 4.
        for (Forecast forecast : tempForecastList) {
            forecast.code = isNewWeatherType ? changeNewWeatherType(forecast.code) : changOldWeatherType(forecast.code);
        }
        this.forecastList = tempForecastList;

    }

    // 将服务器天气代码转换为旧版设备天气类型
    private int changOldWeatherType(int weatherCode) {
        // Collapses the server codes into types 0 to 6. Any code not listed, such as 7, 19 to 22,
        // 27 or 28, falls to 0. For example, 35 gives 4 and 3200 gives 2.
        switch (weatherCode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
            case 12:
            case 37:
            case 38:
            case 39:
            case 40:
            case 45:
            case 46:
            case 47:
                return 6;
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 35:
                return 4;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 41:
            case 42:
            case 43:
                return 5;
            case 23:
            case 24:
            case 25:
                return 3;
            case 26:
            case 29:
            case 30:
            case 44:
                return 1;
            case 31:
            case 32:
            case 33:
            case 34:
            case 36:
            case 3200:
                return 2;
            default:
                return 0;
        }
    }

    // 将服务器天气代码转换为新版设备天气类型
    private static int changeNewWeatherType(int weatherCode) {
        // Maps onto types 0 to 24 and covers every code from 0 to 47 plus 3200. Only other values
        // reach the default 19, which is also the result for 32 and 34, so an unknown code can't
        // be told apart from those.
        switch (weatherCode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
            case 4:
                return 3;
            case 5:
            case 6:
            case 7:
                return 4;
            case 3200:
                return 5;
            case 8:
            case 10:
                return 6;
            case 9:
                return 7;
            case 11:
            case 12:
            case 35:
            case 39:
            case 40:
                return 8;
            case 13:
            case 14:
                return 9;
            case 15:
                return 10;
            case 16:
            case 17:
                return 11;
            case 18:
                return 12;
            case 19:
            case 20:
            case 21:
            case 22:
                return 13;
            case 23:
            case 24:
            case 25:
                return 14;
            case 26:
                return 15;
            case 27:
            case 29:
            case 44:
                return 16;
            case 28:
            case 30:
                return 17;
            case 31:
            case 33:
                return 18;
            case 32:
            case 34:
                return 19;
            case 45:
            case 47:
                return 20;
            case 36:
                return 21;
            case 37:
            case 38:
                return 22;
            case 42:
            case 46:
                return 23;
            case 41:
            case 43:
                return 24;
            default:
                return 19;

        }
    }


    @Override
    public String toString() {
        StringBuilder detail = new StringBuilder();
        // Each forecast is appended with its own forecastList= prefix, and nothing separates the
        // entries.
        if (forecastList != null && forecastList.size() > 0) {
            for (Forecast weatherInfoDetail : forecastList)
                detail.append("forecastList=")
                        .append("( date: " + weatherInfoDetail.date + ",dateZH: " + weatherInfoDetail.dateZH + ",dayZH: " + weatherInfoDetail.dayZH + ",minWeather : "
                                + weatherInfoDetail.low + ",maxWeather : " + weatherInfoDetail.high + ",textZH : " + weatherInfoDetail.textZH + ",type : " + weatherInfoDetail.code + ")");
        }
        // When the forecast list is empty, detail starts with this leading comma.
        if (condition != null) {
            detail.append(", condition=" + condition.toString());
        }

        if (location != null) {
            detail.append(", location=" + location.toString());
        }

        StringBuilder builder = new StringBuilder("Weather{");
        builder.append("city='").append(city).append('\'');
        builder.append(", longitude=").append(longitude);
        builder.append(", latitude=").append(latitude);
        builder.append(", temperatureUnit=").append(temperatureUnit);
        builder.append(", isAuto=").append(isAuto);
        builder.append(", detail=").append(detail.toString());
        builder.append('}');
        return builder.toString();
    }
}
