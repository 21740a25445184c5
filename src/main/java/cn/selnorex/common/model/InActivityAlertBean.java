package cn.selnorex.common.model;

import java.io.Serializable;

/**
 * Inactivity alert settings: on/off, the interval in minutes, the daily start and end time and the
 * weekday bits of the repeat cycle.
 */
public class InActivityAlertBean implements Serializable {

    public boolean enable;
    public int interval;
    public int startHour;
    public int startMin;
    public int endHour;
    public int endMin;
    public int cycle;

    public InActivityAlertBean(boolean enable, int interval, int startHour, int startMin, int endHour, int endMin, int cycle) {
        this.enable = enable;
        this.interval = interval;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
        this.cycle = cycle;
    }

    @Override
    public String toString() {
        return "InActivityAlertBean{" +
                "enable=" + enable +
                ", interval=" + interval +
                ", startHour=" + startHour +
                ", startMin=" + startMin +
                ", endHour=" + endHour +
                ", endMin=" + endMin +
                ", cycle=" + cycle +
                '}';
    }
}
