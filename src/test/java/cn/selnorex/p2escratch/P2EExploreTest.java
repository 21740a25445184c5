package cn.selnorex.p2escratch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.common.AppDriver;
import standin.Watch;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class P2EExploreTest {
    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    static JsonObject map(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    static String stepl0() throws Exception { return java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/tmp/p2e.model")).get(0).trim(); }

    @Test
    public void explore() throws Exception {
        String model = stepl0();
        Watch w = Watch.byModel(model);
        if (w == null) { w = new Watch(model, model + " 0C01", "C0:DE:00:00:0C:01"); Watch.add(w); }
        String email = "p2e" + model.toLowerCase() + "@example.com";
        JsonObject account = new JsonObject();
        account.addProperty("accountId", email);
        account.addProperty("email", email);
        account.addProperty("password", "secret123");
        JsonObject reply = AppDriver.cloudPost("account/register", null, account);
        System.out.println("register " + reply);
        if (!reply.has("token")) reply = AppDriver.cloudPost("account/login", null, account);
        String token = reply.get("token").getAsString();
        String id = model + "_X1";
        JsonObject pair = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(id);
        pair.add("deviceIds", ids);
        pair.addProperty("productCode", model);
        pair.add("deviceMap", map(id, id));
        pair.add("macMap", map(id, w.getAddress()));
        pair.add("imeiMap", map(id, ""));
        System.out.println("pair " + AppDriver.cloudPost("device/pair", token, pair));
        if (new java.io.File("/tmp/p2e.fw").exists()) standin.CloudServer.getData().publishFirmware(model, "N", "1.10", "0", model + "_N_1.10.bin", new byte[500]);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        AppDriver app = new AppDriver().launch();
        app.tap("btn_app_permission_accept").allow();
        app.type("et_profile_top", email).type("et_profile_bottom", "secret123").tap("btn_login");
        app.waitFor(3000);
        System.out.println(app.show());
        System.out.println("conn " + cn.selnorex.presenter.implement.PBluetooth.INSTANCE.isConnect() + " type " + cn.selnorex.presenter.implement.PSP.INSTANCE.getDeviceType() + " mac " + cn.selnorex.presenter.implement.PSP.INSTANCE.getMAC());
        java.util.List<String> stepl = java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/tmp/p2e.steps"));
        for (String s : stepl) {
            s = s.trim();
            if (s.isEmpty()) continue;
            System.out.println(">> " + s);
            try {
                if (s.equals("show")) System.out.println(app.show());
                else if (s.startsWith("tap ")) app.tap(s.substring(4));
                else if (s.startsWith("wait ")) app.waitFor(Long.parseLong(s.substring(5)));
                else if (s.equals("back")) app.back();
                else if (s.startsWith("shot ")) app.shot(s.substring(5));
                else if (s.equals("ver")) System.out.println("watch " + w.getVersion() + " sp " + cn.selnorex.presenter.implement.PSP.INSTANCE.getDeviceVersion() + " new " + cn.selnorex.common.PublicVar.INSTANCE.existNewVersion + " ui " + app.currentUI());
                else if (s.equals("bt")) System.out.println("conn " + cn.selnorex.presenter.implement.PBluetooth.INSTANCE.isConnect());
                else if (s.startsWith("type ")) { String[] p = s.split(" ", 3); app.type(p[1], p[2]); }
            } catch (RuntimeException e) {
                System.out.println("!! " + e);
                e.printStackTrace(System.out);
            }
        }
    }
}
