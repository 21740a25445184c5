/*
 * Lists device information rows: the app version always, and when a watch is bound its firmware
 * version and device ID, plus device type and battery level if the battery view is enabled.
 * initData reads stored values, rebuilds the rows, and asks the watch only when no valid firmware
 * version is stored; a version or battery reply makes it reread storage and rebuild. Six quick
 * taps on the first row in a debug build turn on developer mode, which adds a last row that leads
 * to the developer screen.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.CustomConfig;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.ota.util.LogUtil;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import java.util.List;

public class SettingInfoUI extends BaseUI {
    private static final String TAG = "SettingInfoUI";
    private List<ShowItem> showItems;
    private RecyclerView rv_setting;
    private SettingTypeRecyclerAdapter adapter;
    private boolean isDevelopType;
    /**
     * These three keep their last text when storage has nothing usable, and are emptied when no
     * watch is bound.
     */
    private String firmwareVersion = "";
    private String deviceId = "";
    private String batteryLevel = "";
    private boolean isShowRealFirmware = false;
    private long lastClickTime;
    private static final int TIME_INTERVAL = 1000;
    private static final int MAX_NUM = 6;
    private int click;

    public SettingInfoUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initShowItemList();
        initView();
    }

    private void initShowItemList() {

        // Rows are rebuilt in a fixed order with the developer row last, which onItemClick relies
        // on to find it.
        showItems = ToolUtil.initList(showItems);
        showItems.add(new ShowItem(R.string.s_app, "V " + AppUtil.getVerName(context)));
        if (ToolUtil.checkWatchBindState()) {
            showItems.add(new ShowItem(R.string.s_firmware, firmwareVersion));
            showItems.add(new ShowItem(R.string.s_device_version, deviceId));
            if (CustomConfig.INSTANCE.isShowBatteryView) {
                showItems.add(new ShowItem(R.string.s_device, DeviceConfig.INSTANCE.deviceType));
                showItems.add(new ShowItem(R.string.s_battery_level, batteryLevel));
            }
        }
        if (isDevelopType) {
            showItems.add(new ShowItem(R.string.s_develop_type, ""));
        }
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
        if (adapter == null) {
            adapter = new SettingTypeRecyclerAdapter();
        }
        adapter.addDatas(showItems);
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (!isDevelopType) {
                    // Each tap on the first row counts only if it comes within TIME_INTERVAL of
                    // the previous one; a longer gap resets click to 0 and that tap counts as the
                    // first. The very first tap sets lastClickTime to now, so it counts as 1. Six
                    // taps under a second apart reach 6; outside a debug build a seventh raises
                    // click to 7, after which counting stops until a one-second pause resets it.
                    if (lastClickTime == 0) {//初始化
                        lastClickTime = System.currentTimeMillis();
                    }
                    if (position == 0) {//第一个位置
                        if (System.currentTimeMillis() - lastClickTime >= TIME_INTERVAL) {
                            click = 0;
                            lastClickTime = System.currentTimeMillis();
                        }
                        if (System.currentTimeMillis() - lastClickTime < TIME_INTERVAL && click <= MAX_NUM) {//每次点击要在 TIME_INTERVAL 时间内
                            lastClickTime = System.currentTimeMillis();
                            ++click;

                            if (click == MAX_NUM) {
                                if (ToolUtil.isApkInDebug(context)) {
                                    ViewUtil.showToast(context, "您已打开开发者模式");
                                    showItems.add(new ShowItem(R.string.s_develop_type, ""));
                                    isDevelopType = true;
                                    adapter.addDatas(showItems);
                                    // Stored so that initData turns developer mode back on at the
                                    // next visit.
                                    pvSpCall.setSPValue("develop_type", true);
                                }
                            }
                        }
                    }
                }
                if (isDevelopType) {
                    if (position == showItems.size() - 1) {
                        UIManager.INSTANCE.changeUI(SettingDevelopTypeUI.class);
                    }
                }
                LogUtil.i(TAG, "position: " + position + ",showItems.size(): " + showItems.size());
            }

            @Override
            public void onToggleClick(View v, int position) {

            }
        });
    }

    @Override
    public void initData() {
        click = 0;
        lastClickTime = 0;

        isDevelopType = (boolean) pvSpCall.getSPValue("develop_type", 4);
        initDataFromSp();
        updateShowItemList();
        initDataFromWatch();
    }

    private void initDataFromSp() {
        String version = pvSpCall.getDeviceVersion();
        LogUtil.i(TAG, "deviceVersion: " + version);
        // An empty result or "0.0" counts as no valid firmware: the earlier firmwareVersion text
        // is kept and initDataFromWatch will ask the watch.
        version = DiffUIFromDeviceTypeUtil.updateSettingInfoDeviceVersion(version);
        isShowRealFirmware = !TextUtils.isEmpty(version) && !version.equals("0.0");
        String head = DiffUIFromDeviceTypeUtil.getVersionHead();
        firmwareVersion = isShowRealFirmware ? head + version : firmwareVersion;
        String deviceId = pvSpCall.getWatchID();
        deviceId = TextUtils.isEmpty(deviceId) ? this.deviceId : deviceId;
        this.deviceId = deviceId;

        int power = pvSpCall.getBatteryPower();
        // Example: a stored -1 is shown as "0%".
        power = power < 0 ? 0 : power;//小于0时为异常值
        batteryLevel = power + "%";
        if (!ToolUtil.checkWatchBindState()) {
            batteryLevel = "";
            this.deviceId = "";
            firmwareVersion = "";
        }


    }

    private void updateShowItemList() {
        initShowItemList();
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }

    private void initDataFromWatch() {
        if (!isShowRealFirmware) {//本地没有有效固件版本号时才向手表查询
            if (ToolUtil.checkWatchBindState()) {
                if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                    // Battery is requested only when the battery row is shown.
                    DiffUIFromDeviceTypeUtil.getDeviceVersion(pvBluetoothCall, pvBluetoothCallback);
                    if (CustomConfig.INSTANCE.isShowBatteryView) {
                        pvBluetoothCall.getBatteryPower(pvBluetoothCallback);
                    }
                }
            }
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        switch (bluetoothCommandType) {
            case GET_BATTERY_POWER:
            case GET_DEVICE_VERSION:
                // Rather than reading the reply directly, the stored values are reread and the
                // rows rebuilt; once a valid version is stored, later visits stop querying the
                // watch.
                initDataFromSp();
                updateShowItemList();
                break;
            default:
                break;
        }
    }

    @Override
    public String getID() {
        return "SETTING_INFO";
    }
}
