/*
 * Background thread that asks EasyIotNetRequestService to send an SOS SMS for the service and an
 * optional location, then posts 93 on the default EventBus when the call returns 0 and 94 for any
 * other result.
 */
package cn.selnorex.easyiotservice.service;

import cn.selnorex.easyiotservice.bean.LocationInfo;

import org.greenrobot.eventbus.EventBus;

public class SendSosSMSThread extends Thread{
    private static final String TAG = "SendSosSMSThread";
    
    private NBGlobalService mService;
    private LocationInfo mSosLocationInfo;

    public SendSosSMSThread(NBGlobalService service){
        // With this constructor the request is made with a null location.
        this(service,null);
    }

    public SendSosSMSThread(NBGlobalService service,LocationInfo locationInfo){
        this.mService = service;
        this.mSosLocationInfo = locationInfo;
    }

    @Override
    public void run() {
        int result = EasyIotNetRequestService.sendSosSMS(mService,mSosLocationInfo);
        if(result == 0){
            //发送SOS发信成功
            EventBus.getDefault().post(93);
        } else {
            //发送SOS发信失败
            EventBus.getDefault().post(94);
        }
    }
}
