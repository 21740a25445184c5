/*
 * Builds the advanced-settings screen as a grouped RecyclerView list and sends each tap either to
 * a sub-screen or to a Bluetooth command. initList creates every ShowItem and adds a group only
 * when DeviceConfig enables one of its features, recording that in the mIsShow flags. initData
 * sets each item's visibility, copies the stored left-hand and raise-to-wake states into their
 * toggles, then binds the adapter. Taps pass through updateShowList, which checks binding and
 * connection and maps group and child position to a target using the same flags. The two toggles
 * send commands whose callbacks close the loading dialog and, on failure, reload the stored state.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
import cn.selnorex.common.holder.EmptyFooterViewHolder;
import cn.selnorex.common.holder.MemberViewHolder;
import cn.selnorex.common.holder.TeamViewHolder;
import cn.selnorex.common.listener.OnChildClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.model.ShowParent;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.GroupRecyclerAdapter;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置-高级设置
 */
public class SettingAdvancedSettingUI extends BaseUI {
    private static final String TAG = "SettingAdvancedSettingUI";
    private RecyclerView rv_setting;
    /**
     * Created once in initRecycler and reused; later calls only refresh it.
     */
    private GroupRecyclerAdapter<ShowParent, TeamViewHolder, MemberViewHolder, EmptyFooterViewHolder> recyclerAdapter;
    /**
     * Groups in display order: activity first, then display, SOS, time and sound, each only when
     * its flags allow, so a group's index depends on the device configuration.
     */
    private List<ShowParent> teams;
    /**
     * Stored usage habit read by initSpFromLeft; a toggle tap turns any nonzero value into 0 and 0
     * into 1 before it is sent to the watch.
     */
    private int leftMode;
    /**
     * Raise-to-wake state from preferences, inverted on each toggle tap before it is sent to the
     * watch.
     */
    private boolean currentWristFlick;
    /**
     * Set in initList when any display feature is enabled; since the activity group is always
     * index 0, true means group 1 is the display group, which initSpFromLeft and initSpFromWrist
     * depend on.
     */
    private boolean mIsShowDisplay;
    /**
     * These flags record whether the time, sound and SOS groups were added and steer the routing
     * in updateShowList.
     */
    private boolean mIsShowTime;
    private boolean mIsShowSound;
    private boolean mIsShowSOS;

    private ShowItem inactivityAlertShowItem;
    private ShowItem caloriesTypeShowItem;
    private ShowItem presetSleepShowItem;

    private ShowItem weatherShowItem;
    private ShowItem leftModeShowItem;
    private ShowItem powerOffModeShowItem;
    private ShowItem wristFlickShowItem;
    private ShowItem screenTimeShowItem;
    private ShowItem timeFormatShowItem;
    private ShowItem screenBrightnessShowItem;

    private ShowItem automaticTimeShowItem;

    private ShowItem doNotDisturbShowItem;
    private ShowItem snoozeShowItem;
    private ShowItem shockLevelShowItem;

    private ShowItem sosShowItem;

