package cn.selnorex.common.view.ui.activity;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import cn.selnorex.common.AppDriver;
import standin.Watch;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test precondition for the activity jobs: an account on the cloud replacement with a Bluetooth
 * watch bound to it (kept where the app keeps bindings: the cloud, read back by the login),
 * Bluetooth on, and the user logged in through the login screen; the home screen then connects
 * to the watch as it does by itself.
 */
public class BoundWatchUser {
    public static final String PASSWORD = "secret123";

    /** Binds the stand-in watch of the model to a new account and logs in; returns on the home screen. */
    public static AppDriver login(String email, Watch watch) throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        JsonObject account = new JsonObject();
        account.addProperty("accountId", email);
        account.addProperty("email", email);
        account.addProperty("password", PASSWORD);
        AppDriver.cloudPost("account/register", null, account);
        String token = AppDriver.cloudPost("account/login", null, account).get("token").getAsString();
        JsonObject pair = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(watch.getName());
        pair.add("deviceIds", ids);
        pair.addProperty("productCode", watch.getModel());
        pair.add("deviceMap", map(watch.getName(), watch.getName()));
        pair.add("macMap", map(watch.getName(), watch.getAddress()));
        pair.add("imeiMap", map(watch.getName(), ""));
        System.out.println("pair " + AppDriver.cloudPost("device/pair", token, pair));

        AppDriver app = new AppDriver().launch();
        app.tap("btn_app_permission_accept").allow();
        app.type("et_profile_top", email).type("et_profile_bottom", PASSWORD).tap("btn_login");
        app.waitFor(5000);
        return app;
    }

    private static JsonObject map(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}
