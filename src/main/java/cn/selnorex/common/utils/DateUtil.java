/*
 * Calendar helpers: February length, weekday offsets within a month, day and month boundaries, and
 * text for exercise start times and durations. The boundary methods use Calendar.getInstance, so
 * they follow the device's default time zone; getPreMonthStartTime, getCurrDayEndTime and
 * getCurrMonthStartTime return seconds, while timeInTwoday takes milliseconds.
 */
package cn.selnorex.common.utils;

import android.content.Context;

import cn.selnorex.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    /**
     * 初始化二月天数
     *
     * @param year
     * @return
     */
    public static int initFebMonth(int year) {
        int days = 28;
        // Gregorian rule: divisible by 4 and not a century unless divisible by 400, so 2024 and
        // 2000 give 29 and 1900 gives 28.
        if ((year % 4 == 0) && (year % 400 == 0 || year % 100 != 0)) {
            days = 29;//润月
        }
        return days;
    }

    /**
     * 根据月初第一天的星期返回该月第一个周一是几号
     *
     * @param week
     */
    public static int returnMondayWeekOfMonth(int week) {
        // week follows Calendar.DAY_OF_WEEK (1 Sunday, 2 Monday up to 7 Saturday), e.g. a month
        // starting on Wednesday (4) has its first Monday on the 6th; values outside 1 to 7 return
        // 1.
        int startMonday = 1;
        if (week == 2) {
            startMonday = 1;
        } else if (week == 1) {
            startMonday = 2;
        } else if (week == 3) {
            startMonday = 7;
        } else if (week == 4) {
            startMonday = 6;
        } else if (week == 5) {
            startMonday = 5;
        } else if (week == 6) {
            startMonday = 4;
        } else if (week == 7) {
            startMonday = 3;
        }
        return startMonday;
    }

    /**
     * 返回最后的末尾时间段是从那个Monday开始计时(返回是这周的起始日)
     *
     * @param week
     */
    public static int returnWeekStartMonday(int week, int i) {
        // Shifts i by a fixed offset per weekday, from +1 for week 2 down to -5 for week 1, e.g.
        // week 4 with i 10 gives 9; nothing is clamped, so a small i can give zero or a negative
        // number, and week outside 1 to 7 gives 1.
        int startDay = 1;
        if (week == 2) {
            startDay = i + 1;
        } else if (week == 3) {
            startDay = i + 0;
        } else if (week == 4) {
            startDay = i - 1;
        } else if (week == 5) {
            startDay = i - 2;
        } else if (week == 6) {
            startDay = i - 3;
        } else if (week == 7) {
            startDay = i - 4;
        } else if (week == 1) {
            startDay = i - 5;
        }
        return startDay;
    }

    /**
     * 传进来的日期是否大于当天日期
     *
     * @param slectCalendar
     * @return
     */
    public static boolean isGreaterThanToday(Calendar slectCalendar) {
        //当年和当月相同的时候 日期大于当天日期
        return slectCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                && slectCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
                && slectCalendar.get(Calendar.DAY_OF_MONTH) > Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 判断时间戳是否在今天内
     *
     * @param time 时间戳
     * @return
     */
    public static boolean timeInTwoday(long time) {
        //获取当前时间
        long now = System.currentTimeMillis();
        //获取当天的开始时间也就是凌晨12点
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        //计算今天开始时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTodayTime = calendar.getTime().getTime();
        //计算明天开始时间
        calendar.add(Calendar.DATE, 1);
        // Adding one calendar day instead of a fixed 86,400,000 ms keeps this bound at midnight on
        // days that daylight saving makes longer or shorter.
        long currentTomTime = calendar.getTime().getTime();
        // The range is half-open, so a timestamp exactly at tomorrow's midnight returns false.
        if (time >= currentTodayTime && time < currentTomTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 得到前i个月的开始日期
     * @param i 前i个月
     * @return 秒级时间戳
     */
    public static int getPreMonthStartTime(int i) {
        // Moves back i whole months from today's midnight but keeps the day of month, so on the
        // 15th with i 1 it gives the 15th of the previous month; a day the target month lacks is
        // clamped to its last day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);// 小时
        calendar.set(Calendar.MINUTE, 0);// 分钟
        calendar.set(Calendar.SECOND, 0);// 秒
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, -1 * i);
        return (int)(calendar.getTimeInMillis() / 1000);
    }

    /**
     * 返回当天23:59:59
     *
     * @return
     */
    public static int getCurrDayEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);// 小时
        calendar.set(Calendar.MINUTE, 59);// 分钟
        calendar.set(Calendar.SECOND, 59);// 秒
        calendar.set(Calendar.MILLISECOND, 999);
        // Integer division drops the 999 ms, so the result is the second 23:59:59 itself.
        return (int)(calendar.getTimeInMillis() / 1000);
    }

    /**
     * 得到当前月的1号的0点的时间戳
     *
     * @return
     */
    public static int getCurrMonthStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);// 小时
        calendar.set(Calendar.MINUTE, 0);// 分钟
        calendar.set(Calendar.SECOND, 0);// 秒
        calendar.set(Calendar.MILLISECOND, 0);
        return (int)(calendar.getTimeInMillis() / 1000);
    }

    /**
     * NB 运动开始时间
     * @param context
     * @param startTime
     * @return
     */
    public static String getNBExerciseStartTime(Context context,long startTime) {
        Calendar calendar = Calendar.getInstance();
        // startTime is in seconds; the millisecond value drives both the day-of-month lookup and
        // the time format.
        long startTimeMillisecond = startTime * 1000;
        calendar.setTimeInMillis(startTimeMillisecond);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr = String.format(context.getString(R.string.s_nb_exercise_start_day), day);

        dayStr += " ";
        // SimpleDateFormat formats a Number as epoch milliseconds, and HH gives a 24-hour clock,
        // so an evening start ends in e.g. " 18:07".
        dayStr += new SimpleDateFormat("HH:mm", Locale.CHINA).format(startTimeMillisecond);
        return dayStr;
    }

    /**
     * NB 运动时间
     * @param context
     * @param sportTime
     * @return
     */
    public static String getNBExerciseSportTime(Context context,int sportTime) {
        // sportTime is in minutes: 135 gives 02:15, and %02d only sets a minimum width, so 6000
        // gives 100:00.
        int hour = sportTime / 60;
        int minute = sportTime % 60;
        return String.format(Locale.CHINA,"%02d:%02d", hour,minute);
    }
}
