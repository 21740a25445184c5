/*
 * Request body carrying a ddId, a start and end query date as strings, paging values and a device
 * id; the constructor only copies its six arguments into the public fields, without checking them.
 */
package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseRequest;

public class GetLeardToday extends BaseRequest {
    public int ddId;
    public String queryDateStart;
    public String queryDateEnd;
    public int pageIndex;
    public int pageCount;
    public String deviceId;

    public GetLeardToday(int ddId, String queryDateStart, String queryDateEnd, int pageIndex, int pageCount, String deviceId) {
        this.ddId = ddId;
        this.queryDateStart = queryDateStart;
        this.queryDateEnd = queryDateEnd;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.deviceId = deviceId;
    }
}
