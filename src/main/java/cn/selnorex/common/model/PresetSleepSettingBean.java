/*
 * Holds a preset sleep schedule: an on/off flag plus bed time and wake time, each as hour and
 * minute. With no constructor, a new instance is disabled with both times at 0:00, and no range is
 * checked on assignment.
 */
package cn.selnorex.common.model;

import java.io.Serializable;

public class PresetSleepSettingBean implements Serializable {

    public boolean enable;
    public int bedHour;
    public int bedMin;
    public int awakeHour;
    public int awakeMin;

    /**
     * Prints all five fields so both times can be checked in logs.
     */
    @Override
    public String toString() {
        return "PresetSleepSettingBean{" +
                "enable=" + enable +
                ", bedHour=" + bedHour +
                ", bedMin=" + bedMin +
                ", awakeHour=" + awakeHour +
                ", awakeMin=" + awakeMin +
                '}';
    }
}
