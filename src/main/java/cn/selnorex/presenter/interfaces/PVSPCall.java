/*
 * Holds app settings and the watch's last reported values as key-value pairs in SharedPreferences.
 * Two access styles sit side by side. One is generic access by string key, where reads name a type
 * code. The other is typed getter and setter pairs, grouped by account, device identity, goals,
 * formats, device state, switches, vibration and other settings. Many groups mirror the arguments
 * of PVBluetoothCall's set commands, so a value sent to the watch has a matching entry here. Some
 * entries have only a setter or only a getter.
 */
package cn.selnorex.presenter.interfaces;

/**
 * App settings and the last values the watch reported, kept in SharedPreferences.
 * Getters return a default when the value was never set.
 */
public interface PVSPCall {

    /**
     * typeCode: 1 String (default ""), 2 int (default SPManager.DEFAULT_INT_VALUE),
     * 3 Long (default 0), 4 Boolean (default false).
     */
    Object getSPValue(String key, int typeCode);

    /** value: String, Integer, Long, Boolean or Float. */
    void setSPValue(String key, Object value);

    /**
     * After removal, a key reads like one never set, so its getter falls back to the default.
     */
    void delSPValue(String key);

    /** Writes the per-device watch settings that are still unset with their defaults. */
    void initDiffDeviceValue();

    // account / user (written by PServer after login and account calls)
    String getAccountID();
    void setAccountID(String value);
    String getPassword();
    void setPassword(String value);
    String getEmail();
    void setEmail(String value);
    String getName();
    void setName(String value);
    String getFirstName();
    void setFirstName(String value);
    String getLastName();
    void setLastName(String value);
    int getGender();
    void setGender(int value);
    int getBirthdayYear();
    void setBirthdayYear(int value);
    int getHeight();
    void setHeight(int value);
    /**
     * Weight is the only float in the account group, while height and birthday year are ints.
     */
    float getWeight();
    void setWeight(float value);
    int getDDID();
    void setDDID(int value);
    String getUserId();
    void setUserId(String value);
    int getUserInfoId();
    void setUserInfoId(int value);
    String getToken();
    void setToken(String value);
    String getRegisterDate();
    void setRegisterDate(String value);
    boolean getAutoLogin();
    void setAutoLogin(boolean value);
    boolean getIsSavePassword();
    void setIsSavePassword(boolean value);
    /**
     * This is a setter with no getter here.
     */
    void setImagePath(String value);
    int getGoogleExperience();
    void setGoogleExperience(int value);
    /**
     * This is a long, unlike the int experience value above it.
     */
    long getLastExperienceTime();
    void setLastExperienceTime(long value);
    /**
     * setIsAlreadyExperience and setImagePath are setters only, while getLastSoftwareVersionCode
     * below is a getter only.
     */
    void setIsAlreadyExperience(boolean value);
    int getLastSoftwareVersionCode();

    // bound device identity
    String getDeviceType();
    void setDeviceType(String value);
    String getDeviceVersion();
    void setDeviceVersion(String value);
    String getWatchID();
    void setWatchID(String value);
    String getMAC();
    void setMAC(String value);
    String getDeviceName();
    void setDeviceName(String value);
    /**
     * The Last* entries are separate from getDeviceType and getWatchID, so a previous device's
     * identity can be held alongside the current one.
     */
    String getLastDeviceType();
    void setLastDeviceType(String value);
    String getLastWatchID();
    void setLastWatchID(String value);
    String getIMEI();
    void setIMEI(String value);
    int getReminderProtocol();
    void setReminderProtocol(int value);
    /**
     * These two support flags are booleans with setters only.
     */
    void setIsSupportNewSocial(boolean value);
    void setIsSupportHeartRate(boolean value);
    int getSocialSettingType();
    void setSocialSettingType(int value);

