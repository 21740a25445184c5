/*
 * Opens the SOS menu for the WNB11-A user on a fresh cloud and checks each row's red dot: shown
 * for first aid information and emergency contact, hidden for SMS templates. It then taps each of
 * the four rows in turn, going back between them, and checks the screen each opens. redDot finds
 * the row by its text and reads img_red_dot from the text's parent, so the dot and the label must
 * share a parent view.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.FreshCloudTest;

/** The SOS menu of a WNB11-A user; the rows not set yet carry a red dot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SosMenuTest extends FreshCloudTest {

    @Test
    public void theMenuMarksWhatIsNotSetAndOpensEachScreen() throws Exception {
        AppDriver app = SosSteps.openSos();
        assertEquals(SettingSosUI.class, app.currentUI().getClass());
        assertEquals(View.VISIBLE, redDot(app, "First aid information"));
        assertEquals(View.VISIBLE, redDot(app, "Emergency contact"));
        assertEquals(View.GONE, redDot(app, "SMS templates"));

        assertEquals(SettingFirstAidInfoUI.class, app.tap("First aid information").currentUI().getClass());
        // back() returns to the SOS menu before each next row is tapped.
        assertEquals(SettingEmergencyContactUI.class, app.back().tap("Emergency contact").currentUI().getClass());
        assertEquals(SettingSMSTemplateUI.class, app.back().tap("SMS templates").currentUI().getClass());
        assertEquals(SettingSMSRecordUI.class, app.back().tap("SMS records").currentUI().getClass());
    }

    private static int redDot(AppDriver app, String row) {
        return ((View) app.findText(row).getParent()).findViewById(cn.selnorex.common.R.id.img_red_dot).getVisibility();
    }
}
