/*
 * An Android service that only logs on creation and unregisters its calendar observer when
 * destroyed. onBind returns null, so the service can be started but not bound. Its observer, like
 * the one in CalendarManager, forwards every change to MessagePush.setCalendarView, and any
 * failure while unregistering is caught and printed.
 */
package cn.selnorex.messagepush.manager;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;

import cn.selnorex.messagepush.MessagePush;
import cn.selnorex.messagepush.util.LogUtil;

public class CallSMSManager extends Service {

    //----data---------
    private static final String TAG = CallSMSManager.class.getSimpleName();
    private final ContentObserver calendarObserver = new CalendarObserver();

    //----method---------
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "电话/短信 推送服务启动......");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销内容观察者
        try {
            getContentResolver().unregisterContentObserver(calendarObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----innerclass---------
    private class CalendarObserver extends ContentObserver {
        public CalendarObserver() {
            // The service is constructed on the main thread, so this Handler uses the main looper.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            MessagePush.INSTANCE.setCalendarView();
        }
    }
}
