/*
 * Holds one mutable device profile that the app reads through public fields, and pushes matching
 * protocol settings into the PSP and PBluetooth presenters. setConfig first calls setDefault. That
 * resets the flags, clears the Bluetooth name prefixes, reapplies the CustomConfig for the app's
 * package and pushes default protocol values. A switch on the exact device-type string then
 * overrides flags, adds name prefixes and pushes per-type protocol values. checkDeviceName and
 * getDFUName read the state left by the last setConfig call.
 */
package cn.selnorex.common.device;

import android.text.TextUtils;

import cn.selnorex.common.GlobalApplication;
import cn.selnorex.common.L38IRemoteControl;
import cn.selnorex.common.view.manager.BottomManager;
import cn.selnorex.presenter.device.DeviceType;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

//设备配置枚举
public enum DeviceConfig {
    /**
     * The lone constant makes every field process-wide shared state. Field initializers differ
     * from setDefault for uiAutomaticTime (0 vs 2), isSupportProtocolSet (false vs true) and
     * uiNotificationShock (false vs true), so values read before the first setConfig are not the
     * defaults.
     */
    INSTANCE;

    /**
     * Log tag for this class; its value is "DeviceConfig", the same literal that printfConfig
     * passes.
     */
    private static final String TAG = DeviceConfig.class.getSimpleName();

    //---------------------------------------功能的配置---------------------------------------//

    //运动时长功能
    public boolean funSportTime = true;

    //心率功能
    public boolean funHeartRate = true;

    /**
     * Workout feature flag; false by default, and setConfig turns it on for WBT21-A, L42B, L42C,
     * L42A_Energi and WNB11-A.
     */
    public boolean funWorkouts = false;

    //睡眠时长功能
    public boolean funSleepTime = true;

    //---------------------------------------界面UI的配置---------------------------------------//

    //单位设置
    public boolean uiUnit = true;

    //通讯录
    public boolean uiPhoneBook = false;

    /**
     * Heart-rate settings screen flag; setConfig clears it for L11, L28T, L28U, L53C and X23P.
     */
    public boolean uiHeartRateSetting = true;

    //消息提醒
    public boolean uiNotification = true;

    //目标设置
    public boolean uiGoal = true;

    //远程拍照
    public boolean uiCamera = true;

    //表盘类型
    public String uiWatchFaceType = "";

    //久坐提醒
    public boolean uiInactivityAlert = true;

    //卡路里类型
    public boolean uiActiveCaloriesType = true;
    /**
     * uiActiveCaloriesType is cleared only for WBT21-A, while uiCaloriesType is cleared for every
     * type that also sets isHandyBind, so the two flags vary independently.
     */
    public boolean uiCaloriesType = true;

    //预设睡眠
    public boolean uiPresetSleep = true;

    //天气
    public boolean uiWeather = true;

    //左手模式开关
    public boolean uiLeftMode = true;

    //关机模式开关
    public boolean uiPowerOffMode = true;

    //抬手亮屏
    public boolean uiWristFlick = true;

    //亮屏时间
    public boolean uiScreenTime = true;

    //屏幕亮度
    public boolean uiScreenBrightness = false;

    //时间格式
    public boolean uiTimeFormat = true;

    //自动校时
    public int uiAutomaticTime = 0;

    //免打扰
    public boolean uiDoNotDisturb = true;

    //贪睡
    public boolean uiSnooze = true;

    //震动等级
    public boolean uiShockLevel = false;

    //恢复出厂设置
    public boolean uiRestoreFactory = true;

    //提醒震动开关
    public boolean uiReminderShock = true;

    //支付功能
    public boolean uiPayment = false;

    //断开提醒
    public boolean uiDisconnectedReminder = false;

    //消息、事件震动开关
    public boolean uiNotificationShock = false;

    //不打扰的起始结束时间
    public boolean uiNotDisturbTimeSetting = true;

    //sos
    public boolean uiSos = false;

    //SecondTimeZone
    public boolean uiSecondTimeZone = false;

    //HandyTime
    public boolean uiHandyTime = false;

    //手表秒显示
    public boolean uiSupportWatchSecond = true;

    //------------------------------------------额外配置-----------------------------------------//
    //是否是NB模式
    public boolean isNBMode = false;
    //OTA文件名前缀
    public String otaPrefix = "";

    //蓝牙名前缀列表
    public List<String> bluetoothPrefixList = new ArrayList<>();

    //绑定模式
    public boolean isHandyBind = false;

    //指令通讯模式
    public boolean isSupportProtocolSet = false;

