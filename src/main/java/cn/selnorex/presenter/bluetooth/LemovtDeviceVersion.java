/*
 * Decodes an ASCII text reply into either the soft version or the device type stored on
 * bluetoothVar, chosen by mType. The four-argument constructor leaves mType at 0, so that form
 * always writes deviceType. parse80BytesArray returns 0 after decoding, -1 if decoding throws, 1
 * when size is not positive, and -4 without bluetoothVar.
 */
package cn.selnorex.presenter.bluetooth;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.CustomLeaf;
import cn.selnorex.bluetooth.util.LogUtil;

import java.util.Arrays;

public class LemovtDeviceVersion extends CustomLeaf {
    private static final String TAG = "LemovtDeviceVersion";
    private int mType;

    public LemovtDeviceVersion(IBluetoothResultCallback iBluetoothResultCallback, int type, byte[] requestByteArray, boolean isWatch83BResponse, boolean isWaitFor83BResponse) {
        super(iBluetoothResultCallback, requestByteArray, isWatch83BResponse, isWaitFor83BResponse);
        mType = type;
    }

    public LemovtDeviceVersion(IBluetoothResultCallback iBluetoothResultCallback, byte[] requestByteArray, boolean isWatch83BResponse, boolean isWaitFor83BResponse) {
        super(iBluetoothResultCallback, requestByteArray, isWatch83BResponse, isWaitFor83BResponse);
    }

    @Override
    public int parse80BytesArray(int size, byte[] contents) {

        if (bluetoothVar == null) {
            return -4;
        }

        if (size > 0) {
            int length = size;
            // Preset to -1 so that any exception in the try block leaves the failure code.
            size = -1;
            try {
                byte[] fillBytes = null;
                if (mType == 1) {
                    // For example, with a length of 8, bytes 1 to 6 are kept, giving six
                    // characters. A length of 1 makes the range invalid; the exception is caught
                    // and -1 is returned.
                    fillBytes = Arrays.copyOfRange(contents, 1, length - 1);  //丢掉开始和最后的一个字节
                } else {
                    fillBytes = Arrays.copyOfRange(contents, 1, length);   //丢掉开始的一个字节
                }

                String versionStr = new String(fillBytes, "US-ASCII");
                // An mType other than 0 or 1 stores nothing but still returns 0.
                if (mType == 1) {
                    bluetoothVar.softVersion = versionStr;
                } else if (mType == 0) {
                    bluetoothVar.deviceType = versionStr;
                }
                size = 0;
                LogUtil.i(TAG, "version : " + versionStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // A non-positive size returns 1 here, unlike the record parsers, which return -1.
            size = 1;
        }
        return size;
    }
}
