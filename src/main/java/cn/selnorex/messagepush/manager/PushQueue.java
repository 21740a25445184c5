package cn.selnorex.messagepush.manager;

import android.os.Handler;
import android.text.TextUtils;

import cn.selnorex.messagepush.mode.Notifications;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared by NotificationManager and NotificationManagerNew: known apps, the text to show, and a
 * short per-app delay on the service's handler so that updates of one notification go out once
 * and a notification removed at once (read on the phone) is not sent.
 */
final class PushQueue {
    static final long SEND_DELAY_MS = 500;
    private static final long REPEAT_WINDOW_MS = 3000;

    private static final String[][] SOCIAL_APPS = {
            {"com.tencent.mm", "7"}, {"com.viber.voip", "8"}, {"com.snapchat.android", "9"},
            {"com.whatsapp", "10"}, {"com.tencent.mobileqq", "11"}, {"com.facebook.katana", "12"},
            {"com.facebook.orca", "12"}, {"com.google.android.talk", "13"}, {"com.instagram.android", "16"},
            {"com.twitter.android", "17"}, {"com.linkedin.android", "18"}, {"jp.naver.line.android", "20"},
            {"com.skype.raider", "21"}, {"com.skype.m2", "21"}};
    private static final String[] EMAIL_APPS = {"com.google.android.gm", "com.android.email",
            "com.google.android.email", "com.microsoft.office.outlook", "com.yahoo.mobile.client.android.mail",
            "com.samsung.android.email.provider"};

    private final Map<String, Runnable> pendingMap = new HashMap<>();
    private final Map<String, Integer> countMap = new HashMap<>();
    private String lastKey;
    private long lastTime;

    /** Watch social type of a known app (AppUtil.getAppNameByType), or -1. */
    static int socialType(String packageName) {
        for (String[] app : SOCIAL_APPS) {
            if (app[0].equals(packageName)) {
                return Integer.parseInt(app[1]);
            }
        }
        return -1;
    }

    /** Position of a known mail app, or -1. */
    static int emailIndex(String packageName) {
        for (int i = 0; i < EMAIL_APPS.length; i++) {
            if (EMAIL_APPS[i].equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /** The sender (the notification title without its ": " suffix), else the app label. */
    static String senderName(Notifications notifications) {
        String name = notifications.name == null ? "" : notifications.name.replaceFirst(": $", "").trim();
        return TextUtils.isEmpty(name) ? (notifications.title == null ? "" : notifications.title) : name;
    }

    static String messageText(Notifications notifications) {
        if (!TextUtils.isEmpty(notifications.bigText)) {
            return notifications.bigText;
        }
        if (!TextUtils.isEmpty(notifications.text)) {
            return notifications.text;
        }
        return notifications.content == null ? "" : notifications.content;
    }

    /** True when the same app posted the same text within a few seconds (an update, not a new message). */
    synchronized boolean isRepeat(String packageName, String title, String content) {
        String key = packageName + "\n" + title + "\n" + content;
        long now = System.currentTimeMillis();
        boolean repeat = key.equals(lastKey) && now - lastTime < REPEAT_WINDOW_MS;
        lastKey = key;
        lastTime = now;
        return repeat;
    }

    /** Messages from this app since its notifications were last cleared, this one included. */
    synchronized int nextCount(String packageName) {
        Integer count = countMap.get(packageName);
        int next = count == null ? 1 : count + 1;
        countMap.put(packageName, next);
        return next;
    }

    synchronized void schedule(Handler handler, final String packageName, final Runnable send) {
        if (handler == null) {
            send.run();
            return;
        }
        Runnable old = pendingMap.remove(packageName);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (PushQueue.this) {
                    pendingMap.remove(packageName);
                }
                send.run();
            }
        };
        pendingMap.put(packageName, task);
        handler.postDelayed(task, SEND_DELAY_MS);
    }

    synchronized void remove(Handler handler, String packageName) {
        Runnable old = pendingMap.remove(packageName);
        if (old != null && handler != null) {
            handler.removeCallbacks(old);
        }
        countMap.remove(packageName);
        if (lastKey != null && lastKey.startsWith(packageName + "\n")) {
            lastKey = null;
        }
    }
}
