/*
 * Plays two users on one local CloudServer. The other user is created through raw JSON posts with
 * their own token, and this user through PServer, so this user's token and ids land in PSP. This
 * user looks up their dd id, finds the other by name, and follows them. It then reads today's
 * board and the other user's medals, unfollows, and reads the board again. Every step reads state
 * left by an earlier one, so the order matters.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.ServerTestSupport.Result;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.Leard.FollowFriendNet;
import cn.selnorex.server.mode.Leard.GetLeardTodayNet;
import cn.selnorex.server.mode.Leard.JoinModel;
import cn.selnorex.server.mode.Leard.QueryJoinNet;
import cn.selnorex.server.mode.Leard.QueryTotalMedalNet;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * Another user (a second phone) registers and uploads today's steps; this user finds and
 * follows them, sees them ranked above in today's list, sees their medal, and unfollows.
 */
@RunWith(RobolectricTestRunner.class)
public class PServerLeaderboardTest {
    private final PServer server = PServer.INSTANCE;
    private final PSP psp = PSP.INSTANCE;

    @Before
    public void setUp() throws Exception {
        PresenterAppContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        CloudServer.start(URI.create(Urls.HOST).getPort());
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void followAndRank() throws Exception {
        // Today's date as year-month-day in a fixed locale, the same text sent in the upload and
        // in the board query.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        JsonObject body = new JsonObject();
        body.addProperty("accountId", "bob@example.com");
        body.addProperty("email", "bob@example.com");
        body.addProperty("password", "bobpass");
        // rawPost sends JSON straight to a server path. Without a token the register returns the
        // new account's token, which is then used for the other user's edit and upload.
        String bobToken = ServerTestSupport.rawPost("account/register", null, body).get("token").getAsString();
        body = new JsonObject();
        body.addProperty("name", "Bob Runner");
        ServerTestSupport.rawPost("account/edit", bobToken, body);
        JsonObject day = new JsonObject();
        day.addProperty("date", today);
        day.addProperty("step", 12000);
        day.addProperty("calories", 350000);
        day.addProperty("distance", 8400);
        JsonArray records = new JsonArray();
        records.add(day);
        body = new JsonObject();
        body.add("records", records);
        // The upload answers with code 0. Its 12000 steps for today are what later rank this
        // account first.
        assertEquals(0, ServerTestSupport.rawPost("data/sport/upload", bobToken, body).get("code").getAsInt());

        Result r = new Result();
        server.register("amy@example.com", "amypass", 111, r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        // Zeroing the stored dd id first ensures that the value checked below comes from
        // queryDDID.
        psp.setDDID(0);
        r = new Result();
        server.queryDDID(r, psp.getAccountID());
        assertTrue(ServerTestSupport.await(r).succeeded());
        int myDdId = psp.getDDID();
        assertTrue(myDdId > 0);

        r = new Result();
        // Searching by the name fragment finds exactly the other user. Before any follow, isFriend
        // reads -1.
        server.queryJoin(r, "bob", "bob", myDdId, -1);
        QueryJoinNet join = (QueryJoinNet) ServerTestSupport.await(r).response;
        assertEquals(1, join.accounts.size());
        JoinModel bob = join.accounts.get(0);
        assertEquals("Bob Runner", bob.userName);
        assertEquals(-1, bob.isFriend);

        r = new Result();
        server.followFriend(r, myDdId, bob.ddId);
        // The memberId of the new follow is used below both to match the board entry and to
        // unfollow.
        int memberId = ((FollowFriendNet) ServerTestSupport.await(r).response).memberId;

        r = new Result();
        server.queryLeardToday(r, myDdId, today, today, 1, Integer.MAX_VALUE, "");
        GetLeardTodayNet board = (GetLeardTodayNet) ServerTestSupport.await(r).response;
        assertEquals(2, board.details.size());
        // The board lists the followed user with 12000 steps first and this user, who uploaded
        // nothing, second.
        assertEquals(bob.ddId, board.details.get(0).ddId);
        assertEquals(12000, board.details.get(0).sportsStep);
        assertEquals(memberId, board.details.get(0).memberId);
        assertEquals(myDdId, board.details.get(1).ddId);

        r = new Result();
        server.queryTotalMedal(r, bob.ddId);
        QueryTotalMedalNet medals = (QueryTotalMedalNet) ServerTestSupport.await(r).response;
        // One medal in all, a silver one dated today.
        assertEquals(1, medals.total);
        assertEquals(1, medals.silverSum);
        assertEquals(today, medals.silverDate);

        r = new Result();
        // Action 3 on the follow's memberId ends the follow: the reply has no body, and the board
        // below has only this user left.
        server.handleFriend(r, memberId, 3);
        assertTrue(ServerTestSupport.await(r).withoutBody);
        r = new Result();
        server.queryLeardToday(r, myDdId, today, today, 1, Integer.MAX_VALUE, "");
        board = (GetLeardTodayNet) ServerTestSupport.await(r).response;
        assertEquals(1, board.details.size());
    }
}
