/*
 * Holds one calendar event for the watch; the constructor splits a millisecond timestamp into
 * local year, month, day, hour and minute fields.
 */
package cn.selnorex.bluetooth.mode;

import java.util.Calendar;
import java.util.List;

/**
 * One calendar event for the watch's day view. type 2 = event, 4 = no events.
 */
public class CalendarBT {
    public int type;
    //ms
    public long timeStamp;
    public int year;
    //1..12
    public int month;
    public int day;
    public int hour;
    public int min;
    public String location;
    public String content;
    public List<Integer> reminderMinutes;
    //0 single, 1 first, 3 last
    public int flag;

    public CalendarBT(int type, long timeStamp, String location, String title, List<Integer> reminderMinutes) {
        this.type = type;
        this.timeStamp = timeStamp;
        this.location = location;
        this.content = title;
        this.reminderMinutes = reminderMinutes;
        // A timeStamp of 0 or less skips the split and leaves year through min at 0; flag keeps
        // its default 0 either way.
        if (timeStamp > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so January's 0 becomes 1.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
    }

    @Override
    public String toString() {
        // Numbers are not zero-padded, so minute 7 prints as 7.
        return type + "," + flag + "," + year + "-" + month + "-" + day + " " + hour + ":" + min + "," + content + "," + location
                + "," + reminderMinutes;
    }
}
