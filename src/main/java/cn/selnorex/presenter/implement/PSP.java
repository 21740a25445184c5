/*
 * Stores account, bound-device, goal, watch-setting and app-setting values, each under its own
 * string key in the SharedPreferences that SPManager returns. Every typed getter reads its key
 * through sp() and falls back to a default: a constant here, a SPDefaultCommonValue value or a
 * literal. Every setter hands key and value to SPManager.setSPValue. getSPValue, setSPValue and
 * delSPValue reach any key by name, as POta does with "ota_updateing". Nothing is cached in this
 * enum, and each key must be read with the type it was written with.
 */
package cn.selnorex.presenter.implement;

import android.content.SharedPreferences;

import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.sp.SPDefaultCommonValue;
import cn.selnorex.sp.SPManager;

/**
 * Settings store: every value under its own key in the app's SharedPreferences
 * (the file SPManager opens, with the context from PresenterAppContext).
 */
public enum PSP implements PVSPCall {
    INSTANCE;

    /** Goal and unit values restored by factory reset (SettingUI). */
    public static final int DEFAULT_STEP_GOAL = 10000;
    /**
     * These constants are also the getters' fallbacks for the goal and unit keys and the values
     * initDiffDeviceValue seeds, so an unset key reads the same as a seeded one.
     */
    public static final int DEFAULT_CALORIES_GOAL = 1200;
    public static final int DEFAULT_DISTANCE_GOAL = 5;
    public static final int DEFAULT_SLEEP_GOAL = 8;
    public static final int DEFAULT_SPORT_TIME_GOAL = 60;
    public static final int DEFAULT_UNIT = 0;
    /** ms, NetSyncWeather's one hour */
    public static final int DEFAULT_AUTO_SYNC_INTERVAL = 3600000;

