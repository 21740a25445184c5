package cn.selnorex.common;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P2aDebugTest {
    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @Test
    public void b() {
        AppDriver app = new AppDriver().launch();
        app.tap("btn_app_permission_accept").allow();
        System.out.println(app.show());
    }

    @Test
    public void c() {
        AppDriver app = AccountSteps.loggedIn("d@e.com", "123456");
        app.back();
        app.tap("rb_bottom_activity");
        app.tap("iv_title_left_avatar").frames(1000);
        System.out.println(app.show());
    }

    @Test
    public void a() {
        AppDriver app = new AppDriver().launch();
        System.out.println(app.show());
        app.tap("btn_app_permission_accept");
        System.out.println(app.show());
        app.allow();
        System.out.println(app.show());
    }
}
