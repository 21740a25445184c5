/*
 * Opens the Units row of device settings for a new L38U watch, chooses "Pounds and miles" and
 * saves with the title button. The first test checks the app returns to Settings with unit 1
 * stored both on the watch and in PSP, and that Goals then labels distance in miles; the second
 * taps the ticked row twice and still expects unit 1, so a second tap does not untick the row.
 */
package cn.selnorex.common.view.ui.setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

import static org.junit.Assert.assertEquals;

/** Choosing pounds and miles sends the unit to the watch and shows miles in the goals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class UnitsTest extends AppTest {

    @Test
    public void poundsAndMilesReachTheWatch() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D51", "C0:DE:00:00:0D:51");
        AppDriver app = DeviceSettingsSteps.openRow("units@example.com", watch, "Units");
        app.tap("Pounds and miles").tap("iv_title_right");
        // The wait lets the unit reach the watch before the watch's value is read.
        app.waitFor(1000);

        assertEquals(SettingUI.class, app.currentUI().getClass());
        assertEquals(1, watch.getUnit());
        assertEquals(1, PSP.INSTANCE.getUnit());
        app.tap("Goals");
        app.waitFor(1000);
        assertEquals("miles", DeviceSettingsSteps.rowText(app, "Distance", cn.selnorex.common.R.id.tv_item_key));
    }

    @Test
    public void tappingTheTickedRowAgainKeepsIt() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D52", "C0:DE:00:00:0D:52");
        AppDriver app = DeviceSettingsSteps.openRow("units2@example.com", watch, "Units");
        app.tap("Pounds and miles").tap("Pounds and miles").tap("iv_title_right");
        app.waitFor(1000);
        assertEquals(1, watch.getUnit());
    }
}
