package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Medal counts and the last day ("yyyy-MM-dd") each medal was earned.
 */
public class QueryTotalMedalNet extends BaseResponse {
    public int total;
    public int diamondSum;
    public int goldSum;
    public int silverSum;
    public int bronzeSum;
    public String diamondDate;
    public String goldDate;
    public String silverDate;
    public String bronzeDate;
}
