/*
 * Background thread that uploads the connect code returned by NBIotUtils for the IMEI from
 * PSP.INSTANCE. It posts the result on the default EventBus: 77 for 0, 71 then 76 for 1007, 79 for
 * 100223, and 19 for any other result or a missing IMEI.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class UploadConnectModeThread extends Thread {
    private static final String TAG = UploadConnectModeThread.class.getSimpleName();
    private PVSPCall mSpCall = PSP.INSTANCE;
    private NBGlobalService mService;

    public UploadConnectModeThread(NBGlobalService service){
        this.mService = service;
    }

    @Override
    public void run() {
        String imei = mSpCall.getIMEI();
        if (TextUtils.isEmpty(imei)) {
            LogUtil.i(TAG, "imei号为空");
            // The empty-IMEI case posts 19, the same code as a generic upload failure in this
            // thread and in UploadComFrqThread.
            EventBus.getDefault().post(19);
        } else {
            int result = EasyIotNetRequestService.uploadConnectCode(mService,imei, NBIotUtils.getConnectCode(mService));
            if(result == 0){
                EventBus.getDefault().post(77);
            } else if(result == 1007){
                EventBus.getDefault().post(71);
                EventBus.getDefault().post(76);
            } else if(result == 100223){
                EventBus.getDefault().post(79);
            } else {
                EventBus.getDefault().post(19);
            }
        }
    }
}
