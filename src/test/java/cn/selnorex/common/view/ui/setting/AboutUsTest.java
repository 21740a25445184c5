/*
 * Logs in a new account with no watch, goes back from the watch-family screen to Settings and
 * opens About us. It checks that the about screen and its image appear and that back returns to
 * SettingUI.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;

/** Settings → About us shows the about screen; back returns to Settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest extends AppTest {

    @Test
    public void aboutUsOpensAndGoesBack() {
        AppDriver app = AccountSteps.loggedIn("about@example.com", "secret1");
        app.back().tap("About us");
        assertEquals(SettingAboutUsEnergiUI.class, app.currentUI().getClass());
        // The result is unused: the lookup itself serves as the check that the image view exists.
        app.find("iv_setting_about_us");
        app.back();
        assertEquals(SettingUI.class, app.currentUI().getClass());
    }
}
