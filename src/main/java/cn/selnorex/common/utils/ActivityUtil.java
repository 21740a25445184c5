/*
 * Builds the data behind the activity home screen and its detail pages, and handles the Bluetooth,
 * network and binding checks those screens run before syncing. returnActivityBeanList produces
 * paired tiles and initShowItemList produces progress rings. Both choose among three sources for
 * each metric: the SportCacheDB row, the NB message when it arrived over Bluetooth (connect mode
 * 2), or values the presenter stored from the device for one OEM device type. Device capability
 * flags on DeviceConfig.INSTANCE decide which rows exist. changeUI and returnCalendar pass the
 * selected Calendar between pages under the "calendar" Bundle key. The check methods return false
 * after showing a toast or starting the bind flow.
 */
package cn.selnorex.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.model.ActivityBean;
import cn.selnorex.common.model.ActivityBeanItem;
import cn.selnorex.common.model.DayBean;
import cn.selnorex.common.model.SportRingItem;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.activity.ActivityDetailCaloriesUI;
import cn.selnorex.common.view.ui.activity.ActivityDetailDistanceUI;
import cn.selnorex.common.view.ui.activity.ActivityDetailHeartRateUI;
import cn.selnorex.common.view.ui.activity.ActivityDetailSleepUI;
import cn.selnorex.common.view.ui.activity.ActivityDetailSportTimeUI;
import cn.selnorex.common.view.ui.activity.ActivityDetailStepUI;
import cn.selnorex.common.view.ui.activity.ActivityExerciseNBUI;
import cn.selnorex.common.view.ui.activity.ActivityExerciseUI;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.easyiotservice.bean.NBMessageInfo;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stateless helper; every method is static and reads shared configuration from
 * DeviceConfig.INSTANCE, so results change when that singleton's device type or feature flags
 * change.
 */
public class ActivityUtil {

    private static final String TAG = "ActivityUtil";

