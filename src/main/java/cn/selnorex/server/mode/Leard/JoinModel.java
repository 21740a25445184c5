package cn.selnorex.server.mode.Leard;

/**
 * One account found by a leaderboard search. isFriend -1 = not followed.
 */
public class JoinModel {
    public int ddId;
    public int memberId = -1;
    public int gender;
    public int isFriend = -1;
    public String iconUrl;
    public String userName;
}
