package cn.selnorex.ota.interfaces;

/**
 * Progress of a firmware or watch-face image transfer, called on the main thread: the packet
 * count first, then each packet sent, then the result.
 */
public interface IUpdateProgressCallBack {
    void curUpdateProgress(int packageNum);

    void curUpdateMax(int packageMax);

    void updateResult(boolean result);
}
