/*
 * Drives the app through a logged-in account to check that logging out lands on LoginUI, whether
 * it starts from the settings screen or from the footer of the drawer opened on the home screen.
 * The settings path also checks that PSP's auto-login flag is cleared. It then checks that a fresh
 * AppDriver launch opens LoginUI again, so the logout must last beyond the running screen.
 */
package cn.selnorex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.LoginUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.presenter.implement.PSP;

/** Log out from the settings or the drawer's footer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LogOutTest extends AppTest {

    @Test
    public void logOutFromSettingsEndsTheKeptLogin() {
        AppDriver app = AccountSteps.loggedIn("logout@example.com", "secret1");
        // back() from the screen shown after login leads to settings, where BottomBarTest asserts
        // SettingUI; the "OK" tap answers the logout confirmation.
        app.back().tap("Log out").tap("OK");
        assertEquals(LoginUI.class, app.currentUI().getClass());
        assertFalse(PSP.INSTANCE.getAutoLogin());
        // The next start asks for the login again.
        assertEquals(LoginUI.class, new AppDriver().launch().currentUI().getClass());
    }

    @Test
    public void logOutFromTheDrawer() {
        AppDriver app = AccountSteps.loggedIn("drawer@example.com", "secret1");
        // frames(1000) advances the UI so the drawer opened by the avatar has time to show before
        // its footer is tapped.
        app.back().tap("rb_bottom_activity").tap("iv_title_left_avatar").frames(1000);
        assertEquals(ActivityUI.class, app.currentUI().getClass());
        app.tap("tv_footer_item").tap("OK");
        assertEquals(LoginUI.class, app.currentUI().getClass());
    }
}
