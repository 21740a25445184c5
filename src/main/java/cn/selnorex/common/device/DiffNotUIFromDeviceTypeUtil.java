/*
 * Chooses, per connected watch model, which Bluetooth command, payload or stored preference a
 * shared settings flow should use, so callers need not branch on the model themselves. Almost
 * every method switches on the model string from DiffUIFromDeviceTypeUtil.returnDeviceType() and
 * forwards to PVBluetoothCall with the caller's PVBluetoothCallback, so replies come back through
 * that listener rather than as return values. The OTA check first blanks file paths that do not
 * exist on disk, then decides whether any payload is left. The watch-face methods pick a protocol
 * flag from isWBT21() and pack coordinate strings from pointArray into byte arrays on a
 * CustomizeWatchFaceBT.
 */
package cn.selnorex.common.device;

import android.content.Context;
import android.text.TextUtils;

import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.common.LemovtBluetooth;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public class DiffNotUIFromDeviceTypeUtil {
    private final static String TAG = "DiffNotUIFromDeviceType";

    /**
     * Queries run only when the device lacks the protocol set and the watch is connected; the
     * listed models skip every query.
     */
    public static void updateSettingAdvanceToggleBluetooth(Context context, PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                case "L42A_Energi":
                case "L42C":
                case "L42B":
                case "L11":
                case "X23P":
                case "L38I_Energi":
                    break;
                default: {
                    // These requests are sent back to back, and all their replies reach the same
                    // mBluetoothListener, which must tell them apart.
                    pvBluetoothCall.getUsageHabits(mBluetoothListener);
                    pvBluetoothCall.getSwitchSetting(mBluetoothListener);
                    if (CustomConfig.INSTANCE.uiNotificationTextLarge) {
                        pvBluetoothCall.getNotificationsTextSize(mBluetoothListener);
                    }
                }
            }
        }
    }

    /**
     * Mutates the passed object: each single-file path becomes "" when null, empty or missing on
     * disk, so the checks below treat a deleted file as no update. picturePathArray is only
     * checked for null or length 0, not for file existence. Example: an L42B whose nordicPath
     * names a deleted file and whose other paths and pictures are empty ends with nordicPath ""
     * and returns false.
     */
    public static boolean updateOTA(OTAPathVersion serverOTAPathVersion) {
        serverOTAPathVersion.apolloPath = checkPath(serverOTAPathVersion.apolloPath);
        serverOTAPathVersion.touchPanelPath = checkPath(serverOTAPathVersion.touchPanelPath);
        serverOTAPathVersion.heartRatePath = checkPath(serverOTAPathVersion.heartRatePath);
        serverOTAPathVersion.nordicPath = checkPath(serverOTAPathVersion.nordicPath);
        serverOTAPathVersion.freeScalePath = checkPath(serverOTAPathVersion.freeScalePath);
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            case "L42A_Energi":
            case "L42C":
            case "L42B":
            case "L53C":
            case "L38U":
            case "L28U":
            case "L38I_OEM1_Portronics":
            case "L38I_Energi": {
                // For these models apolloPath does not count, while nordicPath and freeScalePath
                // do.
                if (TextUtils.isEmpty(serverOTAPathVersion.nordicPath)
                        && TextUtils.isEmpty(serverOTAPathVersion.freeScalePath)
                        && (serverOTAPathVersion.picturePathArray == null || serverOTAPathVersion.picturePathArray.length == 0)
                        && TextUtils.isEmpty(serverOTAPathVersion.touchPanelPath)
                        && TextUtils.isEmpty(serverOTAPathVersion.heartRatePath)) {
                    return false;
                }
            }
            // Reached when the group above still has a payload, so control falls through to the
            // log and returns true.
            break;
            default: {
                // For all other models nordicPath and freeScalePath are ignored and apolloPath
                // counts instead.
                if (TextUtils.isEmpty(serverOTAPathVersion.apolloPath)
                        && (serverOTAPathVersion.picturePathArray == null || serverOTAPathVersion.picturePathArray.length == 0)
                        && TextUtils.isEmpty(serverOTAPathVersion.touchPanelPath)
                        && TextUtils.isEmpty(serverOTAPathVersion.heartRatePath)) {
                    return false;
                }
            }
        }
        LogUtil.i(TAG, "OTAPathVersion: " + serverOTAPathVersion.toString());
        return true;
    }

    /**
     * Never returns null, so callers can test the result with TextUtils.isEmpty alone.
     */
    private static String checkPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        return path;
    }

    /**
     * Returns the switch index for the set-switch command: 13 on L38I_OEM1_Portronics, 14 on every
     * other model.
     */
    public static int updateSetSwitchSettingBluetooth() {
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            case "L38I_OEM1_Portronics":
                return 13;
            default:
                return 14;
        }
    }

    /**
     * On L38I_OEM1_Portronics the stored raise-to-wake switch is read in place of the
     * do-not-disturb switch.
     */
    public static boolean updateDoNotDisturbGetSp(PVSPCall pvSpCall) {
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            case "L38I_OEM1_Portronics":
                return pvSpCall.getRaiseWakeSwitch();
            default:
                return pvSpCall.getDoNotDisturbSwitch();
        }
    }

    /**
     * Switches on DeviceConfig.INSTANCE.deviceType directly, not on returnDeviceType(), so this
     * choice follows that field alone.
     */
    public static void updateDoNotDisturbGetOrder(Context context, PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            switch (DeviceConfig.INSTANCE.deviceType) {
                case "L38I_OEM1_Portronics":
                    pvBluetoothCall.getSwitchSetting(mBluetoothListener);
                    break;
                default:
                    pvBluetoothCall.getDoNotDisturb(mBluetoothListener);
            }
        }
    }

    /**
     * Unlike the getter above, this is gated only on the watch connection, not on
     * isSupportProtocolSet; on the Portronics model the start and end times are not sent.
     */
    public static void updateDoNotDisturbSetOrder(Context context, boolean sw, int sHour, int sMin, int eHour, int eMin, PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                case "L38I_OEM1_Portronics":
                    // This device maps do-not-disturb onto switch 14 with inverted state
                    pvBluetoothCall.setSwitchSetting(mBluetoothListener, 14, !sw);
                    break;
                default:
                    pvBluetoothCall.setDoNotDisturb(mBluetoothListener, sw, sHour, sMin, eHour, eMin);
            }
        }
    }

    /**
     * Each branch ORs sync-type flags into one bitmask for a single sync request; X23P bypasses
     * pvBluetoothCall and syncs through the LemovtBluetooth singleton with the same listener.
     */
    public static void updateActivityOrder(PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            case "L38I_OEM1_Portronics":
                pvBluetoothCall.syncBluetoothData(mBluetoothListener, PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE | PVBluetoothCall.SYNC_TYPE_GET_UNIT | PVBluetoothCall.SYNC_TYPE_GET_DEVICE_DISPLAY);
                break;
            case "WNB11-A":
                pvBluetoothCall.syncBluetoothData(mBluetoothListener, PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE | PVBluetoothCall.SYNC_TYPE_GET_UNIT | PVBluetoothCall.SYNC_TYPE_GET_REAL_TIME_SPORT | PVBluetoothCall.SYNC_TYPE_GET_GPS);
                break;
            case "X23P":
                LemovtBluetooth.getsInstance().syncData(mBluetoothListener);
                break;
            default:
                pvBluetoothCall.syncBluetoothData(mBluetoothListener, PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE | PVBluetoothCall.SYNC_TYPE_GET_UNIT);
        }
    }

    /**
     * The 12/24-hour byte is 2 when is12h is 0 and 1 for any other value; the L53C branch instead
     * sends 1 for 0 and 0 otherwise. Fields a branch does not take from pvSpCall are sent as 255.
     */
    public static void updateTimeSurfaceSettingOrder(int is12h, PVSPCall pvSpCall, PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            case "L38U":
            case "L28U":
                pvBluetoothCall.setTimeSurfaceSetting(mBluetoothListener, pvSpCall.getDateFormat(), is12h == 0 ? 2 : 1, pvSpCall.getBatteryShow(), pvSpCall.getLunarFormat(), pvSpCall.getScreenFormat(), pvSpCall.getBackgroundStyle(), pvSpCall.getSportDataShow(), pvSpCall.getUsernameFormat());
                break;
            case "L42A_Energi":
            case "L42B":
            case "L42C":
                pvBluetoothCall.setTimeSurfaceSetting(mBluetoothListener, 255, is12h == 0 ? 2 : 1, 255, 255, 255, pvSpCall.getBackgroundStyle(), 255, 255);
                break;
            case "L53C":
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1: March reads as 2 and is sent as 3.
                // One Calendar snapshot supplies every field, so they all describe the same
                // instant.
                pvBluetoothCall.setDateTime(mBluetoothListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), is12h == 0 ? 1 : 0, 0);
                break;
            case "L38I_OEM1_Portronics":
                pvBluetoothCall.setTimeSurfaceSetting(mBluetoothListener, pvSpCall.getDateFormat(), is12h == 0 ? 2 : 1, pvSpCall.getBatteryShow(), pvSpCall.getLunarFormat(), pvSpCall.getScreenFormat(), pvSpCall.getBackgroundStyle(), 0, 0);
                break;
            default:
                pvBluetoothCall.setTimeSurfaceSetting(mBluetoothListener, 255, is12h == 0 ? 2 : 1, 255, 255, 255, 255, 255, 255);
        }
    }

    /**
     * position goes into the same argument slot that updateTimeSurfaceSettingOrder fills with the
     * background style; the L42 models also resend the 12/24-hour byte derived from the stored
     * preference, other models send 255 there.
     */
    public static void updateDefaultWatchFaceSettingOrder(int position, PVSPCall pvSpCall, PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
            case "L42A_Energi":
            case "L42B":
            case "L42C":
                pvBluetoothCall.setTimeSurfaceSetting(mBluetoothListener, 255, ToolUtil.returnIs12h(pvSpCall) == 0 ? 2 : 1, 255, 255, 255, position, 255, 255);
                break;
            default:
                pvBluetoothCall.setTimeSurfaceSetting(mBluetoothListener, 255, 255, 255, 255, 255, position, 255, 255);
        }
    }

    /**
     * The protocol flag is 1 for WBT21-A and 0 for every other model.
     */
    public static void getCustomizeWatchFaceOrder(byte[] bCRC, PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        pvBluetoothCall.getCustomizeWatchFace(mBluetoothListener, isWBT21() ? 1 : 0, bCRC);
    }

    /**
     * Exact, case-sensitive match on the model string.
     */
    public static boolean isWBT21() {
        return DiffUIFromDeviceTypeUtil.returnDeviceType().equals("WBT21-A");
    }

    /**
     * The CRC16 over delBin takes the WBT21-A flag too, so the checksum variant matches the
     * protocol flag sent with it.
     */
    public static void delCustomizeWatchFaceOrder(byte[] delBin, PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        pvBluetoothCall.delCustomizeWatchFace(mBluetoothListener, isWBT21() ? 1 : 0, false, OtaUtil.crc16(delBin, isWBT21()));
    }

    /**
     * Each field of pointArray is a decimal string. On WBT21-A the coordinates come in groups of
     * four (indices 0–31 give eight elements, 32 the face style, 33 the pointer style, 34–37 the
     * second time zone). An element is set only when its group fits in the array and its first
     * value is not 255, so "255" marks it unused. Other models read pairs from indices 0–15,
     * styles from 16 and 17, and need at least 18 entries, or an ArrayIndexOutOfBoundsException is
     * thrown. A non-numeric entry throws NumberFormatException.
     */
    public static void setCustomizeWatchFaceOrder(byte[] bCRC, boolean isOTA, String[] pointArray, PVBluetoothCall pvBluetoothCall, PVBluetoothCallback mBluetoothListener) {
        CustomizeWatchFaceBT customizeWatchFaceBT = new CustomizeWatchFaceBT();
        if (isWBT21()) {
            customizeWatchFaceBT.protocolType = 2;
            // length > 3 ensures indices 0 to 3 exist before the group is read; each later check
            // guards its own last index the same way.
            if (pointArray.length > 3 && Integer.valueOf(pointArray[0]) != 255) {
                customizeWatchFaceBT.heartRateCoordinate = returnByteArray4(pointArray[0], pointArray[1], pointArray[2],
                        pointArray[3]);
            }
            if (pointArray.length > 7 && Integer.valueOf(pointArray[4]) != 255) {
                customizeWatchFaceBT.stepCoordinate = returnByteArray4(pointArray[4], pointArray[5], pointArray[6],
                        pointArray[7]);
            }
            if (pointArray.length > 11 && Integer.valueOf(pointArray[8]) != 255) {
                customizeWatchFaceBT.caloriesCoordinate = returnByteArray4(pointArray[8], pointArray[9], pointArray[10],
                        pointArray[11]);
            }
            if (pointArray.length > 15 && Integer.valueOf(pointArray[12]) != 255) {
                customizeWatchFaceBT.distanceCoordinate = returnByteArray4(pointArray[12], pointArray[13], pointArray[14],
                        pointArray[15]);
            }
            if (pointArray.length > 19 && Integer.valueOf(pointArray[16]) != 255) {
                customizeWatchFaceBT.dateCoordinate = returnByteArray4(pointArray[16], pointArray[17], pointArray[18],
                        pointArray[19]);
            }
            if (pointArray.length > 23 && Integer.valueOf(pointArray[20]) != 255) {
                customizeWatchFaceBT.weatherCoordinate = returnByteArray4(pointArray[20], pointArray[21], pointArray[22],
                        pointArray[23]);
            }
            if (pointArray.length > 27 && Integer.valueOf(pointArray[24]) != 255) {
                customizeWatchFaceBT.batteryCoordinate = returnByteArray4(pointArray[24], pointArray[25], pointArray[26],
                        pointArray[27]);
            }
            if (pointArray.length > 31 && Integer.valueOf(pointArray[28]) != 255) {
                customizeWatchFaceBT.sportTimeCoordinate = returnByteArray4(pointArray[28], pointArray[29], pointArray[30],
                        pointArray[31]);
            }
            // Style entries are single values, not coordinate groups, so only one index is
            // checked.
            if (pointArray.length > 32 && Integer.valueOf(pointArray[32]) != 255) {
                customizeWatchFaceBT.watchFaceStyle = Integer.parseInt(pointArray[32]);
            }
            if (pointArray.length > 33 && Integer.valueOf(pointArray[33]) != 255) {
                customizeWatchFaceBT.pointStyle = Integer.parseInt(pointArray[33]);
            }
            if (pointArray.length > 37 && Integer.valueOf(pointArray[34]) != 255) {
                customizeWatchFaceBT.secondTimeZoneCoordinate = returnByteArray4(pointArray[34], pointArray[35], pointArray[36],
                        pointArray[37]);
            }
        } else {
            // Every element is set unconditionally here; a "255" pair is packed like any other
            // value.
            customizeWatchFaceBT.protocolType = 1;
            customizeWatchFaceBT.heartRateCoordinate = returnByteArray2(pointArray[0], pointArray[1]);
            customizeWatchFaceBT.stepCoordinate = returnByteArray2(pointArray[2], pointArray[3]);
            customizeWatchFaceBT.caloriesCoordinate = returnByteArray2(pointArray[4], pointArray[5]);
            customizeWatchFaceBT.distanceCoordinate = returnByteArray2(pointArray[6], pointArray[7]);
            customizeWatchFaceBT.dateCoordinate = returnByteArray2(pointArray[8], pointArray[9]);
            customizeWatchFaceBT.weatherCoordinate = returnByteArray2(pointArray[10], pointArray[11]);
            customizeWatchFaceBT.batteryCoordinate = returnByteArray2(pointArray[12], pointArray[13]);
            customizeWatchFaceBT.sportTimeCoordinate = returnByteArray2(pointArray[14], pointArray[15]);
            customizeWatchFaceBT.watchFaceStyle = Integer.parseInt(pointArray[16]);
            customizeWatchFaceBT.pointStyle = Integer.parseInt(pointArray[17]);
            // The second time zone is optional and is read only when indices 18 and 19 both exist.
            if (pointArray.length > 19) {
                customizeWatchFaceBT.secondTimeZoneCoordinate = returnByteArray2(pointArray[18], pointArray[19]);
            }
        }
        LogUtil.i(TAG, " number-pointArray: "
                + Arrays.toString(pointArray)
                + ",isOTA: " + isOTA);
        // Same protocol flag as isWBT21() ? 1 : 0 used elsewhere, written as a negation.
        pvBluetoothCall.setCustomizeWatchFace(mBluetoothListener, !isWBT21() ? 0 : 1, isOTA, bCRC, customizeWatchFaceBT);
    }

    /**
     * The (byte) cast keeps only the low 8 bits, so 200 is stored as -56 (bit pattern 0xC8), and
     * values above 255 wrap, such as 300 becoming 44.
     */
    private static byte[] returnByteArray4(String startX, String endX, String startY, String endY) {
        return new byte[]{(byte) Integer.parseInt(startX), (byte) Integer.parseInt(endX), (byte) Integer.parseInt(startY), (byte) Integer.parseInt(endY)};
    }

    /**
     * Same low-8-bit truncation as returnByteArray4, for two values instead of four.
     */
    private static byte[] returnByteArray2(String start, String end) {
        return new byte[]{(byte) Integer.parseInt(start), (byte) Integer.parseInt(end)};
    }
}