    /**
     * Each string is the name stored on disk. Renaming one leaves values saved under the old name
     * unread, and its getter goes back to the default.
     */
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NAME = "name";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_BIRTHDAY_YEAR = "birthday_year";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_DDID = "ddid";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_INFO_ID = "user_info_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REGISTER_DATE = "register_date";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_IS_SAVE_PASSWORD = "is_save_password";
    private static final String KEY_IMAGE_PATH = "image_path";
    private static final String KEY_GOOGLE_EXPERIENCE = "google_experience";
    private static final String KEY_LAST_EXPERIENCE_TIME = "last_experience_time";
    private static final String KEY_IS_ALREADY_EXPERIENCE = "is_already_experience";
    private static final String KEY_LAST_SOFTWARE_VERSION_CODE = "last_software_version_code";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_DEVICE_VERSION = "device_version";
    private static final String KEY_WATCH_ID = "watch_id";
    /**
     * The address saved here is what POta reads to find the watch to send to.
     */
    private static final String KEY_MAC = "mac";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_LAST_DEVICE_TYPE = "last_device_type";
    private static final String KEY_LAST_WATCH_ID = "last_watch_id";
    /**
     * Only the string is stored on disk, here "device_imei", not the constant's name.
     */
    private static final String KEY_IMEI = "device_imei";
    private static final String KEY_REMINDER_PROTOCOL = "reminder_protocol";
    private static final String KEY_IS_SUPPORT_NEW_SOCIAL = "is_support_new_social";
    private static final String KEY_IS_SUPPORT_HEART_RATE = "is_support_heart_rate";
    private static final String KEY_SOCIAL_SETTING_TYPE = "social_setting_type";
    /**
     * The five goal keys and KEY_UNIT are among the keys initDiffDeviceValue seeds.
     */
    private static final String KEY_STEP_GOAL = "step_goal";
    private static final String KEY_DISTANCE_GOAL = "distance_goal";
    private static final String KEY_CALORIES_GOAL = "calories_goal";
    private static final String KEY_SPORT_TIME_GOAL = "sport_time_goal";
    private static final String KEY_SLEEP_GOAL = "sleep_goal";
    private static final String KEY_GOAL_ACHIEVEMENT_STEP = "goal_achievement_step";
    private static final String KEY_GOAL_ACHIEVEMENT_DISTANCE = "goal_achievement_distance";
    private static final String KEY_GOAL_ACHIEVEMENT_CALORIES = "goal_achievement_calories";
    private static final String KEY_GOAL_ACHIEVEMENT_SPORT_TIME = "goal_achievement_sport_time";
    private static final String KEY_GOAL_ACHIEVEMENT_SLEEP = "goal_achievement_sleep";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_TIME_FORMAT = "time_format";
    private static final String KEY_DATE_FORMAT = "date_format";
    private static final String KEY_TEMPERATURE_UNIT = "temperature_unit";
    private static final String KEY_CALORIES_TYPE = "calories_type";
    private static final String KEY_BATTERY_SHOW = "battery_show";
    private static final String KEY_LUNAR_FORMAT = "lunar_format";
    private static final String KEY_SCREEN_FORMAT = "screen_format";
    private static final String KEY_BACKGROUND_STYLE = "background_style";
    private static final String KEY_SPORT_DATA_SHOW = "sport_data_show";
    private static final String KEY_USERNAME_FORMAT = "username_format";
    private static final String KEY_BATTERY_POWER = "battery_power";
    private static final String KEY_DEVICE_STEP = "device_step";
    private static final String KEY_DEVICE_CALORIES = "device_calories";
    private static final String KEY_DEVICE_DISTANCE = "device_distance";
    private static final String KEY_DEVICE_SPORT_TIME = "device_sport_time";
    private static final String KEY_LAST_REAL_TIME_HEARTRATE = "last_real_time_heartrate";
    private static final String KEY_LAST_FATIGUE = "last_fatigue";
    private static final String KEY_LAST_HRV_TIME = "last_hrv_time";
    private static final String KEY_HRV_SWITCH = "hrv_switch";
    private static final String KEY_ANTI_SWITCH = "anti_switch";
    private static final String KEY_CALL_SWITCH = "call_switch";
    private static final String KEY_MISS_CALL_SWITCH = "miss_call_switch";
    private static final String KEY_SMS_SWITCH = "sms_switch";
    private static final String KEY_SOCIAL_SWITCH = "social_switch";
    private static final String KEY_EMAIL_SWITCH = "email_switch";
    private static final String KEY_CALENDAR_SWITCH = "calendar_switch";
    private static final String KEY_RAISE_WAKE_SWITCH = "raise_wake_switch";
    private static final String KEY_AUTO_SLEEP_SWITCH = "auto_sleep_switch";
    private static final String KEY_DO_NOT_DISTURB_SWITCH = "do_not_disturb_switch";
    private static final String KEY_CALL_SHOCK = "call_shock";
    private static final String KEY_MISS_CALL_SHOCK = "miss_call_shock";
    private static final String KEY_SMS_SHOCK = "sms_shock";
    private static final String KEY_SOCIAL_SHOCK = "social_shock";
    private static final String KEY_EMAIL_SHOCK = "email_shock";
    private static final String KEY_CALENDAR_SHOCK = "calendar_shock";
    private static final String KEY_ANTI_SHOCK = "anti_shock";
    private static final String KEY_ANALOG_MODE_TYPE = "analog_mode_type";
    private static final String KEY_ANALOG_MODE_SCALE = "analog_mode_scale";
    /**
     * Bedtime and awake times are split into hour and minute keys, each written by its own setter.
     */
    private static final String KEY_BEDTIME_HOUR = "bedtime_hour";
    private static final String KEY_BED_TIME_MIN = "bed_time_min";
    private static final String KEY_AWAKE_TIME_HOUR = "awake_time_hour";
    private static final String KEY_AWAKE_TIME_MIN = "awake_time_min";
    private static final String KEY_DO_NOT_DISTURB_START_HOUR = "do_not_disturb_start_hour";
    private static final String KEY_DO_NOT_DISTURB_START_MIN = "do_not_disturb_start_min";
    private static final String KEY_DO_NOT_DISTURB_END_HOUR = "do_not_disturb_end_hour";
    private static final String KEY_DO_NOT_DISTURB_END_MIN = "do_not_disturb_end_min";
    /**
     * The inactivity-alert interval and window keys are seeded by initDiffDeviceValue; the switch
     * and cycle keys are not.
     */
    private static final String KEY_INACTIVITY_ALERT_SWITCH = "inactivity_alert_switch";
    private static final String KEY_INACTIVITY_ALERT_INTERVAL = "inactivity_alert_interval";
    private static final String KEY_INACTIVITY_ALERT_START_HOUR = "inactivity_alert_start_hour";
    private static final String KEY_INACTIVITY_ALERT_START_MIN = "inactivity_alert_start_min";
    private static final String KEY_INACTIVITY_ALERT_END_HOUR = "inactivity_alert_end_hour";
    private static final String KEY_INACTIVITY_ALERT_END_MIN = "inactivity_alert_end_min";
    private static final String KEY_INACTIVITY_ALERT_CYCLE = "inactivity_alert_cycle";
    private static final String KEY_HEART_RATE_AUTO_TRACK_SWITCH = "heart_rate_auto_track_switch";
    private static final String KEY_HEART_RATE_FREQUENCY = "heart_rate_frequency";
    private static final String KEY_HEART_RATE_RANGE_ALERT_SWITCH = "heart_rate_range_alert_switch";
    private static final String KEY_HEART_RATE_MIN = "heart_rate_min";
    private static final String KEY_HEART_RATE_MAX = "heart_rate_max";
    private static final String KEY_POWER_OFF_MODE = "power_off_mode";
    private static final String KEY_SCREEN_BRIGHTNESS = "screen_brightness";
    private static final String KEY_BRIGHT_SCREEN_TIME = "bright_screen_time";
    private static final String KEY_SHOCK_STRENGTH = "shock_strength";
    private static final String KEY_SNOOZE_TIME = "snooze_time";
    private static final String KEY_USAGE_HABITS = "usage_habits";
    private static final String KEY_AUTO_SYNC_SWITCH = "auto_sync_switch";
    private static final String KEY_AUTO_SYNC_INTERVAL_TIME = "auto_sync_interval_time";
    private static final String KEY_IS_AUTO_WEATHER = "is_auto_weather";
    private static final String KEY_WEATHER_CITY = "weather_city";
    private static final String KEY_WEATHER_CITY_ID = "weather_city_id";
    private static final String KEY_CITY_COUNTRY = "city_country";
    private static final String KEY_SOS_TIME = "sos_time";
    /**
     * The cache min and max dates are kept per data kind (sport, sleep, heart rate) as strings.
     */
    private static final String KEY_START_DOWNLOAD_DATA = "start_download_data";
    private static final String KEY_SPORT_CACHE_MIN_DATE = "sport_cache_min_date";
    private static final String KEY_SPORT_CACHE_MAX_DATE = "sport_cache_max_date";
    private static final String KEY_SLEEP_CACHE_MIN_DATE = "sleep_cache_min_date";
    private static final String KEY_SLEEP_CACHE_MAX_DATE = "sleep_cache_max_date";
    private static final String KEY_HEART_RATE_CACHE_MIN_DATE = "heart_rate_cache_min_date";
    private static final String KEY_HEART_RATE_CACHE_MAX_DATE = "heart_rate_cache_max_date";

    /**
     * Fetched from SPManager on every call rather than held in a field, so this enum keeps no
     * state of its own.
     */
    private SharedPreferences sp() {
        return SPManager.INSTANCE.getSharedPreferences();
    }

    /**
     * SharedPreferences throws ClassCastException when a key holds a value of another type, so
     * each key must be read with the getter that matches how it was written.
     */
    private String getString(String key, String def) {
        return sp().getString(key, def);
    }

    private int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    private long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    private boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    /**
     * getWeight is the one getter here that reads a float.
     */
    private float getFloat(String key, float def) {
        return sp().getFloat(key, def);
    }

    /**
     * Every write, through a typed setter or the generic one, goes through SPManager.setSPValue,
     * which receives the value boxed as an Object.
     */
    private void put(String key, Object value) {
        SPManager.INSTANCE.setSPValue(key, value);
    }

