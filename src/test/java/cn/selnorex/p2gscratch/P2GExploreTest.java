package cn.selnorex.p2gscratch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class P2GExploreTest {
    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @Test
    public void explore() {
        AppDriver app = AccountSteps.loggedIn("p2g@example.com", "secret1");
        cn.selnorex.common.WatchSteps.bound(app, "L38U");
        System.out.println(app.show());
        System.out.println("connected " + cn.selnorex.presenter.implement.PBluetooth.INSTANCE.isConnect());
        app.waitFor(4000);
        System.out.println(app.show());
        app.tap("rb_bottom_settings");
        app.tap("Info");
        app.waitFor(2000);
        System.out.println(app.show());
        System.out.println("debug " + cn.selnorex.common.utils.ToolUtil.isApkInDebug(app.activity));
    }
}
