/*
 * Starts and stops a Bluetooth scan, with results going to a callback.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;

public interface PVBluetoothScanCall {

    void startScan(IBluetoothScanResultCallBack callBack);

    void stopScan();
}
