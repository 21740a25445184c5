package cn.selnorex.messagepush.mode;

import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply actions taken from a social notification, so that a reply typed on the watch can be sent
 * back to the app.
 */
public class ReplyResponse {
    public String packageName;
    public long timeStamp;
    public List<RemoteInput> remoteInputs = new ArrayList<>();
    public List<NotificationCompat.Action> actions = new ArrayList<>();
    public Bundle bundle;
    public String tag;

    @Override
    public String toString() {
        return "ReplyResponse{packageName=" + packageName + ", timeStamp=" + timeStamp
                + ", remoteInputs=" + remoteInputs.size() + ", actions=" + actions.size() + ", tag=" + tag + "}";
    }
}
