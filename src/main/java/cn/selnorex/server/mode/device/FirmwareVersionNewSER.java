/*
 * Holds six firmware version strings in one-letter fields; the constructor fills them from named
 * arguments, and toString prints them back under those argument names.
 */
package cn.selnorex.server.mode.device;

/**
 * 服务器下载的新版本号
 */
public class FirmwareVersionNewSER {
    String N;
    String K;
    String R;
    String T;
    //心率版本号service下载
    String H;
    //apollo 版本号 service 下载
    String A;

    /**
     * Argument order matters: nordicVersion goes to N, freeScaleVersion to K, pictureVersion to R,
     * touchVersion to T, heartRateVersion to H and aplloVersion to A.
     */
    public FirmwareVersionNewSER(String nordicVersion, String freeScaleVersion, String pictureVersion, String touchVersion,
                                 String heartRateVersion, String aplloVersion) {
        N = nordicVersion;
        K = freeScaleVersion;
        R = pictureVersion;
        T = touchVersion;
        H = heartRateVersion;
        A = aplloVersion;
    }

    @Override
    public String toString() {
        return "FirmwareVersionNewSER{" +
                "nordicVersion=" + N +
                ",freeScaleVersion=" + K +
                ",pictureVersion=" + R +
                ",touchVersion=" + T +
                ",heartRateVersion=" + H +
                ",aplloVersion=" + A +
                "}";
    }
}
