/*
 * Holds one reminder as plain fields: id, type, date and time, shock, a weekday bit mask, an
 * on/off flag and text.
 */
package cn.selnorex.bluetooth.mode;

public class ReminderBT {
    public int id;
    public int type;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int min;
    public int shock;
    //weekday bit mask
    public byte cycle;
    public boolean enable;
    public String content;

    /**
     * Stores every argument as given, with no range checks and no copy of content.
     */
    public ReminderBT(int id, int type, int year, int month, int day, int hour, int min, int shock, byte cycle, boolean enable, String content) {
        this.id = id;
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.shock = shock;
        this.cycle = cycle;
        this.enable = enable;
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints cycle as a signed byte, so a mask with bit 7 set shows as a negative number, e.g.
        // 0x80 prints -128.
        return "ReminderBT{id=" + id + ", type=" + type + ", " + year + "-" + month + "-" + day + " " + hour + ":" + min
                + ", shock=" + shock + ", cycle=" + cycle + ", enable=" + enable + ", content='" + content + "'}";
    }
}
