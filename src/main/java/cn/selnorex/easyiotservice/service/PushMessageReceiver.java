/*
 * Handles broadcasts from the JPush SDK. On a registration broadcast it stores the new
 * registration ID, clears both the push and device registration flags in NBSharedDataService, and
 * posts event 5 on the default EventBus. On a custom-message broadcast it logs the title, message
 * and extra, and posts 11 when the title is "report-dev-callback". Broadcasts with other actions,
 * or with no extras, are ignored.
 */
package cn.selnorex.easyiotservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Jpush消息监听
 */
public class PushMessageReceiver extends BroadcastReceiver{
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if("cn.jpush.android.intent.REGISTRATION".equals(action)){
            if(bundle != null){
                String jpushRegisterID = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.i(TAG,"onReceive->jpushRegisterID:"+jpushRegisterID);
                NBSharedDataService sharedDataService = NBSharedDataService.getInstance(context);
                sharedDataService.setJpushRegisterId(jpushRegisterID);
                // Clearing the push flag makes the next PushRegisterThread run send the new ID
                // rather than skip as already registered.
                sharedDataService.setPushRegisterSuccess(false);
                sharedDataService.setDeviceRegisterSuccess(false);
                //重新向平台注册
                EventBus.getDefault().post(5);
            }
        } else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)){
            if(bundle != null){
                String title = bundle.getString("cn.jpush.android.TITLE");
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                String extra = bundle.getString("cn.jpush.android.EXTRA");

                Log.i(TAG, "onReceive->title:"+title);
                Log.i(TAG, "onReceive->message:"+message);
                Log.i(TAG, "onReceive->extra:"+extra);
                // A "cmd-response-callback" title is matched but posts nothing; any other title is
                // only logged.
                if("report-dev-callback".equals(title)){
                    //启动同步服务指令下发
                    EventBus.getDefault().post(11);
                } else if("cmd-response-callback".equals(title)){
                    //手表上传数据给手机的指令下发
                }
            }
        }
    }
}
