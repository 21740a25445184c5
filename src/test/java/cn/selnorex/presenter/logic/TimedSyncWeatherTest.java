/*
 * Swaps RxJava's computation scheduler for a TestScheduler, so the app's timers fire only when the
 * test moves the clock, and fixes the phone's position through the shadowed AMap client. Each
 * check counts only what happened after a clock step: packets the watch received from the recorded
 * offset on, and the day's steps in the database.
 */
package cn.selnorex.presenter.logic;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.ShadowAMapLocationClient;
import cn.selnorex.common.WatchSteps;
import cn.selnorex.presenter.PPublicConstant;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.Watch;

/**
 * With the app running and the watch connected, the background timer fetches the weather for
 * the phone's position and pushes it to the watch, and once a sync interval has passed it syncs the
 * watch. (The timers run on a test clock.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class TimedSyncWeatherTest extends AppTest {

    @AfterClass
    public static void resetRxJava() {
        // Restoring the default schedulers keeps the test clock out of later test classes in the
        // same run.
        RxJavaPlugins.reset();
    }

    @Test
    public void weatherAndSyncReachWatchOnTimers() {
        TestScheduler clock = new TestScheduler();
        // The handler is installed before the app is launched, so the timers the app sets up run
        // on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ShadowAMapLocationClient.setFix(22.5431, 114.0579, "中国", "广东省", "深圳市", "广东省深圳市南山区");
        AppDriver app = AccountSteps.loggedIn("weather@example.com", "secret1");
        Watch watch = WatchSteps.bound(app, "L38U");
        // This marks the packets sent while binding, so the weather check looks only at later
        // ones.
        int from = watch.getReceived().size();

        clock.advanceTimeBy(75, TimeUnit.SECONDS);
        app.waitFor(3000);
        boolean weatherSent = false;
        List<byte[]> received = watch.getReceived();
        for (int i = from; i < received.size(); i++) {
            // The first byte of each packet is its command.
            weatherSent |= received.get(i)[0] == PBluetooth.CMD_WEATHER;
        }
        assertTrue(weatherSent);

        // The start time is in seconds, rounded down to the hour; for example 10:37:12 becomes
        // 10:00:00.
        watch.addSportRecord(System.currentTimeMillis() / 1000L / 3600 * 3600, 2345, 60000, 1500, 20);
        // This brings the total advance to one full sync interval, which is given in ms. For
        // example, 600000 ms means a further 525 s after the first 75.
        clock.advanceTimeBy(PSP.DEFAULT_AUTO_SYNC_INTERVAL / 1000 - 75, TimeUnit.SECONDS);
        app.waitFor(3000);
        assertTrue(PDB.INSTANCE.getAllDaySumSportDB(Calendar.getInstance()).getStep() >= 2345);
        assertNotEquals(0L, PSP.INSTANCE.getSPValue(PPublicConstant.SYNC_TIME_ZETIME, 3));
    }
}
