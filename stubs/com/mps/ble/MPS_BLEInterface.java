/*
 * Stand-in for the vendor SE library's MPS_BLEInterface (com.mps.ble, a vendor jar not served by
 * any registry): frames secure-element commands into BLE packets of at most 20 bytes and joins
 * reply packets back into a response APDU. It does not talk to the watch itself.
 *
 * Frame: first packet = [0x10 single | 0x20 first of several][command][total length, 2 bytes]
 * [APDU length, 2 bytes][APDU bytes...]; further packets = [0x20 + sequence number][APDU bytes...].
 * Commands: 0x10 open SE channel, 0x11 APDU, 0x12 APDU reply, 0x13 close SE channel.
 */
package com.mps.ble;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MPS_BLEInterface {

    private static final int PACKET_SIZE = 20;
    private static final int CMD_OPEN_CHANNEL = 0x10;
    private static final int CMD_APDU = 0x11;
    private static final int CMD_CLOSE_CHANNEL = 0x13;

    private static MPS_BLEInterface sInstance;

    private MPS_BLEInterface() {
    }

    public static synchronized MPS_BLEInterface getInstance() {
        if (sInstance == null) {
            sInstance = new MPS_BLEInterface();
        }
        return sInstance;
    }

    /** The packet asking the SE to open its channel. */
    public byte[] openSEChannel() {
        return frame(CMD_OPEN_CHANNEL, new byte[0]).get(0);
    }

    /** The packet asking the SE to close its channel. */
    public byte[] closeSEChannel() {
        return frame(CMD_CLOSE_CHANNEL, new byte[0]).get(0);
    }

    /** The packets that carry one command APDU to the SE. */
    public List<byte[]> sendApdu(byte[] apdu) {
        return frame(CMD_APDU, apdu == null ? new byte[0] : apdu);
    }

    /** Joins the reply packets, in order, into the response APDU; null if they don't form one. */
    public byte[] receiveApdu(List<byte[]> packets) {
        if (packets == null || packets.isEmpty()) {
            return null;
        }
        byte[] first = packets.get(0);
        if (first == null || first.length < 6) {
            return null;
        }
        int apduLength = ((first[4] & 0xFF) << 8) | (first[5] & 0xFF);
        ByteArrayOutputStream apdu = new ByteArrayOutputStream();
        apdu.write(first, 6, first.length - 6);
        for (int i = 1; i < packets.size(); i++) {
            byte[] packet = packets.get(i);
            if (packet == null || packet.length < 1 || (packet[0] & 0xFF) != (0x20 + i)) {
                return null;
            }
            apdu.write(packet, 1, packet.length - 1);
        }
        byte[] bytes = apdu.toByteArray();
        if (bytes.length < apduLength) {
            return null;
        }
        byte[] result = new byte[apduLength];
        System.arraycopy(bytes, 0, result, 0, apduLength);
        return result;
    }

    private static List<byte[]> frame(int command, byte[] apdu) {
        int total = apdu.length + 2;
        List<byte[]> packets = new ArrayList<>();
        int firstData = Math.min(apdu.length, PACKET_SIZE - 6);
        boolean single = firstData == apdu.length;
        byte[] first = new byte[6 + firstData];
        first[0] = (byte) (single ? 0x10 : 0x20);
        first[1] = (byte) command;
        first[2] = (byte) (total >> 8);
        first[3] = (byte) total;
        first[4] = (byte) (apdu.length >> 8);
        first[5] = (byte) apdu.length;
        System.arraycopy(apdu, 0, first, 6, firstData);
        packets.add(first);
        int offset = firstData;
        int sequence = 1;
        while (offset < apdu.length) {
            int length = Math.min(apdu.length - offset, PACKET_SIZE - 1);
            byte[] packet = new byte[1 + length];
            packet[0] = (byte) (0x20 + sequence++);
            System.arraycopy(apdu, offset, packet, 1, length);
            packets.add(packet);
            offset += length;
        }
        return packets;
    }
}
