package cn.selnorex.server.mode.Leard;

/**
 * One row of the day's leaderboard. memberId is the follow relation (-1 = not followed),
 * sportsCalorie is in 1/1000 kcal and sportsDistance in metres.
 */
public class LeardTodayModel {
    public int ddId;
    public int memberId = -1;
    public String userName;
    public String iconUrl;
    public int gender;
    public int sportsStep;
    public int sportsCalorie;
    public float sportsDistance;
}
