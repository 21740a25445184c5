package cn.selnorex.common;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The phone's JPEG encoder for camera frames, for tests: Robolectric's YuvImage cannot compress.
 * This one encodes the brightness plane of the NV21 frame inside the rectangle as a grey JPEG.
 * Use with {@code @GraphicsMode(NATIVE)} and {@code @Config(shadows = ShadowYuvImage.class)}.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage realImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] data = realImage.getYuvData();
        int width = realImage.getWidth();
        int[] pixels = new int[rectangle.width() * rectangle.height()];
        for (int y = 0; y < rectangle.height(); y++) {
            for (int x = 0; x < rectangle.width(); x++) {
                int luma = data[(rectangle.top + y) * width + rectangle.left + x] & 0xFF;
                pixels[y * rectangle.width() + x] = 0xFF000000 | luma << 16 | luma << 8 | luma;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
