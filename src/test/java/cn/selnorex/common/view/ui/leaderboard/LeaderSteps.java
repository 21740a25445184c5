package cn.selnorex.common.view.ui.leaderboard;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.selnorex.common.AppDriver;
import cn.selnorex.easyiotservice.NbWatchUser;
import cn.selnorex.presenter.implement.PSP;

/**
 * Leaderboard preconditions kept where the app keeps them, on the cloud: another member, Zoe,
 * with the steps her phone uploaded, and the user (NbWatchUser) with the steps theirs uploaded.
 */
class LeaderSteps {
    static final String ZOE = "zoe@example.com";
    static String zoeToken;

    /** Zoe registers and uploads steps: today's first, then the days before, newest first. */
    static void zoe(int... steps) throws IOException {
        JsonObject account = new JsonObject();
        account.addProperty("accountId", ZOE);
        account.addProperty("email", ZOE);
        account.addProperty("password", "zoe12345");
        zoeToken = AppDriver.cloudPost("account/register", null, account).get("token").getAsString();
        upload(zoeToken, steps);
    }

    /** The user logs in and their phone has uploaded today's steps. */
    static AppDriver userWithSteps(int steps) throws IOException {
        AppDriver app = NbWatchUser.login();
        upload(PSP.INSTANCE.getToken(), steps);
        return app;
    }

    /** The user follows Zoe (as the search screen does). */
    static void follow() throws IOException {
        JsonObject q = new JsonObject();
        q.addProperty("accountId", ZOE);
        JsonObject body = new JsonObject();
        body.addProperty("ddId", PSP.INSTANCE.getDDID());
        body.add("friendDdId", AppDriver.cloudPost("leard/queryDDID", null, q).get("ddId"));
        AppDriver.cloudPost("leard/follow", PSP.INSTANCE.getToken(), body);
    }

    private static void upload(String token, int... steps) throws IOException {
        JsonArray records = new JsonArray();
        for (int i = 0; i < steps.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - i * 86400000L)));
            r.addProperty("step", steps[i]);
            records.add(r);
        }
        JsonObject body = new JsonObject();
        body.add("records", records);
        AppDriver.cloudPost("data/sport/upload", token, body);
    }
}
