package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;

/** J89: Settings → About us shows the about screen; back returns to Settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @Test
    public void aboutUsOpensAndGoesBack() {
        AppDriver app = AccountSteps.loggedIn("about@example.com", "secret1");
        app.back().tap("About us");
        assertEquals(SettingAboutUsEnergiUI.class, app.currentUI().getClass());
        app.find("iv_setting_about_us");
        app.back();
        assertEquals(SettingUI.class, app.currentUI().getClass());
    }
}
