package cn.selnorex.messagepush.mode;

/**
 * One call or SMS event: contact name (may be ""), phone number and a count (missed calls or
 * unread messages).
 */
public class CallSMSInfo {
    public String name;
    public String number;
    public int count;

    public CallSMSInfo(String name, String number, int count) {
        this.name = name;
        this.number = number;
        this.count = count;
    }
}
