package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Releases per firmware part, oldest first: T touch, A apollo, R picture, N nordic, H heart rate,
 * K freescale.
 */
public class GetFirmwareVersionNewNet extends BaseResponse {
    public FirmwareVersionList firmwareVersion;

    public static class FirmwareVersionList {
        public List<FirmwareVersionNew> T;
        public List<FirmwareVersionNew> A;
        public List<FirmwareVersionNew> R;
        public List<FirmwareVersionNew> N;
        public List<FirmwareVersionNew> H;
        public List<FirmwareVersionNew> K;
    }
}
