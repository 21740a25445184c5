package cn.selnorex.easyiotservice;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = cn.selnorex.common.ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class ExploreTest {
    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @Test
    public void explore() throws Exception {
        cn.selnorex.common.ShadowAMapLocationClient.setFix(22.5431, 114.0579, "中国", "广东省", "深圳市", "广东省深圳市南山区");
        AppDriver app = NbWatchUser.login();
        app.waitFor(3000);
        standin.NbCloudServer nb = AppDriver.nbCloud();
        System.out.println("DEVICE " + nb.getDevice(NbWatchUser.IMEI) + " PUSH " + nb.getPushRegistration(NbWatchUser.WATCH_ID)+ " CMDS " + nb.getCommands(NbWatchUser.IMEI));
        com.google.gson.JsonObject sport = new com.google.gson.JsonObject();
        sport.addProperty("TimeStamp", System.currentTimeMillis() / 1000);
        sport.addProperty("Distance", 1234);
        sport.addProperty("Steps", 4321);
        nb.report(NbWatchUser.IMEI, "sport_num", sport);
        com.google.gson.JsonObject mode = new com.google.gson.JsonObject();
        mode.addProperty("Connection_Mode", 2);
        nb.report(NbWatchUser.IMEI, "send_connection_mode", mode);
        for (int i = 0; i < 60; i++) { Thread.sleep(200); app.idle(); }
        System.out.println(app.show());
        cn.selnorex.easyiotservice.bean.NBMessageInfo mi = cn.selnorex.easyiotservice.utils.NBIotUtils.getNBMessageInfo(app.activity);
        System.out.println("MI " + new com.google.gson.Gson().toJson(mi) + " on=" + cn.selnorex.easyiotservice.data.NBGlobalValue.sIsActivityOn + " " + cn.selnorex.common.device.DeviceConfig.INSTANCE.deviceType);
        app.tap("rb_bottom_settings");
        System.out.println(app.show());
        System.out.println("CMDS " + nb.getCommands(NbWatchUser.IMEI));
        app.tap("btn_system_device");
        System.out.println(app.show());
        app.tap("Data sync");
        System.out.println(app.show());
        app.tap("iv_title_right");
        for (int i = 0; i < 20; i++) { Thread.sleep(100); app.waitFor(200); }
        System.out.println(app.show());
        System.out.println("CMDS2 " + nb.getCommands(NbWatchUser.IMEI));

    }
}
