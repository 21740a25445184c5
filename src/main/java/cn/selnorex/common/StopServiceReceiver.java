package cn.selnorex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the "stop app" action of GlobalTask's notification. Key 1 asks MainActivity to close the
 * activities and stop the foreground service.
 */
public class StopServiceReceiver extends BroadcastReceiver {
    private static final String TAG = "StopServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        int key = intent.getIntExtra("broadcast_key", 0);
        LogUtil.i(TAG, "onReceive broadcast_key: " + key);
        if (key == 1) {
            EventBus.getDefault().post(new UIModuleCallBackInfo(UIModuleCallBackInfo.MSG_TYPE_CLOSE_FOREGROUND_SERVER));
        }
    }
}