    // goals
    int getStepGoal();
    void setStepGoal(int value);
    int getDistanceGoal();
    void setDistanceGoal(int value);
    int getCaloriesGoal();
    void setCaloriesGoal(int value);
    int getSportTimeGoal();
    void setSportTimeGoal(int value);
    int getSleepGoal();
    void setSleepGoal(int value);
    /**
     * Achievements are Strings, one per goal, and have setters only, unlike the int goals above.
     */
    void setGoalAchievementStep(String value);
    void setGoalAchievementDistance(String value);
    void setGoalAchievementCalories(String value);
    void setGoalAchievementSportTime(String value);
    void setGoalAchievementSleep(String value);

    // units, formats and watch face
    int getUnit();
    void setUnit(int value);
    int getTimeFormat();
    void setTimeFormat(int value);
    int getDateFormat();
    void setDateFormat(int value);
    /**
     * This boolean matches the temperatureUnit argument of sendWeather.
     */
    boolean getTemperatureUnit();
    void setTemperatureUnit(boolean value);
    /**
     * This boolean matches the argument of PVBluetoothCall.setCaloriesType.
     */
    boolean getCaloriesType();
    void setCaloriesType(boolean value);
    /**
     * These six, with getDateFormat and getTimeFormat, hold the eight int arguments of
     * setTimeSurfaceSetting.
     */
    int getBatteryShow();
    void setBatteryShow(int value);
    int getLunarFormat();
    void setLunarFormat(int value);
    int getScreenFormat();
    void setScreenFormat(int value);
    int getBackgroundStyle();
    void setBackgroundStyle(int value);
    int getSportDataShow();
    void setSportDataShow(int value);
    int getUsernameFormat();
    void setUsernameFormat(int value);

    // device state reported by the watch
    int getBatteryPower();
    void setBatteryPower(int value);
    int getDeviceStep();
    void setDeviceStep(int value);
    int getDeviceCalories();
    void setDeviceCalories(int value);
    int getDeviceDistance();
    void setDeviceDistance(int value);
    int getDeviceSportTime();
    void setDeviceSportTime(int value);
    int getLastRealTimeHeartrate();
    void setLastRealTimeHeartrate(int value);
    int getLastFatigue();
    void setLastFatigue(int value);
    /**
     * This is a long, while the other device readings in this group are ints.
     */
    long getLastHrvTime();
    void setLastHrvTime(long value);
    boolean getHrvSwitch();
    void setHrvSwitch(boolean value);

    // notification and function switches
    boolean getAntiSwitch();
    void setAntiSwitch(boolean value);
    boolean getCallSwitch();
    void setCallSwitch(boolean value);
    boolean getMissCallSwitch();
    void setMissCallSwitch(boolean value);
    boolean getSMSSwitch();
    void setSMSSwitch(boolean value);
    boolean getSocialSwitch();
    void setSocialSwitch(boolean value);
    boolean getEmailSwitch();
    void setEmailSwitch(boolean value);
    boolean getCalendarSwitch();
    void setCalendarSwitch(boolean value);
    boolean getRaiseWakeSwitch();
    void setRaiseWakeSwitch(boolean value);
    boolean getAutoSleepSwitch();
    void setAutoSleepSwitch(boolean value);
    boolean getDoNotDisturbSwitch();
    void setDoNotDisturbSwitch(boolean value);

    // vibration mode per notification type
    int getCallShock();
    void setCallShock(int value);
    int getMissCallShock();
    void setMissCallShock(int value);
    int getSMSShock();
    void setSMSShock(int value);
    int getSocialShock();
    void setSocialShock(int value);
    int getEmailShock();
    void setEmailShock(int value);
    int getCalendarShock();
    void setCalendarShock(int value);
    int getAntiShock();
    void setAntiShock(int value);

