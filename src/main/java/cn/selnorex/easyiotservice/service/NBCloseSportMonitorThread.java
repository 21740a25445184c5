/*
 * Asks the server to set the device's communication frequency to 0 and reports the outcome as an
 * EventBus event: 25 on success, 71 then 24 when the token has expired, 68 for error 100223, and
 * 26 otherwise.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class NBCloseSportMonitorThread extends Thread {

    private static final String TAG = NBCloseSportMonitorThread.class.getSimpleName();
    private PVSPCall mSpCall = PSP.INSTANCE;
    private NBGlobalService mService;

    public NBCloseSportMonitorThread(NBGlobalService service) {
        this.mService = service;
    }

    @Override
    public void run() {
        // The IMEI comes from PSP.INSTANCE, not NBSharedDataService. An empty one is reported with
        // 26, the same event as a failed upload, and no request is made.
        String deviceSerial = PSP.INSTANCE.getIMEI();
        if (TextUtils.isEmpty(deviceSerial)) {
            LogUtil.i(TAG, "imei号为空");
            EventBus.getDefault().post(26);
            return;
        }

        // 0 is sent whatever frequency is stored.
        int errorCode = EasyIotNetRequestService.uploadComFrq(mService, deviceSerial, 0);
        if (errorCode == 0) {
            EventBus.getDefault().post(25);
        } else if (errorCode == 1007) {// token 过期，再请求一次token
            EventBus.getDefault().post(71);
            EventBus.getDefault().post(24);
        } else if (errorCode == 100223) {
            EventBus.getDefault().post(68);
        } else {//上传失败
            EventBus.getDefault().post(26);
        }
    }
}