    /**
     * Refills the caller's list, or a new one when null, with tile rows in a fixed order: steps
     * with sleep, distance with calories, an optional active-time/heart-rate row, then an optional
     * exercise row. The sleep value comes from pvDbCall for the given date; most other values come
     * from sportDB, the NB message or the presenter. sportDB must be non-null whenever the NB
     * message is absent or not in Bluetooth mode.
     */
    public static List<ActivityBean> returnActivityBeanList(List<ActivityBean> activityBeanList,long heartRateValue,SportCacheDB sportDB,String date,NBMessageInfo mNbMessageInfo, PVSPCall pvSpCall, PVDBCall pvDbCall){
        if (activityBeanList == null) {
            activityBeanList = new ArrayList<>();
        }
        if (activityBeanList.size() > 0) {
            activityBeanList.clear();
        }
        // isNBSport is -1 when the NB message is unused, 0 when its sport data is from today, and
        // 1 when it is older, which forces zeros. isNBHeartRate is never set to 1, so a stale NB
        // heart time also falls back to heartRateValue.
        int isNBSport = -1,isNBHeartRate = -1;
        if(mNbMessageInfo != null && mNbMessageInfo.getConnectMode() == 2 ){//蓝牙连接数据
            // The message time is scaled by 1000 before the today check. Later reads of
            // mNbMessageInfo happen only when a flag is 0, which guarantees the message is
            // non-null.
            if(TimeUtil.timeInToday(mNbMessageInfo.getSportTime()*1000L)){//是否今天  运动时间
                isNBSport = 0;
            }else{
                isNBSport = 1;
            }
            if(TimeUtil.timeInToday(mNbMessageInfo.getHeartTime()*1000L)){//是否今天  心率时间
                isNBHeartRate = 0;
            }
        }
        // For this OEM device type, steps ignore the NB flags and come from the presenter's stored
        // device value. Heart rate below still follows the NB logic.
        if("L38I_OEM1_Portronics".equals(DeviceConfig.INSTANCE.deviceType)) {
            int step = pvSpCall.getDeviceStep();
            // A negative stored value is shown as 0 rather than as a negative count.
            if(step < 0){
                step = 0;
            }
            String steps = String.valueOf(step);//步数
            ActivityBeanItem stepItem = new ActivityBeanItem(R.mipmap.activity_steps, R.string.s_steps, R.string.s_steps_lower, steps);
            String sleepTime = ToolUtil.returnFormatNum(String.valueOf(ActivityUtil.returnTotalSleep(date, pvDbCall)));//睡觉时间
            ActivityBeanItem sleepItem = new ActivityBeanItem(R.mipmap.activity_sleep, R.string.s_sleep, R.string.s_hours_lower, sleepTime);
            activityBeanList.add(new ActivityBean(stepItem, true, sleepItem, true));
        }else {
            String steps = String.valueOf(isNBSport < 0 ? sportDB.getStep() : isNBSport == 0 ? mNbMessageInfo.getSetp() : 0);//步数
            ActivityBeanItem stepItem = new ActivityBeanItem(R.mipmap.activity_steps, R.string.s_steps, R.string.s_steps_lower, steps);
            String sleepTime = ToolUtil.returnFormatNum(String.valueOf(ActivityUtil.returnTotalSleep(date, pvDbCall)));//睡觉时间
            ActivityBeanItem sleepItem = new ActivityBeanItem(R.mipmap.activity_sleep, R.string.s_sleep, R.string.s_hours_lower, sleepTime);
            activityBeanList.add(new ActivityBean(stepItem, true, sleepItem, true));
        }
        //距离卡路里
        if("L38I_OEM1_Portronics".equals(DeviceConfig.INSTANCE.deviceType)) {
            int distance = pvSpCall.getDeviceDistance();
            if(distance < 0){
                distance = 0;
            }
            int calories = pvSpCall.getDeviceCalories();
            if(calories < 0){
                calories = 0;
            }
            // unitDistance is a string resource id, not a number. It is passed where the other
            // items pass their unit label.
            int unitDistance = returnKmOrMile(pvSpCall);
            String kmMile = String.valueOf(returnDistanceValue(distance, pvSpCall));//距离
            ActivityBeanItem distanceItem = new ActivityBeanItem(R.mipmap.activity_distance, R.string.s_distance, unitDistance, kmMile);
            // Integer division by 1000 turns the stored value into the kcal figure shown, dropping
            // the remainder: 1999 becomes 1.
            String calorie = String.valueOf(calories/1000);//卡路里
            ActivityBeanItem calorieItem = new ActivityBeanItem(R.mipmap.activity_calories, R.string.s_calories, R.string.s_kcal_lower, calorie);
            activityBeanList.add(new ActivityBean(distanceItem, true, calorieItem, true));
        }else {
            int unitDistance = returnKmOrMile(pvSpCall);
            // A stale NB reading (isNBSport 1) shows distance and calories as 0, not the cached
            // database values.
            String kmMile = String.valueOf(returnDistanceValue(isNBSport < 0 ? sportDB.getDistance() :
                    isNBSport == 0 ? mNbMessageInfo.getDistance() : 0, pvSpCall));//距离
            ActivityBeanItem distanceItem = new ActivityBeanItem(R.mipmap.activity_distance, R.string.s_distance, unitDistance, kmMile);
            String calorie = String.valueOf(isNBSport < 0 ? sportDB.getCalories()/1000L :
                    isNBSport == 0 ? mNbMessageInfo.getKcal()/1000L : 0L);//卡路里
            ActivityBeanItem calorieItem = new ActivityBeanItem(R.mipmap.activity_calories, R.string.s_calories, R.string.s_kcal_lower, calorie);
            activityBeanList.add(new ActivityBean(distanceItem, true, calorieItem, true));
        }
        //心率
        long heartRate = isNBHeartRate < 0 ? returnHeartRateValue(heartRateValue, pvSpCall, 111) :
                isNBHeartRate == 0 ? mNbMessageInfo.getHeartRate() : 0L;
        // The third row exists only if sport time or heart rate is supported. With sport time, it
        // pairs active time with heart rate and each half's visibility follows its own flag. With
        // heart rate only, the heart item comes first beside an empty hidden item.
        if (DeviceConfig.INSTANCE.funSportTime) {//有运动时间
            // This device value is read whenever sport time is enabled, but only the OEM branch
            // below uses it.
            int sportTime = pvSpCall.getDeviceSportTime();
            if(sportTime < 0){
                sportTime = 0;
            }
            if("L38I_OEM1_Portronics".equals(DeviceConfig.INSTANCE.deviceType)) {
                String activeTime = String.valueOf(sportTime);//活动时间
                ActivityBeanItem activeTimeItem = new ActivityBeanItem(R.mipmap.activity_activetime, R.string.s_active_time, R.string.s_min_lower, activeTime);
                // A heart rate of 0 or below, including one zeroed because it is too old, is shown
                // as "---".
                String heart = heartRate > 0 ? String.valueOf(heartRate) : "---";//心率
                ActivityBeanItem heartItem = new ActivityBeanItem(R.mipmap.activity_heartrate, R.string.s_heart_rate, R.string.s_bpm, heart);
                activityBeanList.add(new ActivityBean(activeTimeItem, DeviceConfig.INSTANCE.funSportTime, heartItem, DeviceConfig.INSTANCE.funHeartRate));
            }else {
                String activeTime = String.valueOf(isNBSport < 0 ? sportDB.getSportTime() :
                        isNBSport == 0 ? mNbMessageInfo.getDuration() : 0);//活动时间
                ActivityBeanItem activeTimeItem = new ActivityBeanItem(R.mipmap.activity_activetime, R.string.s_active_time, R.string.s_min_lower, activeTime);
                String heart = heartRate > 0 ? String.valueOf(heartRate) : "---";//心率
                ActivityBeanItem heartItem = new ActivityBeanItem(R.mipmap.activity_heartrate, R.string.s_heart_rate, R.string.s_bpm, heart);
                activityBeanList.add(new ActivityBean(activeTimeItem, DeviceConfig.INSTANCE.funSportTime, heartItem, DeviceConfig.INSTANCE.funHeartRate));
            }
        } else if(DeviceConfig.INSTANCE.funHeartRate) {//有心率没有运动时长
            String heart = heartRate > 0 ? String.valueOf(heartRate) : "---";//心率
            ActivityBeanItem heartItem = new ActivityBeanItem(R.mipmap.activity_heartrate, R.string.s_heart_rate, R.string.s_bpm, heart);
            activityBeanList.add(new ActivityBean(heartItem, DeviceConfig.INSTANCE.funHeartRate, new ActivityBeanItem(), false));
        }
        // The exercise tile has an empty value and is paired with a hidden empty item.
        if(DeviceConfig.INSTANCE.funWorkouts){//锻炼
            ActivityBeanItem exerciseItem = new ActivityBeanItem(R.mipmap.activity_exercise, R.string.s_exercise, R.string.s_lets_do_it, "");
            activityBeanList.add(new ActivityBean(exerciseItem, true, new ActivityBeanItem(), false));
        }
        return activityBeanList;
    }

