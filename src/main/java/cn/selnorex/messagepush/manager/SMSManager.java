/*
 * Listens on the SMS content provider and pushes each newly received inbox message through
 * MessagePush.sendSMS. start records the newest inbox _id as a baseline, then registers a
 * ContentObserver. On every change the observer queries the inbox for rows above that id and
 * advances the baseline. end unregisters the observer. Messages already present when start runs
 * are not sent.
 */
package cn.selnorex.messagepush.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import cn.selnorex.messagepush.MessagePush;
import cn.selnorex.messagepush.mode.CallSMSInfo;
import cn.selnorex.messagepush.util.CallSMSUtil;
import cn.selnorex.messagepush.util.LogUtil;

/**
 * Watches the phone's SMS store; every new received message goes to the watch with the sender's
 * contact name and the number of unread messages.
 */
public enum SMSManager {
    INSTANCE;

    private static final String TAG = "SMSManager";
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

    private Context context;
    private ContentObserver smsObserver;
    /** _id of the newest inbox message already handled. */
    private long lastSmsId = -1;

    public void start(Context context) {
        this.context = context;
        // context is stored before this check, so end() can still run without the permission; it
        // does nothing then because no observer exists.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.i(TAG, "no SMS permission, not listening");
            return;
        }
        // Unregisters any earlier observer, so calling start twice does not leave two observers
        // that would each send every message.
        end();
        // Only messages whose _id is higher than the newest one now are sent. An empty inbox gives
        // -1, so the first message to arrive counts as new.
        lastSmsId = newestId();
        smsObserver = new SmsObserver();
        try {
            context.getContentResolver().registerContentObserver(SMS_URI, true, smsObserver);
            LogUtil.i(TAG, "listening for SMS...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void end() {
        if (context != null && smsObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(smsObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        smsObserver = null;
    }

    private long newestId() {
        Cursor cursor = null;
        try {
            // Sorted by _id descending, the first row holds the highest id; an empty inbox, a null
            // cursor or a failure all yield -1.
            cursor = context.getContentResolver().query(SMS_INBOX_URI, new String[]{"_id"}, null, null, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private void checkNewSms() {
        Cursor cursor = null;
        try {
            // Asks for rows newer than lastSmsId in ascending order, so each message is handled
            // once and oldest first. A single change that brings three messages sends all three.
            cursor = context.getContentResolver().query(SMS_INBOX_URI, new String[]{"_id", "address", "body", "date"},
                    "_id > ?", new String[]{String.valueOf(lastSmsId)}, "_id ASC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String number = cursor.getString(1);
                String body = cursor.getString(2);
                long date = cursor.getLong(3);
                // The baseline moves before the send, so a message whose lookup or send throws is
                // not tried again on the next change.
                lastSmsId = Math.max(lastSmsId, id);
                String name = CallSMSUtil.INSTANCE.getContactNameByNumber(context, number);
                // The unread count is raised to at least 1, so a message that is already marked
                // read, or an unread query that fails with 0, still reports one.
                int unread = Math.max(unreadCount(), 1);
                LogUtil.i(TAG, "new SMS from " + number + " unread:" + unread);
                // A date of 0 or less falls back to the current time.
                MessagePush.INSTANCE.sendSMS(new CallSMSInfo(name, number, unread), body, date > 0 ? date : System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private int unreadCount() {
        Cursor cursor = null;
        try {
            // Counts the inbox rows with read = 0; a null cursor or an exception gives 0.
            cursor = context.getContentResolver().query(SMS_INBOX_URI, new String[]{"_id"}, "read = ?", new String[]{"0"}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private class SmsObserver extends ContentObserver {
        SmsObserver() {
            // The handler uses the main looper, so onChange and every query in checkNewSms run on
            // the main thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            checkNewSms();
        }
    }
}
