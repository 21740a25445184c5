/*
 * Checks the L38U goals list: the Steps wheel set to 8000 and the Sleep wheel to 7, each confirmed
 * with OK. The test then reads the watch's goal array, the stored step goal and the values shown
 * in the list rows.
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

/** A new step goal and sleep goal picked on the wheel go to the watch and show in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GoalsTest extends AppTest {

    @Test
    public void stepAndSleepGoalsReachTheWatch() throws Exception {
        Watch watch = new Watch("L38U", "L38U 0D61", "C0:DE:00:00:0D:61");
        AppDriver app = DeviceSettingsSteps.openRow("goals@example.com", watch, "Goals");
        app.tap("Steps").spin(0, "8000").tap("tv_ok");
        // Each OK is followed by a one-second wait so its send can finish before the next row
        // opens.
        app.waitFor(1000);
        app.tap("Sleep").spin(0, "7").tap("tv_ok");
        app.waitFor(1000);

        // In watch.getGoals() the step goal is at index 0 and the sleep goal at index 4.
        assertEquals(8000, watch.getGoals()[0]);
        assertEquals(7, watch.getGoals()[4]);
        assertEquals(8000, PSP.INSTANCE.getStepGoal());
        // The rows show the picked values as plain numbers with no unit.
        assertEquals("8000", DeviceSettingsSteps.rowValue(app, "Steps"));
        assertEquals("7", DeviceSettingsSteps.rowValue(app, "Sleep"));
    }
}
