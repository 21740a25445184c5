/*
 * Stand-in for the vendor SE library's ByteUtil (com.mps.ble, a vendor jar not served by any
 * registry): hex string <-> bytes.
 */
package com.mps.ble;

public class ByteUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** "00A4" -> {0x00, (byte) 0xA4}; whitespace is ignored, an odd last digit is dropped. */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String clean = hex.replaceAll("\\s", "");
        byte[] bytes = new byte[clean.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(clean.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Upper-case hex, no separators; null gives "". */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
