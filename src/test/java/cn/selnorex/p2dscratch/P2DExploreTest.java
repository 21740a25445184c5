package cn.selnorex.p2dscratch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import standin.Watch;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1600dp")
public class P2DExploreTest {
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
        Watch w = Watch.byModel(System.getProperty("model", "L42A_Energi"));
        AppDriver app = BoundWatchUser.login("p2d@example.com", w);
        System.out.println("connected " + w.isConnected()+" watchId="+cn.selnorex.presenter.implement.PSP.INSTANCE.getWatchID()+" type="+cn.selnorex.presenter.implement.PSP.INSTANCE.getDeviceType()+" mac="+cn.selnorex.presenter.implement.PSP.INSTANCE.getMAC());
        String[] steps = System.getProperty("steps", "").split(";");
        for (String s : steps) {
            if (s.isEmpty()) continue;
            System.out.println(">>> " + s);
            try {
                if (s.startsWith("tap ")) app.tap(s.substring(4));
                else if (s.startsWith("wait ")) app.waitFor(Long.parseLong(s.substring(5)));
                else if (s.equals("back")) app.back();
                else if (s.equals("show")) System.out.println(app.show());
                else if (s.startsWith("type ")) { String[] p = s.split(" ", 3); app.type(p[1], p[2]); }
            } catch (RuntimeException e) { e.printStackTrace(System.out); }
        }
        System.out.println(app.show());
        System.out.println("reminders on watch " + w.getReminderCount());
    }
}
