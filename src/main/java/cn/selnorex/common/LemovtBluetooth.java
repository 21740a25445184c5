/*
 * Drives binding and data sync for one family of watches by queuing a fixed series of requests
 * through the Bluetooth presenter and reacting to each result in one of two shared inner
 * callbacks. bindDevice and syncData store the caller's callback and pass their own inner callback
 * to every request, so the inner callback decides what the caller hears. A bind is reported as
 * success only at its final step, and a sync only when sleep retrieval ends, while a failed step
 * is reported at once. Values such as watch ID, step and calorie totals are read back from the PSP
 * store after each step, and a finished sync also posts a UI event on the default EventBus.
 */
package cn.selnorex.common;

import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 与Lemovt设备蓝牙交互业务类
 */
public class LemovtBluetooth {
    private static final String TAG = "LemovtBluetooth";

    /**
     * Eager singleton holding both stored caller callbacks. A second bindDevice or syncData before
     * the first finishes redirects the earlier run's remaining results to the new caller.
     */
    private static final LemovtBluetooth sInstance = new LemovtBluetooth();

    private PVSPCall mSpCall = PSP.INSTANCE;

    private PVBluetoothCallback mBindCallBack;
    private PVBluetoothCallback mSyncCallBack;

    private LemovtBluetooth(){

    }

    public static LemovtBluetooth getsInstance(){
        return sInstance;
    }

    /**
     * Requests are issued in this order: watch ID, device version with second argument 1 then 0,
     * then the bind itself. Only the bind result reaches the caller as success, and the earlier
     * steps are just logged by bindCallBack.
     */
    public void bindDevice(PVBluetoothCallback callback, String ... macs){
        mBindCallBack = callback;
        PBluetooth.INSTANCE.getWatchID(bindCallBack, 0, macs);//先获取设备id
        PBluetooth.INSTANCE.getLemovtDeviceVersion(bindCallBack, 1, 0, macs);
        PBluetooth.INSTANCE.getLemovtDeviceVersion(bindCallBack, 0, 0, macs);
        PBluetooth.INSTANCE.bindLemovtDevice(bindCallBack, 0, macs);
    }

    /**
     * 同步lemovt蓝牙设备
     * @param callback 回调
     * @param macs 设备mac地址
     */
    public void syncData(PVBluetoothCallback callback, String ... macs){
        // The checked address list is used for every queued step. The later sleep-data request
        // goes only to the MAC reported with the count result.
        String[] addresses = PBluetooth.INSTANCE.checkMACs(macs);
        mSyncCallBack = callback;
        PBluetooth.INSTANCE.syncLemovtDeviceData(syncCallBack, true, 4,addresses);//同步用户信息和时间
        PBluetooth.INSTANCE.syncLemovtDeviceData(syncCallBack, false,4, addresses);//同步今天数据
        PBluetooth.INSTANCE.deleteSportData(syncCallBack, addresses);
        PBluetooth.INSTANCE.getAllDataTypeCount(syncCallBack, 4, addresses);
        PBluetooth.INSTANCE.getSportSleepMode(syncCallBack, 4, addresses);
    }

    /**
     * Shared result handler for bind requests. GET_DEVICE_TYPE is handled although bindDevice does
     * not request it, and any other success type is ignored.
     */
    private PVBluetoothCallback bindCallBack = new PVBluetoothCallback() {

        @Override
        public void onSuccess(Object[] objects, int len, int dataType, String mac, BluetoothCommandType bluetoothCommandType) {
            switch (bluetoothCommandType){
                case GET_WATCH_ID:
                    LogUtil.i(TAG, "获取设备ID成功:" + mSpCall.getWatchID());
                    break;
                case GET_DEVICE_VERSION:
                    LogUtil.i(TAG, "获取设备版本成功:" + mSpCall.getDeviceVersion());
                    break;
                case GET_DEVICE_TYPE:
                    LogUtil.i(TAG, "获取设备类型成功:" + mSpCall.getDeviceType());
                    break;
                case BIND_LEMOVT_DEVICE:
                    LogUtil.i(TAG, "绑定设备成功");
                    if (mBindCallBack != null){
                        mBindCallBack.onSuccess(new Object[]{100}, 1, 0, mac, BluetoothCommandType.BIND_SUCCESS);
                    }
                    break;
            }
        }

        @Override
        public void onFail(String mac, BluetoothCommandType bluetoothCommandType) {
            // A failed step at any stage undoes the bind: queued commands for this MAC are
            // dropped, the link is closed, and the stored watch ID, version, MAC and name are
            // reset to empty. The caller then gets BIND_FAIL rather than the type of the step that
            // failed.
            PBluetooth.INSTANCE.clearSendCommand(mac);
            PBluetooth.INSTANCE.disConnect(mac);
            PSP.INSTANCE.setWatchID("");
            PSP.INSTANCE.setDeviceVersion("");
            PSP.INSTANCE.setMAC("");
            PSP.INSTANCE.setDeviceName("");
            if (mBindCallBack != null){
                mBindCallBack.onFail(mac, BluetoothCommandType.BIND_FAIL);
            }
        }
    };

