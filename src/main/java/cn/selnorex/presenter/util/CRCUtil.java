package cn.selnorex.presenter.util;

/**
 * CRC of preset-reply texts, matched against the CRCs the watch reports.
 */
public class CRCUtil {

    /**
     * CRC-16/MODBUS: poly 0x8005 (reflected 0xA001), init 0xFFFF, reflected in/out, no final xor.
     */
    public static int byteToCRC16(byte[] data) {
        int crc = 0xFFFF;
        if (data != null) {
            for (byte b : data) {
                crc ^= b & 0xFF;
                for (int i = 0; i < 8; i++) {
                    if ((crc & 1) != 0) {
                        crc = (crc >>> 1) ^ 0xA001;
                    } else {
                        crc >>>= 1;
                    }
                }
            }
        }
        return crc & 0xFFFF;
    }
}
