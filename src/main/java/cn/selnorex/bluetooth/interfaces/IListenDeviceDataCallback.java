/*
 * Listener interface that hands a raw byte array to its implementer.
 */
package cn.selnorex.bluetooth.interfaces;

public interface IListenDeviceDataCallback {
    void getDeviceData(byte[] bytes);
}
