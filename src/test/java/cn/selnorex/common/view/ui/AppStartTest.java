/*
 * Checks the first launch: a fresh AppDriver starts on RequestPermissionUI, and accepting there
 * and granting the permissions leads to LoginUI.
 */
package cn.selnorex.common.view.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void acceptingThePermissionsOpensTheLoginScreen() {
        AppDriver app = new AppDriver().launch();
        assertEquals(RequestPermissionUI.class, app.currentUI().getClass());
        // allow() grants the permission request that the accept button raises.
        app.tap("btn_app_permission_accept").allow();
        assertEquals(LoginUI.class, app.currentUI().getClass());
    }
}
