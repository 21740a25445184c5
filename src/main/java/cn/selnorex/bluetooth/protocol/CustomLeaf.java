package cn.selnorex.bluetooth.protocol;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;

/**
 * A command whose whole frame is given by the caller. isWatch83BResponse marks an answer to a frame
 * the watch sent by itself (written at once, ahead of the queue); isWaitFor83BResponse tells
 * whether the watch will reply to it.
 */
public abstract class CustomLeaf extends Leaf {

    protected byte[] requestByteArray;
    protected boolean isWatch83BResponse;
    protected boolean isWaitFor83BResponse;

    protected CustomLeaf(IBluetoothResultCallback bluetoothResultCallback, byte[] requestByteArray, boolean isWatch83BResponse, boolean isWaitFor83BResponse) {
        super(bluetoothResultCallback, requestByteArray.length > 1 ? requestByteArray[1] : 0,
                requestByteArray.length > 2 ? requestByteArray[2] : 0);
        this.requestByteArray = requestByteArray;
        this.isWatch83BResponse = isWatch83BResponse;
        this.isWaitFor83BResponse = isWaitFor83BResponse;
        if (requestByteArray.length > 0) {
            head = requestByteArray[0];
        }
    }

    public boolean isWatch83BResponse() {
        return isWatch83BResponse;
    }

    @Override
    public boolean isNoResponse() {
        return !isWaitFor83BResponse;
    }

    @Override
    public byte[] getFrame() {
        return requestByteArray;
    }
}
