/*
 * Collects model identifier strings and maps each model to the prefix its OTA firmware file names
 * use; lookups are exact, case-sensitive string matches.
 */
package cn.selnorex.presenter.device;

import android.text.TextUtils;

public class DeviceType {

    /**
     * Callers must pass the constant values, not the field names; for example L42A holds
     * "L42A_Energi".
     */
    public static final String L11 = "L11";
    public static final String L53C = "L53C";
    public static final String L42A = "L42A_Energi";
    public static final String L42B = "L42B";
    public static final String L42C = "L42C";
    public static final String L28T = "L28T";
    public static final String L28U = "L28U";
    public static final String L38I = "L38I_OEM1_Portronics";
    public static final String L38I_ENERGI = "L38I_Energi";
    public static final String L38U = "L38U";
    public static final String X23P = "X23P";
    public static final String WBT21_A = "WBT21-A";
    public static final String WNB11_A = "WNB11-A";

    public static final String P01A = "P01A";
    public static final String P01ATW = "P01ATW";
    public static final String P02A = "P02A";
    public static final String P01B = "P01B";

    public static final String S23 = "S23";

    public static final String W007C = "W007C";
    public static final String W007D = "W007D";
    public static final String W007I = "W007I";
    public static final String W007G = "W007G";
    public static final String W007H = "W007H";
    public static final String W007K = "W007K";
    public static final String W007HA = "W007HA";
    public static final String W007GA = "W007GA";

    /**
     * Returns the OTA file prefix for a device type; unknown types are returned unchanged.
     */
    public static String getOTAPrefixByDeviceType(String deviceType) {
        String prefix = "";
        // This guard keeps null away from the switch, which would throw NullPointerException on a
        // null string; empty input also yields the empty prefix.
        if (TextUtils.isEmpty(deviceType)) {
            return prefix;
        }
        switch (deviceType) {

            case WBT21_A:
                prefix = "WBT21-A#";
                break;
            case L38U:
                prefix = "38U#";
                break;
            // All three L42 variants share one prefix; a bare "L42A" does not match this case and
            // falls to default, returning "L42A".
            case L42C:
            case L42B:
            case L42A:
                prefix = "42#";
                break;
            case L28U:
                prefix = "28U";
                break;
            case L53C:
                prefix = "LBT";
                break;
            // This empty prefix is the same result as empty input, so callers cannot tell the two
            // apart.
            case L28T:
                prefix = "";
                break;
            case L38I:
                prefix = "L38OTA";
                break;
            case L38I_ENERGI:
                prefix = "38I";
                break;
            // P01ATW borrows P01A's prefix, which P01A itself also gets through the default
            // branch.
            case P01ATW:
                prefix = "P01A";
                break;
            case L11:
                prefix = "";
                break;
            default:
                // Unlisted types, such as S23 or W007C, serve as their own prefix.
                prefix = deviceType;
                break;
        }

        return prefix;
    }
}
