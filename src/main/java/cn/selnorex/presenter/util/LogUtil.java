/*
 * Static wrappers over android.util.Log at four levels; String.valueOf turns a null message into
 * the text "null" before it is logged.
 */
package cn.selnorex.presenter.util;

import android.util.Log;

/**
 * App log, written to logcat.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
