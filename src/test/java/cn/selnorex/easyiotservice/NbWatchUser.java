package cn.selnorex.easyiotservice;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.easyiotservice.service.NBSharedDataService;
import standin.Watch;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test precondition for the NB jobs: an account on the cloud replacement with a WNB11-A watch
 * bound to it (kept where the app keeps bindings: the cloud, read back by the login), the watch in
 * range, and the user logged in through the login screen.
 */
public class NbWatchUser {
    public static final String EMAIL = "nb.user@example.com";
    public static final String PASSWORD = "secret123";
    public static final String WATCH_ID = "WNB11-A_00C1";
    public static final String MAC = "C0:DE:00:00:0B:C1";
    public static final String IMEI = "861234567890555";

    /** The bound WNB11-A watch (in range). */
    public static Watch watch() {
        if (Watch.find(MAC) == null) {
            Watch.add(new Watch("WNB11-A", WATCH_ID, MAC));
        }
        return Watch.find(MAC);
    }

    /**
     * As login(), with the phone's Bluetooth on: the home screen connects to the watch and syncs
     * it (3 s after connecting); returns when the sync has run.
     */
    public static AppDriver loginAndSync() throws IOException, InterruptedException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        AppDriver app = login();
        app.waitFor(5000);
        Thread.sleep(3500);
        app.waitFor(10000);
        return app;
    }

    /** Creates the account with the bound watch, then logs in as a user would. */
    public static AppDriver login() throws IOException {
        JsonObject account = new JsonObject();
        account.addProperty("accountId", EMAIL);
        account.addProperty("email", EMAIL);
        account.addProperty("password", PASSWORD);
        JsonObject reply = AppDriver.cloudPost("account/register", null, account);
        if (!reply.has("token")) {
            reply = AppDriver.cloudPost("account/login", null, account);
        }
        String token = reply.get("token").getAsString();
        JsonObject pair = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(WATCH_ID);
        pair.add("deviceIds", ids);
        pair.addProperty("productCode", "WNB11-A");
        pair.add("deviceMap", map(WATCH_ID));
        pair.add("macMap", map(MAC));
        pair.add("imeiMap", map(IMEI));
        AppDriver.cloudPost("device/pair", token, pair);
        watch();

        AppDriver app = new AppDriver().launch();
        resetNbSharedData();
        app.tap("btn_app_permission_accept").allow();
        return AccountSteps.logIn(app, EMAIL, PASSWORD);
    }

    /**
     * The watch reports data to the NB cloud, and the cloud's push service tells the phone
     * ("report-dev-callback"), as JPush would; then the app's NB threads get time to answer.
     */
    public static void watchReports(AppDriver app, String serviceId, JsonObject data) {
        AppDriver.nbCloud().report(IMEI, serviceId, data);
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.putExtra("cn.jpush.android.TITLE", "report-dev-callback");
        app.activity.sendBroadcast(push);
        settle(app);
    }

    /** The watch switches to NB connect mode (2) and says so through the NB cloud. */
    public static void watchInNbMode(AppDriver app) {
        JsonObject mode = new JsonObject();
        mode.addProperty("Connection_Mode", 2);
        watchReports(app, "send_connection_mode", mode);
    }

    /** Logs in with the watch in NB mode and opens Settings > device > Data sync. */
    public static AppDriver openDataSync() throws IOException {
        AppDriver app = login();
        watchInNbMode(app);
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Data sync");
        return app;
    }

    /** The last command of this method the app sent the watch through the NB cloud, or null. */
    public static JsonObject lastCommand(String method) {
        JsonObject found = null;
        for (JsonObject c : AppDriver.nbCloud().getCommands(IMEI)) {
            if (method.equals(c.get("method").getAsString())) {
                found = c;
            }
        }
        return found;
    }

    /** Lets the NB threads (real threads, real network) and the main looper run for a while. */
    public static void settle(AppDriver app) {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            app.waitFor(200);
        }
    }

    /**
     * The NB shared-data singleton keeps the first context it was given: this run of the app gets
     * its own (after launch, which has closed the earlier run's NB service).
     */
    private static void resetNbSharedData() {
        try {
            Field service = NBSharedDataService.class.getDeclaredField("service");
            service.setAccessible(true);
            service.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject map(String value) {
        JsonObject o = new JsonObject();
        o.addProperty(WATCH_ID, value);
        return o;
    }
}
