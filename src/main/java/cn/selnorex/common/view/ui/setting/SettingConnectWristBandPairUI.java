/*
 * Scans for nearby Bluetooth wrist bands, lists the matching device names in a wheel dialog, and
 * starts pairing with the one the user confirms. The scan button starts the scan and shows the
 * dialog. Scan results are added on the UI thread to a pair of name and MAC lists, and a
 * main-looper handler polls every 50 ms to copy new names into the dialog until the scan stops.
 * Confirming the dialog looks up the MAC for the chosen name. Three device types then pair in
 * place under a timeout, and all others move to a tip screen. The bind callbacks or the timeout
 * end in ToolUtil.showPairResult. initData must run before a scan click, because it builds the
 * dialog and the polling handler.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrist band scan and pairing ui
 *
 */
public class SettingConnectWristBandPairUI extends BaseUI {
    private static final String TAG = "SettingConnectWristBandPairUI";

    private ImageView iv_setting_connect_qr_code_tip;
    private LinearLayout ll_next;
    private LinearLayout ll_try_again;

    /**
     * bluetoothList and macList are parallel: index i of each describes the same scanned device.
     * Names are unique, because a name already in the list is skipped.
     */
    private List<String> bluetoothList = new ArrayList<>();
    private String deviceName, tempDeviceName, mac;
    private List<String> macList = new ArrayList<>();

    private WheelCustomDialog dialog;
    /**
     * The number of names the dialog last showed. updateDialog redraws only when the list has
     * grown past it.
     */
    private int listLength;

    /**
     * Reset to 0 in initData and not changed elsewhere here, so the wheel always opens on its
     * first entry.
     */
    private int selectPos;

    private static final int HANDLER_UPDATE_DATE = 100;
    private static final int HANDLER_END_DATE = 101;
    /**
     * Counts one-second ticks of pairTimeOutRunnable and is reset to 0 before each in-place
     * pairing attempt.
     */
    private int timeCount = 0;//监听绑定状态定时器
    /**
     * Set true only on BIND_SUCCESS. goBack reads it to decide whether to clear the watch ID.
     */
    private boolean isConnect = false;

