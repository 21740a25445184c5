/*
 * Static helpers used across the app's screens for a paired wearable. They check binding, phone
 * Bluetooth and network before device or server work, and convert between weekday bitmasks and
 * toggle buttons or text. They also convert weight, height and 12/24-hour time for display and
 * drive the pairing flow. In that flow startPairWristBand starts a delayed bind, showPairResult
 * writes the results to shared preferences, and setDatabaseName switches LitePal to the database
 * for the new account key. The methods share no state of their own; they read and write app-wide
 * singletons such as PublicVar, UIManager, DeviceConfig and NetUploadCache, or the preference and
 * database interfaces passed in.
 */
package cn.selnorex.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ToggleButton;

import cn.selnorex.common.LemovtBluetooth;
import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.LoginUI;
import cn.selnorex.common.view.ui.setting.SettingConnectPairResultUI;
import cn.selnorex.common.view.ui.setting.SettingWatchFacesAddChgPhotoCutUI;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.library.country.CountryOperator;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.logic.NetUploadCache;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class ToolUtil {

    private final static String TAG = "ToolUtil";
    /**
     * String resources indexed by weekday bit: index i names the day for bit i of a cycle mask,
     * starting with the s_mon entry at bit 0.
     */
    public static int[] weeks = {
            R.string.s_mon,
            R.string.s_tues,
            R.string.s_wed,
            R.string.s_thu,
            R.string.s_fri,
            R.string.s_sat,
            R.string.s_sun
    };
    /**
     * Same order as weeks, but with the short capital resources; returnWeekTextDesc picks it when
     * isChinese() is true.
     */
    private static int[] weeksCH = {
            R.string.s_mon_short_capital,
            R.string.s_tue_short_capital,
            R.string.s_wed_short_capital,
            R.string.s_thu_short_capital,
            R.string.s_fri_short_capital,
            R.string.s_sat_short_capital,
            R.string.s_sun_short_capital
    };


    /**
     * 检查手环状态【绑定与蓝牙连接状态】
     *
     * @param context         context
     * @param iPVBluetoothApi iPVBluetoothApi
     * @return boolean
     */
    public static boolean checkWatchStateAll(Context context, PVBluetoothCall iPVBluetoothApi) {
        // Short-circuits, so an unbound device never reaches the Bluetooth check and no Bluetooth
        // toast is shown.
        return checkWatchBindState() && checkWatchBluetoothConn(context, iPVBluetoothApi);
    }

    /**
     * 检查手环绑定状态
     *
     * @return boolean
     */
    public static boolean checkWatchBindState() {
        return DeviceUtil.checkBind();
    }

    public static boolean checkWatchBluetoothConn(Context context, PVBluetoothCall iPVBluetoothApi) {
        return checkWatchBluetoothConn(context, iPVBluetoothApi, true);
    }

    /**
     * 检查蓝牙连接状态
     *
     * @param context         context
     * @param iPVBluetoothApi iPVBluetoothApi
     * @param isShowToast     isShowToast
     * @return boolean
     */
    public static boolean checkWatchBluetoothConn(Context context, PVBluetoothCall iPVBluetoothApi, boolean isShowToast) {
        // 保证已开启蓝牙
        return DeviceUtil.checkBluetoothStatus(context, context.getResources().getString(R.string.s_bluetooth_not_supported))
        && checkWatchBluetoothConnType(context, iPVBluetoothApi, isShowToast);
    }

    /**
     * Only asks the given PVBluetoothCall whether it is connected; the phone's Bluetooth adapter
     * is checked separately by checkWatchBluetoothConn before this runs.
     */
    public static boolean checkWatchBluetoothConnType(Context context, PVBluetoothCall iPVBluetoothApi, boolean isShowToast) {
        // 保证蓝牙已连接
        boolean isBLEConn = true;
        if (!iPVBluetoothApi.isConnect()) {
            isBLEConn = false;
            // 提醒蓝牙未连接
            if (isShowToast) {
                ViewUtil.showToast(context, R.string.s_public_ble_disconnected);
            }
        }
        return isBLEConn;
    }

    /**
     * 返回周的描述
     *
     * @param context        context
     * @param mReminderAgent mReminderAgent
     * @return String
     */
    public static String returnWeekTextDesc(Context context, ReminderDB mReminderAgent) {
        // 127 is binary 1111111, all seven weekday bits set, so it gets the single every-day
        // string instead of seven day names.
        return mReminderAgent.getCycle() == 127
                ? context.getString(R.string.s_reminder_every_day)
                : getWeekString(context, mReminderAgent.getCycle(), isChinese() ? weeksCH : weeks);
    }

    /**
     * 获取周对应字符串
     *
     * @param cycle    cycle
     * @param weekName weekName
     * @return String
     */
    public static String getWeekString(Context context, int cycle, int[] weekName) {
        // Walks bits 0 to 6 and appends the name for each set bit plus a space. Example: cycle 5
        // (binary 101) gives the bit-0 and bit-2 names, each followed by a space, including a
        // trailing one. Bits above 6 are ignored, and 0 gives an empty string.
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            int mday = (cycle >> i) & 0x01;
            if (mday == 1) {
                data.append(context.getString(weekName[i]) + " ");
            }
        }
        return data.toString();
    }

    public static boolean isChinese() {
        // Exact case-insensitive match, so a value such as "zh-CN" does not count. A null language
        // in PublicVar would throw.
        return PublicVar.INSTANCE.getLanguage().equalsIgnoreCase("zh");
    }

    public static boolean isChinese(String language) {
        return language.equalsIgnoreCase("zh");
    }

    /**
     * 计算ToggleButton数据
     *
     * @param buttonList buttonList
     * @return int
     */
    public static int getToggleButtons(List<ToggleButton> buttonList) {
        // Builds the mask with bit i set when button i is checked. Example: buttons 0 and 2
        // checked give 1 + 4 = 5. Unlike setToggleButtons, it works with any list length.
        int num = 0;
        int weekBinary = 0x01;
        for (int i = 0; i < buttonList.size(); i++) {
            if (buttonList.get(i).isChecked()) {
                num = num + weekBinary;
            }
            weekBinary = weekBinary << 1;
        }
        return num;

    }

    public static void setToggleButtons(int checkData, List<ToggleButton> buttonList) {
        // Expects at least seven buttons; a shorter list throws IndexOutOfBoundsException. Only
        // bits 0 to 6 of checkData are read.
        for (int i = 0; i < 7; i++) {
            buttonList.get(i).setChecked(((checkData >> i) & 0x01) == 1 ? true : false);
        }
    }

    /**
     * 检查周期
     *
     * @param srcCycle  srcCycle
     * @param destCycle destCycle
     * @return int
     */
    public static int checkCycle(int srcCycle, int destCycle) {
        // Keeps only bits 0 to 6 that are set in both masks, the same as (srcCycle & destCycle) &
        // 0x7F. Example: 45 (0101101) and 15 (0001111) give 13 (0001101).
        int num = 0;
        int cycleBinary = 0x01;
        for (int i = 0; i < 7; i++) {
            if (((srcCycle >> i) & 0x01) == 1) {
                if (((destCycle >> i) & 0x01) == 1) {
                    num = num + cycleBinary;
                }
            }
            cycleBinary = cycleBinary << 1;
        }
        return num;
    }

    /**
     * 根据时间格式获取小时列表
     *
     * @return List<String>
     */
    public static List<String> returnHourList(boolean is24H) {
        List<String> mHourList = new ArrayList<>();
        // The 24-hour mode yields hours 0 to 23, and the 12-hour mode yields 1 to 12, each passed
        // through FormatUtil.addZero.
        int maxNum = is24H ? 24 : 13;
        int minNum = is24H ? 0 : 1;
        for (int i = minNum; i < maxNum; i++) {
            mHourList.add(FormatUtil.addZero(i));
        }
        return mHourList;
    }

    /**
     * 获取分钟列表
     *
     * @return List<String>
     */
    public static List<String> returnMinuteList() {
        List<String> mMinList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mMinList.add(FormatUtil.addZero(i));
        }
        return mMinList;
    }

    /**
     * 获取追踪时间列表
     *
     * @return List<String>
     */
    public static List<String> returnTrackList() {
        // Arrays.asList returns a fixed-size list, so callers that add or remove items get
        // UnsupportedOperationException. The six values appear twice, giving twelve entries.
        return Arrays.asList("5", "10", "15", "30", "45", "60", "5", "10", "15", "30", "45", "60");
    }

    public static List<ShowItem> initList(List<ShowItem> list) {
        // Callers must use the returned list: for a null argument it is a new instance, otherwise
        // it is the same instance emptied.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            list.clear();
        }
        return list;
    }

    /**
     * 退出账号
     *
     * @param context context
     */

    public static void Logout(final Activity context, final PVSPCall pvSpCall) {
        LogUtil.i(TAG, "退出账号");
        // Nothing is logged out unless the user confirms. On OK, all activities but the main one
        // are closed through AppUtil, and then the login screen is shown.
        DialogUtil.showChooseGrayGoogleDialog(context, R.string.s_log_out, R.string.s_log_out_tip, true, new DialogUtil.DialogOkCallBack() {
            @Override
            public void onClickOK() {
                LogUtil.i(TAG, "退出账号 ok");
                AppUtil.onlyMainActivityExit(context, false, true);
                UIManager.INSTANCE.changeUI(LoginUI.class, false);
            }
        });
    }

    /**
     * 返回当前天24小时数据
     * @param pvDbCall
     * @param calendar
     * @return
     */
    public static SportCacheDB returnSportDB(PVDBCall pvDbCall,Calendar calendar) {
        return pvDbCall.getAllDaySumSportDB(calendar);
    }

    /**
     * 返回当前天睡眠数据总时间
     * @param pvDbCall
     * @param getDateToString
     * @return
     */
    public static int returnTotalSleep(PVDBCall pvDbCall,String getDateToString) {
        // Adds getTotal() of every sleep record for that date string. A null or empty result gives
        // 0.
        int totalSleep = 0;
        List<SleepDB> sleepDBs = pvDbCall
                .getSleepList(getDateToString);
        if (sleepDBs != null && sleepDBs.size() > 0) {
            for (SleepDB mSleepAgent : sleepDBs
                    ) {
                totalSleep += mSleepAgent.getTotal();
            }
        }
        return totalSleep;
    }

    /**
     * 按照时间先后顺序排序
     * @param sleepDetailListTemp
     */
    public static void orderSleepDBListByTime(
            List<SleepDB> sleepDetailListTemp) {
        // Sorts the caller's list in place, earliest first. Null or empty lists are left alone.
        // Collections.sort is stable, so records with equal dates keep their relative order.
        if(sleepDetailListTemp != null && sleepDetailListTemp.size() > 0){
            Collections.sort(sleepDetailListTemp, new Comparator<SleepDB>() {
                @Override
                public int compare(SleepDB lhs, SleepDB rhs) {
                    // The sort key is the text before the first "," and then before the first "&"
                    // of the detail string. Ties return 0.
                    Date a = TimeUtil.getDateFromString(lhs.getDetail().split(",")[0].split("&")[0] , 1);
                    Date b = TimeUtil.getDateFromString(rhs.getDetail().split(",")[0].split("&")[0], 1);
                    return a.compareTo(b);
                }
            });
        }
    }

    /**
     * 根据位置返回指定的switchType
     * @param position
     * @return
     */
    public static int returnSwitchType(int position) {
        // Positions 0 to 5 map to 4 to 9 in order. Position 6 and any position outside 0 to 6 both
        // give 0, the latter without logging.
        int mSwitchType = 0;
        switch (position){
            case 0:
                LogUtil.i(TAG,"Toggle:SWITCH_TYPE_CALL");
                mSwitchType = 4;
                break;
            case 1:
                LogUtil.i(TAG,"Toggle:SWITCH_TYPE_MISS_CALL");
                mSwitchType = 5;
                break;
            case 2:
                LogUtil.i(TAG,"Toggle:SWITCH_TYPE_SMS");
                mSwitchType = 6;
                break;
            case 3:
                LogUtil.i(TAG,"Toggle:SWITCH_TYPE_SOCIAL");
                mSwitchType = 7;
                break;
            case 4:
                LogUtil.i(TAG,"Toggle:SWITCH_TYPE_EMAIL");
                mSwitchType = 8;
                break;
            case 5:
                LogUtil.i(TAG,"Toggle:SWITCH_TYPE_CALENDAR");
                mSwitchType = 9;
                break;
            case 6:
                LogUtil.i(TAG,"Toggle:SWITCH_TYPE_ANTI");
                mSwitchType = 0;
                break;
        }
        return mSwitchType;
    }

    /**
     * 移除字符串尾部的 .0
     * @param mShowString
     * @return
     */
    public static String returnFormatNum(String mShowString) {
        // Only strings ending in "0" are cut. A comma takes priority, and everything from the
        // first comma or dot on is dropped. Examples: "12.0" becomes "12", "10.50" becomes "10",
        // and "100" stays "100" because it has no dot.
        if(!TextUtils.isEmpty(mShowString) && mShowString.endsWith("0")) {
            if(mShowString.contains(",")){
                mShowString = mShowString.split(",")[0];
            }else{
                mShowString = mShowString.split("\\.")[0];
            }
        }
        return mShowString;
    }

    /**
     * 去除首尾空白
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        // The alternation matches leading whitespace or trailing whitespace, so both ends are
        // stripped and inner spaces stay. A null str throws.
        return Pattern.compile("^\\s*|\\s*$").matcher(str).replaceAll("");
    }

    /**
     * 打开网页
     * @param context
     * @param url
     */
    public static void goToWebsite(Context context,String url) {
        // If no installed app can handle the URL, the ActivityNotFoundException is only printed
        // and the call returns quietly.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    //千克转换为磅，1千克=2.204622621848776磅
    public static float weightMetricToInch(float metric){
        float resultInch;
        try{
            // Converts, truncates to one decimal through getRealNum, then raises anything under 70
            // to 70. Example: 30 kg gives 66.13… lb, truncated to 66.1 and raised to 70.0.
            double originNum = metric * 2.204622621848776;
            resultInch = getRealNum(originNum);
            if(resultInch < 70){
                resultInch = 70;
            }
        }catch (Exception e){
            e.printStackTrace();
            resultInch = 0;
        }
        return resultInch;
    }

    private static float getRealNum(double originNum){
        // Truncates toward zero rather than rounding: 66.138 becomes 661 tenths and so 66.1, and
        // 68.0388 becomes 68.0.
        int tempNum = (int) (originNum * 10);
        return tempNum / 10F;
    }

    //磅转换为千克
    public static float weightInchToMetric(float inch , boolean isSaveProp){
        float resultMetric;
        try{
            // Example: 150 lb is 68.0388… kg, stored as 68.0. Results over 400 are replaced with
            // 400.9.
            double originNum = inch * 0.45359237;
            resultMetric = getRealNum(originNum);
            if(resultMetric > 400){
                resultMetric = 400.9f;
            }
        }catch (Exception e){
            e.printStackTrace();
            resultMetric = 0;
        }
        return resultMetric;
    }

    //英尺转厘米
    public static int heightInchToMetric(String inch){
        // Input must look like "feet.inches". A missing dot throws ArrayIndexOutOfBoundsException,
        // and non-digits throw NumberFormatException.
        int inch1 = Integer.valueOf(inch.split("\\.")[0]);
        int inch2 = Integer.valueOf(inch.split("\\.")[1]);
        int metricInt = Math.round((inch1 * 12 + inch2) * 2.54f);
        // The base value is rounded from total inches times 2.54, then these parity rules may add
        // 1. Since && binds tighter than ||, the second branch also fires whenever inches is odd
        // and above 4, whatever the feet. Example: "5.7" gives 67 in, 170.18, rounded to 170, then
        // 171 through that second clause.
        if(inch1 % 2 == 0 && (inch2 == 1 || inch2 > 0 && inch2 % 2 == 0)){
            metricInt ++;
        }else if(inch1 % 2 == 1 && inch2 <=3 && inch2 != 1 || inch2 > 4 && inch2 % 2 == 1){
            metricInt ++;
        }
        LogUtil.i(TAG,"MyProfileHeightUI--heightInchToMetric--inch1: " + inch1 + ",inch2: " + inch2);
        return metricInt;
    }

    //厘米转英尺
    public static String heightMetricToInch(int metric){
        // Both parts are truncated. Example: 170 cm gives 170 / 30.48 = 5.57, so 5 ft, and 66.93 −
        // 60 = 6.93, so 6 in, returned as "5.6". The values 80, 81 and 244 are overridden
        // explicitly.
        int inch1 = (int) (metric / 30.48);
        int inch2 = (int) (metric/2.54 - inch1*12);
        if(metric == 80 || metric == 81 ){
            inch2 = 8;
        }else if(metric == 244 ){
            inch1 = 7;
            inch2 = 11;
        }
        LogUtil.i(TAG,"MyProfileHeightUI--heightMetricToInch--inchPart: " + (metric/2.54 - inch1*12));
        return inch1+"."+inch2;
    }

    private static Bitmap small(Bitmap bitmap , float unitScale) {
        // Scales both axes by 0.37, or by 0.28 when unitScale is above 3, with filtering on.
        // Example: a 1000×500 bitmap becomes about 370×185. The source bitmap is not recycled
        // here.
        float scale = 0.37f;
        if(unitScale > 3.0){
            scale = 0.28f;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale , scale);
        Bitmap target = Bitmap.createBitmap(bitmap , 0 , 0 , bitmap.getWidth() ,
                bitmap.getHeight() , matrix , true);
        return target;
    }

    /**
     * 返回当前类型应该对应开启的位置
     * @param position
     * @param selectPosition
     * @return
     */
    public static int returnToggleType(int position, int selectPosition) {
        // Returns 0 for the item at the selected position and 1 for every other item.
        return position == selectPosition ? 0 : 1;
    }

    /**
     * 检查手柄当前的状态：如果是NB手环，在没绑定的情况下是不需要检查蓝牙的。反之其他手环都是需要的
     * @param context
     * @param pvBluetoothCall
     * @return
     */
    public static boolean checkNBDeviceBluetoothState(Context context, PVBluetoothCall pvBluetoothCall, boolean checkBluetoothPermission, boolean isShowToast) {
        return checkNBDeviceBluetoothState(context, pvBluetoothCall, checkBluetoothPermission, isShowToast, true);
    }

    /**
     * 检查手柄当前的状态：如果是NB手环，在没绑定的情况下是不需要检查蓝牙的。反之其他手环都是需要的
     * @param context
     * @param pvBluetoothCall
     * @param checkBluetoothPermission
     * @return
     */
    public static boolean checkNBDeviceBluetoothState(Context context, PVBluetoothCall pvBluetoothCall, boolean checkBluetoothPermission, boolean isShowToast, boolean isDeviceType) {
        // When isDeviceType is true, an unbound device opens the bind-start screen and fails at
        // once. When it is false, binding is not checked at all.
        if(!checkWatchBindState() && isDeviceType){
            DiffUIFromCustomTypeUtil.goNextStartBindUI();
            return false;
        }
        // The "WNB11-A" branch checks in order: the NB utility's Bluetooth tip, phone Bluetooth
        // support and state, then the PBluetooth singleton's connection. The pvBluetoothCall
        // argument is not used on this path.
        if (DiffUIFromDeviceTypeUtil.returnDeviceType().equals("WNB11-A")) {
            if (!NBIotUtils.checkBluetoothWithTip(context, R.string.s_watch_bluetooth_tip, isShowToast)) {
                return false;
            }else if(!DeviceUtil.checkBluetoothStatus(context, context.getString(R.string.s_bluetooth_not_supported))) {//检查手机蓝牙可用不可用，如果手机不支持BLE，则直接适配/未开启蓝牙提示
                return false;
            }
            else if(!PBluetooth.INSTANCE.isConnect()){
                // 提醒蓝牙未连接
                if (isShowToast) {
                    ViewUtil.showToast(context, R.string.s_public_ble_disconnected);
                }
                return false;
            }
        } else {
            // Other devices are checked only when checkBluetoothPermission is set and a
            // PVBluetoothCall is given. Otherwise the method returns true without any Bluetooth
            // check.
            if (checkBluetoothPermission && pvBluetoothCall != null) {
                if(!checkWatchBluetoothConn(context, pvBluetoothCall, isShowToast)) {//检查手机蓝牙可用不可用，如果手机不支持BLE，则直接适配/未开启蓝牙提示
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取国家名
     *
     * @param context  context
     * @param userInfo userInfo
     * @return String
     */
    public static String getCountryName(Context context, UserInfo userInfo) {
        Map<String, String> countryMap = CountryOperator.INSTANCE.getCountryMap(context.getApplicationContext());
        // Gives "" when the country map is null or empty. A country code missing from a non-empty
        // map still gives null from Map.get.
        return countryMap != null && countryMap.size() > 0 ? countryMap.get(userInfo.country) : "";
    }

    /**
     *将个人资料保存到服务器
     *
     *
     * @param context
     * @param userInfo
     * @param iPVServerCallback
     */
    public static void saveUserInfoToServer(Context context, UserInfo userInfo, PVServerCall pvServerCall, PVServerCallback iPVServerCallback) {
        saveUserInfoToServer(context, userInfo, pvServerCall, iPVServerCallback, true);
    }

    /**
     *
     * @param context
     * @param userInfo
     * @param pvServerCall
     * @param iPVServerCallback
     * @param dialogShow
     */
    public static void saveUserInfoToServer(Context context, UserInfo userInfo, PVServerCall pvServerCall, PVServerCallback iPVServerCallback,
                                            boolean dialogShow) {
        // With no network, a toast is shown and no request is made, so iPVServerCallback is never
        // called. The loading dialog, when requested, is opened here but not closed here.
        if (showNetResult(context)) {
            if(dialogShow) {
                DialogUtil.showLoadingDialog(context, true);
            }
            // The first argument joins first and last name with a space, for example "Ann Lee".
            // Null name parts would appear as "null" in it.
            pvServerCall.accountEdit(userInfo.firstName + " " + userInfo.lastName, "", userInfo.firstName, userInfo.lastName, userInfo.gender, userInfo.birthdayYear,
                    userInfo.birthdayMonth, userInfo.birthdayDay, userInfo.height, userInfo.weight
                    , userInfo.unit, userInfo.country, "", "", userInfo.locale,0, iPVServerCallback);
        }
    }

    /**
     * 测试网络
     *
     * @param context context
     * @return boolean
     */
    public static boolean showNetResult(Context context) {
        return showNetResult(context, true);
    }

    /**
     * 测试网络
     *
     * @param context context
     * @return boolean
     */
    public static boolean showNetResult(Context context, boolean showTip) {
        boolean mIsNetConnect = CommonUtil.checkNetWork(context);
        LogUtil.i(TAG, "现在网络是: " + mIsNetConnect);
        // The "no network" toast appears only when offline and showTip is true. The boolean is
        // returned either way.
        if (!mIsNetConnect && showTip) {
            ViewUtil.showToast(context, R.string.s_net_unconnect);
        }
        return mIsNetConnect;
    }

    /**
     *返回24小时数据
     * @param is24H
     * @param hourNow
     * @param minuteNow
     * @return
     */
    public static String return24HTextDesc(boolean is24H, int hourNow, int minuteNow) {
        // For the 12-hour form, hour 0 becomes 12, hours 13 to 23 have 12 subtracted, and 1 to 12
        // pass through. Example: 15:30 uses hour 3, and 0:05 uses hour 12. In 24-hour mode hourNow
        // is used directly, and hourHalf12 is ignored.
        int hourHalf12 = 12;
        if(is24H) {
            hourHalf12 = hourNow;
        }else {
            if (hourNow != 0) {
                if(hourNow > 12)
                {
                    hourHalf12 = hourNow - 12;
                }else{
                    hourHalf12 = hourNow;
                }
            }
        }
        return new StringBuilder().append(is24H ? FormatUtil.addZero(hourNow) : FormatUtil.addZero(hourHalf12))
                .append(":").append(FormatUtil.addZero(minuteNow)).toString();
    }

    /**
     * 返回对应的AM或PM
     * @param is24H
     * @param hourNow
     * @return
     */
    public static String returnAmTextDesc(Context context, boolean is24H, int hourNow) {
        // Hours 0 to 11 count as AM, so 12 and above, including noon, get the PM string. 24-hour
        // mode returns "".
        boolean isAm = ((0 <= hourNow && hourNow < 12) && !is24H) ? true : false;
        return is24H ? "" : (isAm ? context.getString(R.string.s_am) : context.getString(R.string.s_pm));
    }

    public static String getProcessName(int pid) {
        String pn = null;
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments with no newline, so readLine returns all of
            // it. trim() then removes trailing NULs, because it strips every char at or below a
            // space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            pn = reader.readLine();
            if (!TextUtils.isEmpty(pn)) {
                pn = pn.trim();
            }
        } catch (Throwable t) {
            // Any failure, including a missing /proc entry, leaves pn null, which is returned. The
            // reader is still closed in finally.
            t.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return pn;
    }

    /**
     * 判断字符串是否为空并提示信息
     *
     * @param context
     * @param etTextStr
     * @param showToastId
     * @return true--不为空 false--为空
     */
    public static boolean checkEmptyString(Context context,String etTextStr,int showToastId) {
        boolean isChecked = true;
        // Null and "" both count as empty, and both show the toast given by showToastId.
        if (TextUtils.isEmpty(etTextStr)) {
            ViewUtil.showToast(context,showToastId);
            isChecked = false;
        }
        return isChecked;
    }

    /**
     * 银行卡替换
     *
     * @param bankCard
     * @return
     */
    public static String bankCardReplaceWithStar(String bankCard) {

        // Null or empty input returns null rather than an empty string.
        if (bankCard == null || bankCard.isEmpty()) {
            return null;
        }

        //保留后4位，其他用*号代替
        String reg = "(?<=\\d{0})\\d(?=\\d{4})";

        return replaceAction(bankCard, reg);
    }

    private static String replaceAction(String username, String reg) {
        return username.replaceAll(reg, "*");
    }


    public static void startPairWristBand(final Context context, final String mac, final Handler handler,
                                          final PVBluetoothCall pvBluetoothCall, final PVBluetoothCallback pvBluetoothCallback) {
        // With an empty mac or a null handler, nothing happens: no dialog and no bind attempt.
        if (!TextUtils.isEmpty(mac) && handler != null) {
            DialogUtil.showProgressDialog(context, context.getString(R.string.s_loading), false,  false);

            // The bind runs 2000 ms after this call, on the handler's thread. The progress dialog
            // shown above stays open until showPairResult closes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int bindType = PVBluetoothCall.BIND_TYPE_GET_WATCH_ID |
                            PVBluetoothCall.BIND_TYPE_GET_DEVICE_VERSION | PVBluetoothCall.BIND_TYPE_SET_LANGUAGE |
                            PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_SET_USER_INFO;
                    // "X23P" binds through LemovtBluetooth and ignores bindType. "L28T" adds the
                    // 6E flag, then falls through with no break into "L11", which drops
                    // SET_LANGUAGE and falls into the default bind. So L28T gets +6E −language,
                    // L11 gets −language, and others keep all five flags. The += and -= act as set
                    // and clear only while these flags are distinct bits.
                    switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                        case "X23P":
                            //绑定乐联速达
                            LemovtBluetooth.getsInstance().bindDevice(pvBluetoothCallback, mac);
                            break;
                        case "L28T":
                            bindType += PVBluetoothCall.BIND_TYPE_PROTOCOL_6E;
                        case "L11":
                            bindType -= PVBluetoothCall.BIND_TYPE_SET_LANGUAGE;//绑定L11不需要语言
                        default:
                            pvBluetoothCall.bindDevice(pvBluetoothCallback, bindType, mac);//配对
                            break;
                    }
                }
            }, 2000L);
        }
    }

    /**
     * 显示配对的结果
     *
     * @param context       context
     * @param isBindSuccess isBindSuccess
     * @param deviceType    deviceType
     */
    public static void showPairResult(Context context, boolean isBindSuccess, boolean isWristBind, String mac, String deviceName, String deviceType,
                                      String deviceVersion, String watchId, PVSPCall pvSpCall, PVDBCall pvDbCall, Bundle bundle) {
        // Closes the progress dialog opened by startPairWristBand, whatever the outcome.
        DialogUtil.closeDialog();
        if (isBindSuccess) {
            // A wrist bind takes the type from DiffUIFromDeviceTypeUtil. Otherwise a non-empty
            // deviceType is stored, the last watch ID and type are cleared, and DeviceConfig is
            // set up for it. An empty deviceType changes none of these.
            if (isWristBind) {
                pvSpCall.setDeviceType(DiffUIFromDeviceTypeUtil.returnDeviceType());
            } else {
                if (!TextUtils.isEmpty(deviceType)) {
                    pvSpCall.setDeviceType(deviceType);

                    //设置过设备类型，也需要把watchid和lastDeviceType一起清空
                    pvSpCall.setLastWatchID("");
                    pvSpCall.setLastDeviceType("");

                    DeviceConfig.INSTANCE.setConfig(deviceType);
                }
            }

            String tempDeviceVersion = pvSpCall.getDeviceVersion();
            // Version and watch ID are written only if none is stored yet, so an existing value is
            // never overwritten here.
            if (TextUtils.isEmpty(tempDeviceVersion) && !TextUtils.isEmpty(deviceVersion)) {
                pvSpCall.setDeviceVersion(deviceVersion);
            }
            if (TextUtils.isEmpty(pvSpCall.getWatchID()) && !TextUtils.isEmpty(watchId)) {
                pvSpCall.setWatchID(watchId);
            }
            //标记已经支持心律
            pvSpCall.setIsSupportHeartRate(true);
            pvSpCall.setMAC(mac);
            pvSpCall.setDeviceName(deviceName);
            //标记手环的体验时间
            pvSpCall.setLastExperienceTime(System.currentTimeMillis());
            pvDbCall.delAllReminder();//清除添加的纪念日


            //清除手环发送的自定义回复
            String temp = "customize_reply";
            // Clears keys customize_reply0 through customize_reply10, eleven keys in all, that
            // hold a non-empty string value.
            for (int i = 0; i <= 10; i++) {
                Object o = pvSpCall.getSPValue(temp + i, 1);
                String value = (String) o;
                if (!TextUtils.isEmpty(value)) {
                    pvSpCall.delSPValue(temp + i);//清除对应数据
                }
            }


            if (!TextUtils.isEmpty(deviceType) && deviceType.equals("WNB11-A")) {
                processNBBind(context, pvSpCall);
            }
            // Called after all the preference writes above, so whatever returnAccountKey reads
            // from pvSpCall reflects this binding when the database is chosen. Cached-data
            // download is reset afterward.
            setDatabaseName(pvSpCall);
            setDownloadEmpty();
        }
        // The result screen opens on failure too, with pairResult false and none of the stored
        // state changed.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("pairResult", isBindSuccess);
        UIManager.INSTANCE.changeUI(SettingConnectPairResultUI.class, bundle, false);

    }

    /**
     * NB手环绑定处理
     * @param context
     * @param pvSpCall
     */
    private static void processNBBind(Context context, PVSPCall pvSpCall) {
        String imei = pvSpCall.getIMEI();
        LogUtil.i(TAG,"processNBBind->imei:" + pvSpCall.getIMEI());
        LogUtil.i(TAG,"processNBBind->watchId:" + pvSpCall.getWatchID());
        // An empty IMEI only triggers a toast; the NB service is still reset with is_nb_bind set
        // to true.
        if (TextUtils.isEmpty(imei)) {
            ViewUtil.showToast(context, R.string.imei_read_error);
        }
        Intent intent = new Intent();
        intent.putExtra("is_nb_bind", true);
        DiffUIFromCustomTypeUtil.resetNBService(context, intent, false);
    }

    /**
     * 设置数据库名字
     * @param pvSpCall
     */
    public static void setDatabaseName(PVSPCall pvSpCall) {
        // initDiffDeviceValue runs before the account key is built from pvSpCall.
        pvSpCall.initDiffDeviceValue();

        String dbName = CommonUtil.returnAccountKey(pvSpCall);
        LogUtil.i(TAG, "654--configKey--dbName: " + dbName);
        // LitePal.use makes every later LitePal operation go to the database with this name, built
        // from the default configuration.
        LitePal.use(LitePalDB.fromDefault(dbName));
    }


    /**
     * 重新开始下载缓存数据
     */
    public static void setDownloadEmpty() {
        NetUploadCache.INSTANCE.resetIsFirstEnter();
    }

    public static Handler setHandlerIsNull(Handler handler, Runnable runnable) {
        // Removes only this runnable's pending posts. Java passes references by value, so callers
        // must assign the returned null themselves to drop their handler.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        return handler;
    }

    /**
     * 设备属于L28T
     * @return
     */
    public static boolean deviceTypeIsL28T() {
        // Throws if the device type is null, since equals is called on it.
        return DiffUIFromDeviceTypeUtil.returnDeviceType().equals("L28T");
    }

    /**
     * 0--24小时制
     * 1--12小时制
     * @param pvSpCall
     * @return
     */
    public static int returnIs12h(PVSPCall pvSpCall) {
        //app 时间格式
        int is12H = 0;
        int num = pvSpCall.getTimeFormat();
        LogUtil.i(TAG,"713---num: " + num);
        // Both 1 and 255 mean 12-hour; every other stored value gives 0, meaning 24-hour.
        if(num == 1 || num == 255){
            is12H = 1;
        }
        return is12H;
    }

    public static String getProcessName() {
        //pid:进程号码
        //cmdline:进程对应程序包名

        try {
            // Reads this process's own cmdline. trim() also strips the trailing NULs.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String processName = bufferedReader.readLine().trim();
            bufferedReader.close();

            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取图库返回的图像，并在剪切图中进行处理
     *
     *
     * @param context
     * @param bundle
     * @param userInfo
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Context context, Bundle bundle, UserInfo userInfo,int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, and any other request codes, are ignored. 101 and 102
        // match the codes openCameraOrAlbum passes for the album and the camera.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    startActivity(context, data.getData(), bundle, userInfo);
                    break;
                case 102:
                    // The camera result is read from the fixed temp photo path, not from the
                    // returned Intent.
                    startActivity(context, Uri.fromFile(new File(PublicConstant.PATH_TEMP_PHOTO_SNAP1)), bundle, userInfo);
                    break;
            }
        }
    }

    private static void startActivity(Context context, Uri data, Bundle bundle, UserInfo userInfo) {
        // A null uri or one with an empty path shows the failure toast instead of opening the
        // cropper. A new Bundle is made when none is given.
        if (data != null && !TextUtils.isEmpty(data.getPath())) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("temp_uri", data);
            if (userInfo != null) {
                LogUtil.i(TAG, userInfo.toString());
                bundle.putSerializable("USER_INFO", userInfo);
            }
            UIManager.INSTANCE.changeUI(SettingWatchFacesAddChgPhotoCutUI.class, bundle, false);
        } else {
            ViewUtil.showToastFailed(context);
        }
    }

    public static void openCameraOrAlbum(Activity activity, boolean isCamera) {
        if (isCamera) {
            // The request code must stay 102 so that onActivityResult reads the snapshot file.
            AppUtil.startCamera(activity, 102);// 开启照相机
        } else {
            AppUtil.openDocument(activity, 101);// 打开相册
        }
    }

    public static void checkGoogleVersion(Context context, int time, int versioncode, PSP pvspCall) {
        LogUtil.i(TAG, "Image: 定时检查Image中...");
        LogUtil.i(TAG, "Image:getGoogleExperience:" + pvspCall.getGoogleExperience() + ",versioncode:" + versioncode +
                ",getLastExperienceTime:" + pvspCall.getLastExperienceTime());
        //定时检查google
        if (pvspCall.getGoogleExperience() < versioncode && CommonUtil.checkNetWork(context)) {
            if (DeviceUtil.checkBind()) {
                if ((System.currentTimeMillis() - pvspCall.getLastExperienceTime()) >= time) {
                    LogUtil.i(TAG, "谷歌评分：定时检查谷歌评分");
                    pvspCall.setGoogleExperience(versioncode);
                    EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_GOOGLE_EXPERIENCE"));
                }
            }
        }
    }

    public static void setPasswordEditType(EditText... editTexts) {
        // A null or empty vararg array is a no-op. Each field becomes hidden-text password input,
        // replacing its previous input type.
        if (editTexts != null && editTexts.length > 0) {
            for(EditText editText : editTexts) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置为隐藏的密码输入
            }
        }
    }

    public static boolean checkEmailAndPasswordType(Context context, String email, String pwd) {

        boolean isEmailAndPwdNull = false;

        // 判断账号格式
        if (TextUtils.isEmpty(email)) {
            // Checks run in order, and only the first failing one shows a toast. The result is
            // true only when the email is non-empty and well formed and the password is non-empty,
            // has no spaces and is 6 to 16 characters long, inclusive.
            ViewUtil.showToast(context, R.string.s_email_null);
        } else if (!FormatUtil.checkEmailFormat(email)) {
            ViewUtil.showToast(context, R.string.s_email_wrong);
        } else if (TextUtils.isEmpty(pwd)) {
            ViewUtil.showToast(context, R.string.s_password_null);
        } else if (!pwd.equals(pwd.replaceAll(" ", "N"))) {
            ViewUtil.showToast(context, R.string.s_password_can_not_contain_space);
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            ViewUtil.showToast(context, R.string.s_password_length_tip);
        } else {
           isEmailAndPwdNull = true;
        }

        return isEmailAndPwdNull;

    }

    public static String replace(String str, String regex, String replacement) {
        // regex is a plain prefix tested with startsWith, not a regular expression. On a match,
        // exactly one leading character is replaced. Example: replace("0123", "0", "+") gives
        // "+123".
        if (str.startsWith(regex)) {
            String substring = replacement + str.substring(1);
            return substring;
        } else {
            return str;
        }
    }

    /**
     * 不是字母语言
     * @param languageStr
     * @return
     */
    public static boolean languageIsNotLetter(String languageStr) {
        if (!TextUtils.isEmpty(languageStr)) {
            // Exact case-insensitive matches only, so "zh-TW" returns false. Null or empty input
            // also returns false.
            String[] languageArray = {"zh", "ja", "th", "ko"};
            for (String language : languageArray) {
                if (languageStr.equalsIgnoreCase(language)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True when the manifest's debuggable flag is set. If reading the info throws, the
            // method also returns true.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }
}
