/*
 * On a background thread, posts event 5 to ask for device registration when the network is up and
 * the device is not yet marked as registered.
 */
package cn.selnorex.easyiotservice.service;

import cn.selnorex.presenter.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class InitCheckThread extends Thread {

    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public InitCheckThread(NBGlobalService service) {
        mService = service;
        mSharedDataService = NBSharedDataService.getInstance(service);
    }

    @Override
    public void run() {
        // 有网络且设备未注册时，请求注册设备
        if (!CommonUtil.checkNetWork(mService)) {
            // Without a network it returns without posting any event.
            return;
        }

        boolean isRegister = mSharedDataService.isDeviceRegisterSuccess();
        if (!isRegister) {
            EventBus.getDefault().post(5);//注册设备到服务器
        }
    }
}
