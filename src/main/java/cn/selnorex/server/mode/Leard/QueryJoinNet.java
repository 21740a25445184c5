/*
 * Reply to a leaderboard account search, holding the matching accounts after code and message.
 */
package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

public class QueryJoinNet extends BaseResponse {
    public List<JoinModel> accounts;
}