    /**
     * Artificially card on for a certain time considered binding failure, return to the step, retry
     * try again
     */
    private Runnable pairTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself every 1000 ms. At 360 ticks (360 × 1 s = 6 minutes) it
            // reports failure and stops reposting.
            timeCount++;
            if (timeCount >= 360) {//连6分钟没返回绑定结果，手动返回绑定失败
                showPairResult(false);
                LogUtil.i(TAG, "绑定超时到...");
            } else {
                if (handler != null) {
                    handler.postDelayed(pairTimeOutRunnable, 1000);
                }
            }
        }
    };


    public SettingConnectWristBandPairUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_open_wrist_band_tip, null);

        iv_setting_connect_qr_code_tip = middle.findViewById(R.id.iv_setting_connect_qr_code_tip);
        ll_next = middle.findViewById(R.id.ll_next);
        ll_try_again = middle.findViewById(R.id.ll_try_again);

        // Only the scan button and the retry button get click handling here.
        setOnClickListener(middle.findViewById(R.id.btn_setting_connect_open_scanning)
                , middle.findViewById(R.id.btn_setting_connect_open_try)
        );
    }

    @Override
    public void onClick(View v) {
        // The click does nothing here unless the GPS permission check and the Bluetooth status
        // check both pass.
        if (DeviceUtil.checkGPSPermission(context)) {
            if (DeviceUtil.checkBluetoothStatus(context, context.getResources().getString(R.string.s_bluetooth_not_supported))) {
                switch (v.getId()) {

                    case R.id.btn_setting_connect_open_scanning:

                        startScan();

                        // Records the list size before any result is shown. Growth past this value
                        // makes updateDialog refresh the wheel.
                        listLength = bluetoothList.size();
                        showDialog();

                        // The first poll runs 100 ms later. Message 100 is HANDLER_UPDATE_DATE,
                        // which keeps rescheduling itself every 50 ms.
                        handler.sendEmptyMessageDelayed(100, 100);
                        break;
                    case R.id.btn_setting_connect_open_try:
                        LogUtil.i(TAG, "失败了,重试");
                        // Retry passes the handler and timeout runnable to
                        // ToolUtil.setHandlerIsNull and empties the name list, then shows the scan
                        // tip again.
                        onPause();
                        setView(true, false);
                        break;
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();

        LogUtil.i(TAG, "initData->deviceType:" + DeviceConfig.INSTANCE.deviceType);
        iv_setting_connect_qr_code_tip.setImageResource(DiffUIFromDeviceTypeUtil.updateWristBandPairBackground());

        // Each entry to this screen starts with the first wheel position and empty device lists.
        selectPos = 0;

        if (bluetoothList.size() > 0) {
            bluetoothList.clear();
        }
        if (macList.size() > 0) {
            macList.clear();
        }

        // Builds a fresh dialog and clears deviceName before any scan.
        initBuild();
        setView(true, false);


        // The polling handler is created only once. The pairing path creates a plain handler
        // without handleMessage only if none exists yet.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case HANDLER_UPDATE_DATE:
                        case HANDLER_END_DATE:
                            // Polling continues only while the dialog is visible; once it is
                            // hidden, nothing reposts and the chain stops. HANDLER_END_DATE does
                            // one last refresh and removes any pending update messages.
                            if (dialog != null && dialog.isVisible()) {
                                updateDialog();
                                if (msg.what == HANDLER_UPDATE_DATE) {
                                    handler.sendEmptyMessageDelayed(100, 50);
                                } else {
                                    handler.removeMessages(100);
                                }
                            }
                            break;
                    }
                }
            };
        }

    }

    @Override
    public void onPause() {
        ToolUtil.setHandlerIsNull(handler, pairTimeOutRunnable);
        if (bluetoothList.size() > 0) {
            bluetoothList.clear();
        }
    }

    @Override
    public void goBack() {
        // Stops the scan before returning to the open-Bluetooth tip screen.
        pvBluetoothScanCall.stopScan();
        UIManager.INSTANCE.changeUI(SettingConnectOpenBluetoothTipUI.class);
        // On L28T, leaving without a successful bind resets the stored watch ID to an empty
        // string.
        if (ToolUtil.deviceTypeIsL28T() && isConnect == false) {
            pvSpCall.setWatchID("");
        }

    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Other success command types are ignored.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.BIND_SUCCESS) {//绑定成功
            LogUtil.i(TAG, "绑定成功");
            isConnect = true;
            showPairResult(true);
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Any failing command type is treated as a bind failure.
        LogUtil.i(TAG, "绑定失败");
        showPairResult(false);//绑定失败，返回绑定页面
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        LogUtil.i(TAG, "onServerSuccess: 绑定成功");

    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_OPEN_DEVICE_WRIST_BAND";
    }

    private void showPairResult(boolean isBindSuccess) {
        // Cancels the timeout so that a later tick cannot report a second result after a real one.
        if (handler != null) {//移除绑定监听定时器
            handler.removeCallbacks(pairTimeOutRunnable);
        }

        ToolUtil.showPairResult(context, isBindSuccess, true, mac, deviceName, "", "", "", pvSpCall, pvDbCall, bundle);

    }


    private void initBuild() {
        deviceName = "";

        dialog = DialogUtil.initWheelCustomDialog(new WheelCustomDialog.OnWheelDialogStatusClickListener() {
            @Override
            public void onOkWheelStatusClick() {
                // tempDeviceName holds the wheel's last settled choice. startScan empties it, so
                // if the user never scrolls, deviceName stays the first scanned name. Example:
                // scanning finds A and then B, the user confirms without scrolling, and A is
                // paired.
                deviceName = !TextUtils.isEmpty(tempDeviceName) ? tempDeviceName : deviceName;

                if (!TextUtils.isEmpty(deviceName)) {
                    // The scan is stopped before connecting.
                    pvBluetoothScanCall.stopScan();

                    // Names are unique, so the first match is the only match. If the name is not
                    // found, mac keeps the first scanned MAC set in onLeScan.
                    for (int i = 0; i < bluetoothList.size(); i++) {
                        if (bluetoothList.get(i).equals(deviceName)) {
                            mac = macList.get(i);
                            break;
                        }
                    }

                    LogUtil.i(TAG, "165-start-deviceName: " + deviceName + ",mac: " + mac + ",tempDeviceName: " + tempDeviceName);

                    // A new bundle carries mac and device_name to the pair-result screen or the
                    // tip screen.
                    bundle = new Bundle();
                    bundle.putString("mac", mac);
                    bundle.putString("device_name", deviceName);

                    pvBluetoothCall.connect(mac);


                    // These three device types pair on this screen under the timeout timer. Every
                    // other type continues on SettingConnectWristBandPairTipUI with the bundle.
                    switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                        case "L28T":
                        case "L38I_OEM1_Portronics":
                        case "X23P":
                            timeCount = 0;
                            isConnect = false;

                            if (handler == null) {
                                handler = new Handler(Looper.getMainLooper());
                            }
                            // The timeout timer starts only when a MAC is known.
                            if (!TextUtils.isEmpty(mac)) {
                                handler.postDelayed(pairTimeOutRunnable, 1000);//开启绑定超时定时器，定时器不干扰跳转。
                            }
                            ToolUtil.startPairWristBand(context, mac, handler, pvBluetoothCall, pvBluetoothCallback);
                            break;
                        default:
                            UIManager.INSTANCE.changeUI(SettingConnectWristBandPairTipUI.class, bundle, false);
                            break;
                    }

                } else {
                    ViewUtil.showToast(context, R.string.s_select_bind_device);
                }
            }

            @Override
            public void endSelect(View v, int id, String text) {
                tempDeviceName = text;
                LogUtil.i(TAG, "165--deviceName: " + deviceName);
            }
        });
    }

    /**
     * Redraws only on growth. Example: listLength is 2 and three names are now listed, so the
     * wheel refreshes and listLength becomes 3; a later poll with still three names does nothing.
     */
    private synchronized void updateDialog() {
        if (bluetoothList.size() > listLength) {
            dialog.refreshData(null, 0, bluetoothList, selectPos, null, 0);
            listLength = bluetoothList.size();
        }
    }

    /**
     * Shows the scan tip, the retry panel, or both or neither, independently.
     */
    private void setView(boolean isShowTip, boolean isShowFail) {
        ll_next.setVisibility(isShowTip ? View.VISIBLE : View.GONE);
        ll_try_again.setVisibility(isShowFail ? View.VISIBLE : View.GONE);
    }

    private void startScan() {
        // Clears any wheel choice left from an earlier scan so it cannot override the new default.
        tempDeviceName = "";
        // Stops any scan still running before starting a new one.
        pvBluetoothScanCall.stopScan();

        pvBluetoothScanCall.startScan(new IBluetoothScanResultCallBack() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String deviceNameStr = device.getName();
                        String macStr = device.getAddress();
                        // A device is kept only if it has both a name and a MAC, its name passes
                        // DeviceConfig.checkDeviceName, and its name is not already listed.
                        if (!TextUtils.isEmpty(macStr) && !TextUtils.isEmpty(deviceNameStr) && DeviceConfig.INSTANCE.checkDeviceName(deviceNameStr) && !bluetoothList.contains(deviceNameStr)) {//包含自己的设备
                            LogUtil.e(TAG, "绑定: 扫描到的(" + deviceNameStr + ") ");
                            bluetoothList.add(deviceNameStr);
                            macList.add(macStr);
                            // After every addition the default choice is reset to the first listed
                            // device.
                            deviceName = bluetoothList.get(0);
                            mac = macList.get(0);
                        }
                    }
                });
            }

            @Override
            public void onStopScan(boolean isTimeoutStopScan) {
                LogUtil.i(TAG, "停止扫描");
                if (handler != null) {
                    // Asks the handler for a final dialog refresh and the end of polling.
                    handler.sendEmptyMessage(HANDLER_END_DATE);
                }
                // If no device was found, the dialog is closed and only the retry panel is shown.
                if (bluetoothList == null || bluetoothList.size() == 0) {
                    DialogUtil.closeDialog();
                    setView(false, true);
                }
            }
        });

    }

    private void showDialog() {
        // The first showing loads data with setData. If the dialog is already visible, its data is
        // refreshed instead.
        if (dialog == null || !dialog.isVisible()) {
            dialog.setData(null, 0, bluetoothList, selectPos, null, 0);
            dialog.show((Activity) context);
        } else {
            dialog.refreshData(null, 0, bluetoothList, selectPos, null, 0);
        }
    }
}
