/*
 * Decides whether a posted notification goes to the watch and schedules it. Only apps that
 * PushQueue knows as social or mail apps pass, and empty or repeated texts are dropped. The send
 * waits for PushQueue's per-app delay, so a later post replaces it and a removal cancels it.
 */
package cn.selnorex.messagepush.manager;

import android.os.Handler;
import android.text.TextUtils;

import cn.selnorex.messagepush.MessagePush;
import cn.selnorex.messagepush.mode.Notifications;
import cn.selnorex.messagepush.util.LogUtil;

/**
 * Social and mail notifications for watches on the original social format: only the known apps
 * are pushed, each under its fixed watch type.
 */
public enum NotificationManager {
    INSTANCE;

    private static final String TAG = "NotificationManager";
    private final PushQueue pushQueue = new PushQueue();

    public void parseNotification(Handler handler, Notifications notifications, boolean isOngoing) {
        // Ongoing notifications, and notifications without a package name, are never pushed.
        if (notifications == null || isOngoing || TextUtils.isEmpty(notifications.packageName)) {
            return;
        }
        final String packageName = notifications.packageName;
        final int socialType = PushQueue.socialType(packageName);
        final int emailIndex = PushQueue.emailIndex(packageName);
        if (socialType < 0 && emailIndex < 0) {
            return;
        }
        final String title = PushQueue.senderName(notifications);
        final String content = PushQueue.messageText(notifications);
        // Because the empty test comes first, an empty text never reaches isRepeat and so never
        // becomes the remembered key.
        if (TextUtils.isEmpty(content) || pushQueue.isRepeat(packageName, title, content)) {
            return;
        }
        // The count is raised before scheduling. If two posts from one app come 200 ms apart, one
        // message goes out, with count 2.
        final int count = pushQueue.nextCount(packageName);
        final long timeStamp = notifications.timeStamp;
        LogUtil.i(TAG, "push " + packageName + " title:" + title + " count:" + count);
        pushQueue.schedule(handler, packageName, new Runnable() {
            @Override
            public void run() {
                if (socialType >= 0) {
                    MessagePush.INSTANCE.sendSocial(title, content, timeStamp, (byte) socialType, count, 0, false);
                } else {
                    // For mail, the running count fills the byte slot and the mail app's position
                    // fills the int slot. A count above 127 wraps in the byte cast (128 becomes
                    // -128).
                    MessagePush.INSTANCE.sendEmail(title, content, timeStamp, (byte) count, emailIndex);
                }
            }
        });
    }

    /**
     * Cancels the app's pending send, restarts its count at 1 and forgets its repeat key when that
     * key is the app's.
     */
    public void removeNotification(Handler handler, String packageName) {
        pushQueue.remove(handler, packageName);
    }
}
