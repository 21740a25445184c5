/*
 * Sends firmware files or a watch-face image to the bound watch as a list of frames, one frame at
 * a time. update, updateApollo and updateImage collect Parts, and start builds a Transfer that
 * turns them into frame contents. Each reply arrives in Transfer.onResult, which sends the next
 * frame only after a zero result. finish is reached on the last reply, on a non-zero result or
 * when Bluetooth goes off. It clears the running transfer, resets the "ota_updateing" flag for
 * firmware and reports the result. A reply counts only while its Transfer is still the one held in
 * the transfer field.
 */
package cn.selnorex.presenter.implement;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.selnorex.bluetooth.implement.MBluetooth;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.CommonLeaf;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.ota.interfaces.IUpdateProgressCallBack;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.interfaces.PVOtaCall;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends firmware files and watch-face images to the bound watch over the command link (MBluetooth),
 * one frame at a time, each acknowledged by the watch (6F 01 81 02 00 A0 status 8F).
 * Frames are 6F A0 71 len content 8F with content:
 * <pre>
 * start: 01, part, size (4, little-endian), CRC-16 (2, OtaUtil.crc16), n, n bytes: the file name (firmware)
 *        or the 4-byte start address and the 8-byte end mark (watch-face image)
 * data:  02, offset (4, little-endian), up to PACKET_SIZE bytes of the part
 * end:   03, part  (the watch checks size and CRC; a non-zero status fails the update)
 * apply: 04        (firmware only, after the last part: the watch installs what it received)
 * </pre>
 * Progress counts frames; every callback runs on the main thread.
 */
public enum POta implements PVOtaCall {
    INSTANCE;

    public static final byte OTA_COMMAND = (byte) 0xA0;
    public static final byte STEP_START = 1;
    public static final byte STEP_DATA = 2;
    public static final byte STEP_END = 3;
    public static final byte STEP_APPLY = 4;
    public static final byte PART_TOUCH_PANEL = 1;
    public static final byte PART_HEART_RATE = 2;
    public static final byte PART_FREE_SCALE = 3;
    public static final byte PART_PICTURE = 4;
    public static final byte PART_NORDIC = 5;
    public static final byte PART_APOLLO = 6;
    public static final byte PART_WATCH_FACE = 0x10;
    /**
     * A data frame's content is the step byte, a 4-byte offset and at most these 160 bytes, so 165
     * bytes at most.
     */
    public static final int PACKET_SIZE = 160;

    private static final String TAG = "POta";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by every start. clearCallback nulls it, which silences reports without stopping a
     * running transfer.
     */
    private IUpdateProgressCallBack iUpdateProgressCallBack;
    /**
     * The running transfer, or null when none runs; onResult compares itself against it to drop
     * stale replies.
     */
    private Transfer transfer;

    /**
     * One file or image to send: its part type, its whole content, and the extra bytes placed at
     * the end of its start frame.
     */
    private static class Part {
        final byte type;
        final byte[] data;
        final byte[] extra;

        Part(byte type, byte[] data, byte[] extra) {
            this.type = type;
            this.data = data;
            this.extra = extra;
        }
    }

    /**
     * One running update: its frames and how many are acknowledged.
     */
    private class Transfer implements IBluetoothResultCallback {
        final String mac;
        final List<byte[]> contents = new ArrayList<>();
        final boolean isFirmware;
        int sent;

