package com.mps.ble;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * SE demo screen: APDUs are framed into BLE packets and reply packets joined back.
 */
public class MPS_BLEInterfaceTest {

    @Test
    public void replyPacketsJoinIntoTheResponseApdu() {
        MPS_BLEInterface ble = MPS_BLEInterface.getInstance();
        List<byte[]> reply = new ArrayList<>();
        reply.add(ByteUtil.hexStringToByteArray("2012001C001A6F168409A00000015143525300A5"));
        reply.add(ByteUtil.hexStringToByteArray("21099F08020100800200009000"));
        assertEquals("6F168409A00000015143525300A5099F08020100800200009000",
                ByteUtil.byteArrayToHexString(ble.receiveApdu(reply)));

        List<byte[]> single = new ArrayList<>();
        single.add(ByteUtil.hexStringToByteArray("1012000400029000"));
        assertEquals("9000", ByteUtil.byteArrayToHexString(ble.receiveApdu(single)));

        byte[] apdu = ByteUtil.hexStringToByteArray("111111111111111111111111111111111111111111111111111111");
        List<byte[]> packets = ble.sendApdu(apdu);
        assertEquals(2, packets.size());
        for (byte[] packet : packets) {
            assertEquals(true, packet.length <= 20);
        }
        assertArrayEquals(apdu, ble.receiveApdu(packets));
    }
}
