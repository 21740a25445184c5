/*
 * Server reply carrying a list of places alongside the base code and message.
 */
package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

public class GetCityListNet extends BaseResponse {
    public List<CitySER> placeList;
}
