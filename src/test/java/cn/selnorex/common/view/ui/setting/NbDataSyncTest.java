package cn.selnorex.common.view.ui.setting;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.selnorex.common.AppDriver;
import cn.selnorex.easyiotservice.NbWatchUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * J40 / J102: the NB data sync screen (Settings, watch in NB mode) sends the sport-monitor upload
 * frequency to the watch through the NB cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class NbDataSyncTest {
    private AppDriver app;


    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @After
    public void closeApp() {
        app.close();
    }

    private void openDataSync() throws Exception {
        app = NbWatchUser.login();
        NbWatchUser.watchInNbMode(app);
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Data sync");
        assertEquals(SettingNBDataSyncUI.class, app.currentUI().getClass());
    }

    private static JsonObject lastUploadTimes() {
        JsonObject found = null;
        List<JsonObject> commands = AppDriver.nbCloud().getCommands(NbWatchUser.IMEI);
        for (JsonObject c : commands) {
            if ("Set_Upload_Times".equals(c.get("method").getAsString())) {
                found = c;
            }
        }
        return found;
    }

    @Test
    public void savingSendsTheUploadFrequency() throws Exception {
        openDataSync();
        assertEquals("3", ((android.widget.TextView) app.find("tv_item_value")).getText().toString());
        app.tap("iv_title_right");
        NbWatchUser.settle(app);

        assertEquals(3, lastUploadTimes().getAsJsonObject("params").get("Upload_Times").getAsInt());
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingUI.class, app.currentUI().getClass());
    }

    @Test
    public void sportMonitorOffSendsZero() throws Exception {
        openDataSync();
        app.tap("tb_item_switch");
        // the interval row goes with the monitor
        assertFalse(app.show().contains("Sync interval"));
        app.tap("iv_title_right");
        NbWatchUser.settle(app);

        assertEquals(0, lastUploadTimes().getAsJsonObject("params").get("Upload_Times").getAsInt());
    }
}
