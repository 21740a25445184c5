package cn.selnorex.easyiotservice.bean;

/**
 * One forecast day from the Yahoo-style weather reply (WeatherInfoHelper): temperatures in
 * Celsius and Fahrenheit, weatherCode already mapped to the watch's code.
 */
public class WeatherInfoDetail {

    private String city;
    private int weatherCode;
    private String date;
    private String day;
    private int highC;
    private int lowC;
    private int highF;
    private int lowF;
    private String text;
    private int tempC;
    private int tempF;

    public WeatherInfoDetail(String city, int weatherCode, String date, String day, int highC, int lowC,
                             int highF, int lowF, String text, int tempC, int tempF) {
        this.city = city;
        this.weatherCode = weatherCode;
        this.date = date;
        this.day = day;
        this.highC = highC;
        this.lowC = lowC;
        this.highF = highF;
        this.lowF = lowF;
        this.text = text;
        this.tempC = tempC;
        this.tempF = tempF;
    }
}
