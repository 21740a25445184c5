package cn.selnorex.server.mode.Leard;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * The day's leaderboard, ranked by steps (first = rank 1).
 */
public class GetLeardTodayNet extends BaseResponse {
    public List<LeardTodayModel> details;
}