    public SettingAdvancedSettingUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
        // Builds the groups here; initData later only adjusts visibility and toggle states on
        // these same ShowItem objects.
        initList();
    }

    @Override
    public void initData() {
        // Visibility is set first, then the stored toggles are written into the items, so the
        // first bind in initRecycler already shows both.
        initView();
        // The left-hand and raise-to-wake rows sit at group 1, children 1 and 3, which exist only
        // when the display group was added.
        if (mIsShowDisplay) {
            initSpFromLeft();
            initSpFromWrist();
        }
        initRecycler();
        DiffNotUIFromDeviceTypeUtil.updateSettingAdvanceToggleBluetooth(context, pvBluetoothCall, pvBluetoothCallback);
        inactivityAlertShowItem.showView = DeviceConfig.INSTANCE.uiInactivityAlert;
    }

    /**
     * 根据设备配置设置各项是否显示
     */
    private void initView() {
        // Each showView flag comes straight from DeviceConfig, so a row inside a shown group can
        // still be hidden on its own.
        if (inactivityAlertShowItem != null) {
            inactivityAlertShowItem.showView = DeviceConfig.INSTANCE.uiInactivityAlert;
        }
        if (caloriesTypeShowItem != null) {
            caloriesTypeShowItem.showView = DeviceConfig.INSTANCE.uiCaloriesType;
        }
        if (presetSleepShowItem != null) {
            presetSleepShowItem.showView = DeviceConfig.INSTANCE.uiPresetSleep;
        }
        if (weatherShowItem != null) {
            weatherShowItem.showView = DeviceConfig.INSTANCE.uiWeather;
        }
        if (leftModeShowItem != null) {
            leftModeShowItem.showView = DeviceConfig.INSTANCE.uiLeftMode;
        }
        if (powerOffModeShowItem != null) {
            powerOffModeShowItem.showView = DeviceConfig.INSTANCE.uiPowerOffMode;
        }
        if (wristFlickShowItem != null) {
            wristFlickShowItem.showView = DeviceConfig.INSTANCE.uiWristFlick;
        }
        if (screenTimeShowItem != null) {
            screenTimeShowItem.showView = DeviceConfig.INSTANCE.uiScreenTime;
        }
        if (timeFormatShowItem != null) {
            timeFormatShowItem.showView = DeviceConfig.INSTANCE.uiTimeFormat;
        }
        if (screenBrightnessShowItem != null) {
            screenBrightnessShowItem.showView = DeviceConfig.INSTANCE.uiScreenBrightness;
        }
        if (automaticTimeShowItem != null) {
            // uiAutomaticTime is numeric here; only a positive value shows the calibration row.
            automaticTimeShowItem.showView = DeviceConfig.INSTANCE.uiAutomaticTime > 0;
        }
        if (doNotDisturbShowItem != null) {
            doNotDisturbShowItem.showView = DeviceConfig.INSTANCE.uiDoNotDisturb;
        }
        if (snoozeShowItem != null) {
            snoozeShowItem.showView = DeviceConfig.INSTANCE.uiSnooze;
        }
        if (shockLevelShowItem != null) {
            shockLevelShowItem.showView = DeviceConfig.INSTANCE.uiShockLevel;
        }
        if (sosShowItem != null) {
            sosShowItem.showView = DeviceConfig.INSTANCE.uiSos;
        }
    }

    private void initSpFromLeft() {
        // Reads the stored habit and writes it into the left-hand toggle at group 1, child 1.
        leftMode = pvSpCall.getUsageHabits();
        updateListItem(1, 1, false);
    }


    private void initSpFromWrist() {
        // Reads the stored switch and writes it into the raise-to-wake toggle at group 1, child 3.
        currentWristFlick = pvSpCall.getRaiseWakeSwitch();
        updateListItem(1, 3, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks UIManager to delete this screen by class when it is paused.
        UIManager.INSTANCE.deleteUI(this.getClass());
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    /**
     * 初始化Recycler
     */
    private void initRecycler() {
        // Built only on the first call; repeated initData calls reuse it and just refresh the
        // data.
        if (recyclerAdapter == null) {
            recyclerAdapter = new GroupRecyclerAdapter<ShowParent, TeamViewHolder, MemberViewHolder, EmptyFooterViewHolder>(teams) {
                @Override
                protected int getChildCount(ShowParent group) {
                    return group.members.size();
                }

                @Override
                protected void onBindGroupViewHolder(TeamViewHolder holder, int groupPosition) {
                    holder.update(getGroup(groupPosition));
                }

                @Override
                protected void onBindChildViewHolder(MemberViewHolder holder, int groupPosition, int childPosition) {
                    holder.update(context, getGroup(groupPosition).members.get(childPosition));
                }
            };

            // Plain taps and toggle taps both go through updateShowList; the flag decides whether
            // a toggle row sends a command.
            recyclerAdapter.setOnChildClickListener(new OnChildClickListener() {
                @Override
                public void onChildClick(View itemView, int groupPosition, int childPosition) {
                    updateShowList(groupPosition, childPosition, false);
                }

                @Override
                public void onToggleClick(View itemView, int groupPosition, int childPosition) {
                    updateShowList(groupPosition, childPosition, true);
                }

            });
            recyclerAdapter.addFooterView(true);
            rv_setting.setAdapter(recyclerAdapter);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // A successful left-hand command only closes the dialog and shows a toast; leftMode
        // already holds the value that was sent.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_USAGE_HABIT) {
            DialogUtil.closeDialog();

            Toast.makeText(context, R.string.s_successful, Toast.LENGTH_SHORT).show();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_USAGE_HABIT) {
            if (mIsShowDisplay) {
                initSpFromLeft();
            }
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_SWITCH) {
            if (mIsShowDisplay) {
                initSpFromWrist();
            }
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            DialogUtil.closeDialog();
            Toast.makeText(context, context.getString(R.string.s_successful), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // A failed set reloads the toggle from preferences so the row shows the previous state
        // again before the dialog closes; the switch case does this without checking
        // mIsShowDisplay.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_USAGE_HABIT) {
            if (mIsShowDisplay) {
                initSpFromLeft();
            }
            DialogUtil.closeDialog();
            Toast.makeText(context, R.string.s_failed, Toast.LENGTH_SHORT).show();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            initSpFromWrist();
            DialogUtil.closeDialog();
            Toast.makeText(context, context.getString(R.string.s_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 左右手更新列表
     */
    private void updateListItem(int groupPosition, int childPosition, boolean isWrist) {
        // Worked mapping: for the wrist toggle, currentWristFlick true gives toggleType 0 and
        // false gives 1; for the left-hand toggle, leftMode 0 gives 1 and any other value gives 0.
        ShowItem item = teams.get(groupPosition).members.get(childPosition);
        boolean state = isWrist ? (currentWristFlick ? false : true) : leftMode == 0;
        item.toggleType = state ? 1 : 0;
        // Null before initRecycler has run; in that case the first refresh happens inside
        // initRecycler.
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    private int index = 0;

    /**
     * 显示列表
     */
    private void updateShowList(int groupPosition, int childPosition, boolean isToggle) {
        // An unbound watch sends the user to the connect-tip screen instead of any setting.
        if (!ToolUtil.checkWatchBindState()) {
            UIManager.INSTANCE.changeUI(SettingConnectStartTipUI.class, false);
            return;
        }
        if (!ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            // A tapped switch is shown again in its stored state.
            recyclerAdapter.notifyDataSetChanged();
            return;
        }
        index = groupPosition;
        LogUtil.i(TAG, "groupPosition: " + groupPosition + ",childPosition: " + childPosition);
        // Stays null for the two toggle rows, so no screen change happens for them.
        Class clazz = null;
        // Group indexes shift with the configuration, so each case reads the mIsShow flags.
        // Example: display and time enabled, SOS and sound not, gives activity 0, display 1, time
        // 2, and a tap in group 2 reaches the time branch.
        switch (groupPosition) {
            case 0:
                // Activity group: child 0 opens inactivity alert, 1 calories type, any other index
                // preset sleep.
                if (childPosition == 0) {
                    clazz = SettingAdvancedInactivityAlertUI.class;
                } else if (childPosition == 1) {
                    clazz = SettingAdvancedCaloriesTypeUI.class;
                } else {
                    clazz = SettingAdvancedPresetSleepUI.class;
                }
                LogUtil.i(TAG, "高级设置:提醒-卡路里类型-预设睡眠");
                UIManager.INSTANCE.changeUI(clazz, false);
                break;
            case 1:
                clazz = null;
                // Display rows are handled here; when display is absent and time is shown, the tap
                // goes to clickTimeChild instead.
                if (mIsShowDisplay || !mIsShowTime) {
                    switch (childPosition) {
                        case 0:
                            clazz = SettingAdvancedWeatherUI.class;
                            break;
                        case 1:
                            if (isToggle) {
                                LogUtil.i(TAG, "高级设置:设置左手模式");
                                // Flipped before sending; the loading dialog is closed in the
                                // Bluetooth callbacks, and on failure initSpFromLeft restores the
                                // stored value.
                                leftMode = leftMode > 0 ? 0 : 1;
                                DialogUtil.showLoadingDialog(context, true);
                                LogUtil.i(TAG, "leftMode: " + leftMode);
                                pvBluetoothCall.setUsageHabits(pvBluetoothCallback, leftMode);
                            }
                            break;
                        case 2:
                            clazz = SettingAdvancedPowerOffModeUI.class;
                            break;
                        case 3:
                            if (isToggle) {
                                LogUtil.i(TAG, "高级设置:设置抬手亮屏");
                                // Flipped before sending; on failure initSpFromWrist reloads the
                                // stored switch.
                                currentWristFlick = !currentWristFlick;
                                DialogUtil.showLoadingDialog(context, true);
                                pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, DiffNotUIFromDeviceTypeUtil.updateSetSwitchSettingBluetooth(), currentWristFlick);

                            }
                            break;
                        case 4:
                            clazz = SettingAdvancedScreenTimeOutUI.class;
                            break;
                        case 5:
                            clazz = SettingAdvancedScreenBrightnessUI.class;
                            break;
                        default:
                            break;
                    }
                    if (clazz != null) {
                        UIManager.INSTANCE.changeUI(clazz, false);
                    }
                } else {
                    clickTimeChild(childPosition);
                }
                break;
            case 2:
                // With SOS shown, group 2 opens the SOS screen; otherwise the sound handler is
                // used when time is not shown, or when sound is shown and display is not, and
                // every other case goes to the time rows.
                if (mIsShowSOS) {
                    UIManager.INSTANCE.changeUI(SettingSosUI.class);
                } else if (!mIsShowTime || (mIsShowSound && !mIsShowDisplay)) {
                    LogUtil.i(TAG, "免打扰-重复提醒设置");
                    clickSoundChild(childPosition);
                } else {
                    LogUtil.i(TAG, "高级设置:时间格式-设置设备时间");
                    // Only the calibration row (child above 0) prepares the bundle; the
                    // time-format row passes the bundle as it stands.
                    initBundle(childPosition > 0);
                    clazz = childPosition > 0 ? SettingAdvancedAutomaticTimeUI.class : SettingAdvancedTimeFormatUI.class;
                    UIManager.INSTANCE.changeUI(clazz, bundle, false);
                }
                break;
            case 3:
                // With SOS shown, group 3 is routed to the time rows; without it, to the sound
                // rows.
                if (mIsShowSOS) {
                    LogUtil.i(TAG, "高级设置:时间格式-设置设备时间");
                    initBundle(childPosition > 0);
                    clazz = childPosition > 0 ? SettingAdvancedAutomaticTimeUI.class : SettingAdvancedTimeFormatUI.class;
                    UIManager.INSTANCE.changeUI(clazz, bundle, false);
                } else {

                    LogUtil.i(TAG, "免打扰-重复提醒设置");
                    clickSoundChild(childPosition);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the inherited bundle on first use and sets isBindProcess to false; a false argument
     * leaves the bundle untouched.
     */
    private void initBundle(boolean initBundle) {
        if (initBundle) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("isBindProcess", false);
        }
    }

    private void clickTimeChild(int childPosition) {
        LogUtil.i(TAG, "高级设置:时间格式-设置设备时间");
        initBundle(childPosition > 0);
        Class clazz = childPosition > 0 ? SettingAdvancedAutomaticTimeUI.class : SettingAdvancedTimeFormatUI.class;
        UIManager.INSTANCE.changeUI(clazz, bundle, false);
    }

    private void clickSoundChild(int childPosition) {
        Class clazz = null;
        // Sound group: child 0 opens do-not-disturb, 1 snooze, any other index vibration.
        if (childPosition == 1) {
            clazz = SettingAdvancedSnoozeUI.class;
        } else if (childPosition == 0) {
            clazz = SettingAdvancedDoNotDisturbUI.class;
        } else {
            clazz = SettingAdvancedVibration.class;
        }
        UIManager.INSTANCE.changeUI(clazz, false);
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING";
    }

    private void initList() {
        DeviceConfig.INSTANCE.printfConfig();

        List<ShowItem> list1 = new ArrayList<>();
        List<ShowItem> list2 = new ArrayList<>();
        List<ShowItem> list3 = new ArrayList<>();
        List<ShowItem> list4 = new ArrayList<>();

        // An existing non-empty list is kept and cleared, so each call rebuilds the groups from
        // scratch.
        if (teams == null || teams.size() == 0) {
            teams = new ArrayList<>();
        }
        teams.clear();

        // Every item is created even when its group is not added, so initView finds all of them
        // set.
        inactivityAlertShowItem = new ShowItem(R.mipmap.setting_advanced_inactivity, R.string.s_inactivity_alert, -1);
        list1.add(inactivityAlertShowItem);
        caloriesTypeShowItem = new ShowItem(R.mipmap.setting_advanced_calories, R.string.s_calories_type, -1);
        list1.add(caloriesTypeShowItem);
        presetSleepShowItem = new ShowItem(R.mipmap.setting_advanced_sleep, R.string.s_preset_sleep, -1);
        list1.add(presetSleepShowItem);
        // Added unconditionally, so the activity group is always group 0.
        teams.add(new ShowParent(context.getString(R.string.s_activity), true, list1));

        weatherShowItem = new ShowItem(R.mipmap.setting_advanced_weather, R.string.s_weather, -1);
        list2.add(weatherShowItem);
        // Initial toggle states come from the field values at this moment; when the display group
        // exists, updateListItem rewrites them in initData once preferences are read.
        leftModeShowItem = new ShowItem(R.mipmap.setting_advanced_lefthand, R.string.s_left_handy_mode, leftMode);
        list2.add(leftModeShowItem);
        powerOffModeShowItem = new ShowItem(R.mipmap.setting_advanced_power, R.string.s_power_off_mode, -1);
        list2.add(powerOffModeShowItem);
        wristFlickShowItem = new ShowItem(R.mipmap.setting_advanced_wristflick, R.string.s_raise_wake, currentWristFlick ? 0 : 1);
        list2.add(wristFlickShowItem);

        screenTimeShowItem = new ShowItem(R.mipmap.setting_advanced_timeout, R.string.s_screen_time_out, -1);
        list2.add(screenTimeShowItem);

        screenBrightnessShowItem = new ShowItem(R.mipmap.setting_advanced_screen_brightness, R.string.s_brightness, -1);
        list2.add(screenBrightnessShowItem);

        // The display group appears when any of its six features is enabled.
        mIsShowDisplay = (DeviceConfig.INSTANCE.uiScreenTime || DeviceConfig.INSTANCE.uiScreenBrightness
                || DeviceConfig.INSTANCE.uiLeftMode || DeviceConfig.INSTANCE.uiWeather
                || DeviceConfig.INSTANCE.uiPowerOffMode || DeviceConfig.INSTANCE.uiWristFlick);
        if (mIsShowDisplay) {
            teams.add(new ShowParent(context.getString(R.string.s_display), mIsShowDisplay, list2));
        }
        sosShowItem = new ShowItem(R.mipmap.setting_sos, R.string.s_sos, -1);
        mIsShowSOS = DeviceConfig.INSTANCE.uiSos ? true : false;
        list3.add(sosShowItem);

        if (mIsShowSOS) {
            teams.add(new ShowParent(context.getString(R.string.s_sos), mIsShowSOS, list3));
        }
        timeFormatShowItem = new ShowItem(R.mipmap.setting_advanced_timeformat, R.string.s_time_format, -1);
        list4.add(timeFormatShowItem);

        automaticTimeShowItem = new ShowItem(R.mipmap.setting_advanced_calibration, R.string.s_calibration, -1);
        list4.add(automaticTimeShowItem);
        // Any nonzero uiAutomaticTime adds the time group, while initView shows the calibration
        // row only for positive values.
        mIsShowTime = (DeviceConfig.INSTANCE.uiTimeFormat || DeviceConfig.INSTANCE.uiAutomaticTime != 0);
        if (mIsShowTime) {
            teams.add(new ShowParent(context.getString(R.string.s_time), mIsShowTime, list4));
        }

        List<ShowItem> list5 = new ArrayList<>();
        doNotDisturbShowItem = new ShowItem(R.mipmap.setting_advanced_disturb, R.string.s_do_not_disturb, -1);
        list5.add(doNotDisturbShowItem);
        snoozeShowItem = new ShowItem(R.mipmap.setting_advanced_snooze, R.string.s_snooze, -1);
        list5.add(snoozeShowItem);
        shockLevelShowItem = new ShowItem(R.mipmap.setting_advanced_vibration, R.string.s_vibration, -1);
        list5.add(shockLevelShowItem);

        // The sound group appears when do-not-disturb, snooze or vibration is enabled.
        mIsShowSound = DeviceConfig.INSTANCE.uiDoNotDisturb || DeviceConfig.INSTANCE.uiSnooze || DeviceConfig.INSTANCE.uiShockLevel;
        if (mIsShowSound) {
            teams.add(new ShowParent(context.getString(R.string.s_sound), mIsShowSound, list5));
        }


    }


}