        /**
         * Frame count example: a 400-byte part gives one start frame, then data frames at offsets
         * 0, 160 and 320 carrying 160, 160 and 80 bytes, then one end frame, 5 in all. A firmware
         * transfer adds one apply frame after the last part.
         */
        Transfer(String mac, List<Part> parts, boolean isFirmware) {
            this.mac = mac;
            this.isFirmware = isFirmware;
            for (Part part : parts) {
                byte[] size = intToBytes(part.data.length);
                byte[] crc = OtaUtil.crc16(part.data);
                // 9 header bytes: step at 0, type at 1, size at 2–5, CRC at 6–7 and the extra
                // length at 8.
                byte[] start = new byte[9 + part.extra.length];
                start[0] = STEP_START;
                start[1] = part.type;
                System.arraycopy(size, 0, start, 2, 4);
                System.arraycopy(crc, 0, start, 6, 2);
                start[8] = (byte) part.extra.length;
                System.arraycopy(part.extra, 0, start, 9, part.extra.length);
                contents.add(start);
                // A part with no data runs no pass, so it sends only its start and end frames.
                for (int offset = 0; offset < part.data.length; offset += PACKET_SIZE) {
                    int end = Math.min(offset + PACKET_SIZE, part.data.length);
                    byte[] data = new byte[5 + end - offset];
                    data[0] = STEP_DATA;
                    System.arraycopy(intToBytes(offset), 0, data, 1, 4);
                    System.arraycopy(part.data, offset, data, 5, end - offset);
                    contents.add(data);
                }
                contents.add(new byte[]{STEP_END, part.type});
            }
            if (isFirmware) {
                contents.add(new byte[]{STEP_APPLY});
            }
        }

        /**
         * Sends the frame at index sent, so sent must be below contents.size(). This Transfer is
         * passed as the result callback, so the watch's reply comes back to onResult.
         */
        void sendNext() {
            byte[] content = contents.get(sent);
            MBluetooth.INSTANCE.sendLeaf(new CommonLeaf(this, OTA_COMMAND, Leaf.ACTION_SET, content, false), MBluetooth.TYPE_CONTROL, mac);
        }

        @Override
        public void onResult(String mac, Leaf leaf, int result) {
            // A reply for a transfer that has finished or been replaced is ignored.
            if (transfer != this) {
                return;
            }
            // Any non-zero result fails the whole update; the frame is not resent.
            if (result != 0) {
                LogUtil.e(TAG, "frame " + sent + "/" + contents.size() + " failed: " + result);
                finish(false);
                return;
            }
            // Counted before reporting, so progress runs from 1 up to contents.size(), the value
            // that was given to curUpdateMax.
            sent++;
            if (iUpdateProgressCallBack != null) {
                iUpdateProgressCallBack.curUpdateProgress(sent);
            }
            if (sent < contents.size()) {
                sendNext();
            } else {
                LogUtil.i(TAG, "all " + sent + " frames sent");
                finish(true);
            }
        }
    }

    @Override
    public void update(String dfuName, String touchPanelPath, String heartRatePath, String freeScalePath, String picturePath,
                       String reserved, String nordicPath, IUpdateProgressCallBack iUpdateProgressCallBack) {
        LogUtil.i(TAG, "update " + dfuName + " nordic:" + nordicPath);
        List<Part> parts = new ArrayList<>();
        // Parts go in a fixed order. The && chain stops at the first unreadable file, so later
        // files are not read and the update fails.
        boolean ok = addFile(parts, PART_TOUCH_PANEL, touchPanelPath) && addFile(parts, PART_HEART_RATE, heartRatePath)
                && addFile(parts, PART_FREE_SCALE, freeScalePath) && addFile(parts, PART_PICTURE, picturePath)
                && addFile(parts, PART_NORDIC, nordicPath);
        // Passing null parts makes start report a failure.
        start(ok ? parts : null, true, iUpdateProgressCallBack);
    }

    @Override
    public void updateApollo(String dfuName, String touchPanelPath, String heartRatePath, String[] picturePathArray,
                             String reserved, String apolloPath, IUpdateProgressCallBack iUpdateProgressCallBack) {
        LogUtil.i(TAG, "updateApollo " + dfuName + " apollo:" + apolloPath + " pictures:" + Arrays.toString(picturePathArray));
        List<Part> parts = new ArrayList<>();
        boolean ok = addFile(parts, PART_TOUCH_PANEL, touchPanelPath) && addFile(parts, PART_HEART_RATE, heartRatePath);
        // Each picture becomes its own part, in array order, and a null array adds none. Once ok
        // is false, && skips reading the remaining files.
        if (picturePathArray != null) {
            for (String picturePath : picturePathArray) {
                ok = ok && addFile(parts, PART_PICTURE, picturePath);
            }
        }
        ok = ok && addFile(parts, PART_APOLLO, apolloPath);
        start(ok ? parts : null, true, iUpdateProgressCallBack);
    }

