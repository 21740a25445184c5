package cn.selnorex.presenter.implement;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;

import java.util.List;

import standin.Watch;

/**
 * LE scan for watches. In this build the air is the stand-in watches (standin.Watch): each one in
 * range is reported once a second while the scan runs; the scan ends by itself after SCAN_TIME.
 */
public enum PBluetoothScan implements PVBluetoothScanCall {
    INSTANCE;

    private static final String TAG = "PBluetoothScan";
    private static final long SCAN_TIME = 15000L;
    private static final long REPORT_INTERVAL = 1000L;

    private Handler handler;
    private IBluetoothScanResultCallBack callBack;

    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            IBluetoothScanResultCallBack current = callBack;
            if (current == null) {
                return;
            }
            List<Watch> watches = Watch.inRange();
            for (Watch watch : watches) {
                BluetoothDevice device = watch.toDevice();
                if (device != null) {
                    current.onLeScan(device, watch.getRssi());
                }
            }
            if (callBack == current) {
                getHandler().postDelayed(this, REPORT_INTERVAL);
            }
        }
    };

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            finish(true);
        }
    };

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void startScan(IBluetoothScanResultCallBack callBack) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (callBack == null) {
            return;
        }
        if (this.callBack != null) {
            finish(false);
        }
        if (adapter == null || !adapter.isEnabled()) {
            LogUtil.i(TAG, "Bluetooth is off, no scan");
            callBack.onStopScan(false);
            return;
        }
        this.callBack = callBack;
        getHandler().post(reportRunnable);
        getHandler().postDelayed(timeOutRunnable, SCAN_TIME);
    }

    @Override
    public void stopScan() {
        finish(false);
    }

    private void finish(boolean isTimeOut) {
        getHandler().removeCallbacks(reportRunnable);
        getHandler().removeCallbacks(timeOutRunnable);
        IBluetoothScanResultCallBack current = callBack;
        callBack = null;
        if (current != null) {
            current.onStopScan(isTimeOut);
        }
    }
}
