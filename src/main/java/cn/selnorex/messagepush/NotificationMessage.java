package cn.selnorex.messagepush;

/**
 * EventBus message from the push managers to PMessagePush. msgType is one of the
 * "cn.selnorex.messagepush.SEND_*" actions and objectArray holds that action's values.
 */
public class NotificationMessage {
    public String msgType;
    public Object[] objectArray;

    public NotificationMessage(String msgType, Object[] objectArray) {
        this.msgType = msgType;
        this.objectArray = objectArray;
    }
}
