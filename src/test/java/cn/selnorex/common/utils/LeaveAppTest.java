package cn.selnorex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.LoginUI;

/** Back on a top screen asks whether to keep the app running. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAppTest extends AppTest {

    @Test
    public void yesKeepsTheAppRunning() {
        AppDriver app = AccountSteps.loginScreen().back().tap("YES");
        // The home screen comes to the front; the app stays as it was.
        assertTrue(app.outside.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(app.activity.isFinishing());
        assertEquals(LoginUI.class, app.currentUI().getClass());
    }

    @Test
    public void noClosesTheApp() {
        AppDriver app = AccountSteps.loginScreen().back().tap("NO");
        assertTrue(app.activity.isFinishing());
    }
}
