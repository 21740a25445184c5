/*
 * Runs a timed background check that reconnects the watch over Bluetooth by scanning when the link
 * has dropped. init starts an RxJava interval that calls checkIsConnect on each tick, and
 * onDestroy disposes it. setIsAllowConnect only changes a flag read on each tick, so the timer
 * keeps running while auto-connect is off.
 */
package cn.selnorex.presenter.logic;

import android.content.Context;
import android.text.TextUtils;

import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public enum NetBackground {


    INSTANCE;

    private final static String TAG = NetBackground.class.getSimpleName();

    private Context context;

    private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;

    private PVSPCall pvspCall = PSP.INSTANCE;

    private Disposable disposable;

    private int timeMinute;

    /**
     * Read on every tick; false skips the whole check without stopping the interval.
     */
    private boolean isAllowConnect = true;

    private int versioncode=1;

    public void init() {
        LogUtil.i(TAG, "开启定时检查蓝牙是否已连接");
        context = PresenterAppContext.INSTANCE.getContext();
        if (null != context) {
            timeMinute = 90;
            // The period is 90 seconds and the first tick comes after one full period; with no
            // scheduler given, Flowable.interval emits on RxJava's computation scheduler.
            disposable = Flowable.interval(timeMinute, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    checkIsConnect(context);
                }
            });
        }
    }

    /**
     * 检查手表是否连接
     */
    private void checkIsConnect(Context context) {
        LogUtil.i(TAG, "connect : 每分钟检查是否绑定，绑定的话则检查是否已连接，没有则进行扫描连接");
        // A scan starts only when auto-connect is allowed, the watch is not already connected and
        // a watch ID is stored.
        if (isAllowConnect && !pvBluetoothCall.isConnect()) {
            if (!TextUtils.isEmpty(pvspCall.getWatchID())) {
                // Bluetooth, location permission and GPS must all check out; if any fails this
                // tick does nothing and the next tick tries again.
                if(DeviceUtil.checkBluetoothStatus(PresenterAppContext.INSTANCE.getContext()) && DeviceUtil.checkLocationPermission(PresenterAppContext.INSTANCE.getContext())) {
                    if (DeviceUtil.checkGPSStatus(context)) {
                        LogUtil.i(TAG, "后台连接：扫描连接中");
                        pvBluetoothCall.connectByScan();
                    }
                }
            }
        }
    }

    /**
     * 停止定时检查连接的任务
     */
    public void onDestroy() {
        LogUtil.i(TAG, "销毁检查Token和Image线程");
        disposable = CommonUtil.dispose(disposable);
    }

    /**
     * 设置允许自动连接
     *
     * @param isAllowConnect val
     */
    public void setIsAllowConnect(boolean isAllowConnect) {
        this.isAllowConnect = isAllowConnect;
    }

}
