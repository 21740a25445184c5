/*
 * Tests registering, started from the login screen's right title button. A complete registration
 * opens MyProfileNameUI and stores the e-mail and a non-empty token in PSP. Without accepting the
 * policy, RegisterUI stays with the confirm-policy toast. Registering an e-mail already taken,
 * even with another password, keeps RegisterUI with the failure toast.
 */
package cn.selnorex.common.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.profile.MyProfileNameUI;
import cn.selnorex.presenter.implement.PSP;

/** Register an account, and the rules the register screen keeps. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {

    @Test
    public void registerOpensTheProfileSteps() {
        AppDriver app = AccountSteps.register(AccountSteps.loginScreen(), "new@example.com", "secret1");
        assertEquals(MyProfileNameUI.class, app.currentUI().getClass());
        assertEquals("new@example.com", PSP.INSTANCE.getEmail());
        assertFalse(PSP.INSTANCE.getToken().isEmpty());
    }

    @Test
    public void policyMustBeAccepted() {
        // tv_title_right opens RegisterUI from the login screen; here the policy is never accepted
        // before btn_register is tapped.
        AppDriver app = AccountSteps.loginScreen().tap("tv_title_right");
        app.type("et_profile_top", "policy@example.com").type("et_profile_bottom", "secret1").tap("btn_register");
        assertEquals(RegisterUI.class, app.currentUI().getClass());
        LogInTest.assertToast(R.string.s_confirm_policy);
    }

    @Test
    public void takenEmailFails() {
        AppDriver app = AccountSteps.register(AccountSteps.loginScreen(), "taken@example.com", "secret1");
        // Back twice returns to the login screen, so the second registration starts from the same
        // place as the first.
        app.back().back();
        AccountSteps.register(app, "taken@example.com", "secret2");
        assertEquals(RegisterUI.class, app.currentUI().getClass());
        LogInTest.assertToast(R.string.s_failed);
    }
}
