package cn.selnorex.appscommtool.interfaces;

import cn.selnorex.appscommtool.qrCode.decode.CaptureActivityHandler;

/**
 * The screen that scans QR codes: it owns the CaptureActivityHandler and gets the decoded text.
 */
public interface DecodeCallBack {

    CaptureActivityHandler getCaptureActivityHandler();

    void handleDecode(String result);
}
