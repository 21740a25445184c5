/*
 * LitePal model of one watch reminder: time of day, vibration mode, repeat mask, text and on/off
 * state as plain fields. Serializable, so a whole row can pass through Java serialization.
 */
package cn.selnorex.db.mode;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * Reminder stored on the watch. hour/min of the day, shock the vibration mode, cycle the weekday
 * bit mask, check = switched on.
 */
public class ReminderDB extends LitePalSupport implements Serializable {
    /**
     * LitePal assigns the row id when the object is saved.
     */
    private int id;
    private int type;
    /**
     * No range check: hour and min are stored as given.
     */
    private int hour;
    private int min;
    private int shock;
    /**
     * Stored as a plain int, so all weekday bits travel together in one column.
     */
    private int cycle;
    private String content;
    /** "check" is an SQL keyword, so the column is isCheck */
    private boolean isCheck;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getShock() {
        return shock;
    }

    public void setShock(int shock) {
        this.shock = shock;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The accessors use the bean name check while the field keeps isCheck; LitePal maps columns
     * from fields, so the column name comes from the field.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    @Override
    public String toString() {
        // Prints the flag under the label check, not the field name.
        return "ReminderDB{" +
                "id=" + id +
                ", type=" + type +
                ", hour=" + hour +
                ", min=" + min +
                ", shock=" + shock +
                ", cycle=" + cycle +
                ", content='" + content + '\'' +
                ", check=" + isCheck +
                '}';
    }
}
