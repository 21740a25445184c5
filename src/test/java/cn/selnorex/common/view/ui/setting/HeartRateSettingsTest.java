/*
 * Checks the heart-rate settings of an L38U. One test sets the auto-track frequency and turns on
 * the range alert with a new high limit, then saves with the title button. The other checks that a
 * low limit at or above the high limit is refused and the row keeps its value.
 */
package cn.selnorex.common.view.ui.setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import standin.Watch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Auto-track frequency and the range alert limits are picked on wheels and saved to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HeartRateSettingsTest extends AppTest {

    @Test
    public void frequencyAndAlertReachTheWatch() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D81", "C0:DE:00:00:0D:81");
        AppDriver app = DeviceSettingsSteps.openRow("hr.save@example.com", watch, "Heart rate");
        app.tap("Frequency").spin(0, "30").tap("tv_ok");
        // tapIn toggles the switch inside the range-alert row. Without it the limit rows would not
        // be set in this flow.
        app.tapIn("Heart rate range alert", "tb_item_switch");
        app.tap("High heart rate limit").spin(0, "140").tap("tv_ok");
        app.tap("iv_title_right");
        app.waitFor(1000);

        assertEquals(SettingUI.class, app.currentUI().getClass());
        // The watch holds the four values in this order: frequency 30, alert on as 1, low limit 50
        // (left untouched) and high limit 140.
        assertArrayEquals(new int[]{30, 1, 50, 140}, watch.getHeartRateSettings());
    }

    @Test
    public void lowLimitMustStayBelowHighLimit() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D82", "C0:DE:00:00:0D:82");
        AppDriver app = DeviceSettingsSteps.openRow("hr.limit@example.com", watch, "Heart rate");
        app.tapIn("Heart rate range alert", "tb_item_switch");
        // Picking 170 for the low limit is refused. The toast names the rule, and the row keeps
        // its earlier 50.
        app.tap("Low heart rate limit").spin(0, "170").tap("tv_ok");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_heart_rate_min_must_less_max),
                ShadowToast.getTextOfLatestToast());
        assertEquals("50", DeviceSettingsSteps.rowValue(app, "Low heart rate limit"));
    }
}
