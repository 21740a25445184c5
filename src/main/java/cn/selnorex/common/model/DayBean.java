/*
 * Holds one cell of a month calendar: the day number, its property code and whether real-time
 * sport data exists for it.
 */
package cn.selnorex.common.model;

public class DayBean {

    public int day;// 日期
    public int property;//0本月，任何月，1很久之前
    public boolean hasRealTimeSport;

    public DayBean(int day, int property) {
        // Defaults hasRealTimeSport to false.
        this(day, property, false);
    }

    public DayBean(int day, int property, boolean hasRealTimeSport) {
        this.day = day;
        this.property = property;
        this.hasRealTimeSport = hasRealTimeSport;
    }

    @Override
    public String toString() {
        return "DayBean{" +
                "day=" + day +
                ", property=" + property +
                '}';
    }
}
