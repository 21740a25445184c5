/*
 * Opens the Device tab for a new L38U watch and toggles its auto-sync switch, checking both the
 * preference stored in PSP and the switch on screen. Turning it on needs OK in a confirmation
 * dialog, Cancel leaves both off, and turning it off again takes effect on the tap alone.
 */
package cn.selnorex.common.view.ui.setting;

import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The auto-sync switch on the Device tab; turning it on asks first, turning it off does not. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AutoSyncTest extends AppTest {

    private static boolean switchOn(AppDriver app) {
        return ((ToggleButton) app.find("tb_item_switch")).isChecked();
    }

    @Test
    public void onAfterConfirmingThenOff() throws Exception {
        // A null row leaves the app on the Device tab itself, where the switch is.
        AppDriver app = DeviceSettingsSteps.openRow("sync.on@example.com", new Watch("L38U", "L38U 0D41", "C0:DE:00:00:0D:41"), null);
        app.tap("tb_item_switch").tap("OK");
        assertTrue(PSP.INSTANCE.getAutoSyncSwitch());
        assertTrue(switchOn(app));

        // No dialog is answered here, so the off state must follow from the tap alone.
        app.tap("tb_item_switch");
        assertFalse(PSP.INSTANCE.getAutoSyncSwitch());
        assertFalse(switchOn(app));
    }

    @Test
    public void cancelKeepsItOff() throws Exception {
        AppDriver app = DeviceSettingsSteps.openRow("sync.cancel@example.com", new Watch("L38U", "L38U 0D42", "C0:DE:00:00:0D:42"), null);
        // Cancel must leave both the preference and the switch in their starting off state.
        app.tap("tb_item_switch").tap("Cancel");
        assertFalse(PSP.INSTANCE.getAutoSyncSwitch());
        assertFalse(switchOn(app));
    }
}
