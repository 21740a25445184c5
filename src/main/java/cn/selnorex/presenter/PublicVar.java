/*
 * Enum singleton holding four mutable strings that one part of the app sets and another reads
 * later, with no synchronization. Each value is null until its setter runs. It keeps the last
 * value written, so readers see whatever was stored most recently.
 */
package cn.selnorex.presenter;

public enum PublicVar {
    INSTANCE;
    private String weatherListKey;
    private String mmsImageDesc;
    private String customType;
    private String tempAvatar;

    public String getWeatherListKey() {
        return weatherListKey;
    }
    public void setWeatherListKey(String weatherListKey) {
        this.weatherListKey = weatherListKey;
    }
    public String getMMSImageDesc() {
        return mmsImageDesc;
    }
    public void setMMSImageDesc(String mmsImageDesc) {
        this.mmsImageDesc = mmsImageDesc;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getTempAvatar() {
        return tempAvatar;
    }

    public void setTempAvatar(String tempAvatar) {
        this.tempAvatar = tempAvatar;
    }
}
