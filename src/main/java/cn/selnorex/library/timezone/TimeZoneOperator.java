/*
 * Maps the device locale to a bundled JSON resource of cities and time zones, parses it into
 * TimeZoneInfo entries, and answers lookups by id, list position, or city and country name against
 * that list. Every lookup calls getTimeZoneList, which re-reads and re-parses the resource on each
 * call, so results follow the locale in effect at call time. That same call sets the
 * letter-ordering flag as a side effect, so isOrderByLetter reflects the locale of the most recent
 * list build. The remaining methods turn a zone id into the current UTC offset or the local clock
 * time as strings.
 */
package cn.selnorex.library.timezone;

import android.content.Context;
import android.util.Log;

import cn.selnorex.timezone.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This type is implementation of ITimeZoneOperator.
 */

public class TimeZoneOperator implements ITimeZoneOperator {
    private final static String TAG = "TimeZoneOperator";
    /**
     * Used only to open raw resources in getTimeZoneList, so it must be non-null before any lookup
     * runs.
     */
    private Context context;

    // raw resource id, such as: R.raw.timezone_en, R.raw.timezone_cn~
    private final static int English = R.raw.timezone_en;
    private final static int German = R.raw.timezone_de;
    private final static int Chinese = R.raw.timezone_cn;
    private final static int Spanish = R.raw.timezone_es;
    private final static int France = R.raw.timezone_fr;
    private final static int Italy = R.raw.timezone_it;
    private final static int Japanese = R.raw.timezone_ja;
    private final static int Korean = R.raw.timezone_ko;
    private final static int Dutch = R.raw.timezone_nl;
    private final static int Russian = R.raw.timezone_ru;
    private final static int Thai = R.raw.timezone_th;
    private final static int HongKong = R.raw.timezone_tw;    // chinese-Traditional Chinese

    /**
     * An id, not a list index; it starts at 0, so getDefaultCity looks for the entry whose id is 0
     * until setDefaultCityWithId changes it.
     */
    private int defaultCityId = 0;

    /**
     * Set to true on each getTimeZoneList call and cleared only for the Japanese, Thai, Russian
     * and Korean resources; it reads false before the first call.
     */
    private boolean isOrderByLetter;

    public boolean isOrderByLetter() {
        return isOrderByLetter;
    }

    public TimeZoneOperator(Context context) {
        this.context = context;
    }

    @Override
    public TimeZoneInfo getCityWithId(int id) {
        // The list is rebuilt on each call; the first entry with this id wins, and a new
        // TimeZoneInfo is built from its fields, or null is returned when no entry matches.
        ArrayList<TimeZoneInfo> list = getTimeZoneList();
        for (TimeZoneInfo item : list) {
            if (item.getId() == id) {
                TimeZoneInfo info = new TimeZoneInfo(item.getId(), item.getCity(), item.getCountry(), item.getTimeZoneName());
                return info;
            }
        }
        return null;
    }

    @Override
    public TimeZoneInfo getDefaultCity() {
        ArrayList<TimeZoneInfo> list = getTimeZoneList();
        for (TimeZoneInfo item : list) {
            if (item.getId() == defaultCityId) {
                TimeZoneInfo info = new TimeZoneInfo(item.getId(), item.getCity(), item.getCountry(), item.getTimeZoneName());
                return info;
            }
        }
        return null;
    }

    @Override
    public void setDefaultCityWithId(int id) {
        // Only stores the id without checking it against the list, so an id with no entry makes
        // getDefaultCity return null.
        this.defaultCityId = id;
    }

    @Override
    public int getIdWithIndex(int index) {
        ArrayList<TimeZoneInfo> list = getTimeZoneList();
        int id = -1;
        // Any index outside the list, negative included, yields -1.
        if (index >= 0 && index < list.size()) {
            id = list.get(index).getId();
        }
        return id;
    }

