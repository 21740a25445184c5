/*
 * Runs a repeating firmware update check on a main-looper Handler and downloads any newer firmware
 * files it finds. Each run of checkUpdateRunnable asks the connected device for its version over
 * Bluetooth, then reschedules itself. pvBluetoothCallback turns that reply into deviceOTAVersion
 * and asks the server for the firmware list. pvServerCallback picks one entry for each of six
 * firmware kinds and starts downloads, then counts finished files. When nothing is left pending,
 * it posts a new-version event on EventBus. The callbacks and the runnable share interval,
 * downloadUrl, startDownloadNum, serverOTAPathVersion and curServerVersion. init or checkUpdateNow
 * must run first to create the handler, and onDestroy stops the loop.
 */
package cn.selnorex.presenter.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DevelopUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.FirmwareVersionNew;
import cn.selnorex.server.mode.device.GetFirmwareVersionNewNet;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * A single enum constant holds all of this shared state, so every caller and callback works on the
 * same counters and paths.
 */
public enum  NetOTA {
    INSTANCE;

    private final static String TAG = NetOTA.class.getSimpleName();

    /**
     * Delay used each time the runnable reschedules itself; the callbacks and methods below change
     * it between 60 s, 5 min and 10 min.
     */
    public int interval = 60 * 1000;
    public int CHECK_ONE_VERSION_TIME = 60 * 1000;
    public int CHECK_TOKEN_VERSION_TIME = 5 * 60 * 1000;
    //临时：10分钟
    public int TEM_MINUTES = 10 * 60 * 1000;
    //服务器 未全部下载完成时再次检查
    public int CHECK_TOKEN_VERSION_TIME_C = 60 * 60 * 1000;
    /**
     * Stays null until init or reCheckUpdate creates it. onDestroy sets it back to null, which
     * ends the self-rescheduling at the end of run.
     */
    private Handler handler;
    /**
     * Set from the entries for index 1 or 3 of the server list, and cleared again when
     * startOrDownloadFirmware finds no update for those indexes, so the last of the two to run
     * decides the value.
     */
    public String curServerVersion = "";//当前服务器版本
    /**
     * Must be non-empty, or a successful device-version reply never leads to a server query.
     */
    private String updateType;

    public OTAPathVersion deviceOTAVersion;//当前 返回的网络请求参数
    public OTAPathVersion serverOTAPathVersion;//保存服务器返回的 版本号 和 版本文件的路径

    PVServerCall pvServerCall = PServer.INSTANCE;
    PVSPCall pvspCall = PSP.INSTANCE;
    PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;