    /**
     * Type codes: 1 is a String with "", 2 an int with SPManager.DEFAULT_INT_VALUE, 3 a long with
     * 0, 4 a boolean with false; any other code returns null. Example: getSPValue("ota_updateing",
     * 4) gives the flag POta sets, or false when it is absent. No code reads a float, so the
     * weight cannot be read this way.
     */
    @Override
    public Object getSPValue(String key, int typeCode) {
        switch (typeCode) {
            case 1:
                return getString(key, "");
            case 2:
                return getInt(key, SPManager.DEFAULT_INT_VALUE);
            case 3:
                return getLong(key, 0L);
            case 4:
                return getBoolean(key, false);
            default:
                return null;
        }
    }

    @Override
    public void setSPValue(String key, Object value) {
        // Uses the same path as the typed setters, so a value written here can be read by that
        // key's typed getter when the types match.
        put(key, value);
    }

    @Override
    public void delSPValue(String key) {
        // After removal, the key's getter returns its fallback again.
        SPManager.INSTANCE.delSPValue(key);
    }

    /**
     * Passes 13 keys with their defaults to SPManager.setDefaultValue. The heart-rate range and
     * inactivity-alert window come from SPDefaultCommonValue; the goals and unit come from the
     * constants above.
     */
    @Override
    public void initDiffDeviceValue() {
        // getHeartRateMin and getHeartRateMax fall back to 0, not to these SPDefaultCommonValue
        // values, when their key holds nothing.
        SPManager.INSTANCE.setDefaultValue(KEY_HEART_RATE_MIN, SPDefaultCommonValue.DEFAULT_HEART_RATE_MIN);
        SPManager.INSTANCE.setDefaultValue(KEY_HEART_RATE_MAX, SPDefaultCommonValue.DEFAULT_HEART_RATE_MAX);
        SPManager.INSTANCE.setDefaultValue(KEY_INACTIVITY_ALERT_INTERVAL, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_INTERVAL);
        SPManager.INSTANCE.setDefaultValue(KEY_INACTIVITY_ALERT_START_HOUR, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_START_HOUR);
        SPManager.INSTANCE.setDefaultValue(KEY_INACTIVITY_ALERT_START_MIN, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_START_MIN);
        SPManager.INSTANCE.setDefaultValue(KEY_INACTIVITY_ALERT_END_HOUR, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_END_HOUR);
        SPManager.INSTANCE.setDefaultValue(KEY_INACTIVITY_ALERT_END_MIN, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_END_MIN);
        SPManager.INSTANCE.setDefaultValue(KEY_STEP_GOAL, DEFAULT_STEP_GOAL);
        SPManager.INSTANCE.setDefaultValue(KEY_DISTANCE_GOAL, DEFAULT_DISTANCE_GOAL);
        SPManager.INSTANCE.setDefaultValue(KEY_CALORIES_GOAL, DEFAULT_CALORIES_GOAL);
        SPManager.INSTANCE.setDefaultValue(KEY_SPORT_TIME_GOAL, DEFAULT_SPORT_TIME_GOAL);
        SPManager.INSTANCE.setDefaultValue(KEY_SLEEP_GOAL, DEFAULT_SLEEP_GOAL);
        SPManager.INSTANCE.setDefaultValue(KEY_UNIT, DEFAULT_UNIT);
    }

    // account / user (written by PServer after login and account calls)
    @Override
    public String getAccountID() {
        // Empty when never stored, as for every String value read in this class.
        return getString(KEY_ACCOUNT_ID, "");
    }

    @Override
    public void setAccountID(String value) {
        put(KEY_ACCOUNT_ID, value);
    }

    @Override
    public String getPassword() {
        return getString(KEY_PASSWORD, "");
    }

    @Override
    public void setPassword(String value) {
        put(KEY_PASSWORD, value);
    }

    @Override
    public String getEmail() {
        return getString(KEY_EMAIL, "");
    }

    @Override
    public void setEmail(String value) {
        put(KEY_EMAIL, value);
    }

    @Override
    public String getName() {
        return getString(KEY_NAME, "");
    }

    @Override
    public void setName(String value) {
        put(KEY_NAME, value);
    }

    @Override
    public String getFirstName() {
        return getString(KEY_FIRST_NAME, "");
    }

    @Override
    public void setFirstName(String value) {
        put(KEY_FIRST_NAME, value);
    }

    @Override
    public String getLastName() {
        return getString(KEY_LAST_NAME, "");
    }

    @Override
    public void setLastName(String value) {
        put(KEY_LAST_NAME, value);
    }

    /**
     * Falls back to SPDefaultCommonValue.DEFAULT_GENDER; the int is returned as stored, with no
     * range check.
     */
    @Override
    public int getGender() {
        return getInt(KEY_GENDER, SPDefaultCommonValue.DEFAULT_GENDER);
    }

    @Override
    public void setGender(int value) {
        put(KEY_GENDER, value);
    }

    @Override
    public int getBirthdayYear() {
        return getInt(KEY_BIRTHDAY_YEAR, SPDefaultCommonValue.DEFAULT_BIRTHDAY_YEAR);
    }

    @Override
    public void setBirthdayYear(int value) {
        put(KEY_BIRTHDAY_YEAR, value);
    }

    @Override
    public int getHeight() {
        // Integer division drops the remainder: a default of 1705 would read as 170.
        return getInt(KEY_HEIGHT, SPDefaultCommonValue.DEFAULT_HEIGHT / 10);
    }

    @Override
    public void setHeight(int value) {
        // Stored as given; only the fallback in getHeight is divided by 10.
        put(KEY_HEIGHT, value);
    }

    @Override
    public float getWeight() {
        // Float division keeps the tenth: a default of 655 would read as 65.5.
        return getFloat(KEY_WEIGHT, SPDefaultCommonValue.DEFAULT_WEIGHT / 10f);
    }

    @Override
    public void setWeight(float value) {
        // Written as a float, so the key must be read back through getWeight's getFloat.
        put(KEY_WEIGHT, value);
    }