    //心率变异性
    public boolean uiHeartRateVariability = false;

    //是否需要重置后移除配对
    public boolean isNeedUnpairAfterReset = false;

    //当前设备类型
    public String deviceType;

    /**
     * Receives the reminder protocol, the new-social switch and the social setting type, and
     * supplies the device name for getDFUName. The L53C case calls PSP.INSTANCE directly, which is
     * the same object this field holds.
     */
    private PVSPCall pvSpCall = PSP.INSTANCE;

    /**
     * Receives the pair protocol type as three booleans; setDefault sends (true, false, false) and
     * only L28T sends a different combination.
     */
    private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;

    //根据设备类型设置配置
    public void setConfig(String tempDeviceType) {
        LogUtil.i(TAG, "setConfig->tempDeviceType:" + tempDeviceType);
        // setDefault must run first because it clears deviceType, the prefix list and the
        // type-specific flags, so overrides from the previous device type do not carry over into
        // this one.
        setDefault();
        // Assigned after setDefault because setDefault sets deviceType to an empty string; a null
        // or empty argument leaves the defaults in place and skips the switch below.
        deviceType = tempDeviceType;
        // The watch-face type mirrors the device type string; the L28T and X23P cases reset it to
        // empty afterwards.
        uiWatchFaceType = deviceType;
        if (!TextUtils.isEmpty(deviceType)) {
            // Only a non-empty type gets an OTA prefix; otherwise otaPrefix stays empty from
            // setDefault.
            otaPrefix = DeviceType.getOTAPrefixByDeviceType(deviceType);
            // Matching is exact and case-sensitive. Each case only moves fields away from the
            // defaults, so anything a case leaves untouched keeps its setDefault value.
            switch (deviceType) {
                // Handy-bind type with most watch settings hidden; uiAutomaticTime becomes 0 here,
                // against 2 from setDefault.
                case "L38I_Energi":
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    isSupportProtocolSet = false;
                    uiReminderShock = false;
                    uiNotificationShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiTimeFormat = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiAutomaticTime = 0;
                    // This clears CustomConfig flags until setDefault restores them for the next
                    // device type. It must run inside the switch because the social setting type
                    // pushed after the switch reads isSupportSingleSocial.
                    unSupport4CustomConfig();
                    // checkDeviceName accepts a scanned name only if it starts with one of the
                    // prefixes added here, ignoring case.
                    bluetoothPrefixList.add("E38BV");
                    // reloadBottom runs again here because setDefault's earlier call saw only the
                    // default flags.
                    BottomManager.INSTANCE.reloadBottom();
                    // Replaces the reminder protocol 3 that setDefault pushed; cases that never
                    // call this keep 3.
                    pvSpCall.setReminderProtocol(-1);
                    pvSpCall.setIsSupportNewSocial(false);
                    break;

                // P01B differs from the defaults only by enabling payment.
                case "P01B":
                    uiPayment = true;
                    BottomManager.INSTANCE.reloadBottom();
                    break;

                case "WBT21-A":
                    // Weather.isNewWeatherType is a static flag outside this enum; setDefault sets
                    // it back to true, so it stays false only while WBT21-A is the configured
                    // type.
                    Weather.isNewWeatherType = false;
                    uiPayment = true;
                    funWorkouts = true;
                    uiActiveCaloriesType = false;
                    uiSupportWatchSecond = false;
                    BottomManager.INSTANCE.reloadBottom();
                    break;

                // Same flag changes as L42A_Energi plus phone book and vibration level, with two
                // accepted name prefixes instead of one.
                case "L42B":
                    uiPhoneBook = true;
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    uiShockLevel = true;
                    funWorkouts = true;
                    isSupportProtocolSet = false;
                    uiReminderShock = false;
                    uiNotificationShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiWristFlick = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiAutomaticTime = 0;
                    unSupport4CustomConfig();
                    bluetoothPrefixList.add("Allwatch");
                    bluetoothPrefixList.add("ITING Y2");//OEM
                    BottomManager.INSTANCE.reloadBottom();
                    pvSpCall.setReminderProtocol(-1);
                    pvSpCall.setIsSupportNewSocial(false);
                    break;

                // Same flag changes as L42A_Energi, but without the unSupport4CustomConfig call,
                // so the CustomConfig flags reapplied by setDefault keep their values.
                case "L42C":
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    funWorkouts = true;
                    isSupportProtocolSet = false;
                    uiReminderShock = false;
                    uiNotificationShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiWristFlick = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiAutomaticTime = 0;
                    bluetoothPrefixList.add("VIBE");
                    bluetoothPrefixList.add("ITING Y3");//OEM
                    BottomManager.INSTANCE.reloadBottom();
                    pvSpCall.setReminderProtocol(-1);
                    pvSpCall.setIsSupportNewSocial(false);
                    break;

                case "L42A_Energi":
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    funWorkouts = true;
                    isSupportProtocolSet = false;
                    uiReminderShock = false;
                    uiNotificationShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiWristFlick = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiAutomaticTime = 0;
                    unSupport4CustomConfig();
                    bluetoothPrefixList.add("E42BV");
                    BottomManager.INSTANCE.reloadBottom();
                    pvSpCall.setReminderProtocol(-1);
                    pvSpCall.setIsSupportNewSocial(false);
                    break;

                // Turns off the sleep, heart-rate and sport-time features. The pair type sent here
                // equals the one setDefault already sent. It uses reminder protocol 0 and does not
                // reload the bottom bar after the flag changes.
                case "L11":
                    uiScreenBrightness = true;
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    isSupportProtocolSet = false;
                    funSleepTime = false;
                    funHeartRate = false;
                    funSportTime = false;
                    uiTimeFormat = false;
                    uiNotificationShock = false;
                    uiReminderShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiWristFlick = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiCamera = false;
                    uiHeartRateSetting = false;
                    uiAutomaticTime = 0;
                    bluetoothPrefixList.add("Yogg x");
                    bluetoothPrefixList.add("ITING M1");//OEM
                    pvBluetoothCall.setIsSend03PairProtocolType(true, false, false);
                    pvSpCall.setIsSupportNewSocial(false);
                    pvSpCall.setReminderProtocol(0);
                    break;

                // The only type that sends pair type (false, false, true); it keeps reminder
                // protocol 3 from setDefault and does not reload the bottom bar after the flag
                // changes.
                case "L28T":
                    uiScreenBrightness = true;
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    isSupportProtocolSet = false;
                    funHeartRate = false;
                    funSportTime = false;
                    uiInactivityAlert = false;
                    uiScreenBrightness = false;
                    uiNotificationShock = false;
                    uiReminderShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWristFlick = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiCamera = false;
                    uiHeartRateSetting = false;
                    uiWatchFaceType = "";
                    uiAutomaticTime = 0;
                    bluetoothPrefixList.add("E28BV");
                    pvBluetoothCall.setIsSend03PairProtocolType(false, false, true);
                    pvSpCall.setIsSupportNewSocial(false);
                    break;

                // Uses reminder protocol 2 and keeps the new-social setting true from setDefault.
                case "L28U":
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    isSupportProtocolSet = false;
                    funHeartRate = false;
                    uiNotificationShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiWristFlick = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiHeartRateSetting = false;
                    uiTimeFormat = false;//l28u时间格式不做UI进行修改
                    uiAutomaticTime = 0;
                    bluetoothPrefixList.add("L28U");
                    bluetoothPrefixList.add("ITING C2");//OEM
                    BottomManager.INSTANCE.reloadBottom();
                    pvSpCall.setReminderProtocol(2);
                    break;

                // Keeps uiDisconnectedReminder false from the defaults, and does not reload the
                // bottom bar after the flag changes.
                case "L53C":
                    isHandyBind = true;
                    funHeartRate = false;
                    isSupportProtocolSet = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiHeartRateSetting = false;
                    uiAutomaticTime = 0;
                    bluetoothPrefixList.add("ITING M2");
                    bluetoothPrefixList.add("LBT10");//OEM
                    PSP.INSTANCE.setReminderProtocol(-1);
                    pvSpCall.setIsSupportNewSocial(false);
                    break;

                // Same reminder protocol 2 as L28U, and it also keeps the new-social setting true
                // from setDefault.
                case "L38U":
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    isSupportProtocolSet = false;
                    uiNotificationShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiWristFlick = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiTimeFormat = false;
                    uiAutomaticTime = 0;
                    bluetoothPrefixList.add("L38U");
                    bluetoothPrefixList.add("ITING C4");//OEM
                    BottomManager.INSTANCE.reloadBottom();
                    pvSpCall.setReminderProtocol(2);
                    break;

                // The only type that enables the second time zone and handy time; it also clears
                // the watch-face type set earlier in setConfig.
                case "X23P":
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    isSupportProtocolSet = false;
                    funSportTime = false;
                    funHeartRate = false;
                    funWorkouts = false;
                    uiReminderShock = false;
                    uiNotificationShock = false;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiScreenTime = false;
                    uiWristFlick = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiHeartRateSetting = false;
                    uiTimeFormat = false;
                    uiAutomaticTime = 0;
                    uiCamera = false;
                    uiSecondTimeZone = true;
                    uiHandyTime = true;
                    uiWatchFaceType = "";
                    bluetoothPrefixList.add("X23P");
                    BottomManager.INSTANCE.reloadBottom();
                    pvSpCall.setReminderProtocol(-1);
                    pvSpCall.setIsSupportNewSocial(false);
                    break;

                // Not a handy-bind type; it enables payment, HRV, SOS, workouts and unpairing
                // after reset, and sets reminder protocol 3, the same value setDefault pushed.
                case "WNB11-A":
                    uiPayment = true;
                    uiHeartRateVariability = true;
                    uiSos = true;
                    uiDisconnectedReminder = true;
                    funWorkouts = true;
                    isNeedUnpairAfterReset = true;
                    uiSnooze = false;
                    uiDoNotDisturb = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiCamera = false;
                    pvSpCall.setReminderProtocol(3);
                    BottomManager.INSTANCE.reloadBottom();
                    break;

                // The only type that registers a listener through the L38IRemoteControl singleton;
                // getDFUName leaves the device-name suffix off for this type.
                case "L38I_OEM1_Portronics":
                    isHandyBind = true;
                    uiDisconnectedReminder = true;
                    isSupportProtocolSet = false;
                    uiNotDisturbTimeSetting = false;
                    uiNotificationShock = false;
                    uiTimeFormat = false;
                    uiSnooze = false;
                    uiScreenTime = false;
                    uiPowerOffMode = false;
                    uiLeftMode = false;
                    uiWeather = false;
                    uiCaloriesType = false;
                    uiAutomaticTime = 0;
                    bluetoothPrefixList.add("Yogg Hr");
                    bluetoothPrefixList.add("ITING C3");//OEM
                    BottomManager.INSTANCE.reloadBottom();
                    L38IRemoteControl.getInstance().register8002Listener();
                    pvSpCall.setReminderProtocol(-1);
                    // Logs the value read back from the presenter right after setting it.
                    LogUtil.i(TAG, "reminder protocol:" + pvSpCall.getReminderProtocol());
                    pvSpCall.setIsSupportNewSocial(false);
                    break;

                // Unknown types keep every default but still get otaPrefix above and, after the
                // switch, a social setting type of 1 when CustomConfig.isSupportSingleSocial is
                // true, else 0.
                default:
                    break;
            }

            //设置单一社交类型
            pvSpCall.setSocialSettingType(!CustomConfig.INSTANCE.isSupportSingleSocial ? 0 : 1);
        }
    }

