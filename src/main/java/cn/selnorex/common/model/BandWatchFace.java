/*
 * Describes a band watch face: a preview image, a selection flag, and eight integer settings for
 * date, time, battery, lunar, screen, background, sport data and user name display. Instances are
 * built through one of four constructors. Each leaves the fields it does not take at their Java
 * defaults, 0 for the ints and false for the flag, and the getters and setters then read or change
 * single settings. Equality and hashing look only at the eight format settings. So a face found in
 * a list or used as a map key is matched by its layout, not by its image or by whether it is
 * selected.
 */
package cn.selnorex.common.model;

public class BandWatchFace {

    /**
     * Image reference for the face preview; it does not take part in equals or hashCode.
     */
    private int facePhoto;
    /**
     * UI selection state only; it is ignored by equals, so selecting one face does not change
     * which faces count as equal.
     */
    private boolean isSelect;

    private int dateFormat;
    private int timeFormat;
    private int batteryFormat;
    private int lunarFormat;
    private int screenFormat;
    private int backgroudStyle;
    private int sportDataFormat;
    private int usernameFormat;

    /**
     * Leaves every setting at 0 and isSelect false, so setters must fill in the face.
     */
    public BandWatchFace() {
    }

    /**
     * Full form; the order is photo, selection, then the eight formats in the same order the
     * fields are declared.
     */
    public BandWatchFace(int facePhoto, boolean isSelect, int dateFormat, int timeFormat, int batteryFormat, int lunarFormat, int screenFormat, int backgroudStyle, int sportDataFormat, int usernameFormat) {
        this.facePhoto = facePhoto;
        this.isSelect = isSelect;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.batteryFormat = batteryFormat;
        this.lunarFormat = lunarFormat;
        this.screenFormat = screenFormat;
        this.backgroudStyle = backgroudStyle;
        this.sportDataFormat = sportDataFormat;
        this.usernameFormat = usernameFormat;
    }

    /**
     * Takes only the layout settings, leaving facePhoto at 0 and isSelect false; that is enough
     * for equals and hashCode.
     */
    public BandWatchFace(int dateFormat, int timeFormat, int batteryFormat, int lunarFormat, int screenFormat, int backgroudStyle, int sportDataFormat, int usernameFormat) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.batteryFormat = batteryFormat;
        this.lunarFormat = lunarFormat;
        this.screenFormat = screenFormat;
        this.backgroudStyle = backgroudStyle;
        this.sportDataFormat = sportDataFormat;
        this.usernameFormat = usernameFormat;
    }

    /**
     * 表盘类型, 日期格式
     */
    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * 表盘类型, 时间格式
     */
    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * 表盘类型, 电池格式
     */
    public int getBatteryFormat() {
        return batteryFormat;
    }

    public void setBatteryFormat(int batteryFormat) {
        this.batteryFormat = batteryFormat;
    }

    /**
     * 表盘类型, 农历格式
     */
    public int getLunarFormat() {
        return lunarFormat;
    }

    public void setLunarFormat(int lunarFormat) {
        this.lunarFormat = lunarFormat;
    }

    /**
     * 表盘类型, 屏幕显示格式
     */
    public int getScreenFormat() {
        return screenFormat;
    }

    public void setScreenFormat(int screenFormat) {
        this.screenFormat = screenFormat;
    }

    /**
     * 表盘类型, 背景风格
     */
    public int getBackgroudStyle() {
        return backgroudStyle;
    }

    public void setBackgroudStyle(int backgroudStyle) {
        this.backgroudStyle = backgroudStyle;
    }

    /**
     * 表盘类型, 运动数据格式
     */
    public int getSportDataFormat() {
        return sportDataFormat;
    }

    public void setSportDataFormat(int sportDataFormat) {
        this.sportDataFormat = sportDataFormat;
    }

    /**
     * 表盘类型, 用户名称显示格式
     */
    public int getUsernameFormat() {
        return usernameFormat;
    }

    public void setUsernameFormat(int usernameFormat) {
        this.usernameFormat = usernameFormat;
    }

    /**
     * Takes only the preview image, leaving all eight formats at 0. Two faces built this way with
     * different photos therefore compare equal.
     */
    public BandWatchFace(int facePhoto) {
        this.facePhoto = facePhoto;
    }

    public int getFacePhoto() {
        return facePhoto;
    }

    public void setFacePhoto(int facePhoto) {
        this.facePhoto = facePhoto;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Matches on the eight format fields only. Two faces with the same formats but different
     * photos or selection state are equal, and a null argument or one of another type gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (null != o && o instanceof BandWatchFace) {
            BandWatchFace other = (BandWatchFace) o;
            ret = (this.dateFormat == other.dateFormat &&
                    this.timeFormat == other.timeFormat &&
                    this.batteryFormat == other.batteryFormat &&
                    this.lunarFormat == other.lunarFormat &&
                    this.screenFormat == other.screenFormat &&
                    this.backgroudStyle == other.backgroudStyle &&
                    this.sportDataFormat == other.sportDataFormat &&
                    this.usernameFormat == other.usernameFormat);
        }
        return ret;
    }

    /**
     * Folds the same eight fields as equals in the same order with multiplier 31, so equal faces
     * hash alike. For example, usernameFormat 1 and all others 0 gives 1, while sportDataFormat 1
     * and the rest 0 gives 31. Large values wrap around in int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = dateFormat;
        result = 31 * result + timeFormat;
        result = 31 * result + batteryFormat;
        result = 31 * result + lunarFormat;
        result = 31 * result + screenFormat;
        result = 31 * result + backgroudStyle;
        result = 31 * result + sportDataFormat;
        result = 31 * result + usernameFormat;
        return result;
    }

    @Override
    public String toString() {
        return "BandWatchFace{" +
                "facePhoto=" + facePhoto +
                ", isSelect=" + isSelect +
                ", dateFormat=" + dateFormat +
                ", timeFormat=" + timeFormat +
                ", batteryFormat=" + batteryFormat +
                ", lunarFormat=" + lunarFormat +
                ", screenFormat=" + screenFormat +
                ", backgroudStyle=" + backgroudStyle +
                ", sportDataFormat=" + sportDataFormat +
                ", usernameFormat=" + usernameFormat +
                '}';
    }
}
