/*
 * Checks whether NotificationReceiveService is running and, when it is not, turns its component
 * off and on again, retrying on a Handler. The constructor schedules the first check 15 seconds
 * out; each run counts num down, checks once, and reposts itself 30 seconds later only while the
 * service is missing. The chain ends when the service is found or num reaches zero, at which point
 * onDestroy removes pending posts and drops the handler.
 */
package cn.selnorex.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import cn.selnorex.messagepush.server.NotificationReceiveService;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

public class NotifyRunnable implements Runnable {
    private static final String TAG = "NotifyRunnable";
    private Context context;
    public Handler handler;
    /**
     * Starting at 10, runs one to nine perform checks and the tenth calls onDestroy, so a service
     * that never appears is checked at 15 s, 45 s and so on up to 255 s.
     */
    public int num = 10;

    public NotifyRunnable(Context context, Handler handler) {
        LogUtil.i(TAG, TAG + " ... start");
        this.context = context;
        this.handler = handler;
        handler.postDelayed(this, 15000);
    }

    //切换组件的启用状态
    public static void resetComponent(Context context, Class<?> componentClass, boolean enable) {
        final Context appContext = context.getApplicationContext();
        final PackageManager manager = appContext.getPackageManager();
        ComponentName appNotificationService = new ComponentName(appContext, componentClass);
        int status = manager.getComponentEnabledSetting(appNotificationService);
        // DEFAULT counts as on; turning on sets the component back to DEFAULT, its manifest state,
        // rather than forcing ENABLED, and DONT_KILL_APP keeps the app process alive through the
        // change.
        if (status == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            if (!enable) {
                //服务开启，设置为不开启
                manager.setComponentEnabledSetting(appNotificationService, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } else {
            if (enable) {
                //服务不开启，设置为开启
                manager.setComponentEnabledSetting(appNotificationService, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            }
        }
        LogUtil.e(TAG, TAG + "....resetComponent...componentEnabledSetting: " + status);
    }

    @Override
    public final void run() {
        LogUtil.i(TAG, TAG + " ... run...num: " + num);
        num--;
        if (num > 0) {
            startService();
        } else {
            onDestroy();
        }
    }

    private void startService() {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isWork = false;
        List<ActivityManager.RunningServiceInfo> mServicelist = mActivityManager.getRunningServices(200);
        for (ActivityManager.RunningServiceInfo mSerlist : mServicelist) {
            //如果在list里存在这个service, 则service正常
            if (mSerlist.service.getClassName().equals(NotificationReceiveService.class.getName())) {
                isWork = true;
                break;
            }
        }
        LogUtil.e(TAG, TAG + "....startService");
        //如果不存在，则将其重新启动
        if (!isWork) {
            LogUtil.w(TAG, "startService 执行了");
            resetComponent(context, NotificationReceiveService.class, false);
            resetComponent(context, NotificationReceiveService.class, true);

            if(num > 0) {
                handler.postDelayed(this, 30000);
            }
        }
    }

    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
    }
}
