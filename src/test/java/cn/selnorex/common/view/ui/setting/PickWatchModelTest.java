package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

/**
 * The exact-model list (SettingConnectWatchTypeUI). No screen of the app opens it, so
 * AppDriver.pairByScan opens it for the models the start screen does not list; the model picked
 * there is the one scanned for and paired.
 */
@RunWith(RobolectricTestRunner.class)
public class PickWatchModelTest extends AppTest {

    @Test
    public void pickedModelIsThePairedOne() {
        AccountSteps.loggedIn("model@example.com", "secret1").pairByScan("L38U");
        Watch watch = Watch.byModel("L38U");
        assertEquals("L38U", PSP.INSTANCE.getDeviceType());
        assertEquals(watch.getAddress(), PSP.INSTANCE.getMAC());
        assertTrue(watch.isConnected());
    }
}
