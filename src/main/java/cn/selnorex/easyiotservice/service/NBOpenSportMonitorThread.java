/*
 * Uploads the stored communication frequency for the device's IMEI and reports the outcome through
 * EventBus: 22 on success, 71 then 21 when the token has expired, 67 for error 100223, and 23 for
 * any other error.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class NBOpenSportMonitorThread extends Thread {

    private static final String TAG = NBOpenSportMonitorThread.class.getSimpleName();

    private PVSPCall mSpCall = PSP.INSTANCE;
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public NBOpenSportMonitorThread(NBGlobalService service) {
        this.mService = service;
        mSharedDataService = NBSharedDataService.getInstance(service);
    }

    @Override
    public void run() {
        // The IMEI is read from PSP.INSTANCE, while the frequency comes from NBSharedDataService.
        // An empty IMEI posts 23, the same event as a failed upload, and no request is made.
        String deviceSerial = PSP.INSTANCE.getIMEI();
        if (TextUtils.isEmpty(deviceSerial)) {
            LogUtil.i(TAG, "imei号为空");
            EventBus.getDefault().post(23);
            return;
        }

        int currComFrq = mSharedDataService.getCurrComFrq();
        // Unlike NBCloseSportMonitorThread, the value sent is the stored frequency rather than 0.
        int errorCode = EasyIotNetRequestService.uploadComFrq(mService, deviceSerial, currComFrq);
        if (errorCode == 0) {
            EventBus.getDefault().post(22);
        } else if (errorCode == 1007) {// token 过期，再请求一次token
            EventBus.getDefault().post(71);
            EventBus.getDefault().post(21);
        } else if (errorCode == 100223) {
            EventBus.getDefault().post(67);
        } else {//上传失败
            EventBus.getDefault().post(23);
        }
    }
}
