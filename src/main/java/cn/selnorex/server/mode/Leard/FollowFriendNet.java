package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * memberId identifies the new follow relation; handleFriend takes it to undo the follow.
 */
public class FollowFriendNet extends BaseResponse {
    public int memberId;
}
