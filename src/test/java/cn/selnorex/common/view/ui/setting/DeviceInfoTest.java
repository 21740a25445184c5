package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.WatchSteps;

/** Settings → Info shows the app version, and with a bound watch its firmware and ID. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends AppTest {

    @Test
    public void infoShowsAppAndWatchVersions() {
        AppDriver app = AccountSteps.loggedIn("info@example.com", "secret1");
        WatchSteps.bound(app, "L38U");
        app.tap("rb_bottom_settings").tap("Info");
        assertEquals(SettingInfoUI.class, app.currentUI().getClass());
        app.findText("V 1.0");
        // the watch's firmware as the L38U shows it, and its watch ID
        app.findText("F 1.0.5");
        app.findText("L38U0001A2");
    }

    @Test
    public void withoutWatchOnlyTheAppRowShows() {
        AppDriver app = AccountSteps.loggedIn("info2@example.com", "secret1");
        app.back().tap("Info");
        app.findText("V 1.0");
        assertEquals(1, ((android.support.v7.widget.RecyclerView) app.find("rv_activity_show")).getAdapter().getItemCount());
    }
}