    @Override
    public int getIndexWithId(int id) {
        ArrayList<TimeZoneInfo> list = getTimeZoneList();
        // Linear scan returning the position of the first entry with this id, or -1 if there is
        // none.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            TimeZoneInfo info = list.get(i);
            if (info.getId() == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public int getSelectedCityIndex(String cityName, String countryName) {
        ArrayList<TimeZoneInfo> list = getTimeZoneList();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            TimeZoneInfo info = list.get(i);
            // Both names must match exactly and case-sensitively, in the language of the resource
            // chosen for the current locale; the first match wins.
            if (info.getCity().equals(cityName) && info.getCountry().equals(countryName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public String getTimeOffset(String timeZoneId) {
        checkTimeZoneId(timeZoneId);
        // TimeZone.getTimeZone falls back to GMT for ids it does not know, which yields "+00:00".
        TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        Date now = new Date();
        // The offset is taken at the current instant, so it includes daylight saving when that is
        // active; milliseconds are reduced to whole minutes.
        int offsetMinutes = tz.getOffset(now.getTime()) / 1000 / 60;

        // Integer division truncates toward zero, so the parts keep the sign and abs strips it:
        // -330 gives -5 and -30, formatted "05:30", with the sign added below; 345 gives "+05:45".
        int hours = Math.abs(offsetMinutes / 60);
        int minutes = Math.abs(offsetMinutes % 60);
        String timeOffSetString = formatTwoDigits(hours) + ":" + formatTwoDigits(minutes);
        // A zero offset is labeled with "+", giving "+00:00".
        if (offsetMinutes >= 0) {
            timeOffSetString = "+" + timeOffSetString;
        } else if (offsetMinutes < 0) {
            timeOffSetString = "-" + timeOffSetString;
        }
        Log.d(TAG, "timeOffSetString:" + timeOffSetString);
        return timeOffSetString;
    }

    // Looks the id up among the available ids; the result is not used.
    private void checkTimeZoneId(String timeZoneId) {
        Integer flag = 0;
        String[] availableIds = TimeZone.getAvailableIDs();
        for (String id : availableIds) {
            if (timeZoneId.equals(id)) {
                flag = 1;
                break;
            }
        }
    }

    /**
     * Pads 0 to 9 to two digits, so 7 becomes "07"; larger values pass through unchanged.
     */
    private String formatTwoDigits(int digit) {
        if (digit < 10) {
            return "0" + Integer.toString(digit);
        } else {
            return Integer.toString(digit);
        }
    }

    @Override
    public String getTimeWithTimeZone(String timeZoneId) {
        checkTimeZoneId(timeZoneId);

        TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        // The calendar holds the current instant in that zone, so the fields read below are local
        // wall-clock values there.
        Calendar cal = Calendar.getInstance(tz);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int milliSecond = cal.get(Calendar.MILLISECOND);

        // Locale.US keeps the digits ASCII; the result is hours, minutes, seconds and three-digit
        // milliseconds all joined by colons, so 9:05:03.007 becomes "09:05:03:007".
        return String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minute) + ":" + String.format(Locale.US, "%02d", second) + ":" + String.format(Locale.US, "%03d", milliSecond);
    }

    @Override
    public ArrayList<TimeZoneInfo> getTimeZoneList() {
        ArrayList<TimeZoneInfo> list = new ArrayList<TimeZoneInfo>();

        int timezoneRawId = English;
        // The key is language and country joined by an underscore and lowercased in the switch, so
        // "de_AT" becomes "de_at" and selects German; any locale not listed, including one with an
        // empty country, falls to English.
        String str = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        Log.e(TAG, "getTimeZoneList: str: " + str);
        isOrderByLetter = true;
        switch (str.toLowerCase()) {
            case "zh_cn":
                timezoneRawId = Chinese;
                break;
            case "ja_jp":
                timezoneRawId = Japanese;
                isOrderByLetter = false;
                break;
            case "nl_nl":
                timezoneRawId = Dutch;
                break;
            case "nl_be":
                timezoneRawId = Dutch;
                break;
            case "fr_fr":
                timezoneRawId = France;
                break;
            case "fr_ch":
                timezoneRawId = France;
                break;
            case "fr_ca":
                timezoneRawId = France;
                break;
            case "fr_be":
                timezoneRawId = France;
                break;
            case "de_de":
                timezoneRawId = German;
                break;
            case "de_at":
                timezoneRawId = German;
                break;
            case "de_ch":
                timezoneRawId = German;
                break;
            case "de_li":
                timezoneRawId = German;
                break;
            case "es_es":
                timezoneRawId = Spanish;
                break;
            case "es_us":
                timezoneRawId = Spanish;
                break;
            case "zh_tw":
                // Taiwan and Hong Kong share one resource.
                timezoneRawId = HongKong;
                break;
            case "th_th":
                timezoneRawId = Thai;
                isOrderByLetter = false;
                break;
            case "zh_hk":
                timezoneRawId = HongKong;
                break;
            case "ru_ru":
                timezoneRawId = Russian;
                isOrderByLetter = false;
                break;
            case "ko_kr":
                timezoneRawId = Korean;
                isOrderByLetter = false;
                break;
            case "it_it":
                timezoneRawId = Italy;
                break;
            case "it_ch":
                timezoneRawId = Italy;
                break;
            default:
                timezoneRawId = English;
        }

        InputStream is = context.getResources().openRawResource(timezoneRawId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        Reader reader = null;
        try {
            // The resource is decoded as UTF-8 and copied in chunks of up to 1024 characters into
            // one string before parsing.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

            String jsonString = writer.toString();

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Expects a top-level object holding a "timezone" array; if that key is absent,
                // array is null and the loop throws into the catch below, leaving the list empty.
                JSONArray array = jsonObject.optJSONArray("timezone");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Missing fields default to 0 for the id and to empty strings for the names; a
                    // failure partway through keeps the entries already added.
                    list.add(new TimeZoneInfo(item.optInt("id"), item.optString("city"), item.optString("country"), item.optString("timezone")));
                }
            } catch (Exception ex) {
                Log.e(TAG, "Fail to parse timezone JSON string " + ex.toString());
            }

        } catch (Exception ex) {
            Log.e(TAG, "Fail to read JSON file from raw folder " + ex.toString());
        } finally {
            // Runs after success or failure alike; a closing error is only printed and does not
            // change the returned list.
            try {
                if (reader != null) {
                    reader.close();
                }
                writer.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Never null; it is empty when the resource cannot be read or parsed.
        return list;
    }
}
