/*
 * Opens the remote-camera row of the device settings with one back-facing camera registered and
 * ShadowPhotoCamera in place of Camera, then has the watch press its shutter key twice. The test
 * counts the frames the watch received whose first byte is 0xEF and expects one per press, then
 * checks the camera tip toast. ShadowPhotoCamera hands each picture over on the main looper after
 * takePicture returns, which is why each press is followed by a wait.
 */
package cn.selnorex.common.view.ui.setting;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;
import standin.Watch;

import static org.junit.Assert.assertEquals;

/** With the remote camera open, each press of the watch's shutter key takes a photo and the watch is told. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = ShadowPhotoCamera.class)
public class RemoteCameraTest extends AppTest {

    @Test
    public void shutterFromTheWatchTakesAPhoto() throws Exception {
        // A single back-facing camera at index 0 is registered so the app has a camera to open;
        // the screen checked below is the back-camera one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Watch watch = new Watch("L38U", "L38U 0DB1", "C0:DE:00:00:0D:B1");
        AppDriver app = DeviceSettingsSteps.openRow("camera@example.com", watch, "Remote camera");
        // Answers the pending permission request before the current screen is checked.
        app.allow();
        assertEquals(SettingCameraBackUI.class, app.currentUI().getClass());

        watch.pressTakePhoto();
        // The one-second wait lets the picture callback posted by ShadowPhotoCamera run before the
        // second press.
        app.waitFor(1000);
        watch.pressTakePhoto();
        app.waitFor(1000);

        // Each received frame starting with 0xEF counts once; two presses must give exactly 2, so
        // a missing or doubled reply fails.
        int answered = 0;
        for (byte[] frame : watch.getReceived()) {
            answered += frame[0] == (byte) 0xEF ? 1 : 0;
        }
        assertEquals(2, answered);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.s_setting_camera_tip), ShadowToast.getTextOfLatestToast());
    }
}
