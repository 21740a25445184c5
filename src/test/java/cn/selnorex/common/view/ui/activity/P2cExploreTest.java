package cn.selnorex.common.view.ui.activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import standin.Watch;

@RunWith(RobolectricTestRunner.class)
public class P2cExploreTest {
    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @Test
    public void explore() throws Exception {
        Watch w = Watch.byModel(System.getProperty("model", "L42A_Energi"));
        long hour = System.currentTimeMillis() / 3600000L * 3600L;
        w.addSportRecord(hour - 7200, 1234, 56, 789, 12);
        AppDriver app = BoundWatchUser.login("p2c@example.com", w);
        System.out.println(app.show());
        cn.selnorex.presenter.implement.PSP sp = cn.selnorex.presenter.implement.PSP.INSTANCE;
        System.out.println("SP " + sp.getWatchID() + " " + sp.getMAC() + " " + sp.getDeviceType());
        System.out.println("connected " + w.isConnected());
        Thread.sleep(4000);
        app.waitFor(10000);
        System.out.println(app.show());
        for (cn.selnorex.db.mode.SportCacheDB d : org.litepal.LitePal.findAll(cn.selnorex.db.mode.SportCacheDB.class)) System.out.println("ROW " + d.getTimeStamp() + " " + d.getStep()+" "+d.getCalories());
        System.out.println("synctime " + sp.getSPValue("sync_last_time", 3));
        app.tap("iv_title_right");
        app.waitFor(10000);
        System.out.println(app.show());
    }
}
