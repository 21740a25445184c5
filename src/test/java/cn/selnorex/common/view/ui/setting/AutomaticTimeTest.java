/*
 * Pairs a P01B watch by QR code and feeds the calibration screen's camera a drawn dial showing
 * 10:15. It checks that the hand angles sent to the watch match the dial and that the app then
 * moves on to All set. dialFrame builds the NV21 preview frame, and hand() draws each hand into
 * its brightness plane.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.ShadowYuvImage;
import standin.Watch;

/** After QR pairing the camera photographs the dial, the hands are read and the watch is told to turn them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class AutomaticTimeTest extends AppTest {

    @Test
    public void handsReadFromPhotoAreSentToWatch() throws Exception {
        Watch watch = new Watch("P01B", "P01B 01C2", "C0:DE:00:00:01:C2");
        AppDriver app = PairByQrCodeTest.pairByQrCode("time1@example.com", watch);
        app.tap("btn_setting_connect_pair_result_next");
        assertEquals(SettingAdvancedAutomaticTimeUI.class, app.currentUI().getClass());
        Camera camera = PairByQrCodeTest.openCamera(app, "capture_surfaceview", app.currentUI());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the dial shows 10:15: minute hand at 90 degrees, hour hand at 300
        byte[] frame = dialFrame(size.width, size.height, 90, 300);
        // The same frame is delivered up to 30 times, 100 ms apart, and delivery stops as soon as
        // the screen changes, so the test does not depend on which frame the app acts on.
        for (int i = 0; i < 30 && app.currentUI() instanceof SettingAdvancedAutomaticTimeUI; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            app.waitFor(100);
        }
        app.waitFor(1000);

        byte[] sent = null;
        // Keeps the last received frame whose first byte is 0x27, so a later send overrides an
        // earlier one.
        for (byte[] f : watch.getReceived()) {
            if (f[0] == 0x27) {
                sent = f;
            }
        }
        // Each angle is two bytes, low byte first; for example, bytes 0x2C and 0x01 give 44 | 1 <<
        // 8 = 300.
        int hourAngle = (sent[1] & 0xFF) | (sent[2] & 0xFF) << 8;
        int minuteAngle = (sent[3] & 0xFF) | (sent[4] & 0xFF) << 8;
        // A tolerance of 3 degrees allows for hands read back from pixels not landing on the exact
        // angle.
        assertEquals(300, hourAngle, 3);
        assertEquals(90, minuteAngle, 3);
        assertEquals(SettingAllSetUI.class, app.currentUI().getClass());
    }

    /** A white NV21 frame with two dark hands from the middle of the part the screen analyses. */
    private static byte[] dialFrame(int width, int height, int minuteAngle, int hourAngle) {
        // The analysed rectangle is given for a 1920-pixel long side and scaled to the preview.
        // For a 1280x720 preview, ratio is 1.5 and the crop runs from 416,14 to 850,583.
        float ratio = 1920f / Math.max(width, height);
        Rect crop = new Rect((int) (625 / ratio), (int) (22 / ratio), (int) (1275 / ratio), (int) (875 / ratio));
        // NV21 holds a full brightness plane of width*height bytes followed by interleaved colour
        // bytes half that size, hence the factor 3/2.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // Brightness is set to white and colour to 0x80, the neutral YUV value, so the blank frame
        // is plain white.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // Both hands start at the crop's centre; the minute hand reaches 90% and the hour hand 60%
        // of half the crop's shorter side.
        float radius = Math.min(crop.width(), crop.height()) / 2f;
        hand(frame, width, crop, minuteAngle, radius * 0.9f);
        hand(frame, width, crop, hourAngle, radius * 0.6f);
        return frame;
    }

    private static void hand(byte[] frame, int width, Rect crop, int angle, float length) {
        double rad = Math.toRadians(angle);
        // Angles run clockwise from 12 o'clock: x grows with sin, and y, which grows downward in
        // the image, falls with cos. So 90 degrees points right toward 3 and 300 degrees up and
        // left toward 10.
        for (float r = 0; r < length; r += 0.5f) {
            // t from -1 to 1 offsets each point across the hand, making a line three pixels wide,
            // and stepping r by 0.5 leaves no gaps along its length.
            for (int t = -1; t <= 1; t++) {
                int x = Math.round(crop.exactCenterX() + (float) (Math.sin(rad) * r + Math.cos(rad) * t));
                int y = Math.round(crop.exactCenterY() - (float) (Math.cos(rad) * r - Math.sin(rad) * t));
                // Only the brightness byte is written; zero makes the pixel black.
                frame[y * width + x] = 0;
            }
        }
    }
}
