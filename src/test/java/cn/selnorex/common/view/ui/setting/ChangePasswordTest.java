/*
 * Runs the change-password form of a logged-in account with different old, new and repeat values.
 * change() logs in a new account with secret1, opens the Password screen, fills the three fields
 * and saves. refused() then checks that the screen stayed open, that the expected toast appeared
 * and that PSP still holds secret1.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.presenter.implement.PSP;

/** Change the password from the settings, and the checks made before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AppTest {
    /**
     * Shared across the tests: each change() call takes the next value, so no two logins reuse an
     * account.
     */
    private static int accounts;

    @Test
    public void newPasswordIsSaved() {
        AppDriver app = change("secret1", "secret2", "secret2");
        assertEquals(SettingUI.class, app.currentUI().getClass());
        assertToast(R.string.s_successful);
        // The new password held by PSP shows it was stored, not only that the success toast
        // appeared.
        assertEquals("secret2", PSP.INSTANCE.getPassword());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        refused(change("secret9", "secret2", "secret2"), R.string.s_the_old_password_is_incorrect);
    }

    @Test
    public void repeatMustMatch() {
        refused(change("secret1", "secret2", "secret3"), R.string.s_new_passwrod_not_same_repeat_password);
    }

    @Test
    public void newMustDifferFromOld() {
        refused(change("secret1", "secret1", "secret1"), R.string.s_password_same);
    }

    @Test
    public void shortNewPasswordIsRefused() {
        // abc12 has five characters; it differs from the old password and matches its repeat, so
        // only the length check can refuse it.
        refused(change("secret1", "abc12", "abc12"), R.string.s_password_length_tip);
    }

    @Test
    public void emptyOldPasswordIsRefused() {
        // An empty old field must be refused before the old password is compared at all, since it
        // gets its own message.
        refused(change("", "secret2", "secret2"), R.string.s_must_input_old_password);
    }

    /** Logged in with "secret1": Settings, Password, the three fields, save. */
    private static AppDriver change(String old, String typed, String repeat) {
        AppDriver app = AccountSteps.loggedIn("change" + (accounts++) + "@example.com", "secret1");
        // Back leaves the watch-family screen for Settings; the row is found by the app's own
        // string resource rather than a literal.
        app.back().tap(RuntimeEnvironment.getApplication().getString(R.string.s_password));
        assertEquals(SettingResetPasswordUI.class, app.currentUI().getClass());
        app.type("et_reset_password_old", old).type("et_reset_password_new", typed).type("et_reset_password_repeat", repeat);
        return app.tap("iv_title_right");
    }

    private static void refused(AppDriver app, int toast) {
        assertEquals(SettingResetPasswordUI.class, app.currentUI().getClass());
        assertToast(toast);
        // Seeing secret1 still in PSP proves that nothing was stored for a refused change.
        assertEquals("secret1", PSP.INSTANCE.getPassword());
    }

    private static void assertToast(int text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }
}
