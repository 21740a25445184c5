/*
 * Reports whether the device has a connected active network via ConnectivityManager; a missing
 * manager or no active network both give false.
 */
package cn.selnorex.easyiotservice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Description:<br>
 * 判断网络是否连接
 *
 */
public class NetWorkUtils {

    /**
     * 检测有无网络连接
     *
     */
    public static boolean haveInternet(Context context) {
        boolean netState = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            netState = false;
        } else {
            NetworkInfo netInfo = manager.getActiveNetworkInfo();
            // isConnected() is required, so a network that is still connecting counts as offline.
            netState = netInfo != null && netInfo.isConnected();
        }
        return netState;
    }
}
