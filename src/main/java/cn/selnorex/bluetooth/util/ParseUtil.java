package cn.selnorex.bluetooth.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Byte helpers for the watch frames. Multi-byte numbers on the link are little-endian.
 */
public class ParseUtil {

    //"6F EF 80 ..." : upper case, one space between bytes
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString();
    }

    //little-endian, len bytes
    public static byte[] intToByteArray(int value, int len) {
        byte[] result = new byte[len];
        for (int i = 0; i < len && i < 4; i++) {
            result[i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
        return result;
    }

    public static byte[] longToByteArray(long value, int len) {
        byte[] result = new byte[len];
        for (int i = 0; i < len && i < 8; i++) {
            result[i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
        return result;
    }

    //bytes from..toInclusive, little-endian, unsigned
    public static long bytesToLong(byte[] bytes, int from, int toInclusive) {
        long value = 0;
        for (int i = toInclusive; i >= from; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    //4 bytes from offset, little-endian
    public static int bytesToInt(byte[] bytes, int offset) {
        return (int) bytesToLong(bytes, offset, offset + 3);
    }

    public static byte[] intToBytes(int value) {
        return intToByteArray(value, 4);
    }

    //seconds to "yyyy-MM-dd HH:mm:ss"; utc true shows UTC, otherwise the phone's zone
    public static String eightTZTimeStampToStringTZ(long seconds, boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(seconds * 1000L));
    }

    //UTF-16LE code units of the text, as the watch stores preset replies
    public static byte[] stringToUnicode(String text) {
        if (text == null) {
            return new byte[0];
        }
        byte[] result = new byte[text.length() * 2];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            result[i * 2] = (byte) (c & 0xFF);
            result[i * 2 + 1] = (byte) ((c >> 8) & 0xFF);
        }
        return result;
    }

    public static String unicodeToString(byte[] bytes, int from, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i + 1 < from + len && i + 1 < bytes.length; i += 2) {
            sb.append((char) ((bytes[i] & 0xFF) | ((bytes[i + 1] & 0xFF) << 8)));
        }
        return sb.toString();
    }
}