    @Override
    public int getDDID() {
        // 0 when absent, as for the other id and counter ints here that take a literal 0 default.
        return getInt(KEY_DDID, 0);
    }

    @Override
    public void setDDID(int value) {
        put(KEY_DDID, value);
    }

    @Override
    public String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    @Override
    public void setUserId(String value) {
        put(KEY_USER_ID, value);
    }

    @Override
    public int getUserInfoId() {
        return getInt(KEY_USER_INFO_ID, 0);
    }

    @Override
    public void setUserInfoId(int value) {
        put(KEY_USER_INFO_ID, value);
    }

    @Override
    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    @Override
    public void setToken(String value) {
        put(KEY_TOKEN, value);
    }

    @Override
    public String getRegisterDate() {
        return getString(KEY_REGISTER_DATE, "");
    }

    @Override
    public void setRegisterDate(String value) {
        put(KEY_REGISTER_DATE, value);
    }

    /**
     * Both login flags, auto login and save password, read false until set.
     */
    @Override
    public boolean getAutoLogin() {
        return getBoolean(KEY_AUTO_LOGIN, false);
    }

    @Override
    public void setAutoLogin(boolean value) {
        put(KEY_AUTO_LOGIN, value);
    }

    @Override
    public boolean getIsSavePassword() {
        return getBoolean(KEY_IS_SAVE_PASSWORD, false);
    }

    @Override
    public void setIsSavePassword(boolean value) {
        put(KEY_IS_SAVE_PASSWORD, value);
    }

    @Override
    public void setImagePath(String value) {
        put(KEY_IMAGE_PATH, value);
    }

    @Override
    public int getGoogleExperience() {
        return getInt(KEY_GOOGLE_EXPERIENCE, 0);
    }

    @Override
    public void setGoogleExperience(int value) {
        put(KEY_GOOGLE_EXPERIENCE, value);
    }

    /**
     * A long that reads 0 when never stored.
     */
    @Override
    public long getLastExperienceTime() {
        return getLong(KEY_LAST_EXPERIENCE_TIME, 0L);
    }

    @Override
    public void setLastExperienceTime(long value) {
        put(KEY_LAST_EXPERIENCE_TIME, value);
    }

    @Override
    public void setIsAlreadyExperience(boolean value) {
        put(KEY_IS_ALREADY_EXPERIENCE, value);
    }

    /**
     * Reads 0 until a version code has been stored under this key.
     */
    @Override
    public int getLastSoftwareVersionCode() {
        return getInt(KEY_LAST_SOFTWARE_VERSION_CODE, 0);
    }

    // bound device identity
    @Override
    public String getDeviceType() {
        return getString(KEY_DEVICE_TYPE, "");
    }

    @Override
    public void setDeviceType(String value) {
        put(KEY_DEVICE_TYPE, value);
    }

    @Override
    public String getDeviceVersion() {
        return getString(KEY_DEVICE_VERSION, "");
    }

    @Override
    public void setDeviceVersion(String value) {
        put(KEY_DEVICE_VERSION, value);
    }

    @Override
    public String getWatchID() {
        return getString(KEY_WATCH_ID, "");
    }

    @Override
    public void setWatchID(String value) {
        put(KEY_WATCH_ID, value);
    }

    /**
     * POta treats an empty result as no bound watch and reports its transfer as failed.
     */
    @Override
    public String getMAC() {
        return getString(KEY_MAC, "");
    }

    @Override
    public void setMAC(String value) {
        put(KEY_MAC, value);
    }

    @Override
    public String getDeviceName() {
        return getString(KEY_DEVICE_NAME, "");
    }

    @Override
    public void setDeviceName(String value) {
        put(KEY_DEVICE_NAME, value);
    }

    /**
     * Kept under keys apart from the current device's, so writing the current type or watch ID
     * leaves these unchanged.
     */
    @Override
    public String getLastDeviceType() {
        return getString(KEY_LAST_DEVICE_TYPE, "");
    }

    @Override
    public void setLastDeviceType(String value) {
        put(KEY_LAST_DEVICE_TYPE, value);
    }

    @Override
    public String getLastWatchID() {
        return getString(KEY_LAST_WATCH_ID, "");
    }

    @Override
    public void setLastWatchID(String value) {
        put(KEY_LAST_WATCH_ID, value);
    }

    @Override
    public String getIMEI() {
        return getString(KEY_IMEI, "");
    }

    @Override
    public void setIMEI(String value) {
        put(KEY_IMEI, value);
    }

    /**
     * -1 when absent, so an unset protocol can be told apart from a stored 0.
     */
    @Override
    public int getReminderProtocol() {
        return getInt(KEY_REMINDER_PROTOCOL, -1);
    }

    @Override
    public void setReminderProtocol(int value) {
        put(KEY_REMINDER_PROTOCOL, value);
    }

    @Override
    public void setIsSupportNewSocial(boolean value) {
        put(KEY_IS_SUPPORT_NEW_SOCIAL, value);
    }

    @Override
    public void setIsSupportHeartRate(boolean value) {
        put(KEY_IS_SUPPORT_HEART_RATE, value);
    }

    @Override
    public int getSocialSettingType() {
        return getInt(KEY_SOCIAL_SETTING_TYPE, 0);
    }

    @Override
    public void setSocialSettingType(int value) {
        put(KEY_SOCIAL_SETTING_TYPE, value);
    }

    // goals
    @Override
    public int getStepGoal() {
        // Uses the same constant as the seeded default, so the step goal reads 10000 whether its
        // key was seeded or never written.
        return getInt(KEY_STEP_GOAL, DEFAULT_STEP_GOAL);
    }

    @Override
    public void setStepGoal(int value) {
        // Stored as given; nothing here rejects 0 or negative goals.
        put(KEY_STEP_GOAL, value);
    }

    @Override
    public int getDistanceGoal() {
        return getInt(KEY_DISTANCE_GOAL, DEFAULT_DISTANCE_GOAL);
    }

