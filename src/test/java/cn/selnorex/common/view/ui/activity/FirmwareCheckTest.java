/*
 * Checks the timed firmware check for a bound watch. Firmware is published on CloudServer for the
 * watch's model, the user logs in, and 61 s of UI time are run so the check fires. A published
 * version newer than the watch's shows the update icon iv_title_left_right on the home screen; an
 * older one leaves it GONE.
 */
package cn.selnorex.common.view.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.PublicVar;
import standin.CloudServer;
import standin.Watch;

/** The timed firmware check (NetOTA) asks the watch its version and the cloud for newer firmware. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckTest extends AppTest {

    @Test
    public void newerFirmwareShowsUpdateIconOnHome() throws Exception {
        Watch watch = BoundWatchUser.newWatch("L42B", 0xE1);
        CloudServer.getData().publishFirmware("L42B", "N", "1.10", "0", "L42B_N_1.10.bin", new byte[300]);
        AppDriver app = BoundWatchUser.login("fw.check@example.com", watch);
        app.waitFor(61000);
        assertEquals(View.VISIBLE, app.find("iv_title_left_right").getVisibility());
    }

    @Test
    public void olderFirmwareOffersNothing() throws Exception {
        //a new app process: no firmware found yet
        PublicVar.INSTANCE.existNewVersion = false;
        Watch watch = BoundWatchUser.newWatch("L42A_Energi", 0xE2);
        CloudServer.getData().publishFirmware("L42A_Energi", "N", "1.00", "0", "L42A_N_1.00.bin", new byte[300]);
        AppDriver app = BoundWatchUser.login("fw.none@example.com", watch);
        app.waitFor(61000);
        assertEquals(View.GONE, app.activity.findViewById(cn.selnorex.common.R.id.iv_title_left_right).getVisibility());
    }
}
