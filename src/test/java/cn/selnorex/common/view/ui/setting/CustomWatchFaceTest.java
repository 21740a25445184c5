package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import standin.Watch;

/**
 * J51: a new face made on My watch face (widgets, save) is sent to the watch: its image goes
 * frame by frame (POta) and the watch then lists the face.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CustomWatchFaceTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppDriver.stopServers();
    }

    @Test
    public void newFaceIsSentToWatch() throws Exception {
        Watch watch = BoundWatchUser.newWatch("P01A", 0xD1);
        AppDriver app = BoundWatchUser.login("custom.face@example.com", watch);
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Watch face").tap("btn_select_my_watch_face");
        assertEquals(SettingWatchFacesHomePageUI.class, app.currentUI().getClass());
        app.tap("wfhp_setting_watch_face_home_page_add").tap("setting_watch_face_custom_widget").back().tap("iv_title_right");
        app.tap("wfhp_setting_watch_face_home_page_01").tap("bt_dialog_positive_button");
        assertEquals(app.activity.getString(R.string.s_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, watch.getWatchFaces().size());
    }
}