    @Override
    public void setDistanceGoal(int value) {
        put(KEY_DISTANCE_GOAL, value);
    }

    @Override
    public int getCaloriesGoal() {
        return getInt(KEY_CALORIES_GOAL, DEFAULT_CALORIES_GOAL);
    }

    @Override
    public void setCaloriesGoal(int value) {
        put(KEY_CALORIES_GOAL, value);
    }

    @Override
    public int getSportTimeGoal() {
        return getInt(KEY_SPORT_TIME_GOAL, DEFAULT_SPORT_TIME_GOAL);
    }

    @Override
    public void setSportTimeGoal(int value) {
        put(KEY_SPORT_TIME_GOAL, value);
    }

    @Override
    public int getSleepGoal() {
        return getInt(KEY_SLEEP_GOAL, DEFAULT_SLEEP_GOAL);
    }

    @Override
    public void setSleepGoal(int value) {
        put(KEY_SLEEP_GOAL, value);
    }

    /**
     * Goal-achievement values are stored as strings, unlike the int goals above.
     */
    @Override
    public void setGoalAchievementStep(String value) {
        put(KEY_GOAL_ACHIEVEMENT_STEP, value);
    }

    @Override
    public void setGoalAchievementDistance(String value) {
        put(KEY_GOAL_ACHIEVEMENT_DISTANCE, value);
    }

    @Override
    public void setGoalAchievementCalories(String value) {
        put(KEY_GOAL_ACHIEVEMENT_CALORIES, value);
    }

    @Override
    public void setGoalAchievementSportTime(String value) {
        put(KEY_GOAL_ACHIEVEMENT_SPORT_TIME, value);
    }

    @Override
    public void setGoalAchievementSleep(String value) {
        put(KEY_GOAL_ACHIEVEMENT_SLEEP, value);
    }

    // units, formats and watch face
    @Override
    public int getUnit() {
        return getInt(KEY_UNIT, DEFAULT_UNIT);
    }

    @Override
    public void setUnit(int value) {
        put(KEY_UNIT, value);
    }

    @Override
    public int getTimeFormat() {
        // The time format falls back to 1, while the other format ints fall back to 0.
        return getInt(KEY_TIME_FORMAT, 1);
    }

    @Override
    public void setTimeFormat(int value) {
        put(KEY_TIME_FORMAT, value);
    }

    @Override
    public int getDateFormat() {
        return getInt(KEY_DATE_FORMAT, 0);
    }

    @Override
    public void setDateFormat(int value) {
        put(KEY_DATE_FORMAT, value);
    }

    /**
     * One of two booleans here that fall back to true, along with getIsAutoWeather.
     */
    @Override
    public boolean getTemperatureUnit() {
        return getBoolean(KEY_TEMPERATURE_UNIT, true);
    }

    @Override
    public void setTemperatureUnit(boolean value) {
        put(KEY_TEMPERATURE_UNIT, value);
    }

    @Override
    public boolean getCaloriesType() {
        return getBoolean(KEY_CALORIES_TYPE, false);
    }

    @Override
    public void setCaloriesType(boolean value) {
        put(KEY_CALORIES_TYPE, value);
    }

    @Override
    public int getBatteryShow() {
        return getInt(KEY_BATTERY_SHOW, 0);
    }

    @Override
    public void setBatteryShow(int value) {
        put(KEY_BATTERY_SHOW, value);
    }

    @Override
    public int getLunarFormat() {
        return getInt(KEY_LUNAR_FORMAT, 0);
    }

    @Override
    public void setLunarFormat(int value) {
        put(KEY_LUNAR_FORMAT, value);
    }

    @Override
    public int getScreenFormat() {
        return getInt(KEY_SCREEN_FORMAT, 0);
    }

    @Override
    public void setScreenFormat(int value) {
        put(KEY_SCREEN_FORMAT, value);
    }

    @Override
    public int getBackgroundStyle() {
        return getInt(KEY_BACKGROUND_STYLE, 0);
    }

    @Override
    public void setBackgroundStyle(int value) {
        put(KEY_BACKGROUND_STYLE, value);
    }

    @Override
    public int getSportDataShow() {
        return getInt(KEY_SPORT_DATA_SHOW, 0);
    }

    @Override
    public void setSportDataShow(int value) {
        put(KEY_SPORT_DATA_SHOW, value);
    }

    @Override
    public int getUsernameFormat() {
        return getInt(KEY_USERNAME_FORMAT, 0);
    }

    @Override
    public void setUsernameFormat(int value) {
        put(KEY_USERNAME_FORMAT, value);
    }

    // device state reported by the watch
    @Override
    public int getBatteryPower() {
        // Reads 100 until a battery level is first stored.
        return getInt(KEY_BATTERY_POWER, 100);
    }

    @Override
    public void setBatteryPower(int value) {
        // Stored as given; nothing here keeps the value within 0–100.
        put(KEY_BATTERY_POWER, value);
    }

    /**
     * The stored step, calories, distance and sport-time totals each fall back to 0.
     */
    @Override
    public int getDeviceStep() {
        return getInt(KEY_DEVICE_STEP, 0);
    }

    @Override
    public void setDeviceStep(int value) {
        put(KEY_DEVICE_STEP, value);
    }

    @Override
    public int getDeviceCalories() {
        return getInt(KEY_DEVICE_CALORIES, 0);
    }

    @Override
    public void setDeviceCalories(int value) {
        put(KEY_DEVICE_CALORIES, value);
    }

    @Override
    public int getDeviceDistance() {
        return getInt(KEY_DEVICE_DISTANCE, 0);
    }

    @Override
    public void setDeviceDistance(int value) {
        put(KEY_DEVICE_DISTANCE, value);
    }

    @Override
    public int getDeviceSportTime() {
        return getInt(KEY_DEVICE_SPORT_TIME, 0);
    }

    @Override
    public void setDeviceSportTime(int value) {
        put(KEY_DEVICE_SPORT_TIME, value);
    }

    @Override
    public int getLastRealTimeHeartrate() {
        return getInt(KEY_LAST_REAL_TIME_HEARTRATE, 0);
    }

