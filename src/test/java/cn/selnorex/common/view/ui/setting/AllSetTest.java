/*
 * Pairs a P01B watch by QR code, skips the time calibration by going back from it, and checks that
 * All set appears and that its Next button opens the activity home screen.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import standin.Watch;

/** After QR pairing (the time calibration skipped) "All set" shows, and Next opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AllSetTest extends AppTest {

    @Test
    public void nextOpensHome() throws Exception {
        AppDriver app = PairByQrCodeTest.pairByQrCode("allset1@example.com", new Watch("P01B", "P01B 01C3", "C0:DE:00:00:01:C3"));
        // Next on the pair result opens the automatic time screen; back() leaves it without
        // calibrating, which should land on All set.
        app.tap("btn_setting_connect_pair_result_next").back();
        assertEquals(SettingAllSetUI.class, app.currentUI().getClass());
        app.tap("btn_next");
        assertEquals(ActivityUI.class, app.currentUI().getClass());
    }
}
