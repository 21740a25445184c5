package cn.selnorex.library.timezone;

/**
 * One city of the time-zone list (raw timezone_*.json): id, city, country and the Java time-zone
 * id, such as "Asia/Shanghai".
 */
public class TimeZoneInfo {

    private int id;
    private String city;
    private String country;
    private String timeZoneName;

    public TimeZoneInfo(int id, String city, String country, String timeZoneName) {
        this.id = id;
        this.city = city;
        this.country = country;
        this.timeZoneName = timeZoneName;
    }

    public int getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }
}
