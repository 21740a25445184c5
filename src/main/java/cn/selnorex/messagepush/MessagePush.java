package cn.selnorex.messagepush;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.selnorex.messagepush.manager.CalendarManager;
import cn.selnorex.messagepush.manager.CallManager;
import cn.selnorex.messagepush.manager.SMSManager;
import cn.selnorex.messagepush.mode.CallSMSInfo;
import cn.selnorex.messagepush.util.LogUtil;
import cn.selnorex.presenter.implement.PSP;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry point of the phone-to-watch push. The managers hand their events here; each one goes out
 * on EventBus as a NotificationMessage that PMessagePush turns into a Bluetooth command. The
 * notification switches the user set (PSP) are applied here for SMS, social, email and calendar;
 * CallManager applies the call switches itself.
 */
public enum MessagePush {
    INSTANCE;

    public static final String SEND_INCOME_CALL = "cn.selnorex.messagepush.SEND_INCOME_CALL";
    public static final String SEND_MISS_CALL = "cn.selnorex.messagepush.SEND_MISS_CALL";
    public static final String SEND_OFF_CALL = "cn.selnorex.messagepush.SEND_OFF_CALL";
    public static final String SEND_SMS = "cn.selnorex.messagepush.SEND_SMS";
    public static final String SEND_SOCIAL = "cn.selnorex.messagepush.SEND_SOCIAL";
    public static final String SEND_EMAIL = "cn.selnorex.messagepush.SEND_EMAIL";
    public static final String SEND_CALENDAR_VIEW = "cn.selnorex.messagepush.SEND_CALENDAR_VIEW";

    private static final String TAG = "MessagePush";
    private Context context;

    /**
     * Starts the call, SMS and calendar listeners whose permissions are already granted. On a
     * first run RequestPermissionUI starts them once the user has granted the permissions.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        LogUtil.i(TAG, "MessagePush ... init");
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            CallManager.INSTANCE.start(this.context);
        }
        SMSManager.INSTANCE.start(this.context);
        CalendarManager.INSTANCE.start(this.context);
    }

    public void onDestroy() {
        LogUtil.i(TAG, "MessagePush ... onDestroy");
        CallManager.INSTANCE.end();
        SMSManager.INSTANCE.end();
        if (context != null) {
            CalendarManager.INSTANCE.end();
        }
    }

    public void sendIncomeCall(CallSMSInfo callSMSInfo) {
        post(SEND_INCOME_CALL, new Object[]{displayName(callSMSInfo)});
    }

    public void sendMissCall(CallSMSInfo callSMSInfo) {
        post(SEND_MISS_CALL, new Object[]{displayName(callSMSInfo), new Date(), Integer.valueOf(callSMSInfo.count)});
    }

    public void sendOffCall() {
        post(SEND_OFF_CALL, null);
    }

    public void sendSMS(CallSMSInfo callSMSInfo, String content, long timeStamp) {
        if (!PSP.INSTANCE.getSMSSwitch()) {
            LogUtil.i(TAG, "SMS switch off, not sent");
            return;
        }
        post(SEND_SMS, new Object[]{displayName(callSMSInfo), content == null ? "" : content, new Date(timeStamp), Integer.valueOf(callSMSInfo.count)});
    }

    /**
     * key and checkFlag are passed through to the watch command unchanged.
     */
    public void sendSocial(String title, String content, long timeStamp, byte type, int count, int key, boolean checkFlag) {
        if (!PSP.INSTANCE.getSocialSwitch()) {
            LogUtil.i(TAG, "social switch off, not sent");
            return;
        }
        post(SEND_SOCIAL, new Object[]{title, content, new Date(timeStamp), Byte.valueOf(type), Integer.valueOf(count), Integer.valueOf(key), Boolean.valueOf(checkFlag)});
    }

    public void sendEmail(String title, String content, long timeStamp, byte emailIndex, int colorIndex) {
        if (!PSP.INSTANCE.getEmailSwitch()) {
            LogUtil.i(TAG, "email switch off, not sent");
            return;
        }
        post(SEND_EMAIL, new Object[]{title, content, new Date(timeStamp), Byte.valueOf(emailIndex), Integer.valueOf(colorIndex)});
    }

    /**
     * The phone's calendar changed: PMessagePush re-reads it and sends the day/month views.
     */
    public void setCalendarView() {
        if (!PSP.INSTANCE.getCalendarSwitch()) {
            LogUtil.i(TAG, "calendar switch off, not sent");
            return;
        }
        post(SEND_CALENDAR_VIEW, null);
    }

    private String displayName(CallSMSInfo callSMSInfo) {
        return TextUtils.isEmpty(callSMSInfo.name) ? (callSMSInfo.number == null ? "" : callSMSInfo.number) : callSMSInfo.name;
    }

    private void post(String msgType, Object[] objectArray) {
        LogUtil.i(TAG, "post " + msgType);
        EventBus.getDefault().post(new NotificationMessage(msgType, objectArray));
    }
}
