/*
 * Background thread that builds an NBDeviceInfo from the stored IMEI, watch ID and user name plus
 * the current location, and sends it through EasyIotNetRequestService.updateDevice. It posts the
 * outcome on the default EventBus: 84 for result 0, 71 then 83 for 1007, and 85 for other results.
 * Without both an IMEI and a watch ID no request is made and 7 is posted.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.easyiotservice.bean.LocationInfo;
import cn.selnorex.easyiotservice.bean.NBDeviceInfo;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class UpdateDeviceInfoThread extends Thread {
    private static final String TAG = UpdateDeviceInfoThread.class.getSimpleName();
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public UpdateDeviceInfoThread(NBGlobalService service){
        this.mService = service;
        this.mSharedDataService = NBSharedDataService.getInstance(service);
    }

    @Override
    public void run() {
        String imei = mSharedDataService.getIMEI();
        String name = mSharedDataService.getWatchId();
        LogUtil.i(TAG,"watchID:"+name);
        if(!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(name)){
            NBDeviceInfo deviceInfo = new NBDeviceInfo();
            deviceInfo.setDevSerial(imei);
            // The stored user name fills both the end-user info field and the end-user name field.
            deviceInfo.setEndUserInfo(mSharedDataService.getUserName());
            deviceInfo.setEndUserName(mSharedDataService.getUserName());
            deviceInfo.setName(name);

            LocationInfo locationInfo = NBIotUtils.getLocationInfo(mService);
            // When NBIotUtils returns no location, the coordinates and address keep the bean's
            // defaults and the update is still sent.
            if(locationInfo != null){
                deviceInfo.setLatitude(locationInfo.getLatitude());
                deviceInfo.setLongitude(locationInfo.getLongtitude());
                deviceInfo.setLocation(locationInfo.getAddress());
            }
            int result = EasyIotNetRequestService.updateDevice(mService,deviceInfo);
            if(result == 0){
                EventBus.getDefault().post(84);
            } else if(result == 1007){
                EventBus.getDefault().post(71);
                EventBus.getDefault().post(83);
            } else {
                EventBus.getDefault().post(85);
            }
        } else {
            EventBus.getDefault().post(7);
            LogUtil.i(TAG,"imei号或者watchID为空");
        }
    }
}
