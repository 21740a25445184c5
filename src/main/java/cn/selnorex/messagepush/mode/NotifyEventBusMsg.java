package cn.selnorex.messagepush.mode;

/**
 * EventBus message about the notification service, e.g. "cn.selnorex.notify.start".
 */
public class NotifyEventBusMsg {
    public String msgType;

    public NotifyEventBusMsg(String msgType) {
        this.msgType = msgType;
    }
}
