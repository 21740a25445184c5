/*
 * Registers the watch with the IoT server on a background thread. It builds an NBDeviceInfo from
 * the stored IMEI, watch name and user name, and adds the phone's location when one is available.
 * The result is stored as the registration flag in NBSharedDataService and announced as an integer
 * EventBus event. The bind flag given to the constructor picks which set of event numbers is used,
 * so listeners can tell a bind from a plain registration.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.easyiotservice.bean.LocationInfo;
import cn.selnorex.easyiotservice.bean.NBDeviceInfo;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class DeviceRegisterThread extends Thread {

    private static final String TAG = DeviceRegisterThread.class.getSimpleName();
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;
    private boolean mIsBind;

    public DeviceRegisterThread(NBGlobalService service, boolean isBind) {
        mService = service;
        mIsBind = isBind;
        mSharedDataService = NBSharedDataService.getInstance(mService);
    }

    @Override
    public void run() {
        String deviceSerial = mSharedDataService.getIMEI();
        String watchName = mSharedDataService.getWatchId();
        LogUtil.i(TAG, "watchID:" + watchName);
        // 注册设备到服务器
        if (!TextUtils.isEmpty(deviceSerial) && !TextUtils.isEmpty(watchName)) {
            NBDeviceInfo deviceInfo = new NBDeviceInfo();
            deviceInfo.setConnectPointId("ctc-nanjing-iot-137");//接入点
            deviceInfo.setDeviceType("WNB11-A");//手表型号
            deviceInfo.setDevSerial(deviceSerial);//手表IMEI号
            // The same user name fills both end-user fields.
            deviceInfo.setEndUserInfo(mSharedDataService.getUserName());//用户信息
            deviceInfo.setEndUserName(mSharedDataService.getUserName());//用户名
            deviceInfo.setName(watchName);//手表名字

            //手机位置信息
            LocationInfo locationInfo = NBIotUtils.getLocationInfo(mService);
            // Location is optional. With no LocationInfo, the latitude, longitude and address stay
            // unset and registration still goes ahead.
            if (locationInfo != null) {
                deviceInfo.setLatitude(locationInfo.getLatitude());
                deviceInfo.setLongitude(locationInfo.getLongtitude());
                deviceInfo.setLocation(locationInfo.getAddress());
            }

            // The request blocks this thread and returns an error code: 0 is success, 1007 is
            // handled as an expired token, and any other value is a failure.
            int errorCode = EasyIotNetRequestService.registerDevice(mService, deviceInfo);
            if (errorCode == 0) {
                mSharedDataService.setDeviceRegisterSuccess(true);//保存注册到服务器的标志为true
                // With isBind true the success event is 81, otherwise 6; the retry and failure
                // branches follow the same pattern, 80/5 and 82/7.
                EventBus.getDefault().post(mIsBind ? 81 : 6);
            } else if (errorCode == 1007) {// token过期，请求token
                // The token event is posted before the re-register event, so it is queued first.
                // The stored registration flag is left as it was.
                EventBus.getDefault().post(71);
                EventBus.getDefault().post(mIsBind ? 80 : 5); //重新注册设备到服务器
            } else {
                mSharedDataService.setDeviceRegisterSuccess(false);
                EventBus.getDefault().post(mIsBind ? 82 : 7);
            }
        } else {
            // A missing IMEI or watch name is reported with the same failure event as a rejected
            // request, but here the stored flag is not touched.
            EventBus.getDefault().post(mIsBind ? 82 : 7);
            LogUtil.i(TAG, "imei号或者watchID为空");
        }
    }
}
