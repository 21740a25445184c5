/*
 * Turns stored rows and server data into the shapes the watch and the uploader take, and keeps no
 * state of its own. The three upload converters share one pattern: they walk the rows, collect
 * every id, and key records by day string in a LinkedHashMap so that days come out in first-seen
 * order. They differ in how a day is built: sleep adds totals and joins details, sport asks
 * PVDBCall for the full day's sum, and heart rate keeps the last row. The weather converter sends
 * each temperature through one Celsius-to-Fahrenheit helper.
 */
package cn.selnorex.presenter.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.db.mode.HeartRateDB;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.mode.HeartRateSER;
import cn.selnorex.presenter.mode.SleepSER;
import cn.selnorex.presenter.mode.SportSER;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.server.mode.device.Forecast;

/**
 * Conversions between database rows, watch commands and server records.
 * The *SERList methods fill out with one record a day and return the ids of the rows converted
 * ("3,7,9"; "" when there is nothing to upload), so the uploader can mark them uploaded.
 */
public class ModeConvertUtil {

    public static ReminderBT reminderDBToReminderBT(ReminderDB db) {
        // The three zero arguments are constants, and getCycle is cast to byte, so only its low 8
        // bits reach the command.
        return new ReminderBT(db.getId(), db.getType(), 0, 0, 0, db.getHour(), db.getMin(), db.getShock(),
                (byte) db.getCycle(), db.isCheck(), db.getContent());
    }

    /**
     * Up to days entries from the forecast (server temperatures in Celsius). temperatureUnit true
     * keeps Celsius (unit 0), false converts to Fahrenheit (unit 1). The first day's current
     * temperature is the present condition, the others the middle of the day's range.
     */
    public static List<WeatherBT> weatherInfoDetailToWeatherBTList(Weather weather, boolean temperatureUnit, int days) {
        List<WeatherBT> list = new ArrayList<>();
        if (weather == null || weather.forecastList == null) {
            return list;
        }
        // Stops at days or at the forecast's length, whichever is smaller; a days value of 0 or
        // below gives an empty list.
        for (int i = 0; i < days && i < weather.forecastList.size(); i++) {
            Forecast forecast = weather.forecastList.get(i);
            WeatherBT bt = new WeatherBT();
            // The midpoint is integer division in Celsius before any conversion, and it truncates
            // toward zero: low 3 and high 8 give 5, while low -3 and high 0 give -1.
            int current = (i == 0 && weather.condition != null) ? weather.condition.temp : (forecast.low + forecast.high) / 2;
            bt.unit = temperatureUnit ? 0 : 1;
            bt.current = temperature(current, temperatureUnit);
            bt.min = temperature(forecast.low, temperatureUnit);
            bt.max = temperature(forecast.high, temperatureUnit);
            bt.type = forecast.code;
            list.add(bt);
        }
        return list;
    }

    private static int temperature(int celsius, boolean isCelsius) {
        // Fahrenheit is rounded with Math.round: 21 °C gives 21*9/5+32 = 69.8, which becomes 70;
        // -40 stays -40.
        return isCelsius ? celsius : Math.round(celsius * 9f / 5f + 32);
    }

    public static String sleepDBToSleepSERList(String deviceId, String deviceType, List<SleepDB> sleepDBList, LinkedList<SleepSER> out) {
        if (sleepDBList == null || sleepDBList.isEmpty()) {
            return "";
        }
        // Insertion order keeps days in the order their first row appears, so rows sharing a date
        // fold into one record at that position.
        Map<String, SleepSER> byDate = new LinkedHashMap<>();
        List<Integer> ids = new ArrayList<>();
        for (SleepDB db : sleepDBList) {
            // Every row's id is collected, including rows merged into a day that already exists,
            // so all of them get marked.
            ids.add(db.getId());
            SleepSER ser = byDate.get(db.getDate());
            if (ser == null) {
                ser = new SleepSER();
                ser.deviceId = deviceId;
                ser.deviceType = deviceType;
                ser.date = db.getDate();
                ser.detail = "";
                byDate.put(db.getDate(), ser);
            }
            // The total is summed across all rows of the date.
            ser.total += db.getTotal();
            // Empty details are skipped, so no stray commas appear: details "a", "" and "b" give
            // "a,b".
            if (!TextUtils.isEmpty(db.getDetail())) {
                ser.detail = TextUtils.isEmpty(ser.detail) ? db.getDetail() : ser.detail + "," + db.getDetail();
            }
        }
        // out is appended to, not cleared, and must be non-null.
        out.addAll(byDate.values());
        // Ids 3, 7 and 9 give "3,7,9".
        return TextUtils.join(",", ids);
    }

    public static String sportCacheDBToSportSERList(PVDBCall pvdbCall, LinkedList<SportSER> out) {
        // Unlike the other converters, this one fetches its own rows, namely those not yet
        // uploaded.
        List<SportCacheDB> list = pvdbCall.getNoUploadSportCacheList();
        if (list == null || list.isEmpty()) {
            return "";
        }
        Map<String, SportSER> byDate = new LinkedHashMap<>();
        List<Integer> ids = new ArrayList<>();
        for (SportCacheDB db : list) {
            ids.add(db.getId());
            // The L suffix makes the product long, so a seconds value near 1.7e9 cannot overflow
            // int; format 2 gives the "yyyy-MM-dd" day in the phone's default time zone.
            String date = TimeUtil.timeStampToString(db.getTimeStamp() * 1000L, 2);
            // Only the first row of a day triggers the sum query; later rows of that day only add
            // their ids.
            if (!byDate.containsKey(date)) {
                //a day goes up whole, as LemovtBluetooth's day totals do: the cloud keeps each day's latest total
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(db.getTimeStamp() * 1000L);
                // The record carries the database's whole-day sum rather than the values of the
                // rows being uploaded, so a partly uploaded day is still sent in full.
                SportCacheDB sum = pvdbCall.getAllDaySumSportDB(day);
                SportSER ser = new SportSER();
                ser.date = date;
                ser.step = sum.getStep();
                ser.calories = sum.getCalories();
                ser.distance = sum.getDistance();
                ser.sportTime = sum.getSportTime();
                byDate.put(date, ser);
            }
        }
        out.addAll(byDate.values());
        return TextUtils.join(",", ids);
    }

    public static String heartRateDBToHeartRateSERList(List<HeartRateDB> heartRateDBList, LinkedList<HeartRateSER> out) {
        if (heartRateDBList == null || heartRateDBList.isEmpty()) {
            return "";
        }
        Map<String, HeartRateSER> byDate = new LinkedHashMap<>();
        List<Integer> ids = new ArrayList<>();
        for (HeartRateDB db : heartRateDBList) {
            ids.add(db.getId());
            // the newest row of a day wins
            HeartRateSER ser = new HeartRateSER();
            ser.date = db.getDate();
            ser.avg = db.getAvg();
            ser.detail = db.getDetail();
            ser.submit = db.getSubmit();
            // put replaces any earlier record for the date, so the last row in list order wins,
            // but the day keeps the map position of its first row; ids of replaced rows are still
            // returned.
            byDate.put(db.getDate(), ser);
        }
        out.addAll(byDate.values());
        return TextUtils.join(",", ids);
    }
}
