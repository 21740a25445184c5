package cn.selnorex.common.view.ui.setting;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.db.mode.MoodDB;
import cn.selnorex.easyiotservice.NbWatchUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J44: measuring heart-rate variability on the WNB11-A shows the fatigue value the watch measured. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HeartRateVariabilityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @Test
    public void measureShowsTheNewValue() throws Exception {
        AppDriver app = NbWatchUser.login();
        app.waitFor(3000);
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Heart rate");
        app.waitFor(1000);
        app.tap("Heart rate variability");
        assertEquals(SettingHeartRateVariabilityUI.class, app.currentUI().getClass());

        app.tap("text_measure");
        for (int i = 0; i < 8; i++) {
            app.waitFor(1000);
        }
        System.out.println(app.show());
        System.out.println("switches " + Integer.toHexString(standin.Watch.find(NbWatchUser.MAC).getSwitches()) + " connected " + standin.Watch.find(NbWatchUser.MAC).isConnected());
        java.util.List<MoodDB> moods = LitePal.findAll(MoodDB.class);
        assertFalse(moods.isEmpty());
        assertEquals(String.valueOf(moods.get(moods.size() - 1).getFatigue()),
                ((TextView) app.activity.findViewById(cn.selnorex.common.R.id.text_last_hrv)).getText().toString());
    }
}