    private PVBluetoothCallback syncCallBack = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] objects, int len, int dataType, String mac, BluetoothCommandType bluetoothCommandType) {
            switch (bluetoothCommandType){
                case GET_DEVICE_DISPLAY:
                    LogUtil.i(TAG, "总运动步数:"+mSpCall.getDeviceStep()+"  总卡路里:"+mSpCall.getDeviceCalories());
                    // Totals are read from the store after this step and cached as today's sport
                    // row.
                    saveDisplaySport();
                    break;
                case SYNC_USER_INFO_TIME:
                    LogUtil.i(TAG, "同步用户信息和时间成功");
                    break;
                case DELETE_SPORT_DATA:
                    LogUtil.i(TAG, "删除运动数据成功");
                    break;
                case GET_ALL_DATA_TYPE_COUNT:
                    // The count result carries an int array in objects[0], and index 1 is the
                    // sleep record count. For a count of 5, sleep data is requested for 5 records
                    // and success is reported only after GET_SLEEP_DATA. For 0, success is
                    // reported here at once.
                    int sleepCount = ((int[])objects[0])[1];
                    LogUtil.i(TAG, "获取睡眠条数成功:"+sleepCount);
                    if (sleepCount > 0){
                        PBluetooth.INSTANCE.getSleepData(syncCallBack, sleepCount, 4, mac);
                    }else {
                        sendSyncSuccess(mac);
                    }
                    break;
                case GET_SLEEP_DATA:
                    LogUtil.i(TAG, "获取睡眠数据成功");
                    sendSyncSuccess(mac);
                    break;
            }
        }

        @Override
        public void onFail(String mac, BluetoothCommandType bluetoothCommandType) {
            // Clears the queue and logs, so the remaining steps for this MAC are dropped, then
            // reports the failed step to the caller.
            LogUtil.i(TAG, "onFail->bluetoothCommandType:" + bluetoothCommandType);
            PBluetooth.INSTANCE.clearSendCommand(mac);
            LogUtil.i(TAG, "同步失败");
            if (mSyncCallBack != null){
                mSyncCallBack.onFail(mac, bluetoothCommandType);
            }
        }
    };

    /**
     * The caller hears success with the payload {100}, and the EventBus event is posted even when
     * no caller callback is set.
     */
    private void sendSyncSuccess(String mac) {
        if (mSyncCallBack != null) {
            mSyncCallBack.onSuccess(new Object[]{100}, 1, 0, mac, PVBluetoothCallback.BluetoothCommandType.SYNC_SUCCESS);
        }
        EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_SYNC_ALL_SUCCESS"));
    }

    private void saveDisplaySport() {
        LogUtil.i(TAG, "正在保存运动数据");
        // Nothing is written when both the step and calorie totals are zero.
        if (mSpCall.getDeviceStep() > 0 || mSpCall.getDeviceCalories() > 0) {
            SportCacheDB sportCache = new SportCacheDB();
            sportCache.setSportTime(0);
            sportCache.setStep(mSpCall.getDeviceStep());
            sportCache.setCalories(mSpCall.getDeviceCalories());
            double sex = (mSpCall.getGender() == 0) ? 0.415 : 0.413;//男：女
            // Distance = factor × steps × height / 100, truncated to int, where gender 0 uses
            // 0.415 and any other value uses 0.413. For 10000 steps, height 170 and gender 0:
            // 0.415 × 10000 × 170 / 100 = 7055.
            int distance = (int) (sex * mSpCall.getDeviceStep() * mSpCall.getHeight() / 100);
            sportCache.setDistance(distance);
            sportCache.setIsUpdateIng(-1);
            // The row is keyed by the start of the current day, and the same timestamp is the
            // match condition for saveOrUpdate, so repeated syncs on one day target that day's
            // single row.
            long currDayStartTime = TimeUtil.getDayStartTimeStampNew(Calendar.getInstance());
            sportCache.setTimeStamp(currDayStartTime);
            sportCache.saveOrUpdate("timeStamp=?", currDayStartTime + "");
        }
    }
}
