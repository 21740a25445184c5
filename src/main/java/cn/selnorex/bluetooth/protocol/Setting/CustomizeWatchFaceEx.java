/*
 * Builds the watch-face request payloads and decodes the device reply into the shared bluetoothVar
 * state. Each constructor passes two protocol bytes to Leaf: 112 when fetching and 113 when
 * setting. It then writes a 2-byte length prefix and a payload that starts with an order byte.
 * Depending on order, a 4-byte value and optional custom data follow. parse80BytesArray stores the
 * reply as either a list of 4-byte entries or one address.
 */
package cn.selnorex.bluetooth.protocol.Setting;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.util.ParseUtil;

public class CustomizeWatchFaceEx extends Leaf{

    //获取表盘信息，order 为 1 时附带 CRC
    public CustomizeWatchFaceEx(IBluetoothResultCallback bluetoothResultCallback, int dataLen, int order,  byte[] value){
        super(bluetoothResultCallback, (byte) 30, (byte) 112);

        byte[] contentLen = ParseUtil.intToByteArray(dataLen,2);
        byte[] content = new byte[dataLen];
        content[0] = (byte) order;
        if (order == 1){
            if (value != null && value.length > 0){
                // Exactly four bytes go to offsets 1..4, so dataLen must be at least 5; a null or
                // empty value leaves them zero.
                System.arraycopy(value,0,content,1,4);
            }
        }
        super.setContentLen(contentLen);
        super.setContent(content);
    }
    //设置表盘，order 大于 0 时附带 CRC 或 ID，order 为 2 时附带自定义表盘数据
    public CustomizeWatchFaceEx(IBluetoothResultCallback bluetoothResultCallback, int dataLen, byte order, byte[] value, byte[] customize) {
        super(bluetoothResultCallback, (byte) 30, (byte) 113);

        byte[] contentLen = ParseUtil.intToByteArray(dataLen,2);
        byte[] content = new byte[dataLen];
        content[0] = order;
        if (order > 0){
            // Any order above 0 needs value to hold at least 4 bytes.
            System.arraycopy(value,0,content,1,4);
        }
        if (order == 2 && customize != null){
            // Custom data starts at offset 5, so dataLen must cover 5 + customize.length.
            System.arraycopy(customize,0,content,5,customize.length);
        }

        super.setContentLen(contentLen);
        super.setContent(content);
    }

    @Override
    public int parse80BytesArray(int contentPosition, byte[] xContent) {
        // Returns -4 without shared state, -1 for an empty reply, 0 once the reply is stored.
        int result = -1;
        if (bluetoothVar == null){
            result = -4;
            return result;
        }
        if (contentPosition > 0){
            byte order = xContent[0];
            if (order == 0){//  0：CRC 或 ID 列表  其他：OTA 地址
                // Entries are 4 bytes after the order byte; contentPosition 9 gives (9-1)/4 = 2
                // entries, from offsets 1..4 and 5..8, and leftover bytes are dropped.
                bluetoothVar.watchFaceCRCOrIdArray = new int[(contentPosition - 1)/4];
                for (int i = 0; i < bluetoothVar.watchFaceCRCOrIdArray.length; i ++){
                    bluetoothVar.watchFaceCRCOrIdArray[i] = (int) ParseUtil.bytesToLong(xContent,1 + i*4,1 + i*4 + 3);
                }
            }else {
                bluetoothVar.watchFaceOTAAddress = ParseUtil.bytesToLong(xContent,1,4);
            }
            result = 0;
        }
        return result;
    }

}
