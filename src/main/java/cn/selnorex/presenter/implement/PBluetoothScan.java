/*
 * Runs one Bluetooth LE scan at a time and hands each result's device and RSSI to the caller's
 * callback. startScan ends any running scan, checks the adapter, stores the callback, arms a
 * timeout on the main-thread handler and starts the scanner. finish is reached from stopScan, from
 * the timeout or from a new startScan. It disarms the timeout, clears the callback, stops the
 * scanner while Bluetooth is on and reports onStopScan with whether time ran out. The callback
 * field is non-null exactly while a scan runs.
 */
package cn.selnorex.presenter.implement;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;

/**
 * LE scan for watches with the adapter's scanner: each advertisement seen is reported with the
 * device and its RSSI while the scan runs; the scan ends by itself after SCAN_TIME.
 */
public enum PBluetoothScan implements PVBluetoothScanCall {
    INSTANCE;

    private static final String TAG = "PBluetoothScan";
    /**
     * 15000 ms, so a scan lasts at most 15 seconds unless it is stopped earlier.
     */
    private static final long SCAN_TIME = 15000L;

    private Handler handler;
    private IBluetoothScanResultCallBack callBack;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive after finish has cleared the callback are dropped.
            if (callBack != null) {
                callBack.onLeScan(result.getDevice(), result.getRssi());
            }
        }
    };

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            finish(true);
        }
    };

    /**
     * Created lazily on the main looper; postDelayed and removeCallbacks must use this same
     * handler, or the timeout would not be removed.
     */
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
        // The previous caller is told onStopScan(false) before the new scan replaces it.
        if (this.callBack != null) {
            finish(false);
        }
        if (adapter == null || !adapter.isEnabled()) {
            LogUtil.i(TAG, "Bluetooth is off, no scan");
            callBack.onStopScan(false);
            return;
        }
        this.callBack = callBack;
        getHandler().postDelayed(timeOutRunnable, SCAN_TIME);
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
    }

    @Override
    public void stopScan() {
        finish(false);
    }

    private void finish(boolean isTimeOut) {
        getHandler().removeCallbacks(timeOutRunnable);
        // The field is cleared before reporting, so a second finish, such as stopScan after the
        // timeout, does nothing.
        IBluetoothScanResultCallBack current = callBack;
        callBack = null;
        if (current != null) {
            //the scanner refuses calls while Bluetooth is off, and a scan ends with it
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                scanner.stopScan(scanCallback);
            }
            current.onStopScan(isTimeOut);
        }
    }
}