    @Override
    public void setLastRealTimeHeartrate(int value) {
        put(KEY_LAST_REAL_TIME_HEARTRATE, value);
    }

    @Override
    public int getLastFatigue() {
        return getInt(KEY_LAST_FATIGUE, 0);
    }

    @Override
    public void setLastFatigue(int value) {
        put(KEY_LAST_FATIGUE, value);
    }

    /**
     * A long that reads 0 when no HRV time has been stored.
     */
    @Override
    public long getLastHrvTime() {
        return getLong(KEY_LAST_HRV_TIME, 0L);
    }

    @Override
    public void setLastHrvTime(long value) {
        put(KEY_LAST_HRV_TIME, value);
    }

    @Override
    public boolean getHrvSwitch() {
        return getBoolean(KEY_HRV_SWITCH, false);
    }

    @Override
    public void setHrvSwitch(boolean value) {
        put(KEY_HRV_SWITCH, value);
    }

    // notification and function switches
    @Override
    public boolean getAntiSwitch() {
        // Every switch in this group reads false until it is set.
        return getBoolean(KEY_ANTI_SWITCH, false);
    }

    @Override
    public void setAntiSwitch(boolean value) {
        put(KEY_ANTI_SWITCH, value);
    }

    @Override
    public boolean getCallSwitch() {
        return getBoolean(KEY_CALL_SWITCH, false);
    }

    @Override
    public void setCallSwitch(boolean value) {
        put(KEY_CALL_SWITCH, value);
    }

    @Override
    public boolean getMissCallSwitch() {
        return getBoolean(KEY_MISS_CALL_SWITCH, false);
    }

    @Override
    public void setMissCallSwitch(boolean value) {
        put(KEY_MISS_CALL_SWITCH, value);
    }

    @Override
    public boolean getSMSSwitch() {
        return getBoolean(KEY_SMS_SWITCH, false);
    }

    @Override
    public void setSMSSwitch(boolean value) {
        put(KEY_SMS_SWITCH, value);
    }

    @Override
    public boolean getSocialSwitch() {
        return getBoolean(KEY_SOCIAL_SWITCH, false);
    }

    @Override
    public void setSocialSwitch(boolean value) {
        put(KEY_SOCIAL_SWITCH, value);
    }

    @Override
    public boolean getEmailSwitch() {
        return getBoolean(KEY_EMAIL_SWITCH, false);
    }

    @Override
    public void setEmailSwitch(boolean value) {
        put(KEY_EMAIL_SWITCH, value);
    }

    @Override
    public boolean getCalendarSwitch() {
        return getBoolean(KEY_CALENDAR_SWITCH, false);
    }

    @Override
    public void setCalendarSwitch(boolean value) {
        put(KEY_CALENDAR_SWITCH, value);
    }

    @Override
    public boolean getRaiseWakeSwitch() {
        return getBoolean(KEY_RAISE_WAKE_SWITCH, false);
    }

    @Override
    public void setRaiseWakeSwitch(boolean value) {
        put(KEY_RAISE_WAKE_SWITCH, value);
    }

    @Override
    public boolean getAutoSleepSwitch() {
        return getBoolean(KEY_AUTO_SLEEP_SWITCH, false);
    }

    @Override
    public void setAutoSleepSwitch(boolean value) {
        put(KEY_AUTO_SLEEP_SWITCH, value);
    }

    @Override
    public boolean getDoNotDisturbSwitch() {
        return getBoolean(KEY_DO_NOT_DISTURB_SWITCH, false);
    }

    @Override
    public void setDoNotDisturbSwitch(boolean value) {
        put(KEY_DO_NOT_DISTURB_SWITCH, value);
    }

    // vibration mode per notification type
    @Override
    public int getCallShock() {
        // Every vibration mode in this group reads 0 until it is set.
        return getInt(KEY_CALL_SHOCK, 0);
    }

    @Override
    public void setCallShock(int value) {
        put(KEY_CALL_SHOCK, value);
    }

    @Override
    public int getMissCallShock() {
        return getInt(KEY_MISS_CALL_SHOCK, 0);
    }

    @Override
    public void setMissCallShock(int value) {
        put(KEY_MISS_CALL_SHOCK, value);
    }

    @Override
    public int getSMSShock() {
        return getInt(KEY_SMS_SHOCK, 0);
    }

    @Override
    public void setSMSShock(int value) {
        put(KEY_SMS_SHOCK, value);
    }

    @Override
    public int getSocialShock() {
        return getInt(KEY_SOCIAL_SHOCK, 0);
    }

    @Override
    public void setSocialShock(int value) {
        put(KEY_SOCIAL_SHOCK, value);
    }

    @Override
    public int getEmailShock() {
        return getInt(KEY_EMAIL_SHOCK, 0);
    }

    @Override
    public void setEmailShock(int value) {
        put(KEY_EMAIL_SHOCK, value);
    }

    @Override
    public int getCalendarShock() {
        return getInt(KEY_CALENDAR_SHOCK, 0);
    }

    @Override
    public void setCalendarShock(int value) {
        put(KEY_CALENDAR_SHOCK, value);
    }

    @Override
    public int getAntiShock() {
        return getInt(KEY_ANTI_SHOCK, 0);
    }

    @Override
    public void setAntiShock(int value) {
        put(KEY_ANTI_SHOCK, value);
    }

    // other watch settings
    @Override
    public int getAnalogModeType() {
        // The analog mode type is an int with fallback 0; its scale is a separate boolean with
        // fallback false.
        return getInt(KEY_ANALOG_MODE_TYPE, 0);
    }

    @Override
    public void setAnalogModeType(int value) {
        put(KEY_ANALOG_MODE_TYPE, value);
    }

    @Override
    public boolean getAnalogModeScale() {
        return getBoolean(KEY_ANALOG_MODE_SCALE, false);
    }

    @Override
    public void setAnalogModeScale(boolean value) {
        put(KEY_ANALOG_MODE_SCALE, value);
    }

