/*
 * Carries one link event over EventBus as a string; MBluetooth posts each of these three types,
 * and subscribers compare msgType with them.
 */
package cn.selnorex.bluetooth;

/**
 * Link event posted on EventBus.
 */
public class BluetoothMessage {

    public static final String START_SERVICE_SUCCESS = "cn.selnorex.bluetooth.START_SERVICE_SUCCESS";
    public static final String ACTION_GATT_DISCOVERED = "cn.selnorex.bluetooth.ACTION_GATT_DISCOVERED";
    public static final String ACTION_GATT_DISCONNECTED = "cn.selnorex.bluetooth.ACTION_GATT_DISCONNECTED";

    public String msgType;

    public BluetoothMessage(String msgType) {
        this.msgType = msgType;
    }
}
