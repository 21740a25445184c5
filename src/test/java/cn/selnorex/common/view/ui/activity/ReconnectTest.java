/*
 * Checks that a watch bound by pairing connects again without being paired anew. Each test pairs
 * through AccountSteps and drops the link, either by taking the watch out of range or by switching
 * Bluetooth off. It then restores the link and waits for a reconnect, triggered by a return to the
 * activity tab, a Bluetooth-on broadcast, or the 90-second background check. The last test
 * replaces RxJava's computation scheduler with a TestScheduler to advance time by hand, and
 * resetClock restores it after every test.
 */
package cn.selnorex.common.view.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.Watch;

/** A bound watch that comes back is connected again without the user pairing it. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest extends AppTest {

    @After
    public void resetClock() {
        // Without the reset, the TestScheduler handler would stay installed for later tests, and
        // their computation timers would move only when advanced by hand.
        RxJavaPlugins.reset();
    }

    /** Paired, then the watch walks out of range and the link drops. */
    private static AppDriver pairedThenLost(String email, Watch watch) {
        AppDriver app = AccountSteps.loggedIn(email, "secret1").pairByScan(watch.getModel());
        watch.setInRange(false);
        // idle() lets the app process the dropped link before the disconnect is checked.
        app.idle();
        assertFalse(watch.isConnected());
        return app;
    }

    @Test
    public void homeScreenReconnectsWatchBackInRange() {
        Watch watch = Watch.byModel("L28U");
        AppDriver app = pairedThenLost("again1@example.com", watch);
        watch.setInRange(true);
        // Leaving the activity tab and coming back to it is what the test relies on to start the
        // reconnect within the 3 s wait.
        app.tap("rb_bottom_settings").tap("rb_bottom_activity");
        app.waitFor(3000);
        assertTrue(watch.isConnected());
    }

    @Test
    public void bluetoothBackOnReconnects() {
        Watch watch = Watch.byModel("L53C");
        AppDriver app = AccountSteps.loggedIn("again2@example.com", "secret1").pairByScan(watch.getModel());
        // The shadow adapter's state is changed together with the broadcast, so the adapter
        // reports the same state the broadcast announces.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        bluetoothState(BluetoothAdapter.STATE_OFF);
        app.idle();
        assertFalse(watch.isConnected());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bluetoothState(BluetoothAdapter.STATE_ON);
        app.waitFor(3000);
        assertTrue(watch.isConnected());
    }

    private static void bluetoothState(int state) {
        // Sends the system's state-change broadcast with the new state in EXTRA_STATE.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    @Test
    public void backgroundCheckReconnectsEvery90Seconds() {
        final TestScheduler clock = new TestScheduler();
        // Every computation-scheduler lookup now returns the test clock, so this must be installed
        // before the app schedules its periodic check.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return clock;
            }
        });
        Watch watch = Watch.byModel("L38I_OEM1_Portronics");
        pairedThenLost("again3@example.com", watch);
        // The app starts again with the watch away: the home screen's own scan finds nothing.
        AppDriver app = new AppDriver().launch();
        // The 20 s let the home screen's own scan end with the watch still away, so a later
        // connection can only come from the periodic check.
        app.waitFor(20000);
        watch.setInRange(true);
        // The watch is back in range, but no time has passed on the test clock, so it must still
        // be disconnected.
        app.idle();
        assertFalse(watch.isConnected());
        // Advancing the test clock by 90 s fires the periodic check once.
        clock.advanceTimeBy(90, TimeUnit.SECONDS);
        app.waitFor(3000);
        assertTrue(watch.isConnected());
    }
}
