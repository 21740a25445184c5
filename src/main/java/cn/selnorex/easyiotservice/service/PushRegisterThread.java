/*
 * Background thread that registers this device's IMEI and push registration ID with the server and
 * reports the outcome as an integer event on the default EventBus. A stored success flag skips the
 * request, and the thread then posts the same code 41 as a fresh success. Failures and missing
 * inputs post 4, while server result 1007 posts 71 and then 2, in that order.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;
import android.util.Log;

import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class PushRegisterThread extends Thread{
    private static final String TAG = PushRegisterThread.class.getSimpleName();
    private PVSPCall mSpCall = PSP.INSTANCE;
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public PushRegisterThread(NBGlobalService service){
        this.mService = service;
        this.mSharedDataService = NBSharedDataService.getInstance(service);
    }

    @Override
    public void run() {
        Log.i(TAG,"PushRegisterThread start");
        if(mSharedDataService.isPushRegisterSuccess()){
            LogUtil.i(TAG,"推送已经注册成功，无须注册");
            EventBus.getDefault().post(41);
        } else {
            String imei = mSpCall.getIMEI();
            // The ID is read through NBIotUtils under the key that NBSharedDataService and
            // PushMessageReceiver write; when it is empty, the read is repeated once with the same
            // arguments.
            String registerID = (String)NBIotUtils.getNBSharedData(mService, "jpush_register_id", String.class);

            if(TextUtils.isEmpty(registerID)) {
                registerID = (String)NBIotUtils.getNBSharedData(mService, "jpush_register_id", String.class);
            }

            LogUtil.i(TAG,"PushRegisterThread->imei:"+imei);
            LogUtil.i(TAG,"PushRegisterThread->registerID:"+registerID);
            if(!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(registerID)){
                int result = EasyIotNetRequestService.registerJpush(imei,registerID);
                if(result == 0){
                    mSharedDataService.setPushRegisterSuccess(true);
                    EventBus.getDefault().post(41);
                } else if(result == 1007){
                    EventBus.getDefault().post(71);
                    EventBus.getDefault().post(2);
                } else {
                    // Any result other than 0 or 1007 leaves the success flag false, so the next
                    // run tries again.
                    mSharedDataService.setPushRegisterSuccess(false);
                    EventBus.getDefault().post(4);
                }
            } else {
                LogUtil.i(TAG,"imei号或者jpushId为空，无法注册");
                EventBus.getDefault().post(4);
            }
        }
    }
}
