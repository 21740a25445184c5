package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.appscommtool.QRCodeSDK;
import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

/** The watch's QR code is read by the camera, the watch is found by name, connected and bound. */
@RunWith(RobolectricTestRunner.class)
public class PairByQrCodeTest extends AppTest {

    @Test
    public void scannedWatchIsBound() throws Exception {
        Watch watch = new Watch("P01B", "P01B 01C1", "C0:DE:00:00:01:C1");
        AppDriver app = pairByQrCode("qr1@example.com", watch);
        assertTrue(app.find("ll_setting_connect_pair_result_success").isShown());
        assertEquals(watch.getAddress(), PSP.INSTANCE.getMAC());
        assertEquals(watch.getName(), PSP.INSTANCE.getDeviceName());
        assertEquals("SN" + watch.getName(), PSP.INSTANCE.getWatchID());
        assertTrue(watch.isConnected());
    }

    @Test
    public void codeWithNothingAfterInfoKeepsScanning() throws Exception {
        Watch watch = new Watch("P01B", "P01B 01C2", "C0:DE:00:00:01:C2");
        pairByQrCode("qr2@example.com", watch, "Info=");
        assertEquals(watch.getAddress(), PSP.INSTANCE.getMAC());
    }

    /**
     * A new account picks S23 on the model list (no screen of the app opens it; S23 pairs by QR
     * code), the camera reads the watch's code "Info=name|MAC|SN|version|type" and the app scans,
     * connects and binds, after reading the codes given first. Ends on the pair result screen.
     */
    static AppDriver pairByQrCode(String email, Watch watch, String... codesFirst) throws Exception {
        Watch.add(watch);
        AppDriver app = AccountSteps.loggedIn(email, "secret1");
        AppDriver.bluetoothOn();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("watch_type", 1);
        UIManager.INSTANCE.changeUI(SettingConnectWatchTypeUI.class, bundle, false);
        app.idle();
        app.tap("S23").tap("btn_next").tap("btn_setting_connect_open_bluetooth_next").tap("btn_setting_connect_open_scanning");
        Camera camera = openCamera(app, "qc_code_sample_surface_view", QRCodeSDK.INSTANCE);
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (String first : codesFirst) {
            shadowOf(camera).invokePreviewCallback(qrFrame(first, size.width, size.height));
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                app.waitFor(200);
            }
            assertEquals(SettingConnectQRCodePairUI.class, app.currentUI().getClass());
        }
        String code = "Info=" + watch.getName() + "|" + watch.getAddress() + "|SN" + watch.getName() + "|1.0|" + watch.getModel();
        shadowOf(camera).invokePreviewCallback(qrFrame(code, size.width, size.height));
        // the decoder runs on its own thread
        for (int i = 0; i < 50 && !(app.currentUI() instanceof SettingConnectPairResultUI); i++) {
            Thread.sleep(20);
            app.waitFor(200);
        }
        assertEquals(SettingConnectPairResultUI.class, app.currentUI().getClass());
        return app;
    }

    /** The camera view's surface comes up, the camera permission is granted: the opened camera. */
    static Camera openCamera(AppDriver app, String surfaceId, Object owner) throws Exception {
        SurfaceView view = (SurfaceView) app.find(surfaceId);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        app.allow();
        Field field = owner.getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(owner);
    }

    /** A grey-scale NV21 camera frame with the QR code in the middle on white. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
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
