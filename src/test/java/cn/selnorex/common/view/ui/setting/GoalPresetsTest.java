/*
 * Checks the X23P goals screen, whose presets and wheel show distance and calorie estimates. The
 * test registers an account through the cloud and gives it a profile (170 cm, 60 kg, gender 0,
 * born 1990) for the estimates to use, then opens Goals. Tapping presets changes the shown figures
 * but not the stored goal or the watch's goal. Submitting sends whichever goal was picked last:
 * 9000 from the wheel, then 15000 from the keep-fit preset.
 */
package cn.selnorex.common.view.ui.setting;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.gson.JsonObject;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

import static org.junit.Assert.assertEquals;

/** On the X23P the goal presets and the wheel show estimates; OK keeps and sends the goal last picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GoalPresetsTest extends AppTest {

    /**
     * Integer.parseInt throws NumberFormatException if the view shows anything but a plain
     * integer, such as "1.5" or an empty text.
     */
    private static int shown(AppDriver app, String id) {
        return Integer.parseInt(((TextView) app.find(id)).getText().toString());
    }

    @Test
    public void presetsShowEstimatesAndOkKeepsTheGoal() throws Exception {
        // a user 170 cm tall (steps of 70.55 cm), 60 kg, born 1990
        JsonObject account = new JsonObject();
        account.addProperty("accountId", "presets@example.com");
        account.addProperty("email", "presets@example.com");
        account.addProperty("password", BoundWatchUser.PASSWORD);
        // The token from registration is used only for the profile edit. openRow logs in again by
        // email.
        String token = AppDriver.cloudPost("account/register", null, account).get("token").getAsString();
        JsonObject profile = new JsonObject();
        profile.addProperty("height", 170);
        profile.addProperty("weight", 60);
        profile.addProperty("gender", 0);
        profile.addProperty("birthdayYear", 1990);
        AppDriver.cloudPost("account/edit", token, profile);
        Watch watch = new Watch("X23P", "X23P 0DD1", "C0:DE:00:00:0D:D1");
        AppDriver app = DeviceSettingsSteps.openRow("presets@example.com", watch, "Goals");
        assertEquals(SettingGoalsLemovtUI.class, app.currentUI().getClass());
        // Read before any preset is tapped, so the later check can show that tapping presets
        // stores nothing.
        int stepGoal = PSP.INSTANCE.getStepGoal();

        app.tap("text_keep_fit");
        // With this profile, keep-fit shows a distance of 1, and help-sleep shows 4 for both
        // distance and calories.
        assertEquals(1, shown(app, "text_distance"));
        app.tap("text_help_sleep");
        assertEquals(4, shown(app, "text_distance"));
        assertEquals(4, shown(app, "text_cal"));

        assertEquals(stepGoal, PSP.INSTANCE.getStepGoal());
        // The watch still holds 10000 because nothing has been submitted yet.
        assertEquals(10000, watch.getGoals()[0]);

        // Wheel 0 is the step wheel here. Submitting returns to Settings after the one-second
        // wait.
        app.spin(0, "9000").tap("text_submit");
        app.waitFor(1000);
        assertEquals(SettingUI.class, app.currentUI().getClass());
        assertEquals(9000, watch.getGoals()[0]);
        assertEquals(9000, PSP.INSTANCE.getStepGoal());
        // Only the keep-fit preset is tapped before submit, and the watch then receives 15000,
        // that preset's step goal.
        app.tap("Goals").tap("text_keep_fit").tap("text_submit");
        app.waitFor(1000);
        assertEquals(15000, watch.getGoals()[0]);
        assertEquals(15000, PSP.INSTANCE.getStepGoal());
    }
}
