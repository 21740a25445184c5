package cn.selnorex.presenter.interfaces;

import cn.selnorex.ota.interfaces.IUpdateProgressCallBack;

/**
 * Firmware and watch-face image transfers to the watch.
 */
public interface PVOtaCall {

    /**
     * Nordic-based watches: sends the touch panel, heart rate, FreeScale and picture files that are
     * given (empty paths are skipped), then the Nordic firmware.
     */
    void update(String dfuName, String touchPanelPath, String heartRatePath, String freeScalePath, String picturePath,
                String reserved, String nordicPath, IUpdateProgressCallBack iUpdateProgressCallBack);

    /**
     * Apollo-based watches: sends the touch panel, heart rate and picture files that are given,
     * then the Apollo firmware.
     */
    void updateApollo(String dfuName, String touchPanelPath, String heartRatePath, String[] picturePathArray,
                      String reserved, String apolloPath, IUpdateProgressCallBack iUpdateProgressCallBack);

    /**
     * Sends a watch-face image to the address the watch gave, closed by the 8-byte end mark
     * (check value and "FACE"/"UFACE").
     */
    void updateImage(String dfuName, byte[] address, byte[] totalBin, byte[] endMark, IUpdateProgressCallBack iUpdateProgressCallBack);

    void clearCallback();

    void onBluetoothClose();
}