    //设备不支持的自定义设置界面
    private void unSupport4CustomConfig() {
        // Clears eight flags on the CustomConfig singleton; only the L38I_Energi, L42B and
        // L42A_Energi cases call this.
        CustomConfig.INSTANCE.isSupportSingleSocial = false;
        CustomConfig.INSTANCE.uiNotificationTextLarge = false;
        CustomConfig.INSTANCE.uiNightMode = false;
        CustomConfig.INSTANCE.uiHomeZone = false;
        CustomConfig.INSTANCE.uiPresetAnswers = false;
        CustomConfig.INSTANCE.uiVibrateSlide = false;
        CustomConfig.INSTANCE.uiVibrateClick = false;
        CustomConfig.INSTANCE.uiHomeZoneWatchFaceWidget = false;
    }

    //重置为默认配置
    private void setDefault() {
        // Sets the baseline that the switch in setConfig overrides; several values here differ
        // from the field initializers.
        funSportTime = true;
        funHeartRate = true;
        funSleepTime = true;
        funWorkouts = false;

        uiUnit = true;
        uiHeartRateSetting = true;
        uiNotification = true;
        uiGoal = true;
        uiCamera = true;
        uiInactivityAlert = true;
        uiCaloriesType = true;
        uiActiveCaloriesType = true;
        uiPresetSleep = true;
        uiWeather = true;
        uiLeftMode = true;
        uiPowerOffMode = true;
        uiWristFlick = true;
        uiScreenTime = true;
        uiTimeFormat = true;
        // Default automatic-time value is 2; handy-bind types set it to 0.
        uiAutomaticTime = 2;
        uiDoNotDisturb = true;
        uiSnooze = true;
        uiShockLevel = false;
        uiRestoreFactory = true;

        isHandyBind = false;
        isSupportProtocolSet = true;
        uiReminderShock = true;
        uiNotificationShock = true;
        uiNotDisturbTimeSetting = true;
        uiSos = false;
        // Static flag reset here because only WBT21-A changes it.
        Weather.isNewWeatherType = true;

        uiPhoneBook = false;
        isNBMode = false;
        uiPayment = false;
        uiDisconnectedReminder = false;
        uiScreenBrightness = false;
        uiHeartRateVariability = false;
        isNeedUnpairAfterReset = false;
        uiSecondTimeZone = false;
        uiHandyTime = false;
        // Restores the customer's flags that unSupport4CustomConfig cleared for a device type.
        CustomConfig.INSTANCE.setConfig(GlobalApplication.getContext().getPackageName());

        // Clears the type state; setConfig writes deviceType and uiWatchFaceType again right after
        // this call.
        deviceType = "";
        otaPrefix = "";
        uiWatchFaceType = "";
        uiSupportWatchSecond = true;
        // The list is public and non-final, so it is recreated if other code set it to null before
        // it is cleared.
        if (bluetoothPrefixList == null) {
            bluetoothPrefixList = new ArrayList<>();
        }
        bluetoothPrefixList.clear();
        // Protocol defaults go to the presenters before the switch runs, so any per-type call in
        // setConfig replaces them.
        pvBluetoothCall.setIsSend03PairProtocolType(true, false, false);
        pvSpCall.setIsSupportNewSocial(true);
        pvSpCall.setReminderProtocol(3);
        // Reloads the bottom bar with default flags; this also runs when setConfig gets an empty
        // type.
        BottomManager.INSTANCE.reloadBottom();
    }

