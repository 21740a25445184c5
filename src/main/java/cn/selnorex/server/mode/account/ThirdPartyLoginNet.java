/*
 * Response type that adds one public accessToken string to BaseResponse.
 */
package cn.selnorex.server.mode.account;

import cn.selnorex.server.mode.base.BaseResponse;

public class ThirdPartyLoginNet extends BaseResponse {
    public String accessToken;
}