    /**
     * Converts the day's sleep total to hours with one decimal. ToolUtil's total is divided by 60,
     * formatted with pattern "#.#" and parsed back: 455 gives 7.583..., formatted "7.6", returned
     * as 7.6F.
     */
    public static float returnTotalSleep(String date,PVDBCall pvDbCall){
        // English symbols keep the decimal separator a '.', which Float.parseFloat requires. A
        // comma-decimal locale would make the parse throw.
        DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ENGLISH));
        return Float.parseFloat(df.format(ToolUtil.returnTotalSleep(pvDbCall, date)/60.0F));
    }

    /**
     * Returns a string resource id. Unit setting 1 means miles and any other value means
     * kilometres; returnDistanceValue below uses the same test.
     */
    public static int returnKmOrMile(PVSPCall pvSpCall){
        return pvSpCall.getUnit() == 1 ? R.string.s_miles_lower:R.string.s_km_lower;
    }

    /**
     * Converts a distance in metres to the display unit, matching the label returned by
     * returnKmOrMile.
     */
    public static float returnDistanceValue(int distance, PVSPCall pvSpCall){
        return pvSpCall.getUnit() == 1 ? UnitUtil.meterToMileN(distance) :
                UnitUtil.meterToKMN(distance);
    }

    /**
     * Passes the heart rate through unchanged unless the current device type is the one isShowNB
     * reports. For that type, the stored time of the last real-time reading must pass
     * DateUtil.timeInTwoday, or 0 is returned, which callers show as "---". durationValue does not
     * affect the result.
     */
    public static long returnHeartRateValue(long heartRate, PVSPCall pvSpCall, int durationValue){
        long retHeartRate = heartRate;
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()){
            case "WNB11-A":
                // The stored preference value is cast to Long, so it must have been saved as a
                // long.
                long hearTime = (Long) pvSpCall.getSPValue("heart_real_heart_time", 3);

                if(!DateUtil.timeInTwoday(hearTime)){
                    retHeartRate = 0;
                }
                break;
            default:
                break;
        }
        return retHeartRate;
    }

    /**
     * Same unit test as returnKmOrMile, but it picks the "total distance" title resource.
     */
    public static int returnTotalDistanceUnit(PVSPCall pvspCall){
        return pvspCall.getUnit() == 1 ? R.string.s_total_distance_mile : R.string.s_total_distance_km;
    }

    public static int returnDistanceUnit(PVSPCall pvspCall){
        return pvspCall.getUnit() == 1 ? R.string.s_distance_mile : R.string.s_distance_km;
    }

    /**
     * Two-decimal variant that reads the unit from the PSP.INSTANCE singleton instead of a passed
     * PVSPCall.
     */
    public static float returnDistanceValueWithTwo(int distance){
        return PSP.INSTANCE.getUnit() == 1 ? UnitUtil.meterToMileWithTwo(distance) :
                UnitUtil.meterToKMNWithTwo(distance);
    }

    /**
     * Refills showItemList with progress rings, each holding a colour, a value, a percentage of
     * the user's goal and a goal label such as "8000 steps". Percent is value * 100 / goal, so
     * 6000 steps against a goal of 8000 gives 75.0. Float division means a zero goal yields
     * Infinity or NaN rather than an exception. The sleep ring is always added last.
     */
    public static List<SportRingItem> initShowItemList(Context context,List<SportRingItem> showItemList, SportCacheDB sportDB, String date,NBMessageInfo mNbMessageInfo, PVSPCall pvSpCall, PVDBCall pvDbCall){
        if (showItemList == null) {
            showItemList = new ArrayList<>();
        }
        if (showItemList.size() > 0) {
            showItemList.clear();
        }
        // This NB Bluetooth branch always adds four rings, including sport time, without checking
        // funSportTime. The other branches add the sport-time ring only when that flag is set.
        if("WNB11-A".equals(DeviceConfig.INSTANCE.deviceType) && mNbMessageInfo != null && mNbMessageInfo.getConnectMode() == 2) {
            if(TimeUtil.timeInToday(mNbMessageInfo.getSportTime()*1000L)){
                showItemList.add(new SportRingItem(R.color.colorActivityDetailSteps, mNbMessageInfo.getSetp(), mNbMessageInfo.getSetp() * 100.0F / pvSpCall.getStepGoal(), pvSpCall.getStepGoal() + " " + context.getString(R.string.s_steps_lower)));
                // The percentage divides raw metres by 10 and then by the goal: 2500 m against a
                // goal of 5 gives 50.0. The value shown is converted to the display unit.
                showItemList.add(new SportRingItem(R.color.colorActivityDetailDistance, returnDistanceValue(mNbMessageInfo.getDistance(), pvSpCall), mNbMessageInfo.getDistance() / 10.0F / pvSpCall.getDistanceGoal(), pvSpCall.getDistanceGoal() + " " + context.getString(ActivityUtil.returnKmOrMile(pvSpCall))));
                // Calories are divided by 1000 as a long before the float multiply, so the
                // percentage uses whole kcal.
                showItemList.add(new SportRingItem(R.color.colorActivityDetailCalories, mNbMessageInfo.getKcal()/1000L, mNbMessageInfo.getKcal()/1000L * 100.0F / pvSpCall.getCaloriesGoal(), pvSpCall.getCaloriesGoal() + " " + context.getString(R.string.s_kcal_lower)));
                showItemList.add(new SportRingItem(R.color.colorActivityDetailSportTime, mNbMessageInfo.getDuration(), mNbMessageInfo.getDuration() * 100.0F / pvSpCall.getSportTimeGoal(), pvSpCall.getSportTimeGoal() + " " + context.getString(R.string.s_min_lower)));
            }else{
                // NB data from an earlier day keeps the ring layout and goal labels, with zero
                // value and zero progress.
                showItemList.add(new SportRingItem(R.color.colorActivityDetailSteps, 0, 0, pvSpCall.getStepGoal() + " " + context.getString(R.string.s_steps_lower)));
                showItemList.add(new SportRingItem(R.color.colorActivityDetailDistance, 0, 0, pvSpCall.getDistanceGoal() + " " + context.getString(ActivityUtil.returnKmOrMile(pvSpCall))));
                showItemList.add(new SportRingItem(R.color.colorActivityDetailCalories, 0, 0, pvSpCall.getCaloriesGoal() + " " + context.getString(R.string.s_kcal_lower)));
                showItemList.add(new SportRingItem(R.color.colorActivityDetailSportTime, 0, 0, pvSpCall.getSportTimeGoal() + " " + context.getString(R.string.s_min_lower)));
            }
        }else {
            // All four device values are clamped at 0 before use, so a negative stored value
            // cannot give negative progress.
            if ("L38I_OEM1_Portronics".equals(DeviceConfig.INSTANCE.deviceType)){//values stored from the device
                int step = pvSpCall.getDeviceStep();
                if(step < 0){
                    step = 0;
                }
                int distance = pvSpCall.getDeviceDistance();//米
                if(distance < 0){
                    distance = 0;
                }
                int calories = pvSpCall.getDeviceCalories();
                if(calories < 0){
                    calories = 0;
                }
                int duration = pvSpCall.getDeviceSportTime();//分钟
                if(duration < 0){
                    duration = 0;
                }
                showItemList.add(new SportRingItem(R.color.colorActivityDetailSteps, step, step * 100.0F / pvSpCall.getStepGoal(), pvSpCall.getStepGoal() + " " + context.getString(R.string.s_steps_lower)));
                float distanceNew = returnDistanceValue(distance, pvSpCall);
                // Distance progress here uses the unit-converted value: 3.0 km against a goal of 6
                // gives 50.0.
                showItemList.add(new SportRingItem(R.color.colorActivityDetailDistance, distanceNew, 100.0F * distanceNew / pvSpCall.getDistanceGoal(), pvSpCall.getDistanceGoal() + " " + context.getString(ActivityUtil.returnKmOrMile(pvSpCall))));
                showItemList.add(new SportRingItem(R.color.colorActivityDetailCalories, calories/1000L, calories/1000L * 100.0F / pvSpCall.getCaloriesGoal(), pvSpCall.getCaloriesGoal() + " " + context.getString(R.string.s_kcal_lower)));
                if (DeviceConfig.INSTANCE.funSportTime) {
                    showItemList.add(new SportRingItem(R.color.colorActivityDetailSportTime, duration, duration * 100.0F / pvSpCall.getSportTimeGoal(), pvSpCall.getSportTimeGoal() + " " + context.getString(R.string.s_min_lower)));
                }
            } else {
                // sportDB must be non-null on this path; each getter is called for both the value
                // and the percentage.
                showItemList.add(new SportRingItem(R.color.colorActivityDetailSteps, sportDB.getStep(), sportDB.getStep() * 100.0F / pvSpCall.getStepGoal(), pvSpCall.getStepGoal() + " " + context.getString(R.string.s_steps_lower)));
                float distance = returnDistanceValue(sportDB.getDistance(), pvSpCall);
                showItemList.add(new SportRingItem(R.color.colorActivityDetailDistance, distance, 100.0F * distance / pvSpCall.getDistanceGoal(), pvSpCall.getDistanceGoal() + " " + context.getString(ActivityUtil.returnKmOrMile(pvSpCall))));
                showItemList.add(new SportRingItem(R.color.colorActivityDetailCalories, sportDB.getCalories()/1000L, sportDB.getCalories()/1000L * 100.0F / pvSpCall.getCaloriesGoal(), pvSpCall.getCaloriesGoal() + " " + context.getString(R.string.s_kcal_lower)));
                if (DeviceConfig.INSTANCE.funSportTime) {
                    showItemList.add(new SportRingItem(R.color.colorActivityDetailSportTime, sportDB.getSportTime(), sportDB.getSportTime() * 100.0F / pvSpCall.getSportTimeGoal(), pvSpCall.getSportTimeGoal() + " " + context.getString(R.string.s_min_lower)));
                }
            }
        }
        // Sleep hours come from the database for the given date on every branch, never from the NB
        // message or device values.
        float sleep = returnTotalSleep(date, pvDbCall);
        showItemList.add(new SportRingItem(R.color.colorActivityDetailSleep, sleep, 100.0F * sleep / pvSpCall.getSleepGoal(), pvSpCall.getSleepGoal() + " " + context.getString(R.string.s_hours_lower)));
        return showItemList;
    }

    /**
     * Fills a 42-cell (6 × 7) month grid that starts on a Monday. Each cell holds a day-of-month
     * and a type: 1 previous month, 2 current month, 3 the day of nowCalendar, 4 next month. For
     * the current month, days after today also get type 4.
     */
    public static List<DayBean> returnDayBeanList(Calendar nowCalendar, List<DayBean> dayBeanList, boolean isCurrentMonth){
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        // The cursor is a clone, so moving it to the grid start does not shift the caller's
        // nowCalendar date.
        Calendar clCalendar = (Calendar) nowCalendar.clone();
        nowCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        clCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // week maps DAY_OF_WEEK to Monday = 1 through Sunday = 7, so week - 1 leading cells come
        // from the previous month. If the 1st is a Wednesday (DAY_OF_WEEK 4), week is 3 and two
        // cells precede it. A Sunday 1st gives six.
        int week = clCalendar.get(Calendar.DAY_OF_WEEK);
        if(--week == 0){
            week = 7;
        }

        // Moves the cursor back week - 1 days to the Monday that opens the grid.
        clCalendar.add(Calendar.DATE, 1-week);
        if (dayBeanList == null) {
            dayBeanList = new ArrayList<>();
        }
        if (dayBeanList.size() > 0) {
            dayBeanList.clear();
        }

        int maxDayCount;
        //判断，当前选中月份是否是本月
        if (isCurrentMonth) {
            // Reads the real current date, so days later than today in this month are not marked
            // as current-month days.
            Calendar calendar = Calendar.getInstance();
            maxDayCount = calendar.get(Calendar.DAY_OF_MONTH);
        }else {
            maxDayCount = nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        LogUtil.i(TAG,"112-clCalendar--year = " + nowCalendar.get(Calendar.YEAR) + ",month = " + (nowCalendar.get(Calendar.MONTH) + 1) + ",day = " + nowCalendar.get(Calendar.DAY_OF_MONTH) + ",week: " + week + ",days: " + maxDayCount);
        // 42 cells always cover the largest case, six leading cells plus 31 days.
        for(int i = 0; i < 42; i++){
            DayBean dayBean;
            int dayType;
            if(i < week-1){//上月的日期
                dayType = 1;
            }else if(i < week -1 + maxDayCount){//当前月的日期
                dayType = 2;
                // Day d sits at index week - 2 + d. For the Wednesday example, day 1 is at index
                // 2.
                if (i == (nowDay + week -2)){//本月，今天
                    dayType = 3;
                }
            } else {//下月的日期
                dayType = 4;
            }
            int dayC = clCalendar.get(Calendar.DAY_OF_MONTH);
            LogUtil.i(TAG,"2134---dayC: " + dayC + ",property: " + dayType + ",week: " + week + ",i: " + i + ",days: " + maxDayCount);
            dayBean = new DayBean(dayC, dayType);
            dayBeanList.add(dayBean);
            // The cursor advances one day per cell, so leading and trailing cells show the real
            // neighbouring dates.
            clCalendar.add(Calendar.DATE, 1);
        }
        return dayBeanList;
    }

    /**
     * Opens the detail page for a tapped tile index and stores the Calendar in the Bundle under
     * "calendar", creating the Bundle if it is null.
     */
    public static void changeUI(int position, boolean hasStepGoal, Bundle savedInstanceState, Calendar clCalendar){
        // With a step goal, every index above 0 shifts up by one. Index 1 then becomes 2, case 1
        // cannot be reached, and the last remapped slot (case 5) opens sleep instead.
        if(hasStepGoal && position > 0){
            position++;
        }
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putSerializable("calendar",clCalendar);
        switch (position){
            case 0:
                LogUtil.i(TAG, "主页面：步数详情");
                UIManager.INSTANCE.changeUI(ActivityDetailStepUI.class, savedInstanceState,false);
                break;
            case 1:
                LogUtil.i(TAG, "主页面：睡眠详情");
                UIManager.INSTANCE.changeUI(ActivityDetailSleepUI.class, savedInstanceState,false);
                break;
            case 2:
                LogUtil.i(TAG, "主页面：距离详情");
                UIManager.INSTANCE.changeUI(ActivityDetailDistanceUI.class, savedInstanceState,false);
                break;
            case 3:
                LogUtil.i(TAG, "主页面：卡路里详情");
                UIManager.INSTANCE.changeUI(ActivityDetailCaloriesUI.class, savedInstanceState,false);
                break;
            case 4:
                LogUtil.i(TAG, "主页面：运动时长详情");
                // The fifth slot depends on features. With heart rate but no sport time it opens
                // heart rate. With sleep but neither heart rate nor sport time it opens sleep.
                // Otherwise it opens sport time.
                UIManager.INSTANCE.changeUI((DeviceConfig.INSTANCE.funHeartRate && !DeviceConfig.INSTANCE.funSportTime) ? ActivityDetailHeartRateUI.class :
                        (!DeviceConfig.INSTANCE.funHeartRate && DeviceConfig.INSTANCE.funSleepTime && !DeviceConfig.INSTANCE.funSportTime) ? ActivityDetailSleepUI.class : ActivityDetailSportTimeUI.class, savedInstanceState,false);
                break;
            case 5:
                LogUtil.i(TAG, "主页面：心率详情");
                UIManager.INSTANCE.changeUI(hasStepGoal ? ActivityDetailSleepUI.class : ActivityDetailHeartRateUI.class, savedInstanceState,false);
                break;
            case 6:
                // For the device type isShowNB reports, the exercise page opens without the
                // Bundle, so it does not receive the calendar.
                if ("WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())){
                    UIManager.INSTANCE.changeUI(ActivityExerciseNBUI.class);
                }else {
                    UIManager.INSTANCE.changeUI(ActivityExerciseUI.class, savedInstanceState,false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads back the Calendar stored by changeUI and falls back to the current time if the key is
     * absent. The Bundle itself must be non-null.
     */
    public static Calendar returnCalendar(Bundle savedInstanceState){
        Calendar clCalendar = (Calendar) savedInstanceState.getSerializable("calendar");
        if (clCalendar == null) {
            clCalendar = Calendar.getInstance();
        }
        return clCalendar;
    }

    /**
     * Returns true only when the platform Bluetooth check passes and the device is connected. A
     * disconnected device gets a toast and false, so the caller skips the battery query.
     */
    public static boolean checkUpdateState(Context context, PVBluetoothCall pvBluetoothCall){
        if (DeviceUtil.checkBluetoothStatus(context, context.getResources().getString(R.string.s_bluetooth_not_supported))) {
            if(pvBluetoothCall.isConnect()){
                LogUtil.i(TAG,"apk与设备已经连接了,查询电量");
                return true;
            }else{
                LogUtil.i(TAG,"apk与设备没有连接,可能设备还处于OTA升级状态,这时候不能查询电量,直接进行升级");
                ViewUtil.showToast(context, R.string.s_public_ble_disconnected);
            }
        }
        return false;
    }

    /**
     * If a watch is bound, returns whether startConnScan reports an existing connection, never
     * showing the switch-device variant. If unbound, it returns false and starts the bind flow
     * only when isStartNext is set.
     */
    public static boolean checkBluetoothSync(Context context,boolean isStartNext,PVBluetoothCall pvBluetoothCall) {
        boolean isCheckSuccess = false;
        if (ToolUtil.checkWatchBindState()) {
            if (ActivityUtil.startConnScan(context,false, pvBluetoothCall)){
                isCheckSuccess = true;
            }else {
                LogUtil.i(TAG, "未连接");
            }
        } else {
            if (isStartNext){
                DiffUIFromCustomTypeUtil.goNextStartBindUI();
            }
        }
        return isCheckSuccess;
    }

    /**
     * Returns true only when the watch is already connected. Otherwise it tries a scan-based
     * connection when location permission is granted and GPS is on, and still returns false even
     * if that scan starts.
     */
    public static boolean startConnScan(Context context,boolean isSwitchDevice, PVBluetoothCall pvBluetoothCall) {
        boolean isConnecting = false;
        if (!ToolUtil.checkWatchBluetoothConn(context,pvBluetoothCall,false)){
            if (DeviceUtil.checkGPSPermission(context)){
                if (AppUtil.checkGPSStatus(context,true)){
                    // Any exception from connectByScan is swallowed, so a failed scan looks the
                    // same to the caller as a started one.
                    try {
                        pvBluetoothCall.connectByScan();
                    } catch (Exception e) {
                        // scan failures are ignored
                    }
                }
            }
            // The disconnect toast appears whenever no connection exists, whether or not a scan
            // was attempted, unless a device switch is in progress.
            if (!isSwitchDevice){//切换设备的时候，取消提示
                ViewUtil.showToast(context, R.string.s_public_ble_disconnected);
            }
        } else {
            isConnecting = true;
        }
        return isConnecting;
    }

    /**
     * Sets the label, background and icon for NB connect modes 0 (disconnected), 1 (IoT) and 2
     * (Bluetooth). All three views must be non-null for those modes; the log only records whether
     * the text view is null.
     */
    public static void showNBState(int connectMode,TextView tvNBState,LinearLayout ivStateBack,ImageView ivStateIcon){
        LogUtil.i(TAG,"connectMode: " + connectMode + ",tv_nb_state: " + (tvNBState == null));
        switch (connectMode) {
            case 0:
                tvNBState.setText(R.string.s_nb_disconnected);
                ivStateBack.setBackgroundResource(R.mipmap.nb_state_disconnected);
                ivStateIcon.setImageResource(R.mipmap.nb_disconnected_icon);
                break;
            case 1:
                tvNBState.setText(R.string.s_nb_iot);
                ivStateBack.setBackgroundResource(R.mipmap.nb_iot_connected);
                ivStateIcon.setImageResource(R.mipmap.nb_iot_icon);
                break;
            case 2:
                tvNBState.setText(R.string.s_nb_bluetooth);
                ivStateBack.setBackgroundResource(R.mipmap.nb_bluetooth_connected);
                ivStateIcon.setImageResource(R.mipmap.nb_bluetooth_icon);
                break;
            // Any other mode leaves the three views unchanged from their previous state.
            default:
                break;
        }
    }

    /**
     * True only for the single device type string compared here. Several methods above key their
     * NB behaviour on the same value.
     */
    public static boolean isShowNB(){
        return DiffUIFromDeviceTypeUtil.returnDeviceType().equals("WNB11-A");
    }

    /**
     * Maps a sleep stage name to a code: AWAKE 1, LIGHT 2, DEEP 3, anything else 0. Matching is
     * case-sensitive, and a null argument throws NullPointerException because a String switch
     * calls hashCode.
     */
    public static int returnSleepType(String resultStr){
        int sleepType;
        switch (resultStr){
            case "AWAKE":
                sleepType = 1;
                break;
            case "LIGHT":
                sleepType = 2;
                break;
            case "DEEP":
                sleepType = 3;
                break;
            default:
                sleepType = 0;
                break;
        }
        return sleepType;
    }

    /**
     * Like checkBluetoothSync, but it requires network access instead of a Bluetooth connection.
     * An unbound watch always starts the bind flow, with no flag to suppress it.
     */
    public static boolean checkNBSync(Context context) {
        boolean isCheckSuccess = false;
        if (ToolUtil.checkWatchBindState()) {
            if (CommonUtil.checkNetWork(context)){
                isCheckSuccess = true;
            }else {
                ViewUtil.showToast(context, R.string.s_net_unconnect);
            }
        } else {
            // This path returns false after navigating, so the caller must not continue its sync.
            DiffUIFromCustomTypeUtil.goNextStartBindUI();
        }
        return isCheckSuccess;
    }
}