    //检查设备名称
    public boolean checkDeviceName(String deviceName) {
        // Case-insensitive prefix test against the prefixes from the last setConfig; for example,
        // prefix "ITING C2" and name "iting c2-01" give true. An empty list gives false, as for
        // P01B or an unknown type. deviceName must be non-null, since toLowerCase is called on it.
        boolean isSupport = false;
        if (bluetoothPrefixList != null && bluetoothPrefixList.size() > 0) {
            for (String bluetoothPrefix : bluetoothPrefixList) {
                if (deviceName.toLowerCase().startsWith(bluetoothPrefix.toLowerCase())) {
                    isSupport = true;
                    break;
                }
            }
        }
        return isSupport;
    }

    //获取OTA的DFU名称
    public String getDFUName() {
        // The name comes from the SP presenter and may be null, which the check below handles.
        String deviceName = pvSpCall.getDeviceName();
        String name = otaPrefix;
        // The suffix is skipped when deviceType is empty, when it is L38I_OEM1_Portronics, or when
        // the device name is null; the result is then otaPrefix alone.
        if (!TextUtils.isEmpty(deviceType) && !deviceType.equals("L38I_OEM1_Portronics") && deviceName != null) {
            // Appends the last five characters of the device name, or the whole name if shorter.
            // Example: otaPrefix "P" and name "ABCDE12345" give "P12345".
            name += deviceName.substring(Math.max(0, deviceName.length() - 5));
        }
        // Logs the complete OTA name that is returned.
        LogUtil.i(TAG, "ota升级的全称: " + name);
        return name;
    }

