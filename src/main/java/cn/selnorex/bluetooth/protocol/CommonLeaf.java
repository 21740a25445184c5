package cn.selnorex.bluetooth.protocol;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plain get or set command. A get keeps the content of the watch's reply in reply; a record read
 * (isRecords) keeps every record in records until the watch acknowledges the end.
 */
public class CommonLeaf extends Leaf {

    public byte[] reply;
    public List<byte[]> records = new ArrayList<>();
    private boolean isRecords;

    public CommonLeaf(IBluetoothResultCallback bluetoothResultCallback, byte command, byte action, byte[] content, boolean isRecords) {
        super(bluetoothResultCallback, command, action);
        if (content == null) {
            content = new byte[0];
        }
        this.isRecords = isRecords;
        super.setContentLen(ParseUtil.intToByteArray(content.length, 2));
        super.setContent(content);
    }

    @Override
    public int parse80BytesArray(int contentLen, byte[] content) {
        if (bluetoothVar == null) {
            return -4;
        }
        if (isRecords) {
            if (contentLen <= 0) {
                return -1;
            }
            records.add(Arrays.copyOf(content, contentLen));
            return 3;
        }
        reply = Arrays.copyOf(content, Math.max(contentLen, 0));
        return 0;
    }
}
