/*
 * Puts one HRV record on the NB cloud through its upload endpoint, as the watch would, then logs
 * in through NbWatchUser and checks that the app stores that record locally. The upload happens
 * before the app starts, so the record can only reach the phone's database through a fetch the app
 * makes after launch. The login creates the account, pairs the watch and starts the app, and the
 * settle rounds give the NB threads time to finish before the LitePal query.
 */
package cn.selnorex.easyiotservice.service;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.easyiotservice.NbWatchUser;

/** The HRV records the NB cloud holds for the account's watch come down into the app on start. */
@RunWith(RobolectricTestRunner.class)
public class HrvSyncTest extends AppTest {

    @Test
    public void hrvFromNbCloudIsKept() throws Exception {
        // the NB watch measured an HRV of 66 and reported it to the NB cloud
        JsonObject detail = new JsonObject();
        // The value 66 is read back below through getFatigue, so the record's moodValue is
        // expected to land in MoodDB's fatigue field.
        detail.addProperty("moodValue", 66);
        detail.addProperty("startTime", "2026-01-02 10:00:00");
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject body = new JsonObject();
        // The account id and device id must match the ones NbWatchUser.login registers and pairs,
        // or the app's fetch for that account and watch would not match this record.
        body.addProperty("accountId", NbWatchUser.EMAIL);
        body.addProperty("deviceId", NbWatchUser.WATCH_ID);
        body.add("details", details);
        // The request goes straight to the NB cloud's base URL without the app, with a fixed token
        // header.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.nbCloud().getBaseUrl() + "hrv/uploadHrvData").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", "watch");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Calling getResponseCode sends the request, and asserting 200 makes a rejected upload
        // fail here instead of showing up later as a missing record.
        assertEquals(200, c.getResponseCode());

        AppDriver app = NbWatchUser.login();
        // Each settle round is 15 steps of a 250 ms sleep plus up to 200 ms of main looper time,
        // so two rounds give the threads a few seconds.
        NbWatchUser.settle(app);
        NbWatchUser.settle(app);
        List<MoodDB> moods = LitePal.findAll(MoodDB.class);
        // Exactly one row shows the record was stored once and not duplicated.
        assertEquals(1, moods.size());
        assertEquals(66, moods.get(0).getFatigue());
    }
}
