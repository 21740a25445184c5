package cn.selnorex.common.model;

import java.io.Serializable;

/**
 * One SOS text-message template: its server id, the text and whether it is the default one.
 */
public class SMSTemplateInfo implements Serializable {
    private int mId;
    private String mContent;
    private boolean mIsDefault;

    public SMSTemplateInfo(int id, String content, boolean isDefault) {
        this.mId = id;
        this.mContent = content;
        this.mIsDefault = isDefault;
    }

    public int getId() {
        return mId;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isDefault() {
        return mIsDefault;
    }
}
