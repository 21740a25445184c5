/*
 * Attaches device and login details to crash reports as keyed user data, reading the device fields
 * from PSP.INSTANCE through its PVSPCall interface.
 */
package cn.selnorex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.selnorex.common.GlobalApplication;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtil {
    private static PVSPCall pvspCall = PSP.INSTANCE;

    public static void recordDeviceInfo() {

        String watch = pvspCall.getWatchID();
        String deviceName = pvspCall.getDeviceName();
        String deviceVersion = pvspCall.getDeviceVersion();
        // TextUtils.isEmpty is true for null or "", so a missing value is reported as the literal
        // text null, e.g. "DeviceName : X & WatchID : null & DeviceVersion : 1.0".
        if (TextUtils.isEmpty(watch)) {
            watch = "null";
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "null";
        }
        if (TextUtils.isEmpty(deviceVersion)) {
            deviceVersion = "null";
        }
        CrashReport.putUserData(GlobalApplication.getContext(), "DeviceInfo", "DeviceName : " + deviceName + " & WatchID : " + watch + " & DeviceVersion : " + deviceVersion);
    }

    public static void recordLoginInfo(Context context, String name, String password) {
        // the password is deliberately not sent to the crash report
        CrashReport.putUserData(context, "UserInfo", "After Login : " + name);
    }
}
