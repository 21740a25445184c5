package cn.selnorex.ota.mode;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Versions and local file paths of the firmware parts: touch panel, Apollo (main MCU, with its
 * beta/build number), pictures, Nordic (BLE chip), heart rate and FreeScale. Used both for what
 * the watch runs (versions only) and for what the server offers (versions and downloaded files).
 */
public class OTAPathVersion {
    public float touchPanelVersion;
    public float apolloVersion;
    public float betaVersion;
    public float pictureVersion;
    public float nordicVersion;
    public float heartRateVersion;
    public float freeScaleVersion;

    public String touchPanelPath;
    public String apolloPath;
    public String nordicPath;
    public String heartRatePath;
    public String freeScalePath;
    public String[] picturePathArray;

    public OTAPathVersion() {
    }

    /**
     * True when at least one part has a file to send.
     */
    public boolean isUpdate() {
        return !TextUtils.isEmpty(touchPanelPath) || !TextUtils.isEmpty(apolloPath) || !TextUtils.isEmpty(nordicPath)
                || !TextUtils.isEmpty(heartRatePath) || !TextUtils.isEmpty(freeScalePath)
                || (picturePathArray != null && picturePathArray.length > 0);
    }

    /**
     * The main firmware version: Apollo when known, otherwise Nordic.
     */
    public String getVersion() {
        return String.valueOf(apolloVersion > 0 ? apolloVersion : nordicVersion);
    }

    @Override
    public String toString() {
        return "OTAPathVersion{touchPanel=" + touchPanelVersion + " " + touchPanelPath
                + ", apollo=" + apolloVersion + " beta " + betaVersion + " " + apolloPath
                + ", picture=" + pictureVersion + " " + Arrays.toString(picturePathArray)
                + ", nordic=" + nordicVersion + " " + nordicPath
                + ", heartRate=" + heartRateVersion + " " + heartRatePath
                + ", freeScale=" + freeScaleVersion + " " + freeScalePath + "}";
    }
}
