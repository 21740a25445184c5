/*
 * A single enum instance watches the calendar events provider and asks MessagePush to refresh its
 * calendar view on every change. start stores the context and registers the observer only when
 * both calendar read and write permissions are granted. end unregisters the same observer through
 * the stored context, so start must have run first; otherwise the resulting exception is caught
 * and printed.
 */
package cn.selnorex.messagepush.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;

import cn.selnorex.messagepush.MessagePush;
import cn.selnorex.messagepush.util.LogUtil;

public enum CalendarManager {
    INSTANCE;

    //----data---------
    private String TAG = CalendarManager.class.getSimpleName();
    private Context context;
    /**
     * One observer object is shared by start and end, so the unregister call removes exactly the
     * registration made in start.
     */
    private final ContentObserver calendarObserver = new CalendarObserver();

    //----method---------
    public void start(Context context) {

        this.context = context;

        // Both permissions must be granted, and check stops at the first denied one.
        boolean hasCalendarPermission = check(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        LogUtil.i(TAG, "日历权限：" + hasCalendarPermission);
        if (hasCalendarPermission) {
            LogUtil.i(TAG, "开启日历监听...");
            // 注册内容观察者，监听日历事件
            try {
                // notifyForDescendants is true, so changes under any individual event URI also
                // fire onChange.
                context.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, calendarObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void end() {
        // 注销内容观察者
        try {
            context.getContentResolver().unregisterContentObserver(calendarObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验权限
     */
    private boolean check(String... permissionArray) {
        // Starts false, so a null context or a null or empty permission list gives false rather
        // than granted.
        boolean hasPermission = false;
        if (context != null && permissionArray != null && permissionArray.length != 0) {
            for (String permission : permissionArray) {
                hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    break;
                }
            }
        }
        return hasPermission;
    }

    //----innerclass---------
    private class CalendarObserver extends ContentObserver {

        public CalendarObserver() {
            // new Handler() binds to the looper of the thread that first touches INSTANCE, and
            // onChange is delivered on that looper.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            MessagePush.INSTANCE.setCalendarView();
        }
    }
}
