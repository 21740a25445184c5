/*
 * Receives each scanned device with its signal strength, then the end of scanning.
 */
package cn.selnorex.bluetoothscan.interfaces;

import android.bluetooth.BluetoothDevice;

public interface IBluetoothScanResultCallBack {
    void onLeScan(BluetoothDevice device, int rssi);

    void onStopScan(boolean isStopScanWithTimeOut);
}
