package cn.selnorex.bluetooth.protocol;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;

/**
 * One command to the watch.
 * 6F frame: 6F, command, action (0x70 get, 0x71 set), 2-byte little-endian length, content, 8F.
 * 6E frame: 6E, command, 2-byte little-endian length, content, 8F.
 * The watch answers with 6F, command, 0x80, length, content, 8F (handed to parse80BytesArray),
 * with 6E, command, length, code, contents, 8F (parse6EBytesArray), or with the acknowledgement
 * 6F 01 81 02 00 command status 8F (status 0 = done).
 * Parse return codes: 0 done, 3 one record stored and more expected, 5 records lost so ask again,
 * 1 empty reply, -1 nothing or failure, -4 no bluetoothVar.
 */
public abstract class Leaf {

    public static final byte HEAD_6F = 0x6F;
    public static final byte HEAD_6E = 0x6E;
    public static final byte END = (byte) 0x8F;
    public static final byte ACTION_GET = 0x70;
    public static final byte ACTION_SET = 0x71;
    public static final byte ACTION_REPLY = (byte) 0x80;
    public static final byte ACTION_ACK = (byte) 0x81;
    public static final byte COMMAND_ACK = 0x01;

    protected String TAG = getClass().getSimpleName();

    //the watch this command is for; set by MBluetooth before any reply is parsed
    public BluetoothVar bluetoothVar;

    protected IBluetoothResultCallback bluetoothResultCallback;
    protected byte head;
    protected byte command;
    protected byte action;
    protected byte[] contentLen = new byte[]{0, 0};
    protected byte[] content = new byte[0];

    protected Leaf(IBluetoothResultCallback bluetoothResultCallback, byte command, byte action) {
        this.bluetoothResultCallback = bluetoothResultCallback;
        this.head = HEAD_6F;
        this.command = command;
        this.action = action;
    }

    protected Leaf(IBluetoothResultCallback bluetoothResultCallback, byte command) {
        this.bluetoothResultCallback = bluetoothResultCallback;
        this.head = HEAD_6E;
        this.command = command;
    }

    protected void setContentLen(byte[] contentLen) {
        this.contentLen = contentLen;
    }

    protected void setContent(byte[] content) {
        this.content = content == null ? new byte[0] : content;
        if (head == HEAD_6E) {
            this.contentLen = new byte[]{(byte) (this.content.length & 0xFF), (byte) ((this.content.length >> 8) & 0xFF)};
        }
    }

    public int parse80BytesArray(int contentLen, byte[] content) {
        return -1;
    }

    public int parse6EBytesArray(int len, byte commandCode, byte[] contents) {
        return -1;
    }

    public byte getCommand() {
        return command;
    }

    public boolean is6E() {
        return head == HEAD_6E;
    }

    //true when the frame needs no answer from the watch
    public boolean isNoResponse() {
        return false;
    }

    public IBluetoothResultCallback getResultCallback() {
        return bluetoothResultCallback;
    }

    public byte[] getFrame() {
        if (head == HEAD_6E) {
            byte[] frame = new byte[content.length + 5];
            frame[0] = HEAD_6E;
            frame[1] = command;
            frame[2] = contentLen[0];
            frame[3] = contentLen[1];
            System.arraycopy(content, 0, frame, 4, content.length);
            frame[frame.length - 1] = END;
            return frame;
        }
        byte[] frame = new byte[content.length + 6];
        frame[0] = HEAD_6F;
        frame[1] = command;
        frame[2] = action;
        frame[3] = contentLen[0];
        frame[4] = contentLen[1];
        System.arraycopy(content, 0, frame, 5, content.length);
        frame[frame.length - 1] = END;
        return frame;
    }
}
