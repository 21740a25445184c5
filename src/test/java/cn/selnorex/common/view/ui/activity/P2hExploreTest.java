package cn.selnorex.common.view.ui.activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.easyiotservice.NbWatchUser;
import standin.Watch;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1400dp")
public class P2hExploreTest {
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
        long start = System.currentTimeMillis() / 1000 - 3600;
        Watch w = NbWatchUser.watch();
        w.addRealTimeSport(1, start, start + 1200, 2500, 150000, 2000, 20, 120);
        for (int i = 0; i <= 10; i++) {
            w.addGpsPoint(start, 22.54, 113.93 + i * 0.0001);
        }
        AppDriver app = NbWatchUser.loginAndSync();
        System.out.println(app.show());
        System.out.println("DB " + cn.selnorex.presenter.implement.PDB.INSTANCE.getClass());
        try { BoundWatchUser.tapCard(app, "Exercise"); } catch (RuntimeException e) { System.out.println(e); }
        System.out.println(app.show());
        try { app.tap("text_start_time"); } catch (RuntimeException e) { System.out.println(e); }
        System.out.println(app.show());
        System.out.println("ACT " + app.activity.getClass());
        try { app.tap("img_share"); } catch (RuntimeException e) { e.printStackTrace(System.out); }
        System.out.println(app.show());
        app.close();
    }
}
