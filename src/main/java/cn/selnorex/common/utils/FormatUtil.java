package cn.selnorex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text formats used across the screens: padded numbers, input checks, dates in the current locale
 * and byte packing.
 */
public class FormatUtil {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern CAPITAL_PATTERN = Pattern.compile(".*[A-Z].*", Pattern.DOTALL);

    /**
     * Two digits at least: 5 gives "05", 12 gives "12".
     */
    public static String addZero(int value) {
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }

    public static boolean checkEmailFormat(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * True when the text holds an upper-case Latin letter.
     */
    public static boolean checkIsContainCapital(String text) {
        return !TextUtils.isEmpty(text) && CAPITAL_PATTERN.matcher(text).matches();
    }

    /**
     * Date line of the activity screens. dateType 0 shows the day of startMs, 1 the week from startMs
     * to endMs, 2 the month of startMs. Times are in milliseconds.
     */
    public static String getDayFormatInActivityNew(Context context, long startMs, long endMs, int dateType) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMs);
        DateFormat dayFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        switch (dateType) {
            case 1:
                return dayFormat.format(start.getTime()) + " - " + dayFormat.format(new java.util.Date(endMs));
            case 2:
                return getMonthDetailString(context, start.get(Calendar.MONTH)) + " " + start.get(Calendar.YEAR);
            default:
                return dayFormat.format(start.getTime());
        }
    }

    /**
     * Birthday in the current locale's medium date form; month is 1-based.
     */
    public static String getFormatBirthDay(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Full name of a 0-based month in the current locale.
     */
    public static String getMonthDetailString(Context context, int month) {
        String[] months = new DateFormatSymbols(Locale.getDefault()).getMonths();
        return month >= 0 && month < 12 ? months[month] : "";
    }

    /**
     * The twelve short month names of the current locale, January first.
     */
    public static String[] getMonthShortArray(Context context) {
        return Arrays.copyOf(new DateFormatSymbols(Locale.getDefault()).getShortMonths(), 12);
    }

    /**
     * value in len bytes, low byte first (the watch protocol's order): 0x12345678 with 4 gives
     * {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToByteArray(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len && i < 4; i++) {
            bytes[i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
        return bytes;
    }
}
