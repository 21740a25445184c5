/*
 * Checks the home screen's activity cards after syncs from a watch bound through BoundWatchUser.
 * Records are added to the Watch before login, so the automatic sync after connecting brings them
 * in. value() reads a card by finding its title text and the matching value view beside it. One
 * test also checks the manual sync icon, its "Sync finished" toast, a newer sync_last_time in PSP
 * and the live heart rate. The other two cover models whose steps or sleep arrive differently.
 */
package cn.selnorex.common.view.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

/** The home screen shows the day's activity and syncs it from the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class DailyActivitySyncTest extends AppTest {

    /**
     * Builds the value view's id name from the title view's entry name with "title" replaced by
     * "value", then searches the title's parent for it; a title id tv_steps_title resolves
     * tv_steps_value. The value text must parse as an int.
     */
    private static int value(AppDriver app, String title) {
        TextView titleView = (TextView) app.findText(title);
        String id = titleView.getResources().getResourceEntryName(titleView.getId()).replace("title", "value");
        return Integer.parseInt(((TextView) ((android.view.View) titleView.getParent()).findViewById(
                titleView.getResources().getIdentifier(id, "id", titleView.getContext().getPackageName()))).getText().toString());
    }

    @Test
    public void syncIconBringsTheWatchRecords() throws Exception {
        Watch watch = BoundWatchUser.newWatch("L42A_Energi", 9);
        long now = System.currentTimeMillis() / 1000L;
        // now / 3600 * 3600 rounds down to the start of the current hour, for example 7300 becomes
        // 7200, so the record falls in today's hours.
        watch.addSportRecord(now / 3600 * 3600, 1500, 60000, 900, 15);
        // The sleep records run from eight hours ago to one hour ago, the 7 h the Sleep card is
        // expected to show.
        watch.addSleepRecord(now - 8 * 3600, 0);
        watch.addSleepRecord(now - 8 * 3600 + 60, 1);
        watch.addSleepRecord(now - 4 * 3600, 3);
        watch.addSleepRecord(now - 3600, 17);
        // the sync 3 s after connecting
        AppDriver app = BoundWatchUser.syncedHome("home@example.com", watch);
        assertTrue(value(app, "Steps") >= 1500);
        assertEquals(7, value(app, "Sleep"));

        watch.addHeartRateRecord(now, 77);
        // a sync asked for within 2 s of the last one is let be
        Thread.sleep(2000);
        // Clears earlier toasts so the assertion sees only the one from this sync.
        ShadowToast.reset();
        // Read before the tap so the later comparison proves that this sync stored a newer time.
        long lastSync = (Long) PSP.INSTANCE.getSPValue("sync_last_time", 3);
        app.tap("iv_title_right");
        app.waitFor(5000);
        assertEquals("Sync finished", ShadowToast.getTextOfLatestToast());
        assertTrue((Long) PSP.INSTANCE.getSPValue("sync_last_time", 3) > lastSync);
        // the live heart rate, polled every second
        Thread.sleep(1500);
        app.idle();
        // scrollCards brings the heart-rate card into view before its value is read.
        assertEquals(77, value(BoundWatchUser.scrollCards(app), "Heart rate"));
    }

    /** L38I_OEM1 shows the day's totals the watch reports (device display), not the hour records. */
    @Test
    public void l38iOem1ShowsTheWatchTotals() throws Exception {
        Watch watch = Watch.byModel("L38I_OEM1_Portronics");
        watch.addSportRecord(System.currentTimeMillis() / 1000L / 3600 * 3600, 4321, 90000, 3000, 30);
        AppDriver app = BoundWatchUser.syncedHome("oem1@example.com", watch);
        // The Steps card must equal PSP's device step count; it is only required to reach the
        // record's 4321, not to equal it.
        assertEquals(PSP.INSTANCE.getDeviceStep(), value(app, "Steps"));
        assertTrue(value(app, "Steps") >= 4321);
    }

    /** X23P syncs through LemovtBluetooth: with sleep records it still reports the sync finished. */
    @Test
    public void x23pSyncWithSleepFinishes() throws Exception {
        Watch watch = Watch.byModel("X23P");
        long now = System.currentTimeMillis() / 1000L;
        watch.addSleepRecord(now - 6 * 3600, 0);
        watch.addSleepRecord(now - 6 * 3600 + 60, 1);
        watch.addSleepRecord(now - 3600, 17);
        // Uses login rather than syncedHome because this test starts the sync itself with the
        // title icon.
        AppDriver app = BoundWatchUser.login("x23p@example.com", watch);
        ShadowToast.reset();
        app.tap("iv_title_right");
        app.waitFor(5000);
        assertEquals("Sync finished", ShadowToast.getTextOfLatestToast());
        // The records run from six hours ago to one hour ago, which gives 5 h of sleep.
        assertEquals(5, value(app, "Sleep"));
    }
}
