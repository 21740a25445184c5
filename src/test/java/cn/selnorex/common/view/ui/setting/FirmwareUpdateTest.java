/*
 * Checks the firmware update started from the home title's update icon. updateOffered makes a
 * bound watch of the given model with a set battery level, publishes version 1.10 for that model
 * on the test cloud, logs in, advances the app 61 seconds and taps the icon. With 86% battery the
 * confirm leads to the result screen, the watch then reports the new version, and the Info screen
 * shows it. With 20% battery the app stays on home and shows the low-power toast.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import standin.CloudServer;
import standin.Watch;

/**
 * The firmware found by the check is sent to the watch from the home screen's update icon;
 * the result screen follows and the watch then reports the new version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FirmwareUpdateTest extends AppTest {

    /**
     * Set by each updateOffered call so the test can read the version the watch reports.
     */
    private Watch watch;

    private AppDriver updateOffered(String model, int n, String email, int battery) throws Exception {
        watch = BoundWatchUser.newWatch(model, n);
        watch.setBattery(battery);
        // The image is 500 zero bytes. The tests check only the version the watch reports
        // afterwards, never the bytes.
        CloudServer.getData().publishFirmware(model, "N", "1.10", "0", model + "_N_1.10.bin", new byte[500]);
        AppDriver app = BoundWatchUser.login(email, watch);
        // Sixty-one seconds of app time pass before the tap, giving the firmware check time to
        // find the published version.
        app.waitFor(61000);
        return app.tap("iv_title_left_right");
    }

    @Test
    public void updateSendsFirmwareAndWatchReportsNewVersion() throws Exception {
        AppDriver app = updateOffered("L42C", 0xE3, "fw.update@example.com", 86);
        app.tap("bt_dialog_positive_button");
        assertEquals(SettingOTAResultUI.class, app.currentUI().getClass());
        assertEquals(app.activity.getString(R.string.s_good_update_complete_capital),
                ((TextView) app.find("iv_setting_ota_result_text")).getText().toString());
        // The published "N" and "1.10" show up joined in the watch's version string. The version
        // itself is the failure message.
        assertTrue(watch.getVersion(), watch.getVersion().contains("N1.10"));
        app.tap("tv_setting_ota_result_next");
        app.tap("rb_bottom_settings").tap("Info");
        // Info shows the new firmware as "F 1.1". On failure the whole screen dump is printed.
        assertTrue(app.show(), app.show().contains("\"F 1.1\""));
    }

    @Test
    public void lowBatteryIsRefused() throws Exception {
        AppDriver app = updateOffered("L53C", 0xE4, "fw.battery@example.com", 20);
        // The 20% battery leaves the app on the home screen instead of opening the update dialog.
        assertEquals(ActivityUI.class, app.currentUI().getClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_low_power_tip), ShadowToast.getTextOfLatestToast());
    }
}
