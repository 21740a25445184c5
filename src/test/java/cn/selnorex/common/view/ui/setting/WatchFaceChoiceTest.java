/*
 * Logs in a BoundWatchUser with a new watch of a given model and opens Settings, Device, Watch
 * face; which screen opens depends on the model: the default list for L42B, SettingBandFaceL38UI
 * for L38U and SettingBandFaceL11UI for L11. Each test picks a face and reads the watch's
 * time-surface array, where the tests treat index 0 as the date format, index 1 as the hour mode
 * (2 for 12-hour) and index 5 as the face number.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import standin.Watch;

/** Settings, Device, Watch face opens the face screen of the watch's model; a chosen face goes to the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WatchFaceChoiceTest extends AppTest {

    private static AppDriver faceScreen(Watch watch, String email) throws Exception {
        AppDriver app = BoundWatchUser.login(email, watch);
        return app.tap("rb_bottom_settings").tap("btn_system_device").tap("Watch face");
    }

    @Test
    public void defaultListSetsFaceOnWatch() throws Exception {
        Watch watch = BoundWatchUser.newWatch("L42B", 0xE5);
        AppDriver app = faceScreen(watch, "face.default@example.com");
        assertEquals(SettingWatchFacesDefaultUI.class, app.currentUI().getClass());
        // The right-hand face of the scaled list gives face number 1 at index 5.
        app.tap("wfi_watch_face_scale_right");
        assertEquals(1, watch.getTimeSurface()[5]);
    }

    @Test
    public void l38BandFaceSetsFaceOnWatch() throws Exception {
        Watch watch = BoundWatchUser.newWatch("L38U", 0xE6);
        AppDriver app = faceScreen(watch, "face.l38@example.com");
        assertEquals(SettingBandFaceL38UI.class, app.currentUI().getClass());
        //the first 12-hour face: date format 4, 12 h, face 4
        app.tap("btn_12_hours").tap("img_watch_face");
        int[] surface = watch.getTimeSurface();
        assertEquals(4, surface[0]);
        assertEquals(2, surface[1]);
        assertEquals(4, surface[5]);
    }

    @Test
    public void l11FaceWithDateAsksDateFormat() throws Exception {
        Watch watch = BoundWatchUser.newWatch("L11", 0xE7);
        AppDriver app = faceScreen(watch, "face.l11@example.com");
        assertEquals(SettingBandFaceL11UI.class, app.currentUI().getClass());
        // Choosing this 12-hour face that shows a date opens the date-format screen instead of
        // staying on the face screen.
        app.tap("btn_12_hours").tap("iv_setting_band_face_l11_12_2_select");
        assertEquals(SettingAdvancedDateFormatUI.class, app.currentUI().getClass());
        //MM-DD-YYYY is date format 3; the face screen sends it with the 12-hour face
        app.tap("MM-DD-YYYY");
        assertEquals(SettingBandFaceL11UI.class, app.currentUI().getClass());
        assertEquals(3, watch.getTimeSurface()[0]);
        assertEquals(2, watch.getTimeSurface()[1]);
    }
}
