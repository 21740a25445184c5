/*
 * Small file-system helpers for copying, creating folders and renaming; failures are logged, not
 * thrown to the caller.
 */
package cn.selnorex.presenter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Copies from to to (overwriting), creating to's folder. A missing source copies nothing.
     */
    public static void copyFile(String from, String to) {
        File source = new File(from);
        if (!source.exists()) {
            LogUtil.w(TAG, "copyFile: no " + from);
            return;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folder can't be made, opening the FileOutputStream below fails and the
            // IOException is logged.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file; with a non-empty buffer it returns at least 1 before
            // that, so the loop ends exactly at end of file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFile " + from + " -> " + to + ": " + e);
        } finally {
            // Both streams are closed even after an error; close skips null, so a stream that
            // never opened is passed over.
            close(in);
            close(out);
        }
    }

    public static void createDirectory(String path) {
        File dir = new File(path);
        // An existing path is left as it is, even if it is a file, and counts as done.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.w(TAG, "createDirectory failed: " + path);
        }
    }

    /**
     * Renames from to to; does nothing when from does not exist.
     */
    public static void reName(File from, File to) {
        if (from != null && from.exists() && !from.renameTo(to)) {
            LogUtil.w(TAG, "reName failed: " + from + " -> " + to);
        }
    }

    /**
     * Errors on close are swallowed, so the copy's own error stays the one that is logged.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
