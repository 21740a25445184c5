/*
 * Holds one SMS record: the recipient name, an integer update time, the message text and an open
 * flag. All four are private and read or written through getters and setters. The no-argument
 * constructor leaves the strings null, the time 0 and the flag false.
 */
package cn.selnorex.common.model;

public class SMSRecordInfo {

    private String receiveName;
    private int updateTime;
    private String smsContent;
    private boolean isOpen;

    public SMSRecordInfo() {
    }

    /**
     * The values are stored unchanged, with no parsing of the time or message.
     */
    public SMSRecordInfo(String receiveName, int updateTime, String smsContent, boolean isOpen) {
        this.receiveName = receiveName;
        this.updateTime = updateTime;
        this.smsContent = smsContent;
        this.isOpen = isOpen;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    /**
     * Returned as stored; this class does not set its unit.
     */
    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    /**
     * Java bean naming pairs this getter with setOpen for the isOpen field.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
