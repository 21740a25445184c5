package cn.selnorex.p2fscratch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.easyiotservice.NbWatchUser;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class P2FExploreTest {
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
        if (Boolean.getBoolean("bton")) android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        AppDriver app = NbWatchUser.login();
        app.waitFor(3000);
        System.out.println(app.show());
        String steps = System.getProperty("steps", "");
        for (String s : steps.split(";")) {
            s = s.trim();
            if (s.isEmpty()) continue;
            System.out.println(">> " + s);
            try {
                if (s.equals("show")) System.out.println(app.show());
                else if (s.startsWith("tap ")) app.tap(s.substring(4));
                else if (s.startsWith("wait ")) app.waitFor(Long.parseLong(s.substring(5)));
                else if (s.equals("back")) app.back();
                else if (s.equals("toast")) System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                else if (s.equals("bt")) System.out.println("bt: " + android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled() + " conn " + cn.selnorex.presenter.implement.PBluetooth.INSTANCE.isConnect());
                else if (s.startsWith("type ")) { String[] p = s.split(" ", 3); app.type(p[1], p[2]); }
            } catch (RuntimeException e) {
                System.out.println("!! " + e);
            }
        }
    }
}
