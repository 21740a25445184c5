/*
 * Checks pairing by scan. The scan helper logs in with no watch, picks a watch family, turns
 * Bluetooth on and starts scanning for three seconds. Confirming the found watch leads through the
 * pair tip to the result screen and binds the watch. With nothing in range the scan offers to try
 * again. A watch lost during binding shows the failure and leaves no MAC stored.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

/** Scan, pick the found watch on the wheel, connect and bind it. */
@RunWith(RobolectricTestRunner.class)
public class PairByScanTest extends AppTest {

    /** Logged in with no watch, the family picked, Bluetooth on, on the scan screen: scans. */
    private static AppDriver scan(String email, String family) {
        AppDriver app = AccountSteps.loggedIn(email, "secret1");
        AppDriver.bluetoothOn();
        app.tap(family).tap("btn_setting_connect_open_bluetooth_next").tap("btn_setting_connect_open_scanning");
        // Three seconds of scanning let the watch in range be found and listed on the wheel before
        // OK is tapped.
        app.waitFor(3000);
        return app;
    }

    @Test
    public void foundWatchIsBound() {
        Watch watch = Watch.byModel("L38I_Energi");
        AppDriver app = scan("scan1@example.com", "Energi Elite").tap("tv_ok");
        assertEquals(SettingConnectWristBandPairTipUI.class, app.currentUI().getClass());
        // Binding runs during this five-second wait, after which the result screen replaces the
        // tip screen.
        app.waitFor(5000);
        assertEquals(SettingConnectPairResultUI.class, app.currentUI().getClass());
        assertTrue(app.find("ll_setting_connect_pair_result_success").isShown());
        assertEquals(watch.getAddress(), PSP.INSTANCE.getMAC());
        assertEquals(watch.getName(), PSP.INSTANCE.getDeviceName());
        // The exact watch ID is not checked here, only that binding stored one.
        assertFalse(PSP.INSTANCE.getWatchID().isEmpty());
        assertTrue(watch.isConnected());
    }

    @Test
    public void nothingFoundOffersTryAgain() {
        // Every watch in range is taken out, so the scan finds nothing. The finally block restores
        // exactly the watches it changed.
        java.util.List<Watch> around = Watch.inRange();
        for (Watch watch : around) {
            watch.setInRange(false);
        }
        try {
            AppDriver app = scan("scan2@example.com", "Energi Vibe");
            // After a further 15 seconds the scan has given up and shows the try-again panel.
            app.waitFor(15000);
            assertTrue(app.find("ll_try_again").isShown());
            app.tap("btn_setting_connect_open_try");
            assertTrue(app.find("ll_next").isShown());
        } finally {
            for (Watch watch : around) {
                watch.setInRange(true);
            }
        }
    }

    @Test
    public void watchLostWhileBindingFails() {
        Watch watch = Watch.byModel("L38I_Energi");
        AppDriver app = scan("scan3@example.com", "Energi Elite").tap("tv_ok");
        // The watch leaves range after OK is tapped, so it was found but goes missing during
        // binding.
        watch.setInRange(false);
        try {
            app.waitFor(5000);
            assertEquals(SettingConnectPairResultUI.class, app.currentUI().getClass());
            assertTrue(app.find("ll_setting_connect_pair_result_fail").isShown());
            // A failed bind stores no MAC.
            assertTrue(PSP.INSTANCE.getMAC().isEmpty());
            app.tap("btn_setting_connect_pair_result_try_again");
            // Try again goes back to the pair screen rather than to a new scan.
            assertEquals(SettingConnectWristBandPairUI.class, app.currentUI().getClass());
        } finally {
            watch.setInRange(true);
        }
    }
}
