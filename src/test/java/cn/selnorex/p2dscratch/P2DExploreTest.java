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

    static void dumpW(android.view.View v, java.util.List<cn.selnorex.common.view.ui.custom.WheelCustomView> ws) {
        if (v instanceof cn.selnorex.common.view.ui.custom.WheelCustomView) ws.add((cn.selnorex.common.view.ui.custom.WheelCustomView) v);
        else if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dumpW(((android.view.ViewGroup) v).getChildAt(i), ws);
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
                else if (s.equals("wheels")) { java.util.List<cn.selnorex.common.view.ui.custom.WheelCustomView> ws = new java.util.ArrayList<>(); dumpW(app.root(), ws); for (cn.selnorex.common.view.ui.custom.WheelCustomView w2 : ws) System.out.println("wheel w=" + w2.getWidth() + " h=" + w2.getHeight() + " unit=" + w2.getUnitHeight() + " ctl=" + w2.getControlHeight() + " sel=" + w2.getSelectedText() + " n=" + w2.getListSize() + " scrolling=" + w2.isScrolling()); }
                else if (s.startsWith("spin ")) { String[] p = s.split(" "); app.spin(Integer.parseInt(p[1]), p[2]); }
                else if (s.equals("show")) System.out.println(app.show());
                else if (s.startsWith("type ")) { String[] p = s.split(" ", 3); app.type(p[1], p[2]); }
            } catch (RuntimeException e) { e.printStackTrace(System.out); }
        }
        System.out.println(app.show());
        System.out.println("reminders on watch " + w.getReminderCount());
    }
}
