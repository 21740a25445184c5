/*
 * Builds the settings screen with a system tab and a device tab, each backed by its own list of
 * ShowItem rows that is copied into currentList and handed to a single SettingTypeRecyclerAdapter.
 * init inflates the layout and fills the system list. initData then picks the tab, rebuilds the
 * rows, wires the adapter and asks the watch for its settings over Bluetooth. Row taps are routed
 * by position to other screens through UIManager, mostly falling back to the bind screen when no
 * watch is bound. The firmware-update row, the factory reset and the auto-sync toggle run through
 * Bluetooth and server callbacks that share isClickUpdate, updateOTATime and syncShowItem.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.selnorex.bluetooth.mode.Protocol;
import cn.selnorex.common.R;
import cn.selnorex.common.device.CustomConfig;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingUI extends BaseUI
{
    private static final String TAG = "SettingUI";
    /**
     * Set by loadDeviceList on every rebuild; when false the device tab shows a reduced row set
     * and some row positions open different screens.
     */
    boolean isShowAll = false;
    /**
     * Selects which tab is shown; false means the system tab, so a fresh screen starts there.
     */
    private boolean isDeviceType = false;

    private Button btn_setting_system, btn_system_device;
    private LinearLayout ll_setting_update;
    private RecyclerView rv_setting;

    private SettingTypeRecyclerAdapter adapter;
    /**
     * The one list object given to the adapter; it is cleared and refilled in place and is never
     * replaced after initList creates it.
     */
    private List<ShowItem> currentList;
    private List<ShowItem> deviceList, systemList;
    /**
     * Cached copy of the persisted auto-sync switch, read in initData and flipped only by
     * resetCurrentAutoSync.
     */
    private boolean currentAutoSync;
    /**
     * Built once and reused, so later calls of getAllSetting send the same request list.
     */
    private List<Protocol> protocolList;

    public SettingUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        // The view must exist before initList and before any event reaches onCallBackHandle, which
        // touches ll_setting_update.
        initView();
        initList();
        setEventBus(true);
    }

    private void initView()
    {
        middle = (ViewGroup)View.inflate(
                context, R.layout.ui_setting, null);
        btn_setting_system = (Button)middle.findViewById(R.id.btn_setting_system);
        btn_system_device = (Button)middle.findViewById(R.id.btn_system_device);
        ll_setting_update = (LinearLayout)middle.findViewById(R.id.ll_setting_update);
        rv_setting = (RecyclerView)middle.findViewById(R.id.rv_activity_show);
        // Keeps the view returned by ViewUtil rather than the one just looked up.
        rv_setting = ViewUtil.setRecyclerView(context, rv_setting);
        setOnClickListener(btn_setting_system, btn_system_device, ll_setting_update);
    }

    private void initList()
    {
        loadSystemList();
        // Only allocated here; initCurrentList later clears it instead of creating a new one, so
        // the list reference passed to the adapter stays the same.
        if(currentList == null)
            currentList = new ArrayList<>();
    }

    private void loadSystemList()
    {
        if(systemList == null)
            systemList = new ArrayList<>();
        // Five rows whose positions 0 to 4 match the system-tab branches of
        // showSystemAndDeviceItemClick: password, info, feedback, about us and log out; the third
        // argument is -1, the same value the sync row gets when it has no switch.
        systemList.add(new ShowItem(R.mipmap.setting_password, R.string.s_password, -1));
        systemList.add(new ShowItem(R.mipmap.setting_info, R.string.s_info, -1));
        systemList.add(new ShowItem(R.mipmap.setting_feedback, R.string.s_feedback, -1));
        systemList.add(new ShowItem(R.mipmap.setting_aboutus, R.string.s_about_us, -1));
        systemList.add(new ShowItem(R.mipmap.setting_logout, R.string.s_log_out, -1));
    }

    @Override
    public void onClick(View v)
    {
       switch (v.getId())
       {
           case R.id.btn_setting_system:
           case R.id.btn_system_device:
               // The system button selects false and the device button selects true.
               isDeviceType = (v.getId() == R.id.btn_setting_system) ? false : true;
               // Without a bound watch the bind screen opens and the tab buttons and rows are left
               // as they were.
               if(isDeviceType && !ToolUtil.checkWatchBindState())
               {
                   //跳转至手表配对页面
                   DiffUIFromCustomTypeUtil.goNextStartBindUI();
                   break;
               }
               // Restyles the buttons, rebuilds the rows for the chosen tab, then pushes them; the
               // adapter must already exist, which initData ensures.
               initButtonView();
               initCurrentList();
               adapter.addDatas(currentList);
               break;

           case R.id.ll_setting_update:
               // Allows one update attempt per ten seconds: a tap at 0 ms passes and records the
               // time, a tap at 4000 ms is ignored since 4000 < 10000, and a tap at 12000 ms
               // passes again.
               if(System.currentTimeMillis() - updateOTATime >= 10 * 1000)
               {
                   updateOTATime = System.currentTimeMillis();
                   LogUtil.i(TAG, "固件升级");
                   if(DeviceUtil.checkBluetoothStatus(context,
                           context.getResources().getString(R.string.s_bluetooth_not_supported)))
                   {
                       if(pvBluetoothCall.isConnect())
                       {
                           LogUtil.i(TAG, "apk与设备已经连接了,查询电量");
                           // Marks that the coming battery reply belongs to this tap, so
                           // onBluetoothSuccess opens the OTA dialog only in that case.
                           isClickUpdate = true;
                           pvBluetoothCall.getBatteryPower(pvBluetoothCallback);
                       }else
                       {
                           // Without a connection no battery query is made, and only a
                           // disconnected toast appears.
                           LogUtil.i(TAG, "apk与设备没有连接,可能设备还处于OTA升级状态,这时候不能查询电量,直接进行升级");
                           ViewUtil.showToast(context, R.string.s_public_ble_disconnected);
                       }
                   }
               }
               break;
       }
    }

    @Override
    public void initData()
    {
        // The update row's visibility is decided on every show and again on a new-version event;
        // returning from the bind screen always lands on the system tab.
        DiffUIFromDeviceTypeUtil.updateSettingUpdateVisibility(ll_setting_update);
        //从绑定页面返回时显示系统设置
        if(UIManager.INSTANCE.lastUI.equals(
                    DiffUIFromCustomTypeUtil.returnBackStartBindUI().getSimpleName()))
            isDeviceType = false;
        // Read before initCurrentList because loadDeviceList sets the sync row's toggle from it:
        // on gives toggleType 0, off gives 1.
        currentAutoSync = pvSpCall.getAutoSyncSwitch();
        initCurrentList();
        initRecycler();
        initButtonView();
        // Sent after the rows are on screen; the request goes out only when
        // checkNBDeviceBluetoothState approves.
        getAllSetting();
    }

    private void initRecycler()
    {
        // Created once; later initData calls only push the rebuilt currentList.
        if(adapter == null)
        {
            adapter = new SettingTypeRecyclerAdapter();
            adapter.setFooter(LayoutInflater.from(context).inflate(R.layout.item_team_member_footer, rv_setting, false));
            rv_setting.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnMemberItemClickListener()
            {
                @Override
                public void onItemClick(View v, int position)
                {
                    // A plain tap passes isToggle false, so on row 0 of the full device tab only
                    // the log line runs.
                    showSystemAndDeviceItemClick(position, false);
                }

                @Override
                public void onToggleClick(View v, int position)
                {
                    // The switch is flipped in the model first without a redraw.
                    // showSystemAndDeviceItemClick then keeps the flip, or confirms it, or reverts
                    // it in the dialog's cancel path.
                    updateTogglePos(position, false);
                    showSystemAndDeviceItemClick(position, true);
                }
            });
        }
        adapter.addDatas(currentList);
    }

    //获取手表所有设置
    private void getAllSetting()
    {
        if(protocolList == null)
            protocolList = new ArrayList<>();
        // Filled only while empty and when the device supports protocol queries; each entry
        // requests one setting, chosen by DeviceConfig and CustomConfig flags, and entry 15 is
        // added without a flag check inside this branch.
        if(protocolList.size() == 0 && DeviceConfig.INSTANCE.isSupportProtocolSet)
        {
            if(DeviceConfig.INSTANCE.uiUnit)
                protocolList.add(new Protocol(6, null));//单位
            if(DeviceConfig.INSTANCE.uiHeartRateSetting)
            {
                protocolList.add(new Protocol(13, null));//心率
                protocolList.add(new Protocol(14, null));
            }
            protocolList.add(new Protocol(15, null));
            if(DeviceConfig.INSTANCE.uiGoal)
                protocolList.add(new Protocol(16, null));//目标
            if(DeviceConfig.INSTANCE.uiNotification)
                protocolList.add(new Protocol(17, null));
            if(DeviceConfig.INSTANCE.uiInactivityAlert)
                protocolList.add(new Protocol(18, null));
            if(DeviceConfig.INSTANCE.uiCaloriesType)
                protocolList.add(new Protocol(19, null));
            if(DeviceConfig.INSTANCE.uiPresetSleep)
                protocolList.add(new Protocol(20, null));
            if(DeviceConfig.INSTANCE.uiLeftMode)
                protocolList.add(new Protocol(21, null));
            if(DeviceConfig.INSTANCE.uiPowerOffMode)
                protocolList.add(new Protocol(22, null));
            if(DeviceConfig.INSTANCE.uiScreenTime)
                protocolList.add(new Protocol(23, null));
            if(DeviceConfig.INSTANCE.uiTimeFormat)
                protocolList.add(new Protocol(24, null));
            if(DeviceConfig.INSTANCE.uiDoNotDisturb)
                protocolList.add(new Protocol(25, null));
            if(DeviceConfig.INSTANCE.uiSnooze)
                protocolList.add(new Protocol(26, null));
            if(CustomConfig.INSTANCE.uiNotificationTextLarge)
                protocolList.add(new Protocol(27, null));

            if(CustomConfig.INSTANCE.uiNightMode)
                protocolList.add(new Protocol(28, null));
        }
        // The fourth argument is true for every device type except "WNB11-A"; when the check
        // fails, the list is kept and nothing is sent.
        if(ToolUtil.checkNBDeviceBluetoothState(context, pvBluetoothCall,
                false, !"WNB11-A".equals(
                            DiffUIFromDeviceTypeUtil.returnDeviceType()), isDeviceType))
            pvBluetoothCall.getProtocolSet(pvBluetoothCallback, protocolList);

    }

    /**
     * Positions follow the order rows are added in loadSystemList and loadDeviceList. Positions 0
     * to 4 differ by tab, while 7 to 12 exist only in the thirteen-row device list. Most device
     * targets fall back to the screen from returnBackStartBindUI when checkWatchBindState fails.
     */
    private void showSystemAndDeviceItemClick(int position, boolean isToggle)
    {
        switch (position)
        {
            case 0:
                LogUtil.i(TAG, "自动同步" + currentAutoSync);
                if (!isDeviceType)
                    UIManager.INSTANCE.changeUI(SettingResetPasswordUI.class, false);
                else
                {
                    // In the reduced device tab, row 0 reads data sync and opens the NB sync
                    // screen instead of acting as a switch.
                    if(!isShowAll)
                    {
                        UIManager.INSTANCE.changeUI(SettingNBDataSyncUI.class);
                        break;
                    }
                    if(isToggle)
                    {
                        // Turning auto-sync on asks for confirmation first; turning it off applies
                        // at once.
                        if(!currentAutoSync)
                            DialogUtil.showChooseGrayGoogleDialog((Activity)context, R.string.s_updates,
                                    R.string.s_setting_advance_settings_always_sync_tip, false,
                                    new DialogUtil.DialogOkCallBack()
                                    {
                                        @Override
                                        public void onClickOK()
                                        {
                                            resetCurrentAutoSync();
                                        }
                                    }, new DialogUtil.DialogCancelCallBack()
                                    {
                                        @Override
                                        public void onClickCancel()
                                        {
                                            // updateTogglePos has already flipped the toggle, so
                                            // cancelling rebuilds it from the unchanged
                                            // currentAutoSync. For example, with auto-sync off the
                                            // tap set the toggle to 0, and cancel puts it back to
                                            // 1 and redraws.
                                            syncShowItem.toggleType = currentAutoSync ? 0 : 1;
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                        else
                            resetCurrentAutoSync();
                    }
                }
                break;
            case 1:
                // The system tab opens the info screen; the device tab opens the connect/unbind
                // screen when a watch is bound, otherwise the bind screen.
                UIManager.INSTANCE.changeUI((!isDeviceType) ? SettingInfoUI.class : (ToolUtil.checkWatchBindState() ?
                        SettingConnectBindUnbindUI.class : DiffUIFromCustomTypeUtil.returnBackStartBindUI()), false);
                break;
            case 2:
                // Row 2 is units in the full device list and SOS in the reduced one, matching the
                // icon and label chosen in loadDeviceList.
                if(isShowAll || !isDeviceType)
                {
                    LogUtil.i(TAG, "HeartRate-Aboutus");
                    UIManager.INSTANCE.changeUI(
                            (!isDeviceType) ? SettingFeedbackUI.class :
                                    (ToolUtil.checkWatchBindState() ?
                                    SettingUnitTypeUI.class :
                                    DiffUIFromCustomTypeUtil.returnBackStartBindUI()), false);
                }else
                    UIManager.INSTANCE.changeUI(SettingSosUI.class);
                break;
            case 3:
                // Phone book in the device tab, about us in the system tab.
                if (isDeviceType)
                    UIManager.INSTANCE.changeUI(ToolUtil.checkWatchBindState() ? SettingPhoneBookUI.class :
                            DiffUIFromCustomTypeUtil.returnBackStartBindUI(), false);
                else
                    UIManager.INSTANCE.changeUI(SettingAboutUsEnergiUI.class);
                break;
            case 4:
                // Heart rate in the device tab, log out in the system tab.
                if (isDeviceType)
                    UIManager.INSTANCE.changeUI(ToolUtil.checkWatchBindState() ? SettingHeartRateUI.class :
                            DiffUIFromCustomTypeUtil.returnBackStartBindUI(), false);
                else
                {
                    LogUtil.i(TAG, "退出账号");
                    ToolUtil.Logout((Activity) context, pvSpCall);
                }
                break;
            case 7:
                UIManager.INSTANCE.changeUI(ToolUtil.checkWatchBindState() ?
                        SettingNotificationUI.class : DiffUIFromCustomTypeUtil.returnBackStartBindUI(), false);
                break;
            // The goals screen class is chosen per device type by the utility.
            case 8:
                UIManager.INSTANCE.changeUI(DiffUIFromDeviceTypeUtil.getSettingsGoalUI(), false);
                break;
            case 9:
                UIManager.INSTANCE.changeUI(SettingCameraBackUI.class, false);
                break;
            case 10:
                DiffUIFromDeviceTypeUtil.updateWatchFaceFirstUI();
                break;
            case 11:
                UIManager.INSTANCE.changeUI(ToolUtil.checkWatchBindState() ?
                        SettingAdvancedSettingUI.class : DiffUIFromCustomTypeUtil.returnBackStartBindUI(), false);
                break;
            case 12:
                // A reset needs a bound watch, then a confirmation, then a live Bluetooth
                // connection. The loading dialog shown here is closed in onServerSuccess after the
                // follow-up unpair.
                if(!ToolUtil.checkWatchBindState())
                {
                    DiffUIFromCustomTypeUtil.goNextStartBindUI();
                    break;
                }
                DialogUtil.showChooseGrayGoogleDialog((Activity)context, R.string.s_reset,
                        AppUtil.updateAppName(context, R.string.s_reset_app), false, new DialogUtil.DialogOkCallBack()
                        {
                            @Override
                            public void onClickOK()
                            {
                                if(ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall))
                                {
                                    DialogUtil.showLoadingDialog(context, true);
                                    pvBluetoothCall.restoreFactory(pvBluetoothCallback);
                                }
                            }
                        });
                break;
        }
    }

    private void resetCurrentAutoSync()
    {
        // Flips and persists the switch so the next loadDeviceList shows the new state: if true,
        // it becomes false and the row's toggle is built as 1.
        ViewUtil.showToastSuccess(context, false);
        currentAutoSync = !currentAutoSync;
        pvSpCall.setAutoSyncSwitch(currentAutoSync);
    }

    /**
     * Flips toggleType so that any positive value becomes 0 and 0 or -1 becomes 1. It writes the
     * item back at the same index in the tab's source list and in currentList, so the position
     * must be valid in both. A redraw happens only when isRefresh is true.
     */
    private void updateTogglePos(int position, boolean isRefresh)
    {
        ShowItem item;
        if(isDeviceType)
            item = deviceList.get(position);
        else
            item = systemList.get(position);
        item.toggleType = (item.toggleType > 0) ? 0 : 1;
        if(isDeviceType)
            deviceList.set(position, item);
        else
            systemList.set(position, item);
        currentList.set(position, item);
        if(adapter != null && isRefresh)
            adapter.addDatas(currentList);
    }

    @Override
    public void onDestroy()
    {
        // Pairs with setEventBus(true) in init, so the subscriber methods stop receiving events.
        setEventBus(false);
    }

    @Override
    public void goBack()
    {
        // Back on this screen offers to leave the app rather than returning to an earlier screen.
        ViewUtil.showExitApp((Activity)context);
    }

    /**
     * Time of the last accepted update tap; it starts at 0, so the first tap always passes the
     * ten-second check.
     */
    private long updateOTATime;
    private boolean isClickUpdate = false;
    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        // After a factory reset, local reminders are deleted and goals are set to fixed defaults
        // (10000 steps, 1200 calories, distance 5, sleep 8, sport time 60, unit 0). The binding is
        // then removed on the server when the network is up.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.RESTORE_FACTORY)
        {
            pvDbCall.delAllReminder();
            pvSpCall.setStepGoal(10000);
            pvSpCall.setCaloriesGoal(1200);
            pvSpCall.setDistanceGoal(5);
            pvSpCall.setSleepGoal(8);
            pvSpCall.setSportTimeGoal(60);
            pvSpCall.setUnit(0);
            ViewUtil.showToastSuccess(context);
            if(CommonUtil.checkNetWork(context))
                pvServerCall.unPair(pvServerCallback);
        }else if(bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_BATTERY_POWER)
        {
            LogUtil.i(TAG, "获取电池电量成功");
            // Clearing the flag before opening the dialog means one tap opens at most one OTA
            // dialog.
            if(isClickUpdate)
            {
                isClickUpdate = false;
                ViewUtil.showOTAUpdateDialog((Activity)context, pvSpCall);
            }
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        switch (bluetoothCommandType)
        {
            // Only a battery failure is handled; clearing the flag keeps a later battery reply
            // from opening the OTA dialog.
            case GET_BATTERY_POWER:
                ViewUtil.showToastFailed(context);
                isClickUpdate = false;
                break;
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse)
    {
        // Closes any open dialog on every server reply, including the loading dialog from the
        // factory reset.
        DialogUtil.closeDialog();
        if (requestType == PVServerCallback.RequestType.UN_PAIR)
            AppUtil.proUnpair(context, pvSpCall);
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode)
    {
        super.onServerFail(requestType, errorCode);
        // Codes of 500 and above, except 8035, count as a failed unpair. Anything else is treated
        // as already unbound, and the local unpair still runs: 503 shows a failure toast, while
        // 404 or 8035 calls proUnpair.
        if (requestType == PVServerCallback.RequestType.UN_PAIR)
        {
            if(errorCode >= 500 && errorCode != 8035)
            {
                LogUtil.i(TAG, "网络解绑失败");
                ViewUtil.showToastFailed(context);
            }else
            {
                LogUtil.i(TAG, "该设备已解绑");
                AppUtil.proUnpair(context, pvSpCall);
            }
        }
    }

    @Override
    public String getID()
    {
        // Fixed identifier for this screen.
        return "SETTING";
    }

    /**
     * The selected tab gets white text on the blue selector; the other gets the light text colour
     * on the blank floor image.
     */
    private void initButtonView()
    {
        btn_setting_system.setTextColor(isDeviceType ?
                context.getResources().getColor(R.color.colorTextCustomLight) : Color.WHITE);
        btn_system_device.setTextColor(!isDeviceType ?
                context.getResources().getColor(R.color.colorTextCustomLight) : Color.WHITE);
        btn_setting_system.setBackground(isDeviceType ?
                context.getResources().getDrawable(R.mipmap.setting_img_floor_blank) :
                context.getResources().getDrawable(R.drawable.blue_button_selector));
        btn_system_device.setBackground(!isDeviceType ?
                context.getResources().getDrawable(R.mipmap.setting_img_floor_blank) :
                context.getResources().getDrawable(R.drawable.blue_button_selector));
    }

    private void initCurrentList()
    {
        // Cleared in place so the adapter's list reference stays the same.
        if(currentList.size() > 0)
            currentList.clear();
        // The device list is rebuilt on every call, even for the system tab, so bind state,
        // connect mode and the auto-sync value are read afresh.
        loadDeviceList();
        currentList.addAll((isDeviceType) ? deviceList : systemList);
    }

    /**
     * Points at the current sync row so the dialog's cancel path can reset its toggle; it is
     * replaced on every loadDeviceList call.
     */
    private ShowItem syncShowItem;
    private void loadDeviceList()
    {
        if(deviceList == null)
            deviceList = new ArrayList<>();
        if(deviceList.size() > 0)
            deviceList.clear();
        // All rows are enabled unless the device type is "WNB11-A" and its connect mode is 2. For
        // that device, mode 2 gives the reduced list and any other mode gives the full one.
        isShowAll = true;
        if("WNB11-A".equals(
                DiffUIFromDeviceTypeUtil.returnDeviceType()))
            isShowAll = NBIotUtils.getConnectMode(getContext()) != 2;
        LogUtil.i(TAG, "isShowAll: " + isShowAll);
        // Thirteen rows in a fixed order; for each row built with four arguments, the last one is
        // computed from isShowAll and a DeviceConfig flag.
        deviceList.add(syncShowItem =
                new ShowItem(R.mipmap.setting_sync, isShowAll ?
                        R.string.s_auto_sync : R.string.s_data_sync,
                        isShowAll ? (currentAutoSync ? 0 : 1) : -1));
        // The label follows the bind state at the time of the rebuild.
        deviceList.add(new ShowItem(R.mipmap.setting_connect, ToolUtil.checkWatchBindState() ? R.string.s_unpair : R.string.s_connect, -1));
        deviceList.add(new ShowItem((isShowAll) ? R.mipmap.setting_unit : R.mipmap.setting_sos, (isShowAll) ? R.string.s_units : R.string.s_sos,
                -1, (!isShowAll || DeviceConfig.INSTANCE.uiUnit)));
        deviceList.add(new ShowItem(R.mipmap.setting_phonebook, R.string.s_phone_book, -1, (isShowAll && DeviceConfig.INSTANCE.uiPhoneBook)));
        deviceList.add(new ShowItem(R.mipmap.setting_heartrate, R.string.s_heart_rate, -1, (isShowAll && DeviceConfig.INSTANCE.uiHeartRateSetting)));
        deviceList.add(new ShowItem(R.mipmap.setting_second_timezone, R.string.s_second_time_zone, -1, isShowAll && DeviceConfig.INSTANCE.uiSecondTimeZone));
        deviceList.add(new ShowItem(R.mipmap.setting_handy_time, R.string.s_auto_calbration, -1, isShowAll && DeviceConfig.INSTANCE.uiHandyTime));
        deviceList.add(new ShowItem(R.mipmap.setting_notification, R.string.s_notifications, -1, (isShowAll && DeviceConfig.INSTANCE.uiNotification)));
        deviceList.add(new ShowItem(R.mipmap.setting_goals, R.string.s_goals, -1, (isShowAll && DeviceConfig.INSTANCE.uiGoal)));
        deviceList.add(new ShowItem(R.mipmap.setting_camera, R.string.s_setting_camera, -1, (isShowAll && DeviceConfig.INSTANCE.uiCamera)));
        deviceList.add(new ShowItem(R.mipmap.setting_watchface, R.string.s_watch_face, -1, (isShowAll && !TextUtils.isEmpty(DeviceConfig.INSTANCE.uiWatchFaceType))));
        deviceList.add(new ShowItem(R.mipmap.setting_advanced, R.string.s_advanced_settings, -1, isShowAll));
        deviceList.add(new ShowItem(R.mipmap.setting_reset, R.string.s_reset, -1, isShowAll));


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo event)
    {
        // Runs on the main thread; events without a message type are ignored.
        if(event == null || TextUtils.isEmpty(event.msgType))
            return;
        switch (event.msgType)
        {
            case "MSG_TYPE_NEW_VERSION"://有新的固件更新
                LogUtil.i(TAG, "SettingUI : 新的固件可用");
                DiffUIFromDeviceTypeUtil.updateSettingUpdateVisibility(ll_setting_update);
                break;
            case "MST_TYPE_UPDATE_UI"://更新UI
                LogUtil.i(TAG, "SettingUI : 更新UI");
                // Runs onPause then onResume to redraw the screen the way a lifecycle pass would.
                onPause();
                onResume();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(Integer msg) {
        // Message 12 rebuilds the current tab's rows and pushes them, so bind-state changes show
        // without reopening the screen; the adapter must already exist.
        switch (msg) {
            case 12:
                initCurrentList();
                adapter.addDatas(currentList);
                break;
        }
    }
}
