/*
 * Reads a device status reply at fixed byte offsets into shared bluetoothVar fields: battery
 * power, step goal, displayed steps and displayed calories. parse80BytesArray returns 0 when all
 * fields are read. It returns -1 if any offset lies past the payload, because the exception is
 * caught. It returns 1 when size is not positive and -4 without bluetoothVar. Fields set before a
 * failure keep their new values.
 */
package cn.selnorex.presenter.bluetooth;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.CustomLeaf;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

public class SyncLemovtDeviceData extends CustomLeaf {
    private static final String TAG = "SyncLemovtDeviceData";
    private int mType;

    public SyncLemovtDeviceData(IBluetoothResultCallback iBluetoothResultCallback, byte[] requestByteArray, boolean isWatch83BResponse, boolean isWaitFor83BResponse) {
        super(iBluetoothResultCallback, requestByteArray, isWatch83BResponse, isWaitFor83BResponse);
    }

    @Override
    public int parse80BytesArray(int size, byte[] contents) {

        if (bluetoothVar == null) {
            return -4;
        }

        if (size > 0) {
            // The preset -1 stays in place if any copy below throws.
            size = -1;
            try {
                // Stored as a signed byte, so a raw value above 127 becomes negative.
                bluetoothVar.batteryPower = contents[5];
                byte[] hourMinuteWay = new byte[4];
                // These four bytes, at offsets 6 to 9, are only logged and not stored.
                System.arraycopy(contents, 6, hourMinuteWay, 0, 4);
                LogUtil.i(TAG, "parse80BytesArray->switchs:" + ParseUtil.byteArrayToHexString(hourMinuteWay));

                //[10]~[12]目标步数(单位100步)
                byte[] stepGoalsValue = new byte[3];
                System.arraycopy(contents, 10, stepGoalsValue, 0, 3);
                // The first three copied bytes are decoded and scaled to steps. For example, a
                // decoded value of 80 stores a goal of 8000.
                bluetoothVar.stepGoalsValue = (int) ParseUtil.bytesToLong(stepGoalsValue, 0, 2) * 100;
                LogUtil.i(TAG, "获取目标步数:" + bluetoothVar.stepGoalsValue);

                //[15]~[17]设备显示的步数
                byte[] deviceDisplayStep = new byte[3];
                System.arraycopy(contents, 15, deviceDisplayStep, 0, 3);
                // Unlike the goal, the displayed step count is stored without scaling.
                bluetoothVar.deviceDisplayStep = (int) ParseUtil.bytesToLong(deviceDisplayStep, 0, 2);
                LogUtil.i(TAG, "获取步数:" + bluetoothVar.deviceDisplayStep);

                //[18]~[20]设备显示的卡路里
                byte[] deviceDisplayCalorie = new byte[3];
                System.arraycopy(contents, 18, deviceDisplayCalorie, 0, 3);
                // Needs at least 21 bytes for offsets 18 to 20. The calorie value is stored
                // unscaled.
                bluetoothVar.deviceDisplayCalorie = (int) ParseUtil.bytesToLong(deviceDisplayCalorie, 0, 2);

                size = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            size = 1;
        }
        return size;
    }
}
