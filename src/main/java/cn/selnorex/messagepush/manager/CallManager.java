/*
 * Listens to phone call state changes and turns them into push messages. Ringing sends an
 * incoming-call notice, idle or off-hook sends a call-ended notice, and a ringing-to-idle
 * transition schedules a delayed missed-call check. start calls end first so repeated starts never
 * stack listeners, then registers a new listener and seeds the missed-call count. end unregisters
 * the listener and drops pending delayed work. The listener and the delayed runnable share
 * lastState, the timestamp and mLastCallNum, and SPUtil switches gate the incoming-call and
 * missed-call messages.
 */
package cn.selnorex.messagepush.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.selnorex.messagepush.MessagePush;
import cn.selnorex.messagepush.mode.CallSMSInfo;
import cn.selnorex.messagepush.util.CallSMSUtil;
import cn.selnorex.messagepush.util.LogUtil;
import cn.selnorex.messagepush.util.SPUtil;

public enum CallManager {
    INSTANCE;
    //----data---------
    private String TAG = CallManager.class.getSimpleName();
    /**
     * Static, so it survives restarts; it holds the previous state so the listener can detect
     * ringing followed by idle.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    //上次来电状态的时间戳
    private long lastCallStateTimeStamp;
    private static int missCallNum = 0;//本地记录的未接电话条数
    /**
     * Number from the last ringing event, used by the delayed missed-call task when it gets an
     * empty number.
     */
    private String mLastCallNum;
    private MyCallListener customPhoneListener;
    private Context context;
    private Handler mHandler;


    public void start(Context context) {
        // Unregisters any earlier listener and clears pending callbacks before they are replaced.
        end();
        this.context = context;
        // Main-looper handler, so the delayed missed-call task runs on the main thread whichever
        // thread calls start.
        mHandler = new Handler(Looper.getMainLooper());
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        customPhoneListener = new MyCallListener();
        if (tm != null) {
            tm.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        missCallNum = CallSMSUtil.INSTANCE.getMissCallCount(context);
    }

    public void end() {
        if (customPhoneListener != null && context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        customPhoneListener = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    //----innerclass---------
    private class MyCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // A ringing event without a number is dropped entirely, so lastState is not set to
            // ringing and the later idle event is not treated as a missed call.
            if (state == TelephonyManager.CALL_STATE_RINGING && TextUtils.isEmpty(incomingNumber)) {
                LogUtil.i(TAG, "来电号码为空，可能没有电话权限，");
                return;
            }
            // Events within 200 ms of the last accepted one are ignored. For example, an idle
            // arriving 150 ms after ringing is skipped, which also skips the missed-call check and
            // leaves lastState unchanged.
            if (Math.abs(System.currentTimeMillis() - lastCallStateTimeStamp) < 200) {
                //两次电话状态变化间隔过短时做防抖动处理
                LogUtil.i(TAG, "两次电话状态变化太快，跳过...");
                return;
            }
            lastCallStateTimeStamp = System.currentTimeMillis();//记录当前状态的时间戳


            String mName = "";

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                // The call-ended message is sent without consulting any settings switch.
                case TelephonyManager.CALL_STATE_OFFHOOK:  //摘机状态和挂机状态都认为是挂断电话
                    LogUtil.i(TAG, "--->挂断 发送来电挂断");
                    MessagePush.INSTANCE.sendOffCall();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    mName = CallSMSUtil.INSTANCE.getContactNameByNumber(context, incomingNumber);
                    // Numbers of two characters or fewer are replaced by eleven zeros before being
                    // stored and sent.
                    if (incomingNumber.length() <= 2) {
                        incomingNumber = "00000000000";
                    }
                    mLastCallNum = incomingNumber;

                    if (TextUtils.isEmpty(mName)) {
                        mName = "";
                    }

                    // With incoming-call pushes off, lastState is still set to ringing before
                    // returning, so a following idle can still reach the missed-call check.
                    if (!SPUtil.INSTANCE.getCallSwitch()) {
                        lastState = state;
                        return;
                    }

                    LogUtil.i(TAG, "来电.............姓名:" + mName + "   号码:" + incomingNumber);
                    missCallNum = CallSMSUtil.INSTANCE.getMissCallCount(context);
                    LogUtil.i(TAG, "来电时，未接来电数量为====" + CallManager.missCallNum);
                    // The count argument is 1 here, whereas the missed-call message carries the
                    // provider's missed-call count.
                    MessagePush.INSTANCE.sendIncomeCall(new CallSMSInfo(mName, mLastCallNum, 1));
                    break;
            }
            LogUtil.e(TAG, "lastState=" + lastState + "/state=" + state);

            // Only a direct ringing-to-idle transition counts. Ringing then off-hook sets
            // lastState to off-hook, so the idle that follows is not checked.
            if ((lastState == TelephonyManager.CALL_STATE_RINGING) && (state == TelephonyManager.CALL_STATE_IDLE)) {
                //挂断电话
                if (SPUtil.INSTANCE.getMissCallSwitch()) {
                    proHandleOff(incomingNumber);
                }
            }
            lastState = state;
        }
    }


    /**
     * @Description 发送未接来电
     * <p>
     * 通话类型为 3、6503 或 814 时视为未接来电，发送未接来电数量；其余情况视为自己挂断，不发送
     */
    private void proHandleOff(final String incomingNumber) {
        //延时1000ms发送，避免太快
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String phoneNum = "";
                // The idle event may arrive with an empty number, so the number stored at ringing
                // is used instead.
                if (TextUtils.isEmpty(incomingNumber)) {
                    phoneNum = mLastCallNum;
                } else {
                    phoneNum = incomingNumber;
                }

                //获取联系人姓名
                String name = CallSMSUtil.INSTANCE.getContactNameByNumber(context, phoneNum);
                // The contact lookup uses the raw number; only the number sent is replaced by
                // eleven zeros when it is empty or short.
                if (TextUtils.isEmpty(phoneNum) || phoneNum.length() <= 2) {
                    phoneNum = "00000000000";
                }
                int mNum = CallSMSUtil.INSTANCE.getMissCallCount(context);
                LogUtil.i(TAG, "数据库未接来电数量:" + mNum + " 本地未读来电数量:" + missCallNum);
                // Whether a message is sent depends only on the call type the utility returns,
                // compared with the codes listed in the method comment.
                int type = CallSMSUtil.INSTANCE.getCallType(context);
                if ((type == 3 || type == 6503) || type == 814) {
                    LogUtil.i(TAG, "--->未接 发送未接来电");
                    MessagePush.INSTANCE.sendMissCall(new CallSMSInfo(name, phoneNum, mNum));
                } else {
                    LogUtil.i(TAG, "xxx未接 自己挂断,不发送数量");
                }
                //更新数量
                missCallNum = mNum;
                LogUtil.i(TAG, "更新本地未读来电数量:" + missCallNum);
                // Clears every pending callback on this handler, including any other delayed check
                // queued by a quick second ringing-to-idle pair.
                mHandler.removeCallbacksAndMessages(null);

            }
        }, 1000);

    }

}
