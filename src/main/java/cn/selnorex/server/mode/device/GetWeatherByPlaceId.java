/*
 * Weather request that names a key and a place id.
 */
package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseRequest;

public class GetWeatherByPlaceId extends BaseRequest {
    String key;
    String placeid;

    public GetWeatherByPlaceId(String key, String placeid) {
        this.key = key;
        this.placeid = placeid;
    }

    /**
     * This form also sets language, a field inherited from BaseRequest; the two-argument form
     * leaves it at the value BaseRequest gives it.
     */
    public GetWeatherByPlaceId(String key, String placeid, int language) {
        this.key = key;
        this.placeid = placeid;
        this.language = language;
    }
}
