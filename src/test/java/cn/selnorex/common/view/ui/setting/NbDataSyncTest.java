/*
 * Checks the NB data sync screen, which sends the sport-monitor upload frequency as a
 * Set_Upload_Times command through the NB cloud. One test saves the default frequency of 3. The
 * other turns the monitor off, which hides the interval row and sends 0.
 */
package cn.selnorex.common.view.ui.setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppTest;
import cn.selnorex.easyiotservice.NbWatchUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The NB data sync screen (Settings, watch in NB mode) sends the sport-monitor upload
 * frequency to the watch through the NB cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class NbDataSyncTest extends AppTest {

    /**
     * Assigns the app field inherited from AppTest, so both tests share the opened screen through
     * it.
     */
    private void openDataSync() throws Exception {
        app = NbWatchUser.openDataSync();
        assertEquals(SettingNBDataSyncUI.class, app.currentUI().getClass());
    }

    @Test
    public void savingSendsTheUploadFrequency() throws Exception {
        openDataSync();
        // The frequency shown before any change is 3, and the first test saves exactly that.
        assertEquals("3", ((android.widget.TextView) app.find("tv_item_value")).getText().toString());
        app.tap("iv_title_right");
        // settle lets the command reach the NB cloud before lastCommand reads it.
        NbWatchUser.settle(app);

        assertEquals(3, NbWatchUser.lastCommand("Set_Upload_Times").getAsJsonObject("params").get("Upload_Times").getAsInt());
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingUI.class, app.currentUI().getClass());
    }

    @Test
    public void sportMonitorOffSendsZero() throws Exception {
        openDataSync();
        // Switching the monitor off is the only change here, and it is what turns the sent value
        // into 0.
        app.tap("tb_item_switch");
        // the interval row goes with the monitor
        assertFalse(app.show().contains("Sync interval"));
        app.tap("iv_title_right");
        NbWatchUser.settle(app);

        assertEquals(0, NbWatchUser.lastCommand("Set_Upload_Times").getAsJsonObject("params").get("Upload_Times").getAsInt());
    }
}
