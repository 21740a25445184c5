package cn.selnorex.common.view.ui.setting;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the phone's camera: a shot gives a small JPEG picture, as a real camera would, and
 * like a real camera it hands the picture over after takePicture has returned.
 */
@Implements(Camera.class)
public class ShadowPhotoCamera extends ShadowCamera {

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                if (jpeg != null) {
                    jpeg.onPictureTaken(out.toByteArray(), null);
                }
            }
        });
    }
}
