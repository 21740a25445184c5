package cn.selnorex.messagepush.mode;

import java.io.Serializable;

/**
 * An app whose notifications are pushed to the watch, with its own vibration/ring type. Passed in
 * a Bundle under "app_info".
 */
public class ApplicationInfo implements Serializable {
    public int shockRingType;
    public String pkgName;
    public String appName;
}
