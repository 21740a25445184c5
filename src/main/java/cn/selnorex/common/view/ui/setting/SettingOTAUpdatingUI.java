/*
 * Runs a firmware update of the connected watch and then moves to the result screen. initData
 * registers for events and turns off back navigation, network reconnection and scanning. It then
 * starts pvOtaCall.update or updateApollo with iUpdateProgressCallBack, which drives the progress
 * bar and on completion calls proUpdateResult. On success the device version is queried over
 * Bluetooth, and onBluetoothSuccess or onBluetoothFail decides when showUpdateResult hands
 * "dfuResult" and "lastUI" to SettingOTAResultUI. For two device types the Bluetooth service is
 * restarted, and handEventBusMsg reconnects and reruns proUpdateResult once GATT services are
 * discovered.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.selnorex.bluetooth.BluetoothMessage;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.ota.interfaces.IUpdateProgressCallBack;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.logic.NetBackground;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingOTAUpdatingUI extends BaseUI {
    private static final String TAG = "SettingOTAUpdatingUI";
    private ProgressBar pb_setting_ota_updating;
    /**
     * Stays false while an update runs, so goBack does nothing; it becomes true when no update is
     * started or when showUpdateResult runs.
     */
    private boolean isUpdated = false;
    /**
     * Snapshot of PublicVar.INSTANCE.otaPathVersion taken in initData; it supplies the firmware
     * paths and the server version that is logged after the update.
     */
    private OTAPathVersion serverOTAPathVersion = null;
    private ImageView iv_setting_ota_update_ing;
    /**
     * Keeps the update outcome so that later paths, the GATT-discovered event and a failed version
     * request, can report it again.
     */
    private boolean mUpdateResult;

    public SettingOTAUpdatingUI(Context context) {
        super(context);
    }

    /**
     * On success the result screen is not shown here; it waits for the version reply in
     * onBluetoothSuccess or onBluetoothFail. A failure is shown at once.
     */
    private void proUpdateResult(boolean updateResult) {
        if (updateResult) {
            LogUtil.i(TAG,"升级成功,现在获取版本号");
            DiffUIFromDeviceTypeUtil.getDeviceVersionAfterOTA(pvBluetoothCall, pvBluetoothCallback);

        } else {

            showUpdateResult(false);
        }
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_ota_updating, null);

        pb_setting_ota_updating = (ProgressBar) middle.findViewById(R.id.pb_setting_ota_updating);
        iv_setting_ota_update_ing = (ImageView) middle.findViewById(R.id.iv_setting_ota_update_ing);
    }

    @Override
    public void initData() {
        // Registered before the update starts so that service-start and GATT events during a
        // restart reach handEventBusMsg; onPause unregisters.
        setEventBus(true);
        DialogUtil.closeDialog();
        TitleManager.INSTANCE.showBackView(false);
        // Background connecting is held off for the whole update and re-allowed in onPause.
        NetBackground.INSTANCE.setIsAllowConnect(false);
        pb_setting_ota_updating.setProgress(0);
        DiffUIFromDeviceTypeUtil.updateOTAUpdateIngUIBG(context, iv_setting_ota_update_ing);
        // Reset because the same instance can be shown again for a later update.
        isUpdated = false;

        // 升级之前停掉蓝牙扫描
        pvBluetoothScanCall.stopScan();

        String dfuName = DeviceConfig.INSTANCE.getDFUName();
        serverOTAPathVersion = PublicVar.INSTANCE.otaPathVersion;
        LogUtil.i(TAG,"serverOTAPathVersion: " + serverOTAPathVersion);


        // With no DFU name or no server paths there is nothing to flash, so the screen marks
        // itself done and leaves.
        if (TextUtils.isEmpty(dfuName) || serverOTAPathVersion == null) {
            isUpdated = true;
            goBack();
        } else {
            if (DiffNotUIFromDeviceTypeUtil.updateOTA(serverOTAPathVersion)) {
                //禁止打开侧边栏
                ViewUtil.setDrawerLockMode(false);
                String[] picArray = serverOTAPathVersion.picturePathArray;
                // The Nordic route is taken only when the Apollo path is empty and the Nordic path
                // is set. It passes just the first picture path, or "" when there are none, while
                // updateApollo receives the whole array.
                if (TextUtils.isEmpty(serverOTAPathVersion.apolloPath)
                        && !TextUtils.isEmpty(serverOTAPathVersion.nordicPath)) {
                    pvOtaCall.update(dfuName, serverOTAPathVersion.touchPanelPath,
                            serverOTAPathVersion.heartRatePath, serverOTAPathVersion.freeScalePath,
                            picArray != null && picArray.length > 0 ? picArray[0] : "", "", serverOTAPathVersion.nordicPath, iUpdateProgressCallBack);

                } else {
                    pvOtaCall.updateApollo(dfuName, serverOTAPathVersion.touchPanelPath,
                            serverOTAPathVersion.heartRatePath, picArray, "", serverOTAPathVersion.apolloPath, iUpdateProgressCallBack);
                }
            } else {
                isUpdated = true;
                goBack();
            }
        }
    }

    private IUpdateProgressCallBack iUpdateProgressCallBack = new IUpdateProgressCallBack() {

        @Override
        public void curUpdateProgress(int packageNum) {
            // The value is relative to the maximum that curUpdateMax sets on the bar.
            pb_setting_ota_updating.setProgress(packageNum);
        }

        @Override
        public void curUpdateMax(int packageMax) {
            LogUtil.i(TAG, "升级完成--:totalPackage" + packageMax);
            pb_setting_ota_updating.setMax(packageMax);
        }

        @Override
        public void updateResult(boolean result) {
            // Stored first because the reconnect path in handEventBusMsg and onBluetoothFail reads
            // it later.
            mUpdateResult=result;
            // For these two types the restarted service raises START_SERVICE_SUCCESS, which
            // triggers a reconnect. ACTION_GATT_DISCOVERED then reruns proUpdateResult once the
            // link is back.
            if("L38I_OEM1_Portronics".equals(pvSpCall.getDeviceType()) ||
                    "L38I_Energi".equals(pvSpCall.getDeviceType()))
            {
                // 这些设备升级后需要重新启动蓝牙服务并重连
                pvBluetoothCall.startService();
            }

            // 升级结束后，重置设置
            pvSpCall.setSPValue("ota_updateing", false);
            //允许打开侧边栏
            ViewUtil.setDrawerLockMode(true);

            LogUtil.i(TAG, "升级结果:" + result);
            pvOtaCall.clearCallback();
            proUpdateResult(result);

        }
    };

    @Override
    public void onPause() {
        // Unregisters before the base pause runs, then lets background connecting resume.
        setEventBus(false);
        super.onPause();
        NetBackground.INSTANCE.setIsAllowConnect(true);
    }

    @Override
    public void goBack() {
        if (isUpdated) {
            // 返回之前停止扫描
            pvBluetoothScanCall.stopScan();
            // Unlike the result screen, the target is taken from UIManager's current lastUI:
            // SettingUI only if that was the previous screen, otherwise ActivityUI.
            UIManager.INSTANCE.changeUI(UIManager.INSTANCE.lastUI.equals(SettingUI.class.getSimpleName()) ? SettingUI.class : ActivityUI.class);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType command) {
        switch (command) {
            case GET_DEVICE_VERSION:
            case GET_DEVICE_VERSION_EX:
                // The read version is only logged; any successful version reply leads to a success
                // screen.
                String version = pvSpCall.getDeviceVersion();
                LogUtil.i(TAG,"升级完毕，获取设备的版本号是 : " + version + " 服务器的版本是 : " + serverOTAPathVersion.getVersion());

                showUpdateResult(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType command) {
        switch (command) {
            case GET_DEVICE_VERSION_EX:
                // The extended version request failed, so fall back once to the basic request.
                // If the basic request also fails, the update's own result is shown.
                LogUtil.i(TAG,"获取版本号(05)失败,重新获取版本号(01)");
                pvBluetoothCall.getDeviceVersionAfterOTA(pvBluetoothCallback);
                break;
            case GET_DEVICE_VERSION:
                // Devices restarted in updateResult ask again once the watch is connected.
                if (pvBluetoothCall.isConnect() || !("L38I_OEM1_Portronics".equals(pvSpCall.getDeviceType())
                        || "L38I_Energi".equals(pvSpCall.getDeviceType()))) {
                    showUpdateResult(mUpdateResult);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getID() {
        return "SETTING_OTA_UPDATING";
    }

    private void showUpdateResult(boolean result) {
        // Set before leaving so that goBack works from here on.
        isUpdated = true;
        pvBluetoothCall.clearSendCommand();

        Bundle bundle = new Bundle();
        bundle.putBoolean("dfuResult", result);
        bundle.putString("lastUI", UIManager.INSTANCE.lastUI);
        UIManager.INSTANCE.changeUI(SettingOTAResultUI.class, bundle, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handEventBusMsg(BluetoothMessage bluetoothMessage) {
        // Messages with no type are ignored.
        if (bluetoothMessage != null && !TextUtils.isEmpty(bluetoothMessage.msgType)) {
            switch (bluetoothMessage.msgType) {
                case "cn.selnorex.bluetooth.START_SERVICE_SUCCESS":
                    // After the service restart, the connection is made to the MAC stored in
                    // preferences.
                    pvBluetoothCall.connect(pvSpCall.getMAC());
                    break;
                case "cn.selnorex.bluetooth.ACTION_GATT_DISCOVERED":
                    // Once services are discovered, the stored outcome is handled again; on
                    // success this repeats the version request.
                    proUpdateResult(mUpdateResult);
                    break;
                default:
                    break;
            }
        }
    }
}
