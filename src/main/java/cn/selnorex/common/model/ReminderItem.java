/*
 * Holds one reminder row: an icon id, time text, AM/PM text, weekday text, a toggle type and a
 * description id. Two constructors cover a timed reminder and a plain labelled entry.
 */
package cn.selnorex.common.model;

public class ReminderItem {

    public int reminderIconId;// 绘制背景图片的id
    public String time;//时间
    public String week;// 只用时时间文字描述，不用于计算
    public String apm;
    public int toggleType;
    public int descId;// 右边显示描述文字的id

    /**
     * The parameter named reminderType fills reminderIconId, and apm comes before week here
     * although the fields are declared the other way round.
     */
    public ReminderItem(int reminderType, String time, String apm, String week, int toggleType) {
        this.reminderIconId = reminderType;
        this.time = time;
        this.week = week;
        this.apm = apm;
        this.toggleType = toggleType;
    }

    /**
     * Leaves time, apm and week null and toggleType 0.
     */
    public ReminderItem(int reminderType, int descId) {
        this.reminderIconId = reminderType;
        this.descId = descId;
    }

    @Override
    public String toString() {
        // descId is not printed, and only toggleType is preceded by a comma separator.
        return "ReminderItem{" +
                "reminderType=" + reminderIconId +
                "time=" + time +
                "apm=" + apm +
                "week=" + week +
                ", toggleType=" + toggleType +
                '}';
    }
}
