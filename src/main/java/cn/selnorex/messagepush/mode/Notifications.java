package cn.selnorex.messagepush.mode;

import android.widget.RemoteViews;

/**
 * Parsed status-bar notification. NotificationMonitorClientService keeps one instance and
 * refills it for every notification.
 */
public class Notifications {
    public String packageName;
    public String content;
    public String title;
    public String line;
    public String name;
    public String text;
    public String summaryText;
    public String bigTitle;
    public String bigText;
    public long timeStamp;
    public RemoteViews remoteViews;
    public boolean isOngoing;
    public int progress;
    public int progressMax;

    public Notifications() {
    }
}
