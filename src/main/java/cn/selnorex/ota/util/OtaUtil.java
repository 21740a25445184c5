package cn.selnorex.ota.util;

import android.text.TextUtils;

import cn.selnorex.ota.mode.OTAPathVersion;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OtaUtil {
    private static final String TAG = "OtaUtil";

    /**
     * CRC-16/CCITT (poly 0x1021, start 0xFFFF) of data, low byte first.
     */
    public static byte[] crc16(byte[] data) {
        return crc16(data, false);
    }

    /**
     * WBT21 watches check with CRC-16/MODBUS (reflected poly 0xA001, start 0xFFFF); the others with
     * CRC-16/CCITT. Two bytes, low byte first (read back with bytesToLong(crc, 0, 1)).
     */
    public static byte[] crc16(byte[] data, boolean isWBT21) {
        int crc = 0xFFFF;
        if (data != null) {
            for (byte b : data) {
                if (isWBT21) {
                    crc ^= (b & 0xFF);
                    for (int i = 0; i < 8; i++) {
                        crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
                    }
                } else {
                    crc ^= (b & 0xFF) << 8;
                    for (int i = 0; i < 8; i++) {
                        crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                    }
                    crc &= 0xFFFF;
                }
            }
        }
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
    }

    /**
     * Little-endian value of b[from..toInclusive].
     */
    public static long bytesToLong(byte[] b, int from, int toInclusive) {
        long value = 0;
        for (int i = toInclusive; i >= from; i--) {
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    /**
     * Parses the version text the watch reports (PSP device version). Parts are separated by ',',
     * ';' or spaces, each a letter and a number: A apollo, B beta/build, N nordic, T touch panel,
     * P picture, H heart rate, F freeScale, e.g. "A1.05,B1.5,N0.12". A part without a letter is the
     * apollo version, or for a dotted "x.y.z" text the nordic version (digits / 1000). Unreadable
     * parts stay 0.
     */
    public static OTAPathVersion parseDeviceVersion(String deviceVersion) {
        OTAPathVersion version = new OTAPathVersion();
        if (TextUtils.isEmpty(deviceVersion)) {
            return version;
        }
        for (String part : deviceVersion.trim().split("[,;\\s]+")) {
            if (part.length() == 0) {
                continue;
            }
            try {
                char key = Character.toUpperCase(part.charAt(0));
                if (Character.isLetter(key)) {
                    float value = Float.parseFloat(part.substring(1));
                    switch (key) {
                        case 'A':
                            version.apolloVersion = value;
                            break;
                        case 'B':
                            version.betaVersion = value;
                            break;
                        case 'N':
                            version.nordicVersion = value;
                            break;
                        case 'T':
                            version.touchPanelVersion = value;
                            break;
                        case 'P':
                            version.pictureVersion = value;
                            break;
                        case 'H':
                            version.heartRateVersion = value;
                            break;
                        case 'F':
                            version.freeScaleVersion = value;
                            break;
                        default:
                            break;
                    }
                } else if (part.indexOf('.') != part.lastIndexOf('.')) {
                    version.nordicVersion = Integer.parseInt(part.replace(".", "")) / 1000f;
                } else {
                    version.apolloVersion = Float.parseFloat(part);
                }
            } catch (NumberFormatException e) {
                LogUtil.i(TAG, "parseDeviceVersion: unreadable part " + part);
            }
        }
        return version;
    }

    /**
     * Unpacks a downloaded firmware zip into the folder that holds it; false when it can't be read.
     */
    public static boolean unZip(String zipPath) {
        File zipFile = new File(zipPath);
        File dir = zipFile.getParentFile();
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            String dirPath = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dirPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
                LogUtil.i(TAG, "unZip: " + out.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "unZip failed: " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }
}