    @Override
    public void updateImage(String dfuName, byte[] address, byte[] totalBin, byte[] endMark, IUpdateProgressCallBack iUpdateProgressCallBack) {
        LogUtil.i(TAG, "updateImage " + dfuName + " size:" + (totalBin == null ? 0 : totalBin.length));
        List<Part> parts = null;
        // A null address or end mark, or a null or empty image, leaves parts null, and the update
        // is reported as failed.
        if (totalBin != null && totalBin.length > 0 && address != null && endMark != null) {
            // The extra bytes are the address followed by the end mark, in that order.
            byte[] extra = new byte[address.length + endMark.length];
            System.arraycopy(address, 0, extra, 0, address.length);
            System.arraycopy(endMark, 0, extra, address.length, endMark.length);
            parts = new ArrayList<>();
            parts.add(new Part(PART_WATCH_FACE, totalBin, extra));
        }
        start(parts, false, iUpdateProgressCallBack);
    }

    @Override
    public void clearCallback() {
        iUpdateProgressCallBack = null;
    }

    /**
     * Bluetooth was switched off: a running transfer is dropped and reported as failed.
     */
    @Override
    public void onBluetoothClose() {
        // Nothing is reported when no transfer runs.
        if (transfer != null) {
            LogUtil.i(TAG, "Bluetooth closed during the transfer");
            finish(false);
        }
    }

    private void start(List<Part> parts, boolean isFirmware, IUpdateProgressCallBack callBack) {
        // Stored first, so even the immediate failure below reaches this caller.
        this.iUpdateProgressCallBack = callBack;
        String mac = PSP.INSTANCE.getMAC();
        if (parts == null || parts.isEmpty() || TextUtils.isEmpty(mac) || !MBluetooth.INSTANCE.isConnect(mac)) {
            LogUtil.e(TAG, "nothing to send or watch not connected");
            // Nulling the field drops any transfer still running; its later replies fail the check
            // in onResult.
            transfer = null;
            //reported after the caller's setup, as a failed transfer would be
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If another start has begun a transfer before this runs, this failure is not
                    // reported to that transfer's callback.
                    if (transfer == null) {
                        report(false);
                    }
                }
            });
            return;
        }
        if (isFirmware) {
            // Set before the first frame; finish sets it back to false for firmware runs.
            PSP.INSTANCE.setSPValue("ota_updateing", true);
        }
        transfer = new Transfer(mac, parts, isFirmware);
        if (callBack != null) {
            // The maximum is the frame count, start, end and apply frames included.
            callBack.curUpdateMax(transfer.contents.size());
        }
        transfer.sendNext();
    }

    private void finish(boolean result) {
        Transfer done = transfer;
        // Cleared before report, so a callback that starts a new update inside report is not
        // undone afterward.
        transfer = null;
        if (done != null && done.isFirmware) {
            PSP.INSTANCE.setSPValue("ota_updateing", false);
        }
        report(result);
    }

    private void report(boolean result) {
        LogUtil.i(TAG, "update result: " + result);
        if (iUpdateProgressCallBack != null) {
            iUpdateProgressCallBack.updateResult(result);
        }
    }

    /**
     * Adds a firmware file as one part; an empty path is skipped, an unreadable file fails the update.
     */
    private boolean addFile(List<Part> parts, byte type, String path) {
        // A null or empty path adds no part and still counts as success.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        try {
            // The name is sent as its UTF-8 bytes and cut to the first 255 of them.
            byte[] name = file.getName().getBytes(Charset.forName("UTF-8"));
            //the start frame gives the name's length in one byte
            parts.add(new Part(type, readFile(file), Arrays.copyOf(name, Math.min(name.length, 255))));
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot read " + path + ": " + e);
            return false;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The whole file is read into one array sized from file.length().
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A read may return fewer bytes than asked for, so it loops. If the file ends before
            // the array is full, it throws, and addFile turns that into a failed update.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    throw new IOException("short read");
                }
                read += n;
            }
            return data;
        } finally {
            // Closed whether reading succeeded or threw.
            in.close();
        }
    }

    private static byte[] intToBytes(int value) {
        // Little-endian, low byte first: 400 (0x190) becomes 90 01 00 00.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