    //打印设备配置
    public void printfConfig() {
        // Logs toString under a literal tag equal to TAG.
        LogUtil.i("DeviceConfig", toString());
    }

    @Override
    public String toString() {
        // Prints only some of the fields; payment, SOS, the prefix list and several other flags
        // are left out.
        return "设备配置{" +
                "运动时长=" + funSportTime +
                ", 心率=" + funHeartRate +
                ", 单位=" + uiUnit +
                ", 心率设置=" + uiHeartRateSetting +
                ", 通知=" + uiNotification +
                ", 目标=" + uiGoal +
                ", 远程拍照=" + uiCamera +
                ", 表盘='" + uiWatchFaceType + '\'' +
                ", 久坐提醒=" + uiInactivityAlert +
                ", 卡路里类型=" + uiCaloriesType +
                ", 预设睡眠=" + uiPresetSleep +
                ", 天气=" + uiWeather +
                ", 左手模式=" + uiLeftMode +
                ", 关机模式=" + uiPowerOffMode +
                ", 抬手亮屏=" + uiWristFlick +
                ", 亮屏时间=" + uiScreenTime +
                ", 时间格式=" + uiTimeFormat +
                ", 自动校时=" + uiAutomaticTime +
                ", 免打扰=" + uiDoNotDisturb +
                ", 贪睡=" + uiSnooze +
                ", NB模式=" + isNBMode +
                ", 设备类型='" + deviceType + '\'' +
                ", OTA前缀='" + otaPrefix + '\'' +
                '}';
    }
}
