package cn.selnorex.easyiotservice.bean;

/**
 * Phone position from the AMap fix (NBGlobalService), kept as JSON in the "nb_config"
 * preferences and sent with device registration, weather and SOS.
 */
public class LocationInfo {

    private double longtitude;
    private double latitude;
    private String address;
    private String country;
    private String provice;
    private String city;

    public LocationInfo(double longitude, double latitude, String address, String country, String province, String city) {
        this.longtitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.country = country;
        this.provice = province;
        this.city = city;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvice() {
        return provice;
    }

    public String getCity() {
        return city;
    }
}
