package cn.selnorex.easyiotservice.data;

import cn.selnorex.easyiotservice.bean.NBMessageInfo;

/**
 * Process-wide NB values: the app version sent with every request, the last device info read
 * from the NB cloud, and whether MainActivity is in the foreground.
 */
public class NBGlobalValue {

    public static String sAppVersion;

    public static NBMessageInfo sMessageInfo;

    public static boolean sIsActivityOn;
}
