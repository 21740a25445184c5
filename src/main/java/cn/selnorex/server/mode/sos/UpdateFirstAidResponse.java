/*
 * Reply to a first-aid update; sosArchivesId starts at -1 until a value is assigned.
 */
package cn.selnorex.server.mode.sos;

import cn.selnorex.server.mode.base.BaseResponse;

public class UpdateFirstAidResponse extends BaseResponse {
    public int sosArchivesId = -1;
}
