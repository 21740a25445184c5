package cn.selnorex.common.view.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.presenter.implement.PSP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Signing in with Facebook on the login screen: the sign-in service's token logs the user in
 * at the cloud server, and the home screen opens. (Twitter and Google take the same path.)
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends AppTest {

    @Test
    public void facebookSignInLogsIn() {
        AppDriver app = new AppDriver().launch();
        app.tap("btn_app_permission_accept").allow();
        app.tap("iv_sign_facebook");

        assertEquals(ActivityUI.class, app.currentUI().getClass());
        assertEquals("facebook:facebook-user-1", PSP.INSTANCE.getAccountID());
        assertFalse(PSP.INSTANCE.getToken().isEmpty());
    }
}
