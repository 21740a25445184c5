/*
 * Runs the wristband binding step for a device whose MAC and name come in the bundle and reports
 * the outcome. initData starts the pairing through ToolUtil and, when a MAC is present, a
 * one-second repeating timer on the main looper. A BIND_SUCCESS callback, any failure callback, or
 * the timer reaching its limit all end in showPairResult, which cancels the timer before handing
 * the result to ToolUtil. isConnect records a successful bind so leaving the screen keeps the
 * stored watch ID.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;

public class SettingConnectWristBandPairTipUI extends BaseUI {
    private static final String TAG = "SettingConnectWristBand";
    private String mac;
    private String deviceName;
    /**
     * Number of one-second ticks since pairing began; reset in initData so a revisit starts a
     * fresh timeout.
     */
    private int timeCount = 0;
    private ImageView iv_setting_connect_qr_code_tip;
    private boolean isConnect = false;

    public SettingConnectWristBandPairTipUI(Context context) {
        super(context);
    }

    private Runnable pairTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself every 1000 ms, so 360 ticks is the total wait before the
            // bind is treated as failed.
            if (++timeCount >= 360) {// 6分钟
                showPairResult(false);
                LogUtil.i(TAG, "绑定超时到...");
            } else {
                // A handler cleared by onPause stops the chain instead of reposting.
                if (handler != null) {
                    handler.postDelayed(pairTimeOutRunnable, 1000);
                }
            }
        }
    };

    private void showPairResult(boolean isBindSuccess) {
        if (handler != null) {
            // Cancels a pending tick so a success or failure cannot be followed by a later timeout
            // report.
            handler.removeCallbacks(pairTimeOutRunnable);
        }
        ToolUtil.showPairResult(context, isBindSuccess, true, mac, deviceName, "", "", "", pvSpCall, pvDbCall, bundle);
    }


    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_wrist_band_tip, null);
        iv_setting_connect_qr_code_tip = (ImageView) middle.findViewById(R.id.iv_setting_connect_qr_code_tip);
    }

    @Override
    public void initData() {
        timeCount = 0;
        isConnect = false;
        iv_setting_connect_qr_code_tip.setImageResource(DiffUIFromDeviceTypeUtil.updateWristBandPairTipBackground());
        if (bundle != null) {
            mac = bundle.getString("mac");
            deviceName = bundle.getString("device_name");
        }
        // Pairing and the timer start only when the Bluetooth check passes; the string passed in
        // is the message for devices without Bluetooth support.
        if (DeviceUtil.checkBluetoothStatus(context, context.getResources().getString(R.string.s_bluetooth_not_supported))) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // With no MAC there is no timeout, though pairing is still started.
            if (!TextUtils.isEmpty(mac)) {
                handler.postDelayed(pairTimeOutRunnable, 1000);
            }
            ToolUtil.startPairWristBand(context, mac, handler, pvBluetoothCall, pvBluetoothCallback);
        }
    }

    @Override
    public void onPause() {
        // Hands the handler and the timer runnable to ToolUtil and keeps what it returns, so a
        // later initData creates a new handler if this one was cleared.
        handler = ToolUtil.setHandlerIsNull(handler, pairTimeOutRunnable);
    }

    @Override
    public void goBack() {
        pvBluetoothCall.resetService();
        UIManager.INSTANCE.changeUI(SettingConnectWristBandPairUI.class, false);
        // The watch ID is cleared only when no bind succeeded on this visit.
        if (!isConnect) {
            pvSpCall.setWatchID("");
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Other successful command types are ignored; only a completed bind ends the step.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.BIND_SUCCESS) {
            LogUtil.i(TAG, "绑定成功");
            isConnect = true;
            showPairResult(true);
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Any failed command type is reported as a failed bind.
        LogUtil.i(TAG, "绑定失败");
        showPairResult(false);
    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_OPEN_DEVICE_WRIST_BAND_TIP";
    }
}
