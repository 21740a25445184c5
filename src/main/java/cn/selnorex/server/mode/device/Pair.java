/*
 * Pairing request for a single device: the constructor stores the user ids, the default flag, the
 * product code and the device version, then records the device under its id.
 */
package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pair extends BaseRequest {
    int userInfoId;
    int userId;
    int isDefault;

    /**
     * deviceIds lists the device, and the three maps key its name, MAC and IMEI by that same id,
     * so one constructor call gives one list entry and one entry per map.
     */
    List<String> deviceIds = new ArrayList<>();
    Map<String, String> deviceMap = new HashMap<>();
    Map<String, String> macMap = new HashMap<>();
    Map<String, String> imeiMap = new HashMap<>();
    String productCode;
    String deviceVersion;

    public Pair(int userInfoId, int userId, int isDefault, String deviceId, String productCode, String deviceVersion, String deviceName, String mac, String imei) {
        this.userInfoId = userInfoId;
        this.userId = userId;
        this.isDefault = isDefault;
        this.productCode = productCode;
        this.deviceVersion = deviceVersion;
        deviceIds.add(deviceId);
        deviceMap.put(deviceId, deviceName);
        macMap.put(deviceId, mac);
        imeiMap.put(deviceId, imei);
    }
}
