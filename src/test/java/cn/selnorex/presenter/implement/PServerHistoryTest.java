package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.db.mode.SleepDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.ServerTestSupport.Result;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.constant.Urls;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * Cloud history: the day's activity and a night's sleep go up and are marked uploaded; after the
 * local rows are gone, the download brings them back.
 */
@RunWith(RobolectricTestRunner.class)
public class PServerHistoryTest {
    private final PServer server = PServer.INSTANCE;

    @Before
    public void setUp() throws Exception {
        PresenterAppContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        Urls.HOST = "http://localhost:" + CloudServer.start(0) + "/";
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void uploadThenDownload() throws Exception {
        Result r = new Result();
        server.register("walker@example.com", "walk123", 111, r);
        assertTrue(ServerTestSupport.await(r).succeeded());

        Calendar day = Calendar.getInstance();
        TimeUtil.resetDayStart(day);
        String date = TimeUtil.timeStampToString(day.getTimeInMillis(), 2);
        SportCacheDB sport = new SportCacheDB();
        sport.setTimeStamp(day.getTimeInMillis() / 1000);
        sport.setStep(8000);
        sport.setCalories(300000);
        sport.setDistance(5600);
        sport.setSportTime(70);
        sport.save();
        SleepDB sleep = new SleepDB();
        sleep.setDate(date);
        sleep.setTotal(430);
        sleep.setDetail("");
        sleep.save();

        r = new Result();
        server.uploadSportData(r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        r = new Result();
        server.uploadSleepData(r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        assertEquals(0, PDB.INSTANCE.getNoUploadSportCacheList().size());
        assertEquals(0, PDB.INSTANCE.getNoUploadSleepList().size());

        LitePal.deleteAll(SportCacheDB.class);
        LitePal.deleteAll(SleepDB.class);
        String min = date + " 00:00:00";
        String max = date + " 23:59:59";
        r = new Result();
        server.getSportData(min, max, r);
        assertTrue(ServerTestSupport.await(r).succeeded());
        r = new Result();
        server.getSleepData(min, max, r);
        assertTrue(ServerTestSupport.await(r).succeeded());

        List<SportCacheDB> sports = LitePal.findAll(SportCacheDB.class);
        assertEquals(1, sports.size());
        assertEquals(8000, sports.get(0).getStep());
        assertEquals(day.getTimeInMillis() / 1000, sports.get(0).getTimeStamp());
        List<SleepDB> sleeps = LitePal.findAll(SleepDB.class);
        assertEquals(1, sleeps.size());
        assertEquals(430, sleeps.get(0).getTotal());
        assertEquals(0, PDB.INSTANCE.getNoUploadSportCacheList().size());
    }
}
