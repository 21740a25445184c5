package cn.selnorex.bluetooth.implement;

import cn.selnorex.bluetooth.interfaces.IListenDeviceDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the frames a watch sends by itself (not a reply to a command) to the listeners.
 */
public enum ListenDeviceData {
    INSTANCE;

    private final List<IListenDeviceDataCallback> callbacks = new ArrayList<>();

    public void listen8002(IListenDeviceDataCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void onDeviceData(byte[] frame) {
        for (IListenDeviceDataCallback callback : new ArrayList<>(callbacks)) {
            callback.getDeviceData(frame);
        }
    }
}