    /**
     * A time such as 22:30 is stored as hour 22 and minute 30 by two separate setters, so a read
     * between the two calls sees one new part and one old. Nothing here checks hour or minute
     * ranges.
     */
    @Override
    public int getBedtimeHour() {
        return getInt(KEY_BEDTIME_HOUR, 0);
    }

    @Override
    public void setBedtimeHour(int value) {
        put(KEY_BEDTIME_HOUR, value);
    }

    @Override
    public int getBedTimeMin() {
        return getInt(KEY_BED_TIME_MIN, 0);
    }

    @Override
    public void setBedTimeMin(int value) {
        put(KEY_BED_TIME_MIN, value);
    }

    @Override
    public int getAwakeTimeHour() {
        return getInt(KEY_AWAKE_TIME_HOUR, 0);
    }

    @Override
    public void setAwakeTimeHour(int value) {
        put(KEY_AWAKE_TIME_HOUR, value);
    }

    @Override
    public int getAwakeTimeMin() {
        return getInt(KEY_AWAKE_TIME_MIN, 0);
    }

    @Override
    public void setAwakeTimeMin(int value) {
        put(KEY_AWAKE_TIME_MIN, value);
    }

    /**
     * Start and end are independent keys; nothing here requires the end to come after the start.
     */
    @Override
    public int getDoNotDisturbStartHour() {
        return getInt(KEY_DO_NOT_DISTURB_START_HOUR, 0);
    }

    @Override
    public void setDoNotDisturbStartHour(int value) {
        put(KEY_DO_NOT_DISTURB_START_HOUR, value);
    }

    @Override
    public int getDoNotDisturbStartMin() {
        return getInt(KEY_DO_NOT_DISTURB_START_MIN, 0);
    }

    @Override
    public void setDoNotDisturbStartMin(int value) {
        put(KEY_DO_NOT_DISTURB_START_MIN, value);
    }

    @Override
    public int getDoNotDisturbEndHour() {
        return getInt(KEY_DO_NOT_DISTURB_END_HOUR, 0);
    }

    @Override
    public void setDoNotDisturbEndHour(int value) {
        put(KEY_DO_NOT_DISTURB_END_HOUR, value);
    }

    @Override
    public int getDoNotDisturbEndMin() {
        return getInt(KEY_DO_NOT_DISTURB_END_MIN, 0);
    }

    @Override
    public void setDoNotDisturbEndMin(int value) {
        put(KEY_DO_NOT_DISTURB_END_MIN, value);
    }

    @Override
    public boolean getInactivityAlertSwitch() {
        return getBoolean(KEY_INACTIVITY_ALERT_SWITCH, false);
    }

    @Override
    public void setInactivityAlertSwitch(boolean value) {
        put(KEY_INACTIVITY_ALERT_SWITCH, value);
    }

    /**
     * The interval and window getters fall back to the same SPDefaultCommonValue values that
     * initDiffDeviceValue seeds.
     */
    @Override
    public int getInactivityAlertInterval() {
        return getInt(KEY_INACTIVITY_ALERT_INTERVAL, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_INTERVAL);
    }

    @Override
    public void setInactivityAlertInterval(int value) {
        put(KEY_INACTIVITY_ALERT_INTERVAL, value);
    }

    @Override
    public int getInactivityAlertStartHour() {
        return getInt(KEY_INACTIVITY_ALERT_START_HOUR, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_START_HOUR);
    }

    @Override
    public void setInactivityAlertStartHour(int value) {
        put(KEY_INACTIVITY_ALERT_START_HOUR, value);
    }

    @Override
    public int getInactivityAlertStartMin() {
        return getInt(KEY_INACTIVITY_ALERT_START_MIN, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_START_MIN);
    }

    @Override
    public void setInactivityAlertStartMin(int value) {
        put(KEY_INACTIVITY_ALERT_START_MIN, value);
    }

    @Override
    public int getInactivityAlertEndHour() {
        return getInt(KEY_INACTIVITY_ALERT_END_HOUR, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_END_HOUR);
    }

    @Override
    public void setInactivityAlertEndHour(int value) {
        put(KEY_INACTIVITY_ALERT_END_HOUR, value);
    }

    @Override
    public int getInactivityAlertEndMin() {
        return getInt(KEY_INACTIVITY_ALERT_END_MIN, SPDefaultCommonValue.DEFAULT_INACTIVITY_ALERT_END_MIN);
    }

    @Override
    public void setInactivityAlertEndMin(int value) {
        put(KEY_INACTIVITY_ALERT_END_MIN, value);
    }

    /**
     * Unlike the interval and window, the cycle falls back to a literal 0.
     */
    @Override
    public int getInactivityAlertCycle() {
        return getInt(KEY_INACTIVITY_ALERT_CYCLE, 0);
    }

    @Override
    public void setInactivityAlertCycle(int value) {
        put(KEY_INACTIVITY_ALERT_CYCLE, value);
    }

    @Override
    public boolean getHeartRateAutoTrackSwitch() {
        return getBoolean(KEY_HEART_RATE_AUTO_TRACK_SWITCH, false);
    }

    @Override
    public void setHeartRateAutoTrackSwitch(boolean value) {
        put(KEY_HEART_RATE_AUTO_TRACK_SWITCH, value);
    }

    @Override
    public int getHeartRateFrequency() {
        return getInt(KEY_HEART_RATE_FREQUENCY, 0);
    }

    @Override
    public void setHeartRateFrequency(int value) {
        put(KEY_HEART_RATE_FREQUENCY, value);
    }

    @Override
    public boolean getHeartRateRangeAlertSwitch() {
        return getBoolean(KEY_HEART_RATE_RANGE_ALERT_SWITCH, false);
    }

    @Override
    public void setHeartRateRangeAlertSwitch(boolean value) {
        put(KEY_HEART_RATE_RANGE_ALERT_SWITCH, value);
    }

    /**
     * Min and max are separate keys, and nothing here keeps min at or below max.
     */
    @Override
    public int getHeartRateMin() {
        return getInt(KEY_HEART_RATE_MIN, 0);
    }

