/*
 * Covers e-mail and password login and the input checks done on the login screen. A successful
 * login of an account with no watch lands on SettingConnectStartTipUI with a non-empty PSP token,
 * and a later launch goes straight to ActivityUI. Each rejected input goes through refused(),
 * which expects the login screen to stay, a specific toast, and an empty token. assertToast is
 * shared with other tests in the package.
 */
package cn.selnorex.common.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.setting.SettingConnectStartTipUI;
import cn.selnorex.presenter.implement.PSP;

/** Log in with e-mail and password, and the checks made before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest extends AppTest {

    @Test
    public void logInWithoutWatchOpensPairingAndStaysLoggedIn() {
        AppDriver app = AccountSteps.loggedIn("login@example.com", "secret1");
        assertEquals(SettingConnectStartTipUI.class, app.currentUI().getClass());
        assertFalse(PSP.INSTANCE.getToken().isEmpty());
        // The next start goes straight to the home screen.
        assertEquals(ActivityUI.class, new AppDriver().launch().currentUI().getClass());
    }

    @Test
    public void wrongPasswordFails() {
        AppDriver app = AccountSteps.register(AccountSteps.loginScreen(), "wrong@example.com", "secret1");
        // Two back() steps leave the register flow for the login screen before logging in with a
        // different password.
        app.back().back();
        AccountSteps.logIn(app, "wrong@example.com", "secret2");
        assertEquals(LoginUI.class, app.currentUI().getClass());
        // s_failed is the same toast that RegisterTest expects when an e-mail is already taken.
        assertToast(R.string.s_failed);
    }

    @Test
    public void emptyEmailIsRefused() {
        refused("", "secret1", R.string.s_email_null);
    }

    @Test
    public void badEmailIsRefused() {
        refused("someone.example.com", "secret1", R.string.s_email_wrong);
    }

    @Test
    public void emptyPasswordIsRefused() {
        refused("a@example.com", "", R.string.s_password_null);
    }

    @Test
    public void passwordWithSpaceIsRefused() {
        refused("a@example.com", "sec ret1", R.string.s_password_can_not_contain_space);
    }

    @Test
    public void shortPasswordIsRefused() {
        // "abc12" has five characters, so it passes the empty and space checks and trips only the
        // length rule.
        refused("a@example.com", "abc12", R.string.s_password_length_tip);
    }

    /**
     * Starts from a fresh login screen each time; besides the toast, the empty token shows that no
     * login took place.
     */
    private static void refused(String email, String password, int toast) {
        AppDriver app = AccountSteps.logIn(AccountSteps.loginScreen(), email, password);
        assertEquals(LoginUI.class, app.currentUI().getClass());
        assertToast(toast);
        assertTrue(PSP.INSTANCE.getToken().isEmpty());
    }

    static void assertToast(int text) {
        // Resolves the resource through the application so the comparison uses the same text the
        // app shows; ShadowToast keeps only the latest toast, so an earlier one in the same test
        // is not checked.
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }
}
