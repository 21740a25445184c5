package cn.selnorex.presenter.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.presenter.implement.PDB;
import standin.Watch;

/** J106: after a sync the watch's records go up to the cloud, and the account's earlier history comes down. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHistoryTest extends AppTest {

    @Test
    public void syncedRecordsGoUpAndEarlierHistoryComesDown() throws Exception {
        String email = "history1@example.com";
        // the account already has a day in the cloud, from a phone used before
        JsonObject account = new JsonObject();
        account.addProperty("accountId", email);
        account.addProperty("email", email);
        account.addProperty("password", BoundWatchUser.PASSWORD);
        AppDriver.cloudPost("account/register", null, account);
        String token = AppDriver.cloudPost("account/login", null, account).get("token").getAsString();
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_YEAR, -5);
        String earlierDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(earlier.getTime());
        JsonObject day = new JsonObject();
        day.addProperty("date", earlierDay);
        day.addProperty("step", 4321);
        day.addProperty("calories", 90000);
        day.addProperty("distance", 3000);
        day.addProperty("sportTime", 40);
        JsonArray days = new JsonArray();
        days.add(day);
        JsonObject upload = new JsonObject();
        upload.add("records", days);
        AppDriver.cloudPost("data/sport/upload", token, upload);

        Watch watch = BoundWatchUser.newWatch("L42A_Energi", 0x31);
        watch.addSportRecord(System.currentTimeMillis() / 1000L / 3600 * 3600, 2345, 60000, 1500, 20);
        AppDriver app = BoundWatchUser.syncedHome(email, watch);
        app.waitFor(3000);

        assertTrue(PDB.INSTANCE.getNoUploadSportCacheList().isEmpty());
        JsonObject query = new JsonObject();
        query.addProperty("startTime", "2000-01-01 00:00:00");
        query.addProperty("endTime", "2100-01-01 00:00:00");
        JsonArray records = AppDriver.cloudPost("data/sport/query", token, query).getAsJsonArray("records");
        assertEquals(2, records.size());
        assertTrue(records.get(1).getAsJsonObject().get("step").getAsInt() >= 2345); // the watch goes on counting
        boolean downloaded = false;
        for (SportCacheDB row : LitePal.findAll(SportCacheDB.class)) {
            downloaded |= row.getStep() == 4321;
        }
        assertTrue(downloaded);
    }
}
