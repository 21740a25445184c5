/*
 * Mutable bean of the latest values read back for a watch, filled through setters with no logic of
 * its own. battery and singal have setters only, so no getter exposes them.
 */
package cn.selnorex.easyiotservice.bean;

/**
 * Latest watch values read from the NB cloud (GetLatestDeviceInfoThread); kept as JSON in the
 * "nb_config" preferences. Times are epoch seconds, kcal is in 1/1000 kcal, connect mode is
 * 0 airplane, 1 Bluetooth, 2 NB.
 */
public class NBMessageInfo {

    /**
     * Epoch seconds; multiply by 1000L for java.util.Date.
     */
    private long sportTime;
    private int distance;
    private int duration;
    /**
     * Example: 2500 here means 2.5 kcal.
     */
    private int kcal;
    private int setp;
    /**
     * An unset value reads as 0, the same as airplane mode.
     */
    private int connectMode;
    private int battery;
    private int singal;
    /**
     * Epoch seconds, the time the heartRate value was taken.
     */
    private long heartTime;
    private int heartRate;

    /**
     * Leaves every field 0 until set, so an unfilled bean looks like airplane mode with no
     * readings.
     */
    public NBMessageInfo() {
    }

    public long getSportTime() {
        return sportTime;
    }

    public void setSportTime(long sportTime) {
        this.sportTime = sportTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public int getSetp() {
        return setp;
    }

    public void setSetp(int setp) {
        this.setp = setp;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setSingal(int singal) {
        this.singal = singal;
    }

    public long getHeartTime() {
        return heartTime;
    }

    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
