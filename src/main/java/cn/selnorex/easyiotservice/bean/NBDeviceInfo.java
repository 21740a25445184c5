/*
 * Mutable bean for the watch identity fields sent to the NB cloud on register and update; it has
 * no logic. Built with the empty constructor and filled field by field through setters.
 */
package cn.selnorex.easyiotservice.bean;

/**
 * Watch identity sent to the NB cloud on device register/update (EasyIotNetRequestService).
 */
public class NBDeviceInfo {

    /**
     * Serial of the watch; EasyIotService.queryDeviceInfo takes a value under the same name
     * devSerial.
     */
    private String devSerial;
    private String name;
    private String deviceType;
    private String connectPointId;
    /**
     * Text location, kept apart from the numeric coordinates; nothing here keeps them in step.
     */
    private String location;
    /**
     * Decimal degrees; an unset value stays 0.0.
     */
    private double longitude;
    private double latitude;
    /**
     * Free strings with no format enforced here.
     */
    private String endUserName;
    private String endUserInfo;

    /**
     * Leaves strings null and coordinates 0.0 until their setters run.
     */
    public NBDeviceInfo() {
    }

    public String getDevSerial() {
        return devSerial;
    }

    public void setDevSerial(String devSerial) {
        this.devSerial = devSerial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getConnectPointId() {
        return connectPointId;
    }

    public void setConnectPointId(String connectPointId) {
        this.connectPointId = connectPointId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getEndUserName() {
        return endUserName;
    }

    public void setEndUserName(String endUserName) {
        this.endUserName = endUserName;
    }

    public String getEndUserInfo() {
        return endUserInfo;
    }

    public void setEndUserInfo(String endUserInfo) {
        this.endUserInfo = endUserInfo;
    }
}
