package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

/**
 * A new face made on My watch face (widgets, save) is sent to the watch: its image goes
 * frame by frame (POta) and the watch then lists the face. A face may start from an album photo
 * (cropped) and carry a chosen dial scale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CustomWatchFaceTest extends AppTest {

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFaceWithScaleIsSentToWatch() throws Exception {
        Watch watch = BoundWatchUser.newWatch("P01A", 0xD2);
        AppDriver app = BoundWatchUser.login("photo.face@example.com", watch);
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File picture = new File(app.activity.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Watch face").tap("btn_select_my_watch_face");
        app.tap("wfhp_setting_watch_face_home_page_add").tap("setting_watch_face_custom_photo").tap("ll_setting_watch_face_album");
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // crop (save), widgets: dial -> the second scale, back, save; then send the new face
        app.tap("iv_title_right").tap("setting_watch_face_custom_widget").tap("iv_watch_faces_widget_dial");
        app.tap("wfi_watch_face_scale_right").back().tap("iv_title_right");
        app.tap("wfhp_setting_watch_face_home_page_01").tap("bt_dialog_positive_button");
        assertEquals(app.activity.getString(R.string.s_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, watch.getWatchFaces().size());
        assertEquals(1, PSP.INSTANCE.getSPValue("watch_face_scale_index", 2));
        // the image sent: the photo inside the round frame, with the scale's 12 o'clock tick
        Bitmap sent = BitmapFactory.decodeFile(PublicConstant.PATH_WATCH_FACE_MERGE + "1.bmp");
        assertTrue(Color.red(sent.getPixel(120, 120)) > 240 && Color.green(sent.getPixel(120, 120)) < 16);
        assertEquals(Color.rgb(255, 200, 0), sent.getPixel(120, 20));
    }
}