    Runnable checkUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG,"OTA：定时检查OTA中...");

            // If the device type is unknown, Bluetooth is disconnected or there is no network,
            // this round only logs; the repost below still retries after the current interval.
            if (TextUtils.isEmpty(pvspCall.getDeviceType())
                    || !pvBluetoothCall.isConnect()
                    || !CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext())) {
                LogUtil.e(TAG,"OTA：设备没连上或没有网络，再过" + interval / 1000 + "秒重试...!!!");

            }else {
                LogUtil.w(TAG,"OTA：设备已连上并网络可用，获取设备版本");
                // The next self-repost waits 5 minutes unless a callback changes interval or
                // reposts the runnable first.
                interval = CHECK_TOKEN_VERSION_TIME;
                // X23P uses its own command with arguments 1 and 2. The two L38I types use the
                // plain version command. Every other type uses the extended command, and a failed
                // extended command falls back to the plain one in onFail below.
                if ("X23P".equals(pvspCall.getDeviceType())) {
                    pvBluetoothCall.getLemovtDeviceVersion(pvBluetoothCallback,1,2);
                } else if("L38I_OEM1_Portronics".equals(pvspCall.getDeviceType()) || "L38I_Energi".equals(pvspCall.getDeviceType())) {
                    pvBluetoothCall.getDeviceVersion(pvBluetoothCallback);
                } else {
                    pvBluetoothCall.getDeviceVersionEx(pvBluetoothCallback);
                }
            }

            if (handler != null) {
                handler.postDelayed(checkUpdateRunnable, interval);
            }
        }
    };

    /**
     * Local target path for each firmware index 0 to 5. A non-empty slot means that file is still
     * pending.
     */
    private String [] downloadUrl = new String[6];
    /**
     * Number of slots still pending; startOrDownloadFirmware raises it and the download handler
     * lowers it.
     */
    private int startDownloadNum = 0;//是否全部下载完成，0：完成，其它值：未完成
    PVServerCallback pvServerCallback = new PVServerCallback(){
        @Override
        public void onSuccess(RequestType requestType){
        }
        @Override
        public void onSuccess(BaseResponse baseResponse, RequestType requestType){
            switch(requestType){
                // Each successful download rescans all six slots, not just the finished file. A
                // slot counts as done once its file exists and is cleared, so it is not counted
                // twice. Example: index 1 is downloaded (result > 0) and index 3 is already
                // present (result 0), giving a count of 2. When index 1 finishes, the scan finds
                // both files, the count drops to 0 and the event is posted.
                case DOWNLOAD_FIRMWARE:
                    if(serverOTAPathVersion != null && deviceOTAVersion != null){
                        for(int i = 0 ; i < 6 ; i++ ){
                            if(!TextUtils.isEmpty(downloadUrl[i])
                                    && new File(downloadUrl[i]).exists()){
                                // A zip that fails to unpack stays pending, so the count cannot
                                // reach 0 this round.
                                if (downloadUrl[i].endsWith("zip") && !OtaUtil.unZip(downloadUrl[i])) {
                                    continue;
                                }

                                LogUtil.i(TAG,"filePath: " + downloadUrl[i]);
                                startDownloadNum--;
                                downloadUrl[i] = "";
                            }
                        }
                        // The event carries the version string and the paths to the UI. interval
                        // goes back to 60 s so that checks start again.
                        if(startDownloadNum == 0){
                            LogUtil.i(TAG,"下载固件成功: 全部下载完成了...");
                            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_NEW_VERSION",
                                    curServerVersion, serverOTAPathVersion));

                            //全部下载完成，启动定时检测版本
                            interval = CHECK_ONE_VERSION_TIME;

                        }
                    }else{
                        LogUtil.i(TAG,"serverOTAPathVersion 为 null，apk出错，请检查");
                    }
                    break;
                case GET_FIRMWARE_VERSION:
                    if (baseResponse instanceof GetFirmwareVersionNewNet) {
                        GetFirmwareVersionNewNet.FirmwareVersionList firmwareVersionList = ((GetFirmwareVersionNewNet) baseResponse).firmwareVersion;
                        if (firmwareVersionList != null) {
                            FirmwareVersionNew firmwareVersionNew = null;
                            // A new server reply starts a fresh round: new path set, zero pending
                            // count and empty slots.
                            serverOTAPathVersion = new OTAPathVersion();
                            startDownloadNum = 0;
                            Arrays.fill(downloadUrl, "");
                            // Indexes map in a fixed order to the lists T, A, R, N, H and K. From
                            // each non-empty list, DevelopUtil picks an entry based on the list's
                            // last index. An empty or null list is skipped with continue, so
                            // firmwareVersionNew is never null below.
                            for (int i = 0; i < 6; i++) {
                                if (i == 0) {
                                    if (firmwareVersionList.T != null && firmwareVersionList.T.size() != 0) {
                                        firmwareVersionNew = firmwareVersionList.T.get(DevelopUtil.updateTouchLastNum(firmwareVersionList.T.size() - 1));
                                    } else {
                                        continue;
                                    }
                                } else if (i == 1) {
                                    if (firmwareVersionList.A != null && firmwareVersionList.A.size() != 0) {
                                        firmwareVersionNew = firmwareVersionList.A.get(DevelopUtil.updateApolloLastNum(firmwareVersionList.A.size() - 1));
                                    } else {
                                        continue;
                                    }
                                } else if (i == 2) {
                                    if (firmwareVersionList.R != null && firmwareVersionList.R.size() != 0) {
                                        firmwareVersionNew = firmwareVersionList.R.get(DevelopUtil.updatePictureLastNum(firmwareVersionList.R.size() - 1));
                                    } else {
                                        continue;
                                    }
                                } else if (i == 3) {
                                    if (firmwareVersionList.N != null && firmwareVersionList.N.size() != 0) {
                                        firmwareVersionNew = firmwareVersionList.N.get(DevelopUtil.updateNordicLastNum(firmwareVersionList.N.size() - 1));
                                    } else {
                                        continue;
                                    }
                                } else if (i == 4) {
                                    if (firmwareVersionList.H != null && firmwareVersionList.H.size() != 0) {
                                        firmwareVersionNew = firmwareVersionList.H.get(DevelopUtil.updateHeartRateLastNum(firmwareVersionList.H.size() - 1));
                                    } else {
                                        continue;
                                    }
                                } else if (i == 5) {
                                    if (firmwareVersionList.K != null && firmwareVersionList.K.size() != 0) {
                                        firmwareVersionNew = firmwareVersionList.K.get(DevelopUtil.updateFreeScaleLastNum(firmwareVersionList.K.size() - 1));
                                    } else {
                                        continue;
                                    }
                                }

                                // Version "0.0" is ignored here. WNB11-A shows the version alone;
                                // other types append the build, e.g. version "1.2" with build 5
                                // gives "1.2 build5".
                                if (i == 1 && !firmwareVersionNew.version.equals("0.0")) {
                                    if("WNB11-A".equals(pvspCall.getDeviceType())){
                                        curServerVersion = firmwareVersionNew.version;
                                    }else{
                                        curServerVersion = firmwareVersionNew.version + " build" + firmwareVersionNew.build;
                                    }
                                } else if (i == 3 && !firmwareVersionNew.version.equals("0.0")) {
                                    curServerVersion = firmwareVersionNew.version;
                                }

                                /**
                                 * 自动升级版本：检查后的结果，
                                 *          > 0 : 删除旧文件并下载，
                                 *          = 0 : 计入待完成，不下载，
                                 *          < 0 : 不操作
                                 */
                                int result = CommonUtil.checkFirmwareDownload(PresenterAppContext.INSTANCE.getContext(), firmwareVersionNew, serverOTAPathVersion, deviceOTAVersion, i);
                                LogUtil.i(TAG, "result: " + result);
                                startOrDownloadFirmware(result, i, firmwareVersionNew);
                            }
                            LogUtil.i(TAG, "startDownloadNum: " + startDownloadNum + ",downloadUrl: " + Arrays.toString(downloadUrl));
                            // If files are still pending, any queued run is replaced by one an
                            // hour away. Otherwise interval becomes 10 minutes for the next
                            // self-reschedule.
                            if (startDownloadNum > 0) {
                                //未全部下载完成，下一轮继续下载
                                if (handler != null) {
                                    handler.removeCallbacks(checkUpdateRunnable);
                                    handler.postDelayed(checkUpdateRunnable, CHECK_TOKEN_VERSION_TIME_C);
                                }
                            } else {
                                //临时：10分钟再检查一次
                                interval = TEM_MINUTES;
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFail(RequestType requestType,int responseCode,String errorMessage){
            // Any server failure, for a list request or a download, schedules a retry in 60 s.
            interval = CHECK_ONE_VERSION_TIME;
            reCheckUpdate(false);
        }
    };

    /**
     * 保存返回的兼容版本号
     */
    PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback(){
        @Override
        public void onSuccess(Object[] data, int length, int crc, String cmdSeq, BluetoothCommandType commandType) {
            if (commandType == BluetoothCommandType.GET_DEVICE_VERSION || commandType == BluetoothCommandType.GET_DEVICE_VERSION_EX) {
                LogUtil.w(TAG,"OTA：获取设备版本成功,updateType:" + updateType + " 设备版本:" + pvspCall.getDeviceVersion());
                if (!TextUtils.isEmpty(updateType) && !TextUtils.isEmpty(pvspCall.getDeviceVersion())) {
                    // L38I_OEM1_Portronics fills only the nordic version. Every other type,
                    // L38I_Energi included, parses the full version string and passes it through
                    // DevelopUtil.updateLastVersion.
                    if ("L38I_OEM1_Portronics".equals(pvspCall.getDeviceType())) {
                        deviceOTAVersion = new OTAPathVersion();
                        deviceOTAVersion.nordicVersion = CommonUtil.get38INordicVersion(pvspCall.getDeviceVersion());
                    } else {
                        deviceOTAVersion = DevelopUtil.updateLastVersion(OtaUtil.parseDeviceVersion(pvspCall.getDeviceVersion()));
                    }
                    LogUtil.i(TAG, "OTA：准备获取网络固件版本--90--deviceOTAVersion: " + deviceOTAVersion.toString());
                    // Cleared so that a stale value from a previous round is not shown if the new
                    // list lacks index 1 and 3 entries.
                    curServerVersion = "";
                    // With no network, the query is skipped, and the runnable's own repost tries
                    // again later.
                    if(CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext())){
                        pvServerCall.getFirmwareVersionNew(pvServerCallback, deviceOTAVersion);
                    }
                }
            }
        }

        @Override
        public void onFail(String cmdSeq, BluetoothCommandType commandType) {
            // Only the extended command falls back to the plain one. If the plain or X23P command
            // fails, a retry is scheduled in 60 s.
            if (commandType == BluetoothCommandType.GET_DEVICE_VERSION_EX) {
                LogUtil.i(TAG,"OTA：获取设备版本失败...");
                pvBluetoothCall.getDeviceVersion(pvBluetoothCallback);
            } else {
                interval = CHECK_ONE_VERSION_TIME;
                reCheckUpdate(false);
            }
        }
    };


    /**
     *
     * @param result 检查版本的结果
     * @param pos 固件类型
     * @param firmwareVersionNew 获取到的版本
     */

    private void startOrDownloadFirmware(int result,int pos,FirmwareVersionNew firmwareVersionNew){
        // Picks the local target path for this index from the path set that checkFirmwareDownload
        // filled in; for index 2, only the first picture path is used.
        String changeOTAPath = "";
        switch(pos){
            case 0:
                changeOTAPath = serverOTAPathVersion.touchPanelPath;
                break;
            case 1:
                changeOTAPath = serverOTAPathVersion.apolloPath;
                break;
            case 2:
                if (serverOTAPathVersion.picturePathArray != null && serverOTAPathVersion.picturePathArray.length > 0) {
                    changeOTAPath = serverOTAPathVersion.picturePathArray[0];
                }
                break;
            case 3:
                changeOTAPath = serverOTAPathVersion.nordicPath;
                break;
            case 4:
                changeOTAPath = serverOTAPathVersion.heartRatePath;
                break;
            case 5:
                changeOTAPath = serverOTAPathVersion.freeScalePath;
                break;
        }
        final String url = firmwareVersionNew.downloadUrl;
        // A slot becomes pending only when result >= 0 and both the server URL and the local path
        // are non-empty. With result 0, nothing is downloaded; the slot counts as done once the
        // download-success rescan finds its file. If no download starts at all, that rescan never
        // runs and the one-hour recheck takes over.
        if(result >= 0 && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(changeOTAPath)){
            startDownloadNum ++;
            downloadUrl[pos] = changeOTAPath;
            //result>0:删除旧文件并下载； =0:不下载；result<0：不操作，无更新
            if(result > 0){
                File file = new File(changeOTAPath);
                // The old file is deleted first, so the rescan cannot mistake a stale file for the
                // new download.
                file.delete();
                pvServerCall.downloadByURL(url, new File(changeOTAPath), pvServerCallback);
                LogUtil.i(TAG,"OTA：清空升级文件，并下载固件中...changeOTAPath: "+changeOTAPath+",url: "+url+",pos: "+pos);
            }
        }else{
            //没有需要升级的
            if(pos == 1 || pos == 3){
                //apollo/nordic 没有新版本时清空服务器版本号
                curServerVersion = "";
            }
            LogUtil.i(TAG,"OTA：检查版本完成：没有需要升级的...url: "+url+",result: " + result+",pos: "+pos+",changeOTAPath: "+changeOTAPath);
        }
    }


    /**
     * Creates the handler if needed, removes any queued run so only one copy is scheduled, and
     * starts the loop after 60 s. It also resets the pending count, but the slots keep their paths
     * until the next server list.
     */
    public void init() {
        LogUtil.i(TAG, "开启定时检查OTA...");
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        interval = CHECK_ONE_VERSION_TIME;
        handler.removeCallbacks(checkUpdateRunnable);
        handler.postDelayed(checkUpdateRunnable, interval);

        startDownloadNum = 0;
    }

    /**
     * Removes the queued run and drops the handler. A run already in progress sees null and does
     * not repost itself.
     */
    public void onDestroy() {
        LogUtil.i(TAG, "销毁检查OTA线程");
        if (handler != null) {
            handler.removeCallbacks(checkUpdateRunnable);
            handler = null;
        }
    }

    /**
     * Stores the update type, deletes previously saved OTA files through CommonUtil, and runs a
     * check right away instead of waiting for the timer.
     */
    public void checkUpdateNow(String updateType) {
        LogUtil.i(TAG,"升级类型:"+updateType);
        this.updateType = updateType;
        CommonUtil.clearOTAFiles(PresenterAppContext.INSTANCE.getContext());
        interval = CHECK_ONE_VERSION_TIME;
        reCheckUpdate(true);
    }

    /**
     * Removing before posting keeps at most one copy of the runnable queued. false waits for the
     * current interval.
     */
    private void reCheckUpdate(boolean isImmediately) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(checkUpdateRunnable);
        if (isImmediately) {
            handler.post(checkUpdateRunnable);
        } else {
            handler.postDelayed(checkUpdateRunnable, interval);
        }
    }

    /**
     * Unlike checkUpdateNow, this only stores the type; it does not clear files or start a check.
     */
    public void setUpdateType(String updateType) {
        LogUtil.i(TAG,"设置升级类型:"+updateType);
        this.updateType = updateType;
    }

}
