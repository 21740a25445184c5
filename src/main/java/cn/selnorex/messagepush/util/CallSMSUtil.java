package cn.selnorex.messagepush.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Reads the phone's call log and contacts. Without the permission (or provider) every lookup
 * yields its empty value.
 */
public enum CallSMSUtil {
    INSTANCE;

    private static final String TAG = "CallSMSUtil";

    /** Missed calls in the call log not yet seen by the user. */
    public int getMissCallCount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID},
                    CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                    new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMissCallCount: " + e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Contact name for a phone number, or "" when it is not a contact. */
    public String getContactNameByNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name == null ? "" : name;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getContactNameByNumber: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /** Type of the latest call-log entry (3 = missed; some phones use 6503 or 814), or -1. */
    public int getCallType(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.TYPE},
                    null, null, CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getCallType: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
