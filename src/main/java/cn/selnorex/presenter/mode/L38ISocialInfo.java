package cn.selnorex.presenter.mode;

import java.util.Date;

/**
 * A social-app notification for the L38I watch, posted on EventBus by PMessagePush and sent by
 * GlobalTask.
 */
public class L38ISocialInfo {
    public String title;
    public String content;
    public Date dateTime;
    public int socialCount;
    public byte socialType;

    public L38ISocialInfo(String title, String content, Date dateTime, int socialCount, byte socialType) {
        this.title = title;
        this.content = content;
        this.dateTime = dateTime;
        this.socialCount = socialCount;
        this.socialType = socialType;
    }

    @Override
    public String toString() {
        return "L38ISocialInfo{title='" + title + "', content='" + content + "', dateTime=" + dateTime
                + ", socialCount=" + socialCount + ", socialType=" + socialType + '}';
    }
}
