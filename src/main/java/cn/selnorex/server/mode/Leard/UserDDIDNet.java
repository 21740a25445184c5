/*
 * Response type that adds a single public integer ddId to BaseResponse.
 */
package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

public class UserDDIDNet extends BaseResponse {
    public int ddId;
}
