/*
 * Parses heart-rate records that a device streams back, one record per payload, and appends each
 * one to the shared bluetoothVar.heartRateBTDataList. The base CustomLeaf calls parse80BytesArray
 * for each payload and receives a result code. The code is -4 when bluetoothVar is missing, -1
 * when size is not positive, and 3 after a record is stored. Every stored payload is also kept in
 * customResponseByteArray, so that field holds only the latest payload.
 */
package cn.selnorex.presenter.bluetooth;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.mode.HeartRateBT;
import cn.selnorex.bluetooth.protocol.CustomLeaf;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.util.LinkedList;

public class Get38IHeartRate extends CustomLeaf {
    private static final String GET_HEARTRATE_DATA_COMMAND_HEAD = "6F 56 80 0B 00 00";
    private static final String GET_HEARTRATE_DATA_COMMAND_END = "6F 01 81 02 00 5B 00 8F";

    public Get38IHeartRate(IBluetoothResultCallback iBluetoothResultCallback, byte[] requestByteArray, boolean isWatch83BResponse, boolean isWaitFor83BResponse) {
        super(iBluetoothResultCallback, requestByteArray, isWatch83BResponse, isWaitFor83BResponse);
    }

    @Override
    public int parse80BytesArray(int size, byte[] sourceBytes) {
        if (bluetoothVar == null) {
            return -4;
        }

        if (size > 0) {
            bluetoothVar.customResponseByteArray = sourceBytes;

            /**
             * 解析数据
             * [0] 类型
             * [1,2] 索引值
             * [3,6] 时间戳
             * [7,10] 心率值
             */
            int rawRate = sourceBytes[0];
            // Bytes 1 and 2 form the record index, and bytes 3 to 6 form the timestamp.
            // sourceBytes[0] is a signed byte, so a type above 127 reads as negative.
            int index = (int) ParseUtil.bytesToLong(sourceBytes, 1, 2);

            // 4个byte的时间戳
            long timeStamp = ParseUtil.bytesToLong(sourceBytes, 3, 6);

            // 4个byte的心率值
            byte[] heartValBytes = new byte[4];
            // sourceBytes must hold at least 11 bytes for offsets 7 to 10; arraycopy throws on a
            // shorter array, and nothing here catches it.
            System.arraycopy(sourceBytes, 7, heartValBytes, 0, heartValBytes.length);
            int heartVal = 0;
            // A record of any other type is still stored, but with a heart value of 0.
            if (rawRate == 0) {  //类型0才取心率值
                heartVal = ParseUtil.bytesToInt(heartValBytes, 0);
            }
            LogUtil.i(TAG, "查询返回 : 心率数据(索引值:" + index + " 时间(" + timeStamp + "):" + ParseUtil.eightTZTimeStampToStringTZ(timeStamp, false) + " 心率:" + heartVal);

            // 索引为1时重新开始收集
            if (bluetoothVar.heartRateBTDataList == null || (bluetoothVar.heartRateBTDataList != null
                    && bluetoothVar.heartRateBTDataList.size() == 0) || index == 1) {
                // The list is replaced when it is missing, when it is empty, or when index 1
                // arrives. A second sync that starts at index 1 therefore drops records left over
                // from the previous run.
                bluetoothVar.heartRateBTDataList = new LinkedList<>();
            }
            bluetoothVar.heartRateBTDataList.add(new HeartRateBT(index, heartVal, timeStamp));

            // 3 is returned for every stored record; this parser never signals completion itself.
            size = 3;
        } else {
            size = -1;
        }

        return size;
    }
}
