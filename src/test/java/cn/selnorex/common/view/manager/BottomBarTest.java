/*
 * Walks the bottom-bar tabs from a logged-in account, checking which UI class each opens, and then
 * opens the drawer from the home screen's avatar. All taps run in sequence on one AppDriver, so
 * each assertion depends on the tap before it. With no watch paired, the reminders tab opens the
 * pairing tip, and back() must return to the tab bar before settings and activity are tapped.
 */
package cn.selnorex.common.view.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.leaderboard.LeaderBoardUI;
import cn.selnorex.common.view.ui.setting.SettingConnectStartTipUI;
import cn.selnorex.common.view.ui.setting.SettingUI;

/** The bottom bar's tabs, and the drawer opening from the home screen's avatar. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest extends AppTest {

    @Test
    public void tabsOpenTheirScreens() {
        AppDriver app = AccountSteps.loggedIn("tabs@example.com", "secret1").back();
        assertEquals(SettingUI.class, app.currentUI().getClass());
        assertEquals(LeaderBoardUI.class, app.tap("rb_bottom_leaderboard").currentUI().getClass());
        // No watch yet: reminders lead to pairing.
        assertEquals(SettingConnectStartTipUI.class, app.tap("rb_bottom_reminders").currentUI().getClass());
        app.back();
        assertEquals(SettingUI.class, app.tap("rb_bottom_settings").currentUI().getClass());
        assertEquals(ActivityUI.class, app.tap("rb_bottom_activity").currentUI().getClass());
        app.tap("iv_title_left_avatar").frames(1000);
        // The drawer is read through PublicVar's shared instance rather than the view tree;
        // GravityCompat.START names the start-edge drawer that the avatar tap opens.
        assertTrue(PublicVar.INSTANCE.getDrawer().isDrawerOpen(GravityCompat.START));
    }
}
