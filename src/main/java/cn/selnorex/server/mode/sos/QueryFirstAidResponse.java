package cn.selnorex.server.mode.sos;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * sosArchivesVo is null when no first-aid info has been saved.
 */
public class QueryFirstAidResponse extends BaseResponse {
    public SosArchivesVo sosArchivesVo;

    public static class SosArchivesVo {
        public String sosArchivesName;
        public String sosArchivesPhone;
    }
}
