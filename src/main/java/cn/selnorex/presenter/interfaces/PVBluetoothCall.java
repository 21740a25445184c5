/*
 * Declares the commands the app sends to the bound watch: connection control, binding and bulk
 * sync, device reads, settings writes, reminders, preset replies, watch faces, hand calibration
 * and message pushes. Most commands take a PVBluetoothCallback as their first argument. The
 * message pushes and the photo response take no callback. Binding and syncing take a bit mask
 * built from the constants below, so one call can ask for several steps. isConnect,
 * checkContainSyncCommand and getRealTimeHeartRateValue answer with a return value instead.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.bluetooth.mode.CalendarBT;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.mode.Protocol;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.WeatherBT;

import java.util.Date;
import java.util.List;

/**
 * Commands to the bound watch. Results come back through PVBluetoothCallback after the reply has been
 * stored where the screens read it.
 */
public interface PVBluetoothCall {

    //syncBluetoothData flags
    int SYNC_TYPE_GET_HEART_RATE = 1;
    /**
     * Each sync flag is its own bit, so flags combine with |. For example, heart rate plus GPS is
     * 1 | 16 = 17, passed as syncType.
     */
    int SYNC_TYPE_GET_UNIT = 1 << 1;
    int SYNC_TYPE_GET_DEVICE_DISPLAY = 1 << 2;
    int SYNC_TYPE_GET_REAL_TIME_SPORT = 1 << 3;
    /**
     * The five sync flags use bits 0 to 4, so all of them together make 31.
     */
    int SYNC_TYPE_GET_GPS = 1 << 4;

    //bindDevice flags
    int BIND_TYPE_GET_WATCH_ID = 1;
    /**
     * Bind flags also take one bit each, bits 0 to 9, and all ten together make 1023 for bindType.
     * A new flag needs bit 10 or higher so that existing masks keep their meaning.
     */
    int BIND_TYPE_GET_DEVICE_VERSION = 1 << 1;
    int BIND_TYPE_SET_LANGUAGE = 1 << 2;
    int BIND_TYPE_SET_UNIT = 1 << 3;
    int BIND_TYPE_SET_USER_INFO = 1 << 4;
    int BIND_TYPE_SET_TIME_SURFACE_SETTING = 1 << 5;
    int BIND_TYPE_SUPPORT_QR_CODE_PAIR = 1 << 6;
    int BIND_TYPE_SUPPORT_PROTOCOL_SET = 1 << 7;
    int BIND_TYPE_GET_IMEI = 1 << 8;
    int BIND_TYPE_PROTOCOL_6E = 1 << 9;

    //service and connection
    void startService();

    void endService();

    void resetService();

    /**
     * Answers at once with a boolean instead of through a callback.
     */
    boolean isConnect();

    void connect(String mac);

    /**
     * Unlike connect, takes no address, so the caller does not name the device.
     */
    void connectByScan();

    /**
     * This method and clearSendCommand take varargs, so a caller may pass several addresses, one,
     * or none at all.
     */
    void disConnect(String... macs);

    void clearSendCommand(String... macs);

    boolean checkContainSyncCommand();

    void clearContactCalendarCommand();

    void setIsSend03PairProtocolType(boolean isSend03Pair, boolean isSend03PairEx, boolean isSend6EPair);

    /**
     * Returns a plain int directly, with no callback involved.
     */
    int getRealTimeHeartRateValue();

    //bind and sync
    void bindDevice(PVBluetoothCallback callback, int bindType, String mac);

    /**
     * syncType is a mask of the SYNC_TYPE_ flags. For example, SYNC_TYPE_GET_UNIT |
     * SYNC_TYPE_GET_DEVICE_DISPLAY = 2 | 4 = 6.
     */
    void syncBluetoothData(PVBluetoothCallback callback, int syncType);

    void getProtocolSet(PVBluetoothCallback callback, List<Protocol> protocolList);

    //versions and state
    void getDeviceVersion(PVBluetoothCallback callback);

    void getDeviceVersionEx(PVBluetoothCallback callback);

    void getDeviceVersionAfterOTA(PVBluetoothCallback callback);

    void getLemovtDeviceVersion(PVBluetoothCallback callback, int type, int commandType, String... macs);

    void getBatteryPower(PVBluetoothCallback callback);

    void getAllDataTypeCount(PVBluetoothCallback callback);

