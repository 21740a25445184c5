package cn.selnorex.common;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

@RunWith(RobolectricTestRunner.class)
public class P2bDebugTest {
    @BeforeClass
    public static void s() throws Exception { AppDriver.startServers(); }
    @AfterClass
    public static void e() { AppDriver.stopServers(); }

    @Test public void unpair() { 
        AppDriver app = AccountSteps.loggedIn("u1@example.com", "secret1").pairByScan("L38I_Energi");
        app.tap("rb_bottom_settings").tap("btn_system_device");
        System.out.println(app.show());
        app.tap("Unpair");
        System.out.println(app.show());
        app.tap("btn_setting_connect_unbind_next");
        String wid = PSP.INSTANCE.getWatchID();
        app.tap("bt_dialog_positive_button");
        System.out.println(app.show());
        app.waitFor(2000);
        System.out.println(app.show());
        System.out.println("RESULT SP type=" + PSP.INSTANCE.getDeviceType() + " mac=" + PSP.INSTANCE.getMAC() + " watchId=" + PSP.INSTANCE.getWatchID() + " last=" + PSP.INSTANCE.getLastWatchID() + " connected=" + Watch.byModel("L38I_Energi").isConnected());
        try {
        com.google.gson.JsonObject b = new com.google.gson.JsonObject();
        System.out.println("CLOUD " + AppDriver.cloudPost("device/getPairDevice", PSP.INSTANCE.getToken(), b));
        } catch (Exception e) { System.out.println(e); }
    }
}
