/*
 * Captures reply actions from posted notifications and later uses them to send a text reply back
 * to the posting app. parceNotification extracts wearable actions and their remote inputs from a
 * StatusBarNotification and stores them in a map under an integer checksum chosen by the caller.
 * replyNotification looks up that key, fills every remote-input key with the reply text and fires
 * the first stored action's PendingIntent. Entries remain until removeNoticeReply is called,
 * except that one package's entry is dropped after a successful reply. Only additions are
 * synchronized.
 */
package cn.selnorex.messagepush.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import cn.selnorex.messagepush.mode.ReplyResponse;
import cn.selnorex.messagepush.util.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum NoticeResponseManager {
    INSTANCE;

    //----data---------
    private static final String TAG = NoticeResponseManager.class.getSimpleName();
    /**
     * Maps a checksum key to captured reply data; a later notification with the same key replaces
     * the earlier entry.
     */
    public Map<Integer, ReplyResponse> noticeReplayMaps;

    NoticeResponseManager() {
        if (noticeReplayMaps == null) {
            noticeReplayMaps = new HashMap<>();
        }
    }

    //----method---------
    private synchronized void addNoticeReply(int crcValue, ReplyResponse replyResponse) {
        noticeReplayMaps.put(crcValue, replyResponse);
        LogUtil.i(TAG, "replyResponse: " + replyResponse.toString() + ",crcValue: " + crcValue);
    }

    public void removeNoticeReply(long crcValue) {
        if (noticeReplayMaps != null && noticeReplayMaps.size() != 0) {
            // Cast to int so the boxed key is an Integer; removing with a Long would never match
            // an entry.
            noticeReplayMaps.remove((int) crcValue);
        }
    }

    public void parceNotification(int crcValue, StatusBarNotification sbn) {
        ReplyResponse replyResponse = extractWearNotification(sbn);
        if (replyResponse != null) {
            addNoticeReply(crcValue, replyResponse);
            LogUtil.i(TAG, "社交回复加入了...crcValue:" + crcValue + ",包名: " + sbn.getPackageName());
        }
    }

    public int replyNotification(Context mContext, int crcKey, String content) {
        LogUtil.i(TAG, "75---社交回复的crcKey: " + crcKey + ",社交回复的内容: " + content);
        // Returns 0 only when an action's intent was sent. It returns 1 for a missing entry, no
        // remote inputs, no actions or a cancelled intent.
        int notifyCode = 1;
        ReplyResponse replierResponse = noticeReplayMaps.get(crcKey);
        if (null != replierResponse && null != replierResponse.remoteInputs && replierResponse.remoteInputs.size() != 0) {
            int siz = replierResponse.remoteInputs.size();
            RemoteInput[] remoteInputs = replierResponse.remoteInputs.toArray(new RemoteInput[siz]);
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The stored extras bundle is written into directly, so the reply text ends up in it
            // under each result key.
            Bundle localBundle = replierResponse.bundle;
            for (RemoteInput remoteIn : remoteInputs) {
                localBundle.putCharSequence(remoteIn.getResultKey(), content);
            }
            // Attaches the bundle's values under each remote input's key, so the receiving app
            // reads the reply from the intent.
            RemoteInput.addResultsToIntent(remoteInputs, localIntent, localBundle);
            try {
                if (replierResponse.actions != null && replierResponse.actions.size() > 0) {
                    // Only the first captured action is fired, with the filled intent supplying
                    // extra data.
                    replierResponse.actions.get(0).actionIntent.send(mContext, 0, localIntent);
                    LogUtil.i(TAG, "社交回复sending from actions");
                    notifyCode = 0;
                    if (replierResponse.packageName.equals("com.facebook.orca")) {
                        removeNoticeReply(crcKey);
                    }
                    return notifyCode;
                }
            } catch (PendingIntent.CanceledException e) {
                LogUtil.e(TAG, "社交回复replyToLastNotification error: " + e.getLocalizedMessage());
            }
            notifyCode = 1;
        }
        return notifyCode;
    }

    private ReplyResponse extractWearNotification(StatusBarNotification sbn) {
        ReplyResponse replyResponse = null;

        // API level 18 and below yield no reply data.
        if (Build.VERSION.SDK_INT <= 18) {
            return null;
        } else {
            replyResponse = new ReplyResponse();
        }

        try {
            // WearableExtender reads actions from the notification's wearable extension extras,
            // not from its ordinary action list.
            List<NotificationCompat.Action> actions = new NotificationCompat.WearableExtender(sbn.getNotification()).getActions();
            if (actions.size() != 0) {
                replyResponse.packageName = sbn.getPackageName();
                replyResponse.timeStamp = sbn.getPostTime();
                LogUtil.i(TAG, "actions:" + actions.size());
                int i = 0;
                // Actions without remote inputs are skipped. For the single package name checked,
                // every action with inputs is collected; for any other package, the loop stops
                // after the first.
                for (NotificationCompat.Action act : actions) {
                    if (act != null && act.getRemoteInputs() != null) {
                        ++i;
                        replyResponse.remoteInputs.addAll(Arrays.asList(act.getRemoteInputs()));
                        replyResponse.actions.add(act);
                        if (i > 0) {
                            if (replyResponse.packageName.equals("com.facebook.orca")) {
                                continue;
                            } else {
                                break;
                            }
                        }
                    }
                }
                // The extras bundle is kept as the base that replyNotification later fills with
                // results.
                replyResponse.bundle = sbn.getNotification().extras;
                replyResponse.tag = sbn.getTag();
                return replyResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the notification has no wearable actions or when reading them throws.
        return null;
    }
}
