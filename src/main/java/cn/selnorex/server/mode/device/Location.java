package cn.selnorex.server.mode.device;

import java.io.Serializable;

/**
 * Where a forecast applies. Serializable because Weather carries it in a Bundle.
 */
public class Location implements Serializable {
    public String city;
}
