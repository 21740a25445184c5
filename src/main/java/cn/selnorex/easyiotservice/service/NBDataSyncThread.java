/*
 * Syncs device settings to the server. It uploads the stored communication frequency when sport
 * monitoring is on, or 0 when it is off, and then sets the force-update-weather flag to match the
 * weather-push setting. Any upload error ends the run early with an error event, so event 73 is
 * posted only after a successful upload. The IMEI comes from PSP.INSTANCE, and an empty one stops
 * the run with event 23.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.easyiotservice.data.SPConstant;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class NBDataSyncThread extends Thread {

    private static final String TAG = NBDataSyncThread.class.getSimpleName();
    private PVSPCall mSpCall = PSP.INSTANCE;
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public NBDataSyncThread(NBGlobalService service) {
        this.mService = service;
        mSharedDataService = NBSharedDataService.getInstance(mService);
    }

    @Override
    public void run() {
        String imei = PSP.INSTANCE.getIMEI();
        if (TextUtils.isEmpty(imei)) {
            LogUtil.i(TAG, "imei号为空");
            EventBus.getDefault().post(23);
            return;
        }

        boolean isSportMonitor = mSharedDataService.isSportMonitor();
        if (isSportMonitor) {
            int currComFrq = mSharedDataService.getCurrComFrq();
            int errorCode = EasyIotNetRequestService.uploadComFrq(mService, imei, currComFrq);
            if (errorCode != 0) {
                // Token expiry asks for a new token (71), then runs the sync again (72).
                if (errorCode == 1007) {
                    EventBus.getDefault().post(71);
                    EventBus.getDefault().post(72);
                } else if (errorCode == 100223) {
                    // Error 100223 gets its own event, 75; all other errors post 74.
                    EventBus.getDefault().post(75);
                } else {
                    EventBus.getDefault().post(74);
                }
                return;
            }
        } else {// 未开启运动监测，上传0
            // Error handling matches the branch above; only the uploaded value differs.
            int errorCode = EasyIotNetRequestService.uploadComFrq(mService, imei, 0);
            if (errorCode != 0) {
                if (errorCode == 1007) {
                    EventBus.getDefault().post(71);
                    EventBus.getDefault().post(72);
                } else if (errorCode == 100223) {
                    EventBus.getDefault().post(75);
                } else {
                    EventBus.getDefault().post(74);
                }
                return;
            }
        }

        boolean isWeatherPush = mSharedDataService.isWeatherPush();
        if (isWeatherPush) {
            // The flag is written before event 31 is posted, so it is already set when that event
            // is dispatched.
            mSharedDataService.setForceUpdateWeather(true);//强制更新天气信息
            EventBus.getDefault().post(31);//上传天气信息
        } else {
            // With weather push off the flag is cleared, so a value left over from an earlier run
            // is not kept.
            mSharedDataService.setForceUpdateWeather(false);
        }
        EventBus.getDefault().post(73);//数据同步成功
    }
}
