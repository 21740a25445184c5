/*
 * Pairs an account with a watch by scan, opens Settings, Device, Unpair and the confirm dialog
 * (toConfirm), then confirms. assertUnpaired checks the common outcome: back on the start-tip
 * screen with the success toast, the stored watch id and MAC empty, and the old id kept as the
 * last watch id. The four cases cover a normal unpair, a watch already removed on the cloud, a
 * stopped cloud that keeps the pairing with a failure toast, and a phone with no network that
 * still unpairs.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;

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
import cn.selnorex.server.constant.Urls;
import standin.CloudServer;
import standin.Watch;

/** Unpair the watch from Settings, Device, Unpair. */
@RunWith(RobolectricTestRunner.class)
public class UnpairTest extends AppTest {

    /** A paired account on the unpair screen with its confirm dialog open. */
    private static AppDriver toConfirm(AppDriver app, String model) {
        app.pairByScan(model);
        return app.tap("rb_bottom_settings").tap("btn_system_device").tap("Unpair").tap("btn_setting_connect_unbind_next");
    }

    private static boolean cloudHasWatch() throws Exception {
        // The cloud reports the paired device under "device"; a JSON null there means none is
        // paired.
        return !AppDriver.cloudPost("device/getPairDevice", PSP.INSTANCE.getToken(), new JsonObject()).get("device").isJsonNull();
    }

    private static void assertUnpaired(AppDriver app, String watchId) {
        assertEquals(SettingConnectStartTipUI.class, app.currentUI().getClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("", PSP.INSTANCE.getWatchID());
        assertEquals("", PSP.INSTANCE.getMAC());
        assertEquals(watchId, PSP.INSTANCE.getLastWatchID());
    }

    @Test
    public void unpairForgetsTheWatch() throws Exception {
        AppDriver app = toConfirm(AccountSteps.loggedIn("unpair1@example.com", "secret1"), "L38U");
        // The id is read before confirming because a successful confirm clears it, and
        // assertUnpaired needs it as the expected last watch id.
        String watchId = PSP.INSTANCE.getWatchID();
        app.tap("bt_dialog_positive_button");
        assertUnpaired(app, watchId);
        assertFalse(Watch.byModel("L38U").isConnected());
        assertFalse(cloudHasWatch());
    }

    @Test
    public void watchAlreadyGoneFromCloudStillUnpairs() throws Exception {
        AppDriver app = toConfirm(AccountSteps.loggedIn("unpair2@example.com", "secret1"), "L53C");
        String watchId = PSP.INSTANCE.getWatchID();
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(watchId);
        body.add("deviceIds", ids);
        // Removes the device on the cloud first with a deviceIds list holding the watch id, so the
        // app's own unpair meets a cloud that no longer has the watch; the reply is not checked.
        AppDriver.cloudPost("device/unPair", PSP.INSTANCE.getToken(), body);
        app.tap("bt_dialog_positive_button");
        assertUnpaired(app, watchId);
    }

    @Test
    public void unreachableCloudKeepsThePairing() throws Exception {
        AppDriver app = toConfirm(AccountSteps.loggedIn("unpair3@example.com", "secret1"), "L11");
        String watchId = PSP.INSTANCE.getWatchID();
        // Stopping the server makes the cloud unreachable for the confirm; the finally block
        // restarts it on the port of Urls.HOST so later tests still find it.
        CloudServer.stop();
        try {
            app.tap("bt_dialog_positive_button");
            assertEquals(SettingConnectBindUnbindUI.class, app.currentUI().getClass());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_failed), ShadowToast.getTextOfLatestToast());
            // The watch id is unchanged, so a failed cloud call leaves the pairing in place.
            assertEquals(watchId, PSP.INSTANCE.getWatchID());
        } finally {
            CloudServer.start(URI.create(Urls.HOST).getPort());
        }
    }

    @Test
    public void watchPairedOfflineUnpairsWithoutCloud() {
        AppDriver app = AccountSteps.loggedIn("unpair4@example.com", "secret1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the phone appear offline before toConfirm pairs, so the
        // watch is paired and unpaired without the network.
        shadowOf(cm).setActiveNetworkInfo(null);
        toConfirm(app, "L28U");
        String watchId = PSP.INSTANCE.getWatchID();
        app.tap("bt_dialog_positive_button");
        assertUnpaired(app, watchId);
    }
}
