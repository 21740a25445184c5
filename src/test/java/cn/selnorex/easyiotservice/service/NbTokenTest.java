package cn.selnorex.easyiotservice.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.easyiotservice.NbWatchUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** When the NB token has run out (1007), the app gets a new one and the request goes through. */
@RunWith(RobolectricTestRunner.class)
public class NbTokenTest extends AppTest {

    @Test
    public void expiredTokenIsRenewedAndTheSettingStillReachesTheWatch() throws Exception {
        app = NbWatchUser.openDataSync();
        AppDriver.nbCloud().expireTokens();
        app.tap("iv_title_right");
        NbWatchUser.settle(app);

        assertNotNull(NbWatchUser.lastCommand("Set_Upload_Times"));
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
    }
}
