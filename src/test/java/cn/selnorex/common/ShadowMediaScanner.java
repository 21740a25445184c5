package cn.selnorex.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's media scanner for tests: Robolectric's records a scan but never answers; this one
 * answers each scanned file with a media-store content URI, as the scanner does once it has
 * indexed the file. Use with {@code @Config(shadows = ShadowMediaScanner.class)}.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    private static int nextId = 1;

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = new File(path).exists() ? Uri.parse("content://media/external/images/media/" + nextId++) : null;
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
