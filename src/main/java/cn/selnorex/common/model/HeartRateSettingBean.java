/*
 * Holds heart-rate settings: automatic tracking with a frequency, and alerts with a low and a high
 * limit. There is no constructor, so all fields start as false or 0 until assigned.
 */
package cn.selnorex.common.model;

import java.io.Serializable;

public class HeartRateSettingBean implements Serializable {

    public boolean autoTrack;
    /**
     * Its unit is not set by this class; callers decide it.
     */
    public int frequency;
    /** 是否开启心率报警功能*/
    public boolean alert;
    /** 心率低报警区间 */
    public int min;
    /**
     * 心率高于该值报警
     */
    public int max;

    /**
     * Every field is printed, so the output reflects the full state.
     */
    @Override
    public String toString() {
        return "HeartRateSettingBean{" +
                "autoTrack=" + autoTrack +
                ", frequency=" + frequency +
                ", alert=" + alert +
                ", min=" + min +
                ", max=" + max +
                '}';
    }
}
