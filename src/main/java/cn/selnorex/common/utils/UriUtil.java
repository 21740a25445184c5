/*
 * Turns a Uri from a picker into a file-system path, trying the ways in a fixed order. A file Uri
 * gives its own path, a document Uri is decoded by its provider authority, and any other content
 * Uri is queried directly. The downloads, media and plain content branches end in getDataColumn,
 * which reads the DATA column of the first matching row. A case that finds no path returns null.
 */
package cn.selnorex.common.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Resolves the Uri a gallery or file picker returns to a file path.
 */
public class UriUtil {

    /**
     * File path behind the Uri, or null when it cannot be resolved.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // DocumentsContract exists from KitKat onward, so older systems skip straight to the
        // content-scheme check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents": {
                    // "primary:DCIM/a.jpg"
                    String[] split = docId.split(":");
                    // For "primary:DCIM/a.jpg" this gives the external storage directory plus
                    // "/DCIM/a.jpg"; a document on any other volume returns null.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                }
                case "com.android.providers.downloads.documents": {
                    // A raw: id carries the path itself, so "raw:/sdcard/x.pdf" yields
                    // "/sdcard/x.pdf".
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        // Other download ids must be numeric to be appended to the public
                        // downloads Uri; a non-numeric id ends in null through the catch.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                case "com.android.providers.media.documents": {
                    // "image:42"
                    String[] split = docId.split(":");
                    Uri contentUri;
                    // The prefix picks the media table, and any prefix other than video or audio
                    // falls to images; "image:42" queries images with _id 42.
                    switch (split[0]) {
                        case "video":
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "audio":
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                        default:
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                    }
                    return split.length > 1 ? getDataColumn(context, contentUri, "_id=?", new String[]{split[1]}) : null;
                }
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing DATA column makes getColumnIndexOrThrow throw
                // IllegalArgumentException, which is caught below; an empty path also counts as
                // none.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                return TextUtils.isEmpty(path) ? null : path;
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // A provider without a data column, or one that refuses the query, has no file path.
            return null;
        } finally {
            // The finally block closes the cursor on every exit, including the return inside the
            // try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
