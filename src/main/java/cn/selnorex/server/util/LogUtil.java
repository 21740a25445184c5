/*
 * Static logging front end that forwards messages to one shared ILogPrintfCall, which init sets
 * and onDestroy clears. Each level has a tagged form that passes straight to the callback, and an
 * untagged form that takes the tag and line number from the caller's stack frame and then calls
 * the tagged form. Until init runs, or after onDestroy, every message is dropped without error.
 */
package cn.selnorex.server.util;

import android.text.TextUtils;

import cn.selnorex.server.interfaces.ILogPrintfCall;

public class LogUtil {
    private static ILogPrintfCall logPrintfCall;

    public static void init(ILogPrintfCall call) {
        logPrintfCall = call;
    }

    public static void  onDestroy(){
        logPrintfCall = null;
    }

    public static void i(String TAG, String msg) {
        if (logPrintfCall != null) {
            logPrintfCall.iPrintf(TAG, msg);
        }
    }

    public static void i(String msg) {
        // The Throwable is created here, so its stack has this method at index 0 and the caller at
        // index 1.
        printfClassNameAndLineNumber(new Throwable().getStackTrace(), msg, "i");
    }

    public static void w(String TAG, String msg) {
        if (logPrintfCall != null) {
            logPrintfCall.wPrintf(TAG, msg);
        }
    }

    public static void w(String msg) {
        printfClassNameAndLineNumber(new Throwable().getStackTrace(), msg, "w");
    }

    public static void e(String TAG, String msg) {
        if (logPrintfCall != null) {
            logPrintfCall.ePrintf(TAG, msg);
        }
    }

    public static void e(String msg) {
        printfClassNameAndLineNumber(new Throwable().getStackTrace(), msg, "e");
    }

    public static void v(String TAG, String msg) {
        if (logPrintfCall != null) {
            logPrintfCall.vPrintf(TAG, msg);
        }
    }

    public static void v(String msg) {
        printfClassNameAndLineNumber(new Throwable().getStackTrace(), msg, "v");
    }

    private static void printfClassNameAndLineNumber(StackTraceElement[] sElements, String msg, String type) {
        // 获取当前线程堆栈, 获取StackTraceElement[]数组第二个元素
        String className = sElements[1].getFileName();
        int lineNumber = sElements[1].getLineNumber();
        if (!TextUtils.isEmpty(className)) {
            final String s = "[第" + lineNumber + "行] " + msg;
            switch (type) {
                case "w":
                    w(className, s);
                    break;
                case "e":
                    e(className, s);
                    break;
                case "v":
                    v(className, s);
                    break;
                case "i":
                // Any unrecognised type falls through to the info level.
                default:
                    i(className, s);
            }
        }
    }
}
