package cn.selnorex.appscommtool;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import cn.selnorex.appscommtool.interfaces.DecodeCallBack;
import cn.selnorex.appscommtool.qrCode.decode.CaptureActivityHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR pairing scan: a camera frame showing a generated QR code is decoded through QRCodeSDK and
 * CaptureActivityHandler. The camera device is Robolectric's camera shadow, handed the frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRCodeSDKTest {

    private static final String PAYLOAD = "https://pair.example/?Info=WNB11-A_0001|AA:BB:CC:DD:EE:FF|SN0001|1.0|WNB11-A";

    @Test
    public void previewFrameWithQrCodeIsDecoded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QRCodeSDK.INSTANCE.initContext(context);
        QRCodeSDK.INSTANCE.initCamera();
        assertTrue(QRCodeSDK.INSTANCE.openDriver(new SurfaceView(context).getHolder()));

        final String[] decoded = new String[1];
        final CaptureActivityHandler[] handler = new CaptureActivityHandler[1];
        handler[0] = new CaptureActivityHandler(new DecodeCallBack() {
            @Override
            public CaptureActivityHandler getCaptureActivityHandler() {
                return handler[0];
            }

            @Override
            public void handleDecode(String result) {
                decoded[0] = result;
            }
        });

        Field field = QRCodeSDK.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(QRCodeSDK.INSTANCE);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21Frame(PAYLOAD, size.width, size.height));

        long deadline = System.currentTimeMillis() + 10000;
        while (decoded[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        handler[0].quitSynchronously();
        QRCodeSDK.INSTANCE.closeDriver();

        assertEquals(PAYLOAD, decoded[0]);
    }

    /** A grey-scale NV21 frame with the QR code in the middle on white. */
    private static byte[] nv21Frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        return frame;
    }
}
