/*
 * Turns image files, resources and views into Bitmaps, resizes and merges them, and encodes them
 * as raw RGB888, 2-byte RGB555-style watch pixels, a 24-bit BMP or compressed PNG or JPEG. Loaders
 * go through getBitmap, which gives null for a missing file, or decodeSampled, which shrinks large
 * images by a power of two while decoding. A usual path is load, scale with getBitmap, then
 * encode. saveToBMP, saveBitmapToImage and rotatoin write through writeFile, which first creates
 * the parent folder.
 */
package cn.selnorex.presenter.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap loading, scaling, merging and the byte layouts sent to the watch.
 */
public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /** Longest side LoadOrZoomOutImg / getBitmapByImagePath decode to. */
    private static final int MAX_SIDE = 1024;

    public static Bitmap getBitmap(Context context, int resId, int width, int height) {
        // decodeResource gives null for a resource it can't decode, and the overload below passes
        // that null through.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return getBitmap(bitmap, width, height);
    }

    /**
     * The bitmap scaled to width x height (the same bitmap when it already has that size).
     */
    public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The input itself is returned here, so a caller must not recycle it while still using the
        // result.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap getBitmap(String path, int width, int height) {
        return getBitmap(getBitmap(path), width, height);
    }

    /**
     * Null when the file is missing or not an image.
     */
    public static Bitmap getBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Snapshot of a laid-out view (measured first when it has no size yet).
     */
    public static Bitmap getBitmap(LinearLayout view) {
        // A view that has not been laid out has size 0; measuring with UNSPECIFIED gives its
        // natural size, and layout then places it at the origin.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap rejects a size of 0, so each side is at least 1 pixel.
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Same as LoadOrZoomOutImg, and the result can still exceed MAX_SIDE, as traced in
     * decodeSampled.
     */
    public static Bitmap getBitmapByImagePath(String path) {
        return decodeSampled(path, MAX_SIDE, MAX_SIDE);
    }

    /**
     * Loads an image, sampled down when larger than MAX_SIDE.
     */
    public static Bitmap LoadOrZoomOutImg(String path) {
        return decodeSampled(path, MAX_SIDE, MAX_SIDE);
    }

    public static Bitmap loadImg(String path, int width, int height) {
        // Sampling only gets within a factor of two of the target, so the result is scaled again
        // to exactly width x height.
        return getBitmap(decodeSampled(path, width, height), width, height);
    }

    public static Bitmap obtainImageFromPath(String path, int width, int height) {
        // Unlike loadImg, this decodes the file at full size before scaling.
        return getBitmap(path, width, height);
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // The first decode only fills outWidth and outHeight, so measuring does not load the
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still leaves both sides at or above the
        // request. Example: 4000 x 3000 with a request of 1024 goes from 1 to 2 (2000 x 1500) but
        // not to 4 (1000 x 750), so it decodes at 2000 x 1500.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap big2Small(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        // Each side is rounded and kept at least 1; e.g. 100 x 50 at scale 0.015 gives 2 x 1.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * foreground drawn over background, stretched to the background's size.
     */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            // With no background, the foreground is returned as it is, which may be null.
            return foreground;
        }
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        if (foreground != null) {
            // A null source Rect takes the whole foreground, stretched into the destination rect.
            canvas.drawBitmap(foreground, null, new Rect(0, 0, background.getWidth(), background.getHeight()), null);
        }
        return result;
    }

    /**
     * Custom watch face: widget n is drawn at (xy[2n], xy[2n+1]) of a 240-unit grid scaled to
     * the background; widgets past the xy pairs are drawn at (0, 0). Null widgets are skipped.
     */
    public static Bitmap mergeWatchFaceC(Bitmap background, Bitmap[] widgets, float[] xy) {
        if (background == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        // Both x and y are scaled by the width, so on a 480-wide background the pair (120, 60)
        // places a widget at (240, 120).
        float unit = background.getWidth() / 240f;
        if (widgets != null) {
            for (int i = 0; i < widgets.length; i++) {
                if (widgets[i] == null) {
                    continue;
                }
                float x = 0, y = 0;
                // Both coordinates must exist: with 5 values, widgets 0 and 1 are placed, and
                // widget 2 goes to (0, 0) because index 5 is missing.
                if (xy != null && i * 2 + 1 < xy.length) {
                    x = xy[i * 2] * unit;
                    y = xy[i * 2 + 1] * unit;
                }
                // Widgets are drawn at their own pixel size; only their position is scaled.
                canvas.drawBitmap(widgets[i], x, y, null);
            }
        }
        return result;
    }

    /**
     * Pixels as RGB888 bytes, row by row (alpha dropped, so a bitmap and the BMP saved from it
     * give the same bytes).
     */
    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Holds w * h ints at once; a 240 x 240 bitmap yields 172800 bytes.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bytes = new byte[w * h * 3];
        for (int i = 0; i < pixels.length; i++) {
            // The ARGB int is shifted and cut to a byte per channel, so 0xFF336699 gives 33 66 99.
            bytes[i * 3] = (byte) (pixels[i] >> 16);
            bytes[i * 3 + 1] = (byte) (pixels[i] >> 8);
            bytes[i * 3 + 2] = (byte) pixels[i];
        }
        return bytes;
    }

    public static byte[] getBytesByPhotoPath(String path, int width, int height) {
        return getBytesByBitmap(getBitmap(path, width, height));
    }

    /**
     * Watch-face payload of an image file: the big image (bigWidth square) followed by the small
     * one (smallWidth square), each as rgb888ToRGB555. Null when the file can't be read.
     */
    public static byte[] getImageByteArrayEx(String path, int bigWidth, int smallWidth) {
        Bitmap bitmap = getBitmap(path);
        if (bitmap == null) {
            return null;
        }
        // Both sizes are scaled from the full source, so a non-square image is stretched to each
        // square.
        byte[] big = rgb888ToRGB555(bitmap, bigWidth, bigWidth, false, 5);
        byte[] small = rgb888ToRGB555(bitmap, smallWidth, smallWidth, false, 5);
        // The total is 2 * (bigWidth² + smallWidth²); e.g. 240 and 120 give 115200 + 28800 =
        // 144000 bytes.
        byte[] array = new byte[big.length + small.length];
        System.arraycopy(big, 0, array, 0, big.length);
        System.arraycopy(small, 0, array, big.length, small.length);
        return array;
    }

    /**
     * The bitmap scaled to width x height, 2 bytes a pixel, row by row: each channel cut to
     * `bits` bits (5 gives RGB555: r << 10 | g << 5 | b), little-endian unless bigEndian.
     */
    public static byte[] rgb888ToRGB555(Bitmap bitmap, int width, int height, boolean bigEndian, int bits) {
        // bitmap must not be null, because getBitmap passes null through to getPixels.
        Bitmap scaled = getBitmap(bitmap, width, height);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] out = new byte[width * height * 2];
        int shift = 8 - bits;
        for (int i = 0; i < pixels.length; i++) {
            int r = ((pixels[i] >> 16) & 0xff) >> shift;
            int g = ((pixels[i] >> 8) & 0xff) >> shift;
            int b = (pixels[i] & 0xff) >> shift;
            // bits must be at most 5 for v to fit in two bytes. Example: red 0xFFFF0000 gives r 31
            // and v = 31 << 10 = 0x7C00, written 00 7C little-endian or 7C 00 big-endian.
            int v = (r << (bits * 2)) | (g << bits) | b;
            if (bigEndian) {
                out[i * 2] = (byte) (v >> 8);
                out[i * 2 + 1] = (byte) v;
            } else {
                out[i * 2] = (byte) v;
                out[i * 2 + 1] = (byte) (v >> 8);
            }
        }
        return out;
    }

    /**
     * Writes a 24-bit uncompressed BMP file.
     */
    public static void saveToBMP(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Rows are padded to a multiple of 4 bytes; e.g. width 5 needs 15 bytes and gets 16.
        int rowSize = (w * 3 + 3) & ~3;
        int imageSize = rowSize * h;
        // 54 bytes are the 14-byte file header plus the 40-byte info header.
        byte[] file = new byte[54 + imageSize];
        file[0] = 'B';
        file[1] = 'M';
        // Fields are written little-endian by putInt: file size at 2, data offset at 10, info size
        // at 14, width and height at 18 and 22, then planes and bit depth at 26 and 28; the
        // compression field stays 0, meaning uncompressed.
        putInt(file, 2, file.length);
        putInt(file, 10, 54);
        putInt(file, 14, 40);
        putInt(file, 18, w);
        putInt(file, 22, h);
        file[26] = 1;
        file[28] = 24;
        putInt(file, 34, imageSize);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            // A positive height means rows are stored bottom-up, so y = 0 goes last in the file.
            int row = 54 + (h - 1 - y) * rowSize;
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                // BMP stores each pixel as B, G, R, the reverse of the ARGB int, and alpha is
                // dropped.
                file[row + x * 3] = (byte) p;
                file[row + x * 3 + 1] = (byte) (p >> 8);
                file[row + x * 3 + 2] = (byte) (p >> 16);
            }
        }
        writeFile(path, file);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    /**
     * Saves the bitmap losslessly (PNG data).
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // PNG ignores the quality argument.
        saveBitmapToImage(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean saveBitmapToImage(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // When compression fails, the method returns false and writes nothing to the file.
        if (!bitmap.compress(format, quality, bos)) {
            return false;
        }
        return writeFile(path, bos.toByteArray());
    }

    private static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            // FileOutputStream truncates an existing file, so the old contents are replaced.
            os = new FileOutputStream(file);
            os.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "write " + path + ": " + e);
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Rotates the photo at filePath by degrees, writes it back as JPEG and tells the media
     * scanner (through the FileProvider authority when it is set up).
     */
    public static void rotatoin(int degrees, String filePath, Context context, String authority) {
        Bitmap bitmap = getBitmap(filePath);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output is sized to the rotated bounds, so 90 or 270 degrees swap width and height,
        // and other angles give a larger box.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The file is always re-encoded as JPEG at quality 100, so each repeated rotation
        // recompresses it.
        saveBitmapToImage(rotated, filePath, Bitmap.CompressFormat.JPEG, 100);
        if (context != null) {
            Uri uri;
            try {
                // When the FileProvider can't map the file for this authority it throws, and a
                // plain file Uri is used instead.
                uri = FileProvider.getUriForFile(context, authority, new File(filePath));
            } catch (Exception e) {
                uri = Uri.fromFile(new File(filePath));
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }
}