    void getMoodData(PVBluetoothCallback callback, int count);

    //goals
    void getGoal(PVBluetoothCallback callback);

    /**
     * Each goal setter carries one goal, so changing several goals takes several calls.
     */
    void setStepGoal(PVBluetoothCallback callback, int step);

    void setDistanceGoal(PVBluetoothCallback callback, int distance);

    void setCaloriesGoal(PVBluetoothCallback callback, int calories);

    void setSportTimeGoal(PVBluetoothCallback callback, int sportTime);

    void setSleepGoal(PVBluetoothCallback callback, int sleep);

    //units, faces, time
    void getUnit(PVBluetoothCallback callback);

    void setUnit(PVBluetoothCallback callback, int unit);

    void getTimeSurfaceSetting(PVBluetoothCallback callback);

    void getTimeUnitFormat(PVBluetoothCallback callback);

    /**
     * These are eight int arguments in a fixed order, so swapping two still compiles. PVSPCall has
     * a matching getter for each of them, from getDateFormat to getUsernameFormat.
     */
    void setTimeSurfaceSetting(PVBluetoothCallback callback, int dateFormat, int timeFormat, int batteryShow, int lunarFormat,
                               int screenFormat, int backgroundStyle, int sportDataShow, int usernameFormat);

    /**
     * This overload carries is12h and reserve: eight ints after the callback.
     */
    void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int min, int sec, int is12h, int reserve);

    /**
     * This overload carries eleven ints after the callback. It adds weekStart and a time zone
     * split into unit, hour and minute, and overload resolution goes only by the argument count.
     */
    void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int min, int sec, int weekStart,
                     int reserve, int timeZoneUnit, int timeZoneHour, int timeZoneMin);

    /**
     * Splits the time zone the same way as the longer setDateTime and adds cityCountry, which
     * matches PVSPCall.getCityCountry.
     */
    void setTimeZone(PVBluetoothCallback callback, int timeZoneUnit, int timeZoneHour, int timeZoneMin, String cityCountry);

    void setLanguage(PVBluetoothCallback callback, int language);

    //switches and settings
    void getSwitchSetting(PVBluetoothCallback callback);

    /**
     * Changes one switch per call, chosen by item.
     */
    void setSwitchSetting(PVBluetoothCallback callback, int item, boolean open);

    void getShockMode(PVBluetoothCallback callback);

    void setShockMode(PVBluetoothCallback callback, int type, int mode);

    void getShockStrength(PVBluetoothCallback callback);

    void setShockStrength(PVBluetoothCallback callback, int level);

    void getAnalogMode(PVBluetoothCallback callback);

    void setAnalogMode(PVBluetoothCallback callback, int position, boolean isLeftSide);

    void getAutoSleep(PVBluetoothCallback callback);

    /**
     * Bedtime and wake time are each split into hour and minute, and week is a separate int.
     * PVSPCall keeps the four time parts but has no entry for week.
     */
    void setAutoSleep(PVBluetoothCallback callback, int bedHour, int bedMin, int awakeHour, int awakeMin, int week);

    void getDoNotDisturb(PVBluetoothCallback callback);

    /**
     * Here open is a boolean, unlike the int open of setInactivityAlert.
     */
    void setDoNotDisturb(PVBluetoothCallback callback, boolean open, int startHour, int startMin, int endHour, int endMin);

    void getInactivityAlert(PVBluetoothCallback callback);

    /**
     * open is an int, while PVSPCall keeps this switch as a boolean, so callers convert between
     * the two.
     */
    void setInactivityAlert(PVBluetoothCallback callback, int open, int cycle, int interval, int startHour, int startMin,
                            int endHour, int endMin);

    void getAutoHeartRateFrequency(PVBluetoothCallback callback);

    void setAutoHeartRateFrequency(PVBluetoothCallback callback, int frequency);

    void getHeartRateAlarmThreshold(PVBluetoothCallback callback);

    /**
     * open is an int here too, and min and max bound the alarm range.
     */
    void setHeartRateAlarmThreshold(PVBluetoothCallback callback, int open, int min, int max);

    void getPowerOffMode(PVBluetoothCallback callback);

    void setPowerOffMode(PVBluetoothCallback callback, int mode);

    void getScreenBrightness(PVBluetoothCallback callback);

    void setScreenBrightness(PVBluetoothCallback callback, int brightness);

    void getBrightScreenTimeEx(PVBluetoothCallback callback);

    /**
     * Takes a count of seconds.
     */
    void setBrightScreenTimeEx(PVBluetoothCallback callback, int seconds);

    void getSnoozeTime(PVBluetoothCallback callback);

    void setSnoozeTime(PVBluetoothCallback callback, int min);

    void getUsageHabits(PVBluetoothCallback callback);

    void setUsageHabits(PVBluetoothCallback callback, int leftMode);

    void getCaloriesType(PVBluetoothCallback callback);

    void setCaloriesType(PVBluetoothCallback callback, boolean caloriesType);

    void getNotificationsTextSize(PVBluetoothCallback callback);

    void restoreFactory(PVBluetoothCallback callback);

    //reminders
    void getReminderCount(PVBluetoothCallback callback);

    void getReminder(PVBluetoothCallback callback, int count);

    void addReminder(PVBluetoothCallback callback, ReminderBT reminder);

    /**
     * Identifies the change by passing the whole old reminder alongside the new one, not an index.
     */
    void changeReminder(PVBluetoothCallback callback, ReminderBT oldReminder, ReminderBT newReminder);

    void deleteReminder(PVBluetoothCallback callback, ReminderBT reminder);

    //preset replies
    void getCustomizeCountCRC(PVBluetoothCallback callback);

    /**
     * crcArray and count travel separately, so the caller must keep them consistent.
     */
    void getCustomizeReply(PVBluetoothCallback callback, int mode, int[] crcArray, int count);

    /**
     * Each reply is addressed by position and carries its own crc16 along with the text.
     */
    void setCustomizeReply(PVBluetoothCallback callback, int operation, int position, int crc16, String text);

    //watch faces
    void getCustomizeWatchFace(PVBluetoothCallback callback, int protocol, byte[] crc);

    /**
     * The set and delete calls identify a face by the same protocol, isOTA and crc arguments.
     */
    void setCustomizeWatchFace(PVBluetoothCallback callback, int protocol, boolean isOTA, byte[] crc, CustomizeWatchFaceBT customizeWatchFaceBT);

    void delCustomizeWatchFace(PVBluetoothCallback callback, int protocol, boolean isOTA, byte[] crc);

    //hand calibration
    void setTranSpeed(PVBluetoothCallback callback, int speed);

    /**
     * The two booleans pick the hour hand, the minute hand or both. This method takes an
     * operation, while watchMoveOne takes a step.
     */
    void watchMoveKeep(PVBluetoothCallback callback, boolean hourHand, boolean minuteHand, int operation);

    void watchMoveOne(PVBluetoothCallback callback, boolean hourHand, boolean minuteHand, int step);

    /**
     * Gives the hand angles together with an hour, minute and second.
     */
    void machineTiming(PVBluetoothCallback callback, int hourAngle, int minuteAngle, int hour, int min, int sec, int reserve);

    //messages
    void sendIncomeCall(String name);

    /**
     * Like the other pushes here, this has no PVBluetoothCallback parameter.
     */
    void sendMissCall(String name, Date date, int badgeNumber);

    void sendOffCall();

    void sendSMS(String title, String content, Date date, int consecutiveCount);

    /**
     * The social type is a byte, and key and checkFlag come after the consecutive count.
     */
    void sendSocial(String title, String content, Date date, byte type, int consecutiveCount, int key, boolean checkFlag);

    void sendEmail(String title, String content, Date date, int emailIndex, int colorIndex);

    void sendSchedule(String title, Date date, int count);

    /**
     * The order starts with month7 and then runs month0 to month6, so callers must follow this
     * order, not numeric order.
     */
    void setCalendarMonthView(PVBluetoothCallback callback, long month7, long month0, long month1, long month2, long month3,
                              long month4, long month5, long month6);

    void setCalendarDayView(PVBluetoothCallback callback, List<CalendarBT> calendarList);

    /**
     * temperatureUnit is a boolean, the same type as PVSPCall.getTemperatureUnit.
     */
    void sendWeather(PVBluetoothCallback callback, String city, boolean temperatureUnit, List<WeatherBT> weatherList);

    void sendTakePhotoResponse();

    /**
     * attr and type are both ints, so their order is easy to swap by mistake.
     */
    void setPhoneContact(PVBluetoothCallback callback, int attr, int type, String number, String name);
}
