package cn.selnorex.messagepush.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.selnorex.messagepush.MessagePush;
import cn.selnorex.messagepush.mode.Notifications;
import cn.selnorex.messagepush.util.LogUtil;
import cn.selnorex.messagepush.util.SPUtil;
import cn.selnorex.presenter.implement.PSP;

/**
 * Social and mail notifications for watches on the new social format (social setting type 1).
 * Besides the known apps, any app the user chose a vibration/ring type for is pushed (watch type
 * 0 when it has no fixed type); an app set to silent (14) is not pushed. The app's ring type goes
 * to the watch as the message key.
 */
public enum NotificationManagerNew {
    INSTANCE;

    private static final String TAG = "NotificationManagerNew";
    private static final int SHOCK_RING_SILENT = 14;
    private final PushQueue pushQueue = new PushQueue();

    public void parseNotification(Context context, Handler handler, Notifications notifications, boolean isOngoing) {
        if (notifications == null || isOngoing || TextUtils.isEmpty(notifications.packageName)) {
            return;
        }
        final String packageName = notifications.packageName;
        int shockRingType = SPUtil.INSTANCE.getAppShockRingType(packageName);
        if (shockRingType == SHOCK_RING_SILENT) {
            LogUtil.i(TAG, packageName + " set to silent, not sent");
            return;
        }
        int knownType = PushQueue.socialType(packageName);
        final int emailIndex = PushQueue.emailIndex(packageName);
        if (knownType < 0 && emailIndex < 0 && shockRingType <= 0) {
            return;
        }
        final int socialType = knownType < 0 ? 0 : knownType;
        final int key = shockRingType > 0 ? shockRingType : PSP.INSTANCE.getSocialShock();
        final String title = PushQueue.senderName(notifications);
        final String content = PushQueue.messageText(notifications);
        if (TextUtils.isEmpty(content) || pushQueue.isRepeat(packageName, title, content)) {
            return;
        }
        final int count = pushQueue.nextCount(packageName);
        final long timeStamp = notifications.timeStamp;
        LogUtil.i(TAG, "push " + packageName + " title:" + title + " count:" + count + " ringType:" + key);
        pushQueue.schedule(handler, packageName, new Runnable() {
            @Override
            public void run() {
                if (emailIndex >= 0) {
                    MessagePush.INSTANCE.sendEmail(title, content, timeStamp, (byte) count, emailIndex);
                } else {
                    MessagePush.INSTANCE.sendSocial(title, content, timeStamp, (byte) socialType, count, key, true);
                }
            }
        });
    }

    public void removeNotification(Handler handler, String packageName) {
        pushQueue.remove(handler, packageName);
    }
}
