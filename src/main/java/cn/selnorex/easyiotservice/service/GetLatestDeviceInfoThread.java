/*
 * Fetches the device's latest message info from the server by IMEI, keeps it in
 * NBGlobalValue.sMessageInfo and in NBSharedDataService, and reports the result through EventBus.
 * It compares the connect mode with the copy saved before this request and posts event 76 when
 * there was no earlier copy or the mode changed. After the request, whatever its result, it posts
 * the register event if the device is not yet marked as registered.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.easyiotservice.bean.NBMessageInfo;
import cn.selnorex.easyiotservice.data.NBGlobalValue;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class GetLatestDeviceInfoThread extends Thread {

    private static final String TAG = GetLatestDeviceInfoThread.class.getSimpleName();
    private PVSPCall mSpCall = PSP.INSTANCE;
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public GetLatestDeviceInfoThread(NBGlobalService service) {
        this.mService = service;
        mSharedDataService = NBSharedDataService.getInstance(service);
    }

    @Override
    public void run() {
        String deviceSerial = mSharedDataService.getIMEI();
        if (TextUtils.isEmpty(deviceSerial)) {
            LogUtil.i(TAG, "No IMEI");
            EventBus.getDefault().post(13);
            return;
        }
        // Read before the request overwrites the saved copy, so it holds the previous result for
        // the mode comparison.
        NBMessageInfo lastMessageInfo = NBIotUtils.getNBMessageInfo(mService);
        NBMessageInfo messageInfo = new NBMessageInfo();
        int errorCode = EasyIotNetRequestService.getLatestMessageInfo(mService, deviceSerial, messageInfo);
        if (errorCode == 0) {
            // 将messageInfo保存到本地
            NBGlobalValue.sMessageInfo = messageInfo;
            // The in-memory static and the saved copy get the same object.
            mSharedDataService.setNBMessageInfo(messageInfo);
            EventBus.getDefault().post(12);//成功请求到设备信息
            if (lastMessageInfo == null) {
                EventBus.getDefault().post(76);
            } else if (lastMessageInfo.getConnectMode() != messageInfo.getConnectMode()) {
                //获取到的链接模式和上一次获取的不同
                EventBus.getDefault().post(76);
            }
        } else if (errorCode == 1007) {// token 过期，再请求一次token
            // 71 is posted before 11, so the token request is queued ahead of the retry.
            EventBus.getDefault().post(71);
            EventBus.getDefault().post(11);
        } else {// 请求最新消息信息失败
            EventBus.getDefault().post(13);
        }

        // This runs after success and failure alike, but not after the early return for a missing
        // IMEI.
        boolean isRegister = mSharedDataService.isDeviceRegisterSuccess();
        if (!isRegister) {
            EventBus.getDefault().post(5);//注册设备到服务器
        }
    }
}
