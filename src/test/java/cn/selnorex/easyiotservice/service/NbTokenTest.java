package cn.selnorex.easyiotservice.service;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.easyiotservice.NbWatchUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J105: when the NB token has run out (1007), the app gets a new one and the request goes through. */
@RunWith(RobolectricTestRunner.class)
public class NbTokenTest {
    private AppDriver app;

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @After
    public void closeApp() {
        app.close();
    }

    @Test
    public void expiredTokenIsRenewedAndTheSettingStillReachesTheWatch() throws Exception {
        app = NbWatchUser.login();
        NbWatchUser.watchInNbMode(app);
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Data sync");
        AppDriver.nbCloud().expireTokens();
        app.tap("iv_title_right");
        NbWatchUser.settle(app);

        JsonObject sent = null;
        for (JsonObject c : AppDriver.nbCloud().getCommands(NbWatchUser.IMEI)) {
            if ("Set_Upload_Times".equals(c.get("method").getAsString())) {
                sent = c;
            }
        }
        assertNotNull(sent);
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
    }
}
