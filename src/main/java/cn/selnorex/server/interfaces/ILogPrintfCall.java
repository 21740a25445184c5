/*
 * Callback receiving log lines at four levels, one method per level, each taking a tag and a
 * message.
 */
package cn.selnorex.server.interfaces;

/**
 * Log sink for cn.selnorex.server.util.LogUtil.
 */
public interface ILogPrintfCall {
    void iPrintf(String tag, String msg);

    void wPrintf(String tag, String msg);

    void ePrintf(String tag, String msg);

    void vPrintf(String tag, String msg);
}