    @Override
    public void setHeartRateMin(int value) {
        put(KEY_HEART_RATE_MIN, value);
    }

    @Override
    public int getHeartRateMax() {
        return getInt(KEY_HEART_RATE_MAX, 0);
    }

    @Override
    public void setHeartRateMax(int value) {
        put(KEY_HEART_RATE_MAX, value);
    }

    /**
     * This and the following watch settings, through usage habits, each fall back to 0.
     */
    @Override
    public int getPowerOffMode() {
        return getInt(KEY_POWER_OFF_MODE, 0);
    }

    @Override
    public void setPowerOffMode(int value) {
        put(KEY_POWER_OFF_MODE, value);
    }

    @Override
    public int getScreenBrightness() {
        return getInt(KEY_SCREEN_BRIGHTNESS, 0);
    }

    @Override
    public void setScreenBrightness(int value) {
        put(KEY_SCREEN_BRIGHTNESS, value);
    }

    @Override
    public int getBrightScreenTime() {
        return getInt(KEY_BRIGHT_SCREEN_TIME, 0);
    }

    @Override
    public void setBrightScreenTime(int value) {
        put(KEY_BRIGHT_SCREEN_TIME, value);
    }

    @Override
    public int getShockStrength() {
        return getInt(KEY_SHOCK_STRENGTH, 0);
    }

    @Override
    public void setShockStrength(int value) {
        put(KEY_SHOCK_STRENGTH, value);
    }

    @Override
    public int getSnoozeTime() {
        return getInt(KEY_SNOOZE_TIME, 0);
    }

    @Override
    public void setSnoozeTime(int value) {
        put(KEY_SNOOZE_TIME, value);
    }

    @Override
    public int getUsageHabits() {
        return getInt(KEY_USAGE_HABITS, 0);
    }

    @Override
    public void setUsageHabits(int value) {
        put(KEY_USAGE_HABITS, value);
    }

    // app-side settings
    @Override
    public boolean getAutoSyncSwitch() {
        return getBoolean(KEY_AUTO_SYNC_SWITCH, false);
    }

    @Override
    public void setAutoSyncSwitch(boolean value) {
        put(KEY_AUTO_SYNC_SWITCH, value);
    }

    /**
     * Reads DEFAULT_AUTO_SYNC_INTERVAL when the key holds nothing.
     */
    @Override
    public int getAutoSyncIntervalTime() {
        return getInt(KEY_AUTO_SYNC_INTERVAL_TIME, DEFAULT_AUTO_SYNC_INTERVAL);
    }

    /**
     * Falls back to true, unlike most booleans here.
     */
    @Override
    public boolean getIsAutoWeather() {
        return getBoolean(KEY_IS_AUTO_WEATHER, true);
    }

    @Override
    public void setIsAutoWeather(boolean value) {
        put(KEY_IS_AUTO_WEATHER, value);
    }

    /**
     * City, city ID and country are three separate keys, each written by its own call.
     */
    @Override
    public String getWeatherCity() {
        return getString(KEY_WEATHER_CITY, "");
    }

    @Override
    public void setWeatherCity(String value) {
        put(KEY_WEATHER_CITY, value);
    }

    @Override
    public String getWeatherCityId() {
        return getString(KEY_WEATHER_CITY_ID, "");
    }

    @Override
    public void setWeatherCityId(String value) {
        put(KEY_WEATHER_CITY_ID, value);
    }

    @Override
    public String getCityCountry() {
        return getString(KEY_CITY_COUNTRY, "");
    }

    @Override
    public void setCityCountry(String value) {
        put(KEY_CITY_COUNTRY, value);
    }

    /**
     * A long that reads 0 when no SOS time has been stored.
     */
    @Override
    public long getSosTime() {
        return getLong(KEY_SOS_TIME, 0L);
    }

    @Override
    public void setSosTime(long value) {
        put(KEY_SOS_TIME, value);
    }

    /**
     * Reads false until set.
     */
    @Override
    public boolean getStartDownloadData() {
        return getBoolean(KEY_START_DOWNLOAD_DATA, false);
    }

    @Override
    public void setStartDownloadData(boolean value) {
        put(KEY_START_DOWNLOAD_DATA, value);
    }

    /**
     * Empty when no date was stored. The format of the date string comes from whoever writes it,
     * and nothing here checks that min is not after max.
     */
    @Override
    public String getSportCacheMinDate() {
        return getString(KEY_SPORT_CACHE_MIN_DATE, "");
    }

    @Override
    public void setSportCacheMinDate(String value) {
        put(KEY_SPORT_CACHE_MIN_DATE, value);
    }

    @Override
    public String getSportCacheMaxDate() {
        return getString(KEY_SPORT_CACHE_MAX_DATE, "");
    }

    @Override
    public void setSportCacheMaxDate(String value) {
        put(KEY_SPORT_CACHE_MAX_DATE, value);
    }

    @Override
    public String getSleepCacheMinDate() {
        return getString(KEY_SLEEP_CACHE_MIN_DATE, "");
    }

    @Override
    public void setSleepCacheMinDate(String value) {
        put(KEY_SLEEP_CACHE_MIN_DATE, value);
    }

    @Override
    public String getSleepCacheMaxDate() {
        return getString(KEY_SLEEP_CACHE_MAX_DATE, "");
    }

    @Override
    public void setSleepCacheMaxDate(String value) {
        put(KEY_SLEEP_CACHE_MAX_DATE, value);
    }

    @Override
    public String getHeartRateCacheMinDate() {
        return getString(KEY_HEART_RATE_CACHE_MIN_DATE, "");
    }

    @Override
    public void setHeartRateCacheMinDate(String value) {
        put(KEY_HEART_RATE_CACHE_MIN_DATE, value);
    }

    @Override
    public String getHeartRateCacheMaxDate() {
        return getString(KEY_HEART_RATE_CACHE_MAX_DATE, "");
    }

    @Override
    public void setHeartRateCacheMaxDate(String value) {
        put(KEY_HEART_RATE_CACHE_MAX_DATE, value);
    }
}
