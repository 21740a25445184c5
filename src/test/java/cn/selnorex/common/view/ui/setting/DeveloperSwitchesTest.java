/*
 * Sets or clears the app's debuggable flag, logs in, and taps the App row of Info six times. The
 * app should then either show the Develop type row, whose screen is used and saved, or show no
 * such row. infoTappedSixTimes changes the flag before any screen is opened.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.util.DevelopUtil;

/**
 * In a debug build, six quick taps on the App row of Info open the developer row; its screen
 * saves the firmware-channel switches and starts the history download. (A tall screen shows all
 * its rows without scrolling.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DeveloperSwitchesTest extends AppTest {

    private static AppDriver infoTappedSixTimes(String email, boolean debugBuild) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Sets or clears only FLAG_DEBUGGABLE and keeps every other flag bit. The change is made
        // on the running application's own info object.
        info.flags = debugBuild ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        AppDriver app = AccountSteps.loggedIn(email, "secret1");
        app.back().tap("Info");
        // The six taps follow one another with nothing in between, which is what makes them count
        // as quick.
        for (int i = 0; i < 6; i++) {
            app.tap("App");
        }
        return app;
    }

    @Test
    public void debugBuildSavesDeveloperSwitches() {
        AppDriver app = infoTappedSixTimes("dev@example.com", true);
        app.tap("Develop type");
        assertEquals(SettingDevelopTypeUI.class, app.currentUI().getClass());
        // tapIn taps the switch inside the row with that text, since every row here has its own
        // tb_item_switch.
        app.tapIn("New version", "tb_item_switch");
        app.tapIn("Nordic version", "tb_item_switch");
        app.tapIn("Downloading data…", "tb_item_switch");
        app.tap("iv_title_right");

        assertEquals(SettingDevelopTypeUI.class, app.currentUI().getClass());
        assertTrue(DevelopUtil.isUpdateNewVersion && DevelopUtil.isUpdateNewNordicVersion);
        // The Apollo and last-version switches were not tapped, so both must still be off.
        assertFalse(DevelopUtil.isUpdateNewApolloVersion || DevelopUtil.isUpdateLastVersion);
        // The Downloading data switch is stored in PSP as the start-download flag, not in
        // DevelopUtil.
        assertTrue(PSP.INSTANCE.getStartDownloadData());
    }

    @Test
    public void releaseBuildHasNoDeveloperRow() {
        AppDriver app = infoTappedSixTimes("rel@example.com", false);
        // findText throws IllegalArgumentException when no view shows the text; reaching the next
        // line means the row was found, and the test fails.
        try {
            app.findText("Develop type");
            throw new AssertionError("developer row shown in a release build");
        } catch (IllegalArgumentException expected) {
            // not on screen
        }
    }
}
