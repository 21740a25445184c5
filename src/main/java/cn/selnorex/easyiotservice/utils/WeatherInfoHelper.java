package cn.selnorex.easyiotservice.utils;

import cn.selnorex.easyiotservice.bean.WeatherInfoDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfoHelper {
    /**
     * Returns null when either input is null or a forecast item is not a JSON object. Only
     * JSONException is caught, so a missing condition or forecast, or a non-integer temp, high,
     * low or code, throws out. Input temperatures are Fahrenheit.
     */
    public static List<WeatherInfoDetail> processWeatherInformation(JSONObject location,JSONObject weatherJson){
        if(weatherJson==null||location==null){
            return null;
        }
        // A missing city becomes "".
        String city=location.optString("city");
        JSONObject condition=weatherJson.optJSONObject("condition");
        JSONArray forecast=weatherJson.optJSONArray("forecast");
        List<WeatherInfoDetail> weatherInfoDetailList = new ArrayList<>();
        try {
            String tempStr = condition.optString("temp");

            for (int i = 0; i < forecast.length(); i++) {
                JSONObject forecastJo = forecast.getJSONObject(i);
                String code = forecastJo.optString("code");
                String date = forecastJo.optString("date");
                String day=forecastJo.optString("day");
                String high=forecastJo.optString("high");
                String low = forecastJo.optString("low");
                String text = forecastJo.optString("text");

                // Every entry carries the same current temperature, taken from condition.
                int temp=Integer.parseInt(tempStr);
                int tempC=convertFahrenheitToCelsius(temp);
                int highF=Integer.parseInt(high);
                int lowF=Integer.parseInt(low);
                int codeI=Integer.parseInt(code);
                int highC = convertFahrenheitToCelsius(highF);
                int lowC = convertFahrenheitToCelsius(lowF);
                int weatherCode=processWeatherCode(codeI);
                WeatherInfoDetail weatherInfoDetail=new WeatherInfoDetail(city,weatherCode,date,day,highC,lowC,highF,lowF,text,tempC,temp);
                weatherInfoDetailList.add(weatherInfoDetail);
            }
        }catch (JSONException e){
            weatherInfoDetailList=null;
        }
        return weatherInfoDetailList;
    }

    /**
     * Integer division truncates toward zero: 100°F gives 37 and 0°F gives -17.
     */
    private static int convertFahrenheitToCelsius(int fahrenheit) {
        return ((fahrenheit - 32) * 5) / 9;
    }

    /**
     * Yahoo Weather Code  For Clear Weather Sunny likes: 0 tornado 1 tropical
     * storm 2 hurricane 3 severe thunderstorms 4 thunderstorms 5 mixed rain and
     * snow 6 mixed rain and sleet 7 mixed snow and sleet 8 freezing drizzle 9
     * drizzle 10 freezing rain 11 showers 12 showers 13 snow flurries 14 light
     * snow showers 15 blowing snow 16 snow 17 hail 18 sleet 19 dust 20 foggy 21
     * haze 22 smoky 23 blustery 24 windy 25 cold 26 cloudy 27 mostly cloudy
     * (night) 28 mostly cloudy (day) 29 partly cloudy (night) 30 partly cloudy
     * (day) 31 clear (night) 32 sunny 33 fair (night) 34 fair (day) 35 mixed
     * rain and hail 36 hot 37 isolated thunderstorms 38 scattered thunderstorms
     * 39 scattered thunderstorms 40 scattered showers 41 heavy snow 42
     * scattered snow showers 43 heavy snow 44 partly cloudy 45 thundershowers
     * 46 snow showers 47 isolated thundershowers 3200 not available
     */

    /**
     * Maps a Yahoo weather code to the device's weather icon type; 0 means no icon.
     */
    private static int processWeatherCode(int code) {
        // Unlisted codes, such as 7, 19 to 22, 27 and 28, map to 0. Icon numbers are 1 cloudy, 2
        // clear or hot, 3 wind, 4 rain, 5 snow and 6 thunder or storm.
        int result = 0;// no icon
        switch (code) {
            case 36:
                result = 2;
                break;
            case 35:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
                result = 4;//Rain
                break;
            case 15:
            case 16:
            case 41:
            case 42:
            case 43:
            case 13:
            case 14:
            case 17:
            case 18:
                result = 5;//snow
                break;
            case 3:
            case 4:
            case 37:
            case 38:
            case 39:
            case 40:
            case 45:
            case 47:
                result = 6;//thunder
                break;
            case 23:
            case 24:
            case 25:
                result = 3;//blustery
                break;
            case 26: // cloudy
            case 29: // partly cloudy (night)
            case 30: // partly cloudy (day)
            case 44: // partly cloudy
                result = 1;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            // 3200 (not available) shows the clear icon, not the no-icon value.
            case 3200:
                result = 2;
                break;
            // Tornado, storms and showers share the thunder icon.
            case 0: // tornado
            case 1: // tropical storm
            case 2: // hurricane
            case 46:
            case 11: // showers
            case 12: // showers
                result = 6;
                break;
            default:
                break;
        }
        return result;
    }
}
