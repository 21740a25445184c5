/*
 * Checks the pair result screen, which reports the newly paired watch to the cloud and then moves
 * on to the home screen. pairType reads the stored internet_pair_type: 0 after the cloud keeps the
 * pairing, 100 when the cloud can't be reached, and 1 when there is no network.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.server.constant.Urls;
import standin.CloudServer;

/** The pair result screen tells the cloud about the watch (one retry) and goes on home. */
@RunWith(RobolectricTestRunner.class)
public class PairResultTest extends AppTest {

    private static int pairType() {
        // The default of 2 is none of the three values the tests expect, so a missing key fails
        // every assertion.
        return (int) PSP.INSTANCE.getSPValue("internet_pair_type", 2);
    }

    @Test
    public void cloudKeepsThePairedWatch() throws Exception {
        AppDriver app = AccountSteps.loggedIn("result1@example.com", "secret1").pairByScan("L42A_Energi");
        assertEquals(ActivityUI.class, app.currentUI().getClass());
        assertEquals(0, pairType());
        // The cloud's pair-device record must carry the same watch ID and MAC the app stored.
        JsonObject device = AppDriver.cloudPost("device/getPairDevice", PSP.INSTANCE.getToken(), new JsonObject()).getAsJsonObject("device");
        assertEquals(PSP.INSTANCE.getWatchID(), device.get("deviceId").getAsString());
        assertEquals(PSP.INSTANCE.getMAC(), device.get("mac").getAsString());
    }

    @Test
    public void unreachableCloudIsMarkedFailed() throws Exception {
        AppDriver app = AccountSteps.loggedIn("result2@example.com", "secret1");
        // The cloud stops after login, so only the pairing report fails. The finally block
        // restarts it on the port taken from Urls.HOST so later tests can reach it.
        CloudServer.stop();
        try {
            app.pairByScan("L42C");
            assertEquals(ActivityUI.class, app.currentUI().getClass());
            assertEquals(100, pairType());
        } finally {
            CloudServer.start(URI.create(Urls.HOST).getPort());
        }
    }

    @Test
    public void withoutNetworkThePairingIsLocal() {
        AppDriver app = AccountSteps.loggedIn("result3@example.com", "secret1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no network and keeps the pairing local.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.pairByScan("L28U");
        assertEquals(ActivityUI.class, app.currentUI().getClass());
        assertEquals(1, pairType());
    }
}