    // other watch settings
    int getAnalogModeType();
    void setAnalogModeType(int value);
    boolean getAnalogModeScale();
    void setAnalogModeScale(boolean value);
    /**
     * These hold four of setAutoSleep's arguments. Its week value has no entry here.
     */
    int getBedtimeHour();
    void setBedtimeHour(int value);
    int getBedTimeMin();
    void setBedTimeMin(int value);
    int getAwakeTimeHour();
    void setAwakeTimeHour(int value);
    int getAwakeTimeMin();
    void setAwakeTimeMin(int value);
    /**
     * These are the start and end times of setDoNotDisturb, whose on/off is kept separately in
     * getDoNotDisturbSwitch.
     */
    int getDoNotDisturbStartHour();
    void setDoNotDisturbStartHour(int value);
    int getDoNotDisturbStartMin();
    void setDoNotDisturbStartMin(int value);
    int getDoNotDisturbEndHour();
    void setDoNotDisturbEndHour(int value);
    int getDoNotDisturbEndMin();
    void setDoNotDisturbEndMin(int value);
    /**
     * This switch is a boolean, while setInactivityAlert's open is an int. The six int entries
     * that follow line up with the command's interval, start time, end time and cycle.
     */
    boolean getInactivityAlertSwitch();
    void setInactivityAlertSwitch(boolean value);
    int getInactivityAlertInterval();
    void setInactivityAlertInterval(int value);
    int getInactivityAlertStartHour();
    void setInactivityAlertStartHour(int value);
    int getInactivityAlertStartMin();
    void setInactivityAlertStartMin(int value);
    int getInactivityAlertEndHour();
    void setInactivityAlertEndHour(int value);
    int getInactivityAlertEndMin();
    void setInactivityAlertEndMin(int value);
    int getInactivityAlertCycle();
    void setInactivityAlertCycle(int value);
    boolean getHeartRateAutoTrackSwitch();
    void setHeartRateAutoTrackSwitch(boolean value);
    int getHeartRateFrequency();
    void setHeartRateFrequency(int value);
    /**
     * The range switch, min and max go with setHeartRateAlarmThreshold, whose open is an int
     * rather than a boolean.
     */
    boolean getHeartRateRangeAlertSwitch();
    void setHeartRateRangeAlertSwitch(boolean value);
    int getHeartRateMin();
    void setHeartRateMin(int value);
    int getHeartRateMax();
    void setHeartRateMax(int value);
    int getPowerOffMode();
    void setPowerOffMode(int value);
    int getScreenBrightness();
    void setScreenBrightness(int value);
    int getBrightScreenTime();
    void setBrightScreenTime(int value);
    int getShockStrength();
    void setShockStrength(int value);
    int getSnoozeTime();
    void setSnoozeTime(int value);
    int getUsageHabits();
    void setUsageHabits(int value);

    // app-side settings
    boolean getAutoSyncSwitch();
    void setAutoSyncSwitch(boolean value);
    /**
     * This is a getter only, with no setter for the interval here.
     */
    int getAutoSyncIntervalTime();
    boolean getIsAutoWeather();
    void setIsAutoWeather(boolean value);
    String getWeatherCity();
    void setWeatherCity(String value);
    String getWeatherCityId();
    void setWeatherCityId(String value);
    /**
     * Holds the same String as setTimeZone's cityCountry argument.
     */
    String getCityCountry();
    void setCityCountry(String value);
    /**
     * This is a long, the only numeric value in the app-side group.
     */
    long getSosTime();
    void setSosTime(long value);
    boolean getStartDownloadData();
    void setStartDownloadData(boolean value);
    /**
     * Min and max date pairs follow for the sport, sleep and heart-rate caches, all kept as
     * Strings and each pair written by separate setters.
     */
    String getSportCacheMinDate();
    void setSportCacheMinDate(String value);
    String getSportCacheMaxDate();
    void setSportCacheMaxDate(String value);
    String getSleepCacheMinDate();
    void setSleepCacheMinDate(String value);
    String getSleepCacheMaxDate();
    void setSleepCacheMaxDate(String value);
    String getHeartRateCacheMinDate();
    void setHeartRateCacheMinDate(String value);
    String getHeartRateCacheMaxDate();
    void setHeartRateCacheMaxDate(String value);}
