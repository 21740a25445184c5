/*
 * Parses sleep records streamed back from a device, one per payload, and appends them to the
 * shared bluetoothVar.sleepBTDataList. Each call returns -4 when bluetoothVar is missing, -1 when
 * size is not positive, or 3 after storing a record. Raw sleep types are normalized before
 * storing. The latest payload also overwrites customResponseByteArray.
 */
package cn.selnorex.presenter.bluetooth;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.mode.SleepBT;
import cn.selnorex.bluetooth.protocol.CustomLeaf;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.util.LinkedList;

public class Get38ISleepData extends CustomLeaf {
    private static final String TAG = "Get38ISleepData";

    public Get38ISleepData(IBluetoothResultCallback iBluetoothResultCallback, byte[] requestByteArray, boolean isWatch83BResponse, boolean isWaitFor83BResponse) {
        super(iBluetoothResultCallback, requestByteArray, isWatch83BResponse, isWaitFor83BResponse);
    }

    @Override
    public int parse80BytesArray(int size, byte[] sourceBytes) {
        // Logs the payload before the null check, so every call is logged.
        LogUtil.i(TAG, "parse80BytesArray->contents:" + ParseUtil.byteArrayToHexString(sourceBytes));
        if (bluetoothVar == null) {
            return -4;
        }

        if (size > 0) {
            bluetoothVar.customResponseByteArray = sourceBytes;
            /**
             * 解析数据
             * [0,1] 索引值
             * [2,5] 时间戳
             * [6]  睡眠类型
             */

            int index = (int) ParseUtil.bytesToLong(sourceBytes, 0, 1);
            // Bytes 0 and 1 hold the index and bytes 2 to 5 the timestamp. Reading byte 6 needs at
            // least 7 bytes, or it throws uncaught.
            long timeStamp = ParseUtil.bytesToLong(sourceBytes, 2, 5);
            int sleepType = sourceBytes[6];

            LogUtil.i(TAG, "查询返回 : 睡眠数据(索引号:" + index + " 时间(" + timeStamp + "):" + ParseUtil.eightTZTimeStampToStringTZ(timeStamp, false) + " 类型:" + sleepType + ")");

            //睡眠类型转换: 18 -> 17, 2/3/4 -> 3
            if (sleepType == 18) {
                // For example, a raw type of 4 is stored as 3, and 18 is stored as 17; all other
                // values pass through unchanged.
                sleepType = 17;
            }
            if (sleepType == 2 || sleepType == 3 || sleepType == 4) {
                sleepType = 3;
            }

            // 索引为1时重新开始收集
            if (bluetoothVar.sleepBTDataList == null || (bluetoothVar.sleepBTDataList != null
                    && bluetoothVar.sleepBTDataList.size() == 0) || index == 1) {
                bluetoothVar.sleepBTDataList = new LinkedList<>();
                // Restarting the collection also clears indexResendCommand, so no pending resend
                // from an earlier run survives.
                bluetoothVar.indexResendCommand = null;
            }
            bluetoothVar.sleepBTDataList.add(new SleepBT(index, timeStamp, sleepType));

            size = 3;
        } else {
            size = -1;
        }
        LogUtil.i(TAG, "parse80BytesArray->ret:" + size);
        return size;
    }
}
