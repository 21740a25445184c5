/*
 * Tests the forgot-password flow from the login screen. The success case registers an account,
 * returns to login and resets the password. The e-mail typed on the login screen must carry into
 * ForgotPasswordUI, and the stored PSP password must be emptied. The newest mail in CloudServer's
 * outbox is then parsed to log in with the new password. An e-mail without "@" keeps the user on
 * ForgotPasswordUI with the wrong-e-mail toast.
 */
package cn.selnorex.common.view.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.setting.SettingConnectStartTipUI;
import cn.selnorex.presenter.implement.PSP;
import standin.CloudServer;

/** Reset a forgotten password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTest {

    @Test
    public void resetMailsANewPasswordAndReturnsToLogin() {
        AppDriver app = AccountSteps.register(AccountSteps.loginScreen(), "forgot@example.com", "secret1");
        // Two back() steps return from the screen that register ends on to the login screen, where
        // the e-mail is typed.
        app.back().back();
        app.type("et_profile_top", "forgot@example.com").tap("tv_login_forgot_password");
        assertEquals(ForgotPasswordUI.class, app.currentUI().getClass());
        assertEquals("forgot@example.com", ((android.widget.TextView) app.find("et_profile_top")).getText().toString());
        app.tap("btn_forgot_password");
        assertEquals(LoginUI.class, app.currentUI().getClass());
        assertEquals("", PSP.INSTANCE.getPassword());
        // The mailed password logs in.
        String[] mail = CloudServer.getData().getMailOutbox().get(CloudServer.getData().getMailOutbox().size() - 1);
        assertEquals("forgot@example.com", mail[0]);
        // The password is the text after the first ": " in the body: for "Password: abc123",
        // indexOf gives 8 and the substring from 10 is "abc123".
        AccountSteps.logIn(app, "forgot@example.com", mail[1].substring(mail[1].indexOf(": ") + 2));
        // Logging in with no paired watch opens the pairing tip, as LogInTest shows, so reaching
        // it proves the mailed password was accepted.
        assertEquals(SettingConnectStartTipUI.class, app.currentUI().getClass());
    }

    @Test
    public void badEmailIsRefused() {
        AppDriver app = AccountSteps.loginScreen().type("et_profile_top", "forgot.example.com").tap("tv_login_forgot_password");
        app.tap("btn_forgot_password");
        assertEquals(ForgotPasswordUI.class, app.currentUI().getClass());
        LogInTest.assertToast(R.string.s_email_wrong);
    }
}
