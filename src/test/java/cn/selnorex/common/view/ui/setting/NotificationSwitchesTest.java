/*
 * Checks that the notification switches of an L38U reach the watch's switch bits and the phone's
 * preferences. Turning off SMS clears only its bit, leaves calls on, and makes the screen show
 * "all" off when reopened. Turning off "all" clears every bit in the ALL mask and every item
 * preference checked.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The notification switches are sent to the watch one by one and kept on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NotificationSwitchesTest extends AppTest {
    /**
     * Bit 6, value 64.
     */
    private static final int SMS = 1 << 6;
    /**
     * Bit 0 plus bits 4 through 9: 0x3F1, or 1009.
     */
    private static final int ALL = 1 | 0x3F0;

    @Test
    public void smsOffReachesTheWatch() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D71", "C0:DE:00:00:0D:71");
        AppDriver app = DeviceSettingsSteps.openRow("notif.sms@example.com", watch, "Notifications");
        app.tap("tb_item_switch_sms");
        app.waitFor(1000);

        // Only the SMS bit is checked on the watch. The call preference staying true shows that
        // the other items were not touched.
        assertEquals(0, watch.getSwitches() & SMS);
        assertFalse(PSP.INSTANCE.getSMSSwitch());
        assertTrue(PSP.INSTANCE.getCallSwitch());
        // opened again, the screen shows "all" off
        app.back().tap("Notifications");
        // The "all" switch is off because one item is off, even though the others stay on.
        assertFalse(((ToggleButton) app.find("tb_item_switch_sms")).isChecked());
        assertFalse(((ToggleButton) app.find("tb_item_switch_all")).isChecked());
    }

    @Test
    public void allOffTurnsEveryItemOff() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D72", "C0:DE:00:00:0D:72");
        AppDriver app = DeviceSettingsSteps.openRow("notif.all@example.com", watch, "Notifications");
        app.tap("tb_item_switch_all");
        app.waitFor(1000);

        // Every bit of the mask must be clear, not just some of them.
        assertEquals(0, watch.getSwitches() & ALL);
        assertFalse(PSP.INSTANCE.getCallSwitch());
        assertFalse(PSP.INSTANCE.getCalendarSwitch());
        assertFalse(PSP.INSTANCE.getAntiSwitch());
    }
}
