package cn.selnorex.presenter.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Format codes: 1 "yyyy-MM-dd HH:mm:ss", 2 "yyyy-MM-dd" (day key of the
 * database), 4 "HH:mm:ss" from a timestamp in SECONDS, 19 "yyyyMMdd_HHmmss" (file names).
 */
public class TimeUtil {

    private static String pattern(int fmt) {
        switch (fmt) {
            case 2:
                return "yyyy-MM-dd";
            case 4:
                return "HH:mm:ss";
            case 19:
                return "yyyyMMdd_HHmmss";
            case 1:
            default:
                return "yyyy-MM-dd HH:mm:ss";
        }
    }

    /**
     * @param time ms, except format 4 which takes seconds
     */
    public static String timeStampToString(long time, int fmt) {
        long ms = fmt == 4 ? time * 1000L : time;
        return new SimpleDateFormat(pattern(fmt), Locale.US).format(new Date(ms));
    }

    /**
     * Returns null when s does not match the format.
     */
    public static Date getDateFromString(String s, int fmt) {
        try {
            return new SimpleDateFormat(pattern(fmt), Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @param local true reads s in the phone's time zone, false in UTC
     * @return ms; throws IllegalArgumentException when s does not match the format
     */
    public static long getTimeStamp(String s, int fmt, boolean local) {
        SimpleDateFormat format = new SimpleDateFormat(pattern(fmt), Locale.US);
        if (!local) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return format.parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Start of the calendar's day, in seconds.
     */
    public static int getDayStartTimeStampNew(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        resetDayStart(c);
        return (int) (c.getTimeInMillis() / 1000);
    }

    public static void resetDayStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves the calendar to the last millisecond of its month.
     */
    public static void resetCalendar4MonthEnd(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Monday of the calendar's week (weeks run Monday to Sunday), same time of day, as a new
     * Calendar.
     */
    public static Calendar getThisWeekMonday(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int back = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c;
    }

    /**
     * Number of days in the calendar's month.
     */
    public static int getMonthDay(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * {Monday 00:00:00, Sunday 23:59:59} of the calendar's week, in seconds.
     */
    public static long[] returnWeekStartAndEndTime(Calendar calendar) {
        Calendar monday = getThisWeekMonday(calendar);
        resetDayStart(monday);
        long start = monday.getTimeInMillis() / 1000;
        return new long[]{start, start + 7 * 86400L - 1};
    }

    /**
     * @param startTime day start in seconds
     * @param minute    minute of that day
     * @return seconds
     */
    public static long minToTimeStamp(int startTime, int minute) {
        return startTime + minute * 60L;
    }

    /**
     * @param time ms
     */
    public static boolean timeInToday(long time) {
        Calendar c = Calendar.getInstance();
        resetDayStart(c);
        long todayStart = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return time >= todayStart && time < c.getTimeInMillis();
    }

    public static boolean isCurrentMonth(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH);
    }

    /**
     * True when the calendar's day is after today.
     */
    public static boolean isGreaterThanToday(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        resetDayStart(day);
        Calendar today = Calendar.getInstance();
        resetDayStart(today);
        return day.getTimeInMillis() > today.getTimeInMillis();
    }

    /**
     * True when year-month(1..12)-day is not after today; an overflowing day rolls into the next
     * month (e.g. day 32).
     */
    public static boolean checkDateIsAvailable(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, day - 1);
        return !isGreaterThanToday(c);
    }

    /**
     * Offset of the phone's time zone: {unit, hour, min}, unit 0 = ahead of UTC (or UTC), 1 = behind.
     */
    public static int[] getTimeZone4City() {
        return timeZoneArray(TimeZone.getDefault());
    }

    /**
     * Offset of the named time zone (e.g. "Asia/Shanghai"), same layout as getTimeZone4City().
     */
    public static int[] getTimeZone4City(String timeZoneName) {
        return timeZoneArray(TimeZone.getTimeZone(timeZoneName));
    }

    private static int[] timeZoneArray(TimeZone timeZone) {
        int offsetMin = timeZone.getOffset(System.currentTimeMillis()) / 60000;
        int unit = offsetMin < 0 ? 1 : 0;
        offsetMin = Math.abs(offsetMin);
        return new int[]{unit, offsetMin / 60, offsetMin % 60};
    }

    /**
     * Marks year-month(1..12)-day in the month view sent to the watch: bit (day - 1) of a slot.
     * Slot 7 is the previous month, slots 0..6 the current month and the six after it
     * (the window PMessagePush reads events from). Days outside the window are ignored.
     */
    public static void findMonthView(long[] monthView, int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int diff = (year - now.get(Calendar.YEAR)) * 12 + (month - 1 - now.get(Calendar.MONTH));
        int slot;
        if (diff == -1) {
            slot = 7;
        } else if (diff >= 0 && diff <= 6) {
            slot = diff;
        } else {
            return;
        }
        if (day >= 1 && day <= 31) {
            monthView[slot] |= 1L << (day - 1);
        }
    }
}
