package cn.selnorex.common.view.ui.setting;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J48: on the X23P the goal presets only show estimates; nothing is sent or saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GoalPresetsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    private static int shown(AppDriver app, String id) {
        return Integer.parseInt(((TextView) app.find(id)).getText().toString());
    }

    @Test
    public void presetsShowEstimatesOnly() throws Exception {
        Watch watch = new Watch("X23P", "X23P 0DD1", "C0:DE:00:00:0D:D1");
        AppDriver app = DeviceSettingsSteps.openRow("presets@example.com", watch, "Goals");
        assertEquals(SettingGoalsLemovtUI.class, app.currentUI().getClass());
        int stepGoal = PSP.INSTANCE.getStepGoal();

        app.tap("text_keep_fit");
        int fitDistance = shown(app, "text_distance");
        app.tap("text_help_sleep");
        assertTrue(shown(app, "text_distance") > fitDistance);

        assertEquals(stepGoal, PSP.INSTANCE.getStepGoal());
        assertEquals(10000, watch.getGoals()[0]);
    }
}
