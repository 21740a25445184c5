/*
 * Background thread that uploads the stored sync frequency for the IMEI from PSP.INSTANCE and maps
 * the server result to an EventBus code: 0 posts 18, 1007 posts 71 then 20, 100223 posts 69, and
 * any other result posts 19, the same code as a missing IMEI.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class UploadComFrqThread extends Thread {
    private static final String TAG = UploadComFrqThread.class.getSimpleName();
    private PVSPCall mSpCall = PSP.INSTANCE;
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public UploadComFrqThread(NBGlobalService service){
        this.mService = service;
        this.mSharedDataService = NBSharedDataService.getInstance(service);
    }

    @Override
    public void run() {
        String imei = mSpCall.getIMEI();
        if(TextUtils.isEmpty(imei)){
            LogUtil.i(TAG,"imei号为空");
            EventBus.getDefault().post(19);
        } else {
            // Reads the value saved by setComFrq, or 3 if none was saved, so a new frequency must
            // be stored before this thread starts for it to be the one uploaded.
            int comFrqs = mSharedDataService.getCurrComFrq();
            int result = EasyIotNetRequestService.uploadComFrq(mService,imei,comFrqs);
            if(result == 0){
                EventBus.getDefault().post(18);
            } else if(result == 1007){
                EventBus.getDefault().post(71);
                EventBus.getDefault().post(20);
            } else if(result == 100223){
                EventBus.getDefault().post(69);
            } else {
                EventBus.getDefault().post(19);
            }
        }
    }
}
