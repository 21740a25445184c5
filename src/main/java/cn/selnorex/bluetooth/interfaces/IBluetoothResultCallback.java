package cn.selnorex.bluetooth.interfaces;

import cn.selnorex.bluetooth.protocol.Leaf;

/**
 * Told when a queued command has finished: result 0 = done, anything else = failed.
 */
public interface IBluetoothResultCallback {
    void onResult(String mac, Leaf leaf, int result);
}
