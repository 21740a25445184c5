/*
 * Unpairing request naming a user and a device; the constructor puts the single device id into the
 * deviceIds list.
 */
package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class UnPair extends BaseRequest {
    int userInfoId;

    List<String> deviceIds = new ArrayList<>();

    public UnPair(int userInfoId, String deviceId) {
        this.userInfoId = userInfoId;
        deviceIds.add(deviceId);
    }
}
