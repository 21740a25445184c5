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
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.sp.SPManager;
import standin.Watch;

/** After a sync the watch's records go up to the cloud, and the account's earlier history comes down. */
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
        // an hour before the running one, which the watch sends again each sync
        watch.addSportRecord(Math.max(System.currentTimeMillis() / 1000L / 3600 * 3600 - 3600,
                TimeUtil.getDayStartTimeStampNew(Calendar.getInstance())), 2345, 60000, 1500, 20);
        app = BoundWatchUser.syncedHome(email, watch);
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

        // a second sync on the same day leaves the cloud with the whole day the phone has
        Thread.sleep(2000);
        app.tap("iv_title_right");
        app.waitFor(5000);
        assertEquals(PDB.INSTANCE.getAllDaySumSportDB(Calendar.getInstance()).getStep(), cloudToday(token));

        // a new phone: the app's data cleared, the same account logged in again
        app.close();
        SPManager.INSTANCE.getSharedPreferences().edit().clear().commit();
        LitePal.deleteAll(SportCacheDB.class);
        app = new AppDriver().launch();
        app.type("et_profile_top", email).type("et_profile_bottom", BoundWatchUser.PASSWORD).tap("btn_login");
        app.waitFor(5000);
        Thread.sleep(3500);
        app.waitFor(13000);
        // the home screen's totals of today and of the earlier day
        assertEquals(cloudToday(token), PDB.INSTANCE.getAllDaySumSportDB(Calendar.getInstance()).getStep());
        assertEquals(4321, PDB.INSTANCE.getAllDaySumSportDB(earlier).getStep());
    }

    /** The cloud's steps of today. */
    private static int cloudToday(String token) throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        query.addProperty("endTime", query.get("startTime").getAsString());
        return AppDriver.cloudPost("data/sport/query", token, query).getAsJsonArray("records").get(0).getAsJsonObject().get("step").getAsInt();
    }
}
