/*
 * Checks that confirming Reset on the Device settings screen returns the watch and the phone to
 * the default step goal and unpairs, and that an out-of-range watch keeps its pairing. toConfirm
 * builds a logged-in account paired by scan, opens Settings then Device, and leaves the Reset
 * confirm dialog open. Each test then taps the dialog's positive button and checks the watch, the
 * stored preferences and the screen shown.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

/** Settings, Device, Reset: the watch goes back to factory state and is unpaired. */
@RunWith(RobolectricTestRunner.class)
public class FactoryResetTest extends AppTest {

    /** A paired account on Settings, Device, with the Reset confirm dialog open. */
    private static AppDriver toConfirm(String email, String model) {
        AppDriver app = AccountSteps.loggedIn(email, "secret1").pairByScan(model);
        app.tap("rb_bottom_settings").tap("btn_system_device");
        RecyclerView list = (RecyclerView) app.find("rv_activity_show");
        // The Reset row is tapped by its text, so the list is first scrolled to its last item;
        // idle then lets the scroll take effect before the tap.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.idle();
        return app.tap("Reset");
    }

    @Test
    public void resetWatchIsUnpairedWithDefaultGoals() {
        AppDriver app = toConfirm("reset1@example.com", "L42B");
        Watch watch = Watch.byModel("L42B");
        // A goal set earlier, as the goals screen sets it.
        PBluetooth.INSTANCE.setStepGoal(null, 8000);
        PSP.INSTANCE.setStepGoal(8000);
        // 8000 is checked on the watch before confirming, so the 10000 read afterwards shows that
        // the reset changed it and not that it was never set.
        app.idle();
        assertEquals(8000, watch.getGoals()[0]);
        app.tap("bt_dialog_positive_button");
        assertEquals(10000, watch.getGoals()[0]);
        assertEquals(10000, PSP.INSTANCE.getStepGoal());
        // After the reset the app is on the connect start tip screen and the stored watch ID is
        // the empty string, meaning no watch is paired.
        assertEquals(SettingConnectStartTipUI.class, app.currentUI().getClass());
        assertEquals("", PSP.INSTANCE.getWatchID());
    }

    @Test
    public void disconnectedWatchIsNotReset() {
        AppDriver app = toConfirm("reset2@example.com", "L42C");
        Watch watch = Watch.byModel("L42C");
        // The watch goes out of range only after the dialog is open. The finally block puts it
        // back in range so later tests that look up the same model still find it.
        watch.setInRange(false);
        try {
            app.idle();
            app.tap("bt_dialog_positive_button");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_public_ble_disconnected), ShadowToast.getTextOfLatestToast());
            // A non-empty watch ID after the disconnected toast shows that the pairing was kept.
            assertFalse(PSP.INSTANCE.getWatchID().isEmpty());
        } finally {
            watch.setInRange(true);
        }
    }
}
