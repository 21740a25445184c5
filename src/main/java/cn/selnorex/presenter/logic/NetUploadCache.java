/*
 * Uploads locally cached sleep, sport and heart-rate records when an MSG_UPLOAD_DATA event
 * arrives, then posts MSG_DOWNLOAD_DATA once per session. init registers with EventBus, reads the
 * device id and type from preferences and creates a main-looper Handler; onDestroy unregisters and
 * cancels the pending runnable. resultNum counts uploads in flight. An upload request that arrives
 * while it is nonzero is only noted in pastTaskList. The next server result then clears the note
 * and posts the upload runnable again.
 */
package cn.selnorex.presenter.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public enum NetUploadCache {
    INSTANCE;
    private static final String TAG = "NetUploadCache";
    private String deviceId;
    private String deviceType;
    private Handler handler;
    /**
     * Retry delay in milliseconds used while there is no network.
     */
    private final int TIME_OTHER_TIME = 120 * 1000;
    /**
     * Only the size matters; a non-empty list makes the next upload result rerun the upload check.
     */
    private List<Long> pastTaskList = new ArrayList<>();
    private PVServerCall pvServerCall = PServer.INSTANCE;
    private PVSPCall pvSpCall = PSP.INSTANCE;
    private PVDBCall pvdbCall = PDB.INSTANCE;
    /**
     * Guards startDownload so the download message is posted only once until resetIsFirstEnter
     * runs.
     */
    private boolean isFirstEnter = false;
    /**
     * Incremented as each upload starts and decremented in returnResult; zero means no upload is
     * in flight.
     */
    private int resultNum;
    /**
     * Success and failure are passed to returnResult alike, so a failed upload still frees its
     * slot in resultNum.
     */
    private PVServerCallback pvServerCallback = new PVServerCallback() {
        @Override
        public void onSuccess(RequestType type) {
            returnResult(true, type, 0);
        }

        @Override
        public void onSuccess(BaseResponse baseResponse, RequestType type) {
            returnResult(true, type, 0);
        }

        @Override
        public void onFail(RequestType type, int flag, String msg) {
            returnResult(false, type, flag);
        }
    };

    /**
     * 开始联网下载
     */
    private void startDownload() {
        if (!isFirstEnter) {
            LogUtil.i(TAG, "开始发下载消息...");
            isFirstEnter = true;
            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_DOWNLOAD_DATA"));
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // Registration happens before the state reset; an existing Handler is reused on repeated
        // init calls.
        setEventBus(true);
        resetIsFirstEnter();
        deviceId = pvSpCall.getWatchID();
        deviceType = pvSpCall.getDeviceType();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private void setEventBus(boolean isRegister) {
        CommonUtil.setEventBus(isRegister, this);
    }

    /**
     * 重置下载标志和上传计数
     */
    public void resetIsFirstEnter() {
        isFirstEnter = false;
        resultNum = 0;
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        setEventBus(false);
        if (handler != null) {
            // Pending checks are cancelled before the Handler is dropped. After that, events and
            // results can no longer post work.
            handler.removeCallbacks(checkUploadRunnable);
        }
        handler = null;
        resetIsFirstEnter();
    }

    /**
     * EventBus delivers this on the main thread, the same thread the Handler runs the upload check
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo info) {
        if (info != null && !TextUtils.isEmpty(info.msgType)) {
            switch (info.msgType) {
                case "MSG_UPLOAD_DATA":
                    LogUtil.i(TAG, "收到上传消息,检测上传---System.currentTimeMillis(): " + System.currentTimeMillis() + ",resultNum: " + resultNum);
                    if (resultNum == 0) {
                        LogUtil.i(TAG, "开始上传,resultNum: " + resultNum);
                        if (handler != null) {
                            // Removing before posting keeps at most one queued copy of the check.
                            handler.removeCallbacks(checkUploadRunnable);
                            handler.post(checkUploadRunnable);
                        }
                    } else {
                        pastTaskList.add(System.currentTimeMillis());
                    }
                    break;
            }
        }
    }

    /**
     * runnable检测上传
     */
    Runnable checkUploadRunnable = new Runnable() {
        @Override
        public void run() {
            //没得网络,120秒后再次调用
            if (!CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext())) {
                LogUtil.i(TAG, "现在没网,每隔一分钟检查一次，有网则上传");
                if (handler != null) {
                    handler.postDelayed(checkUploadRunnable, TIME_OTHER_TIME);
                }
            } else {
                // Each converted string serves only as a non-empty test; the upload calls receive
                // only the callback.
                String requestSeqSleep = ModeConvertUtil.sleepDBToSleepSERList(deviceId, deviceType, pvdbCall.getNoUploadSleepList(), new LinkedList<>());
                if (!TextUtils.isEmpty(requestSeqSleep)) {
                    // The count rises before each call; e.g. with sleep and heart-rate data
                    // pending, resultNum becomes 2 and returns to 0 after both results arrive.
                    resultNum++;
                    pvServerCall.uploadSleepData(pvServerCallback);
                }
                String requestSeqSport = ModeConvertUtil.sportCacheDBToSportSERList(pvdbCall, new LinkedList<>());
                if (!TextUtils.isEmpty(requestSeqSport)) {
                    resultNum++;
                    pvServerCall.uploadSportData(pvServerCallback);
                }
                String requestSeqHeartRate = ModeConvertUtil.heartRateDBToHeartRateSERList(pvdbCall.getNoUploadHeartRateList(), new LinkedList<>());
                if (!TextUtils.isEmpty(requestSeqHeartRate)) {
                    resultNum++;
                    pvServerCall.uploadHeartRateData(pvServerCallback);
                }
                // The download is triggered right after the uploads start, without waiting for
                // their results.
                startDownload();
            }
        }
    };


    /**
     * 返回结果
     */
    private void returnResult(boolean isSuccess, PVServerCallback.RequestType type, int message) {
        // message is the failure flag from onFail, or 0 on success.
        String result = "返回的结果: " + isSuccess + ",type: " + type.name() + ",responseCode: " + message;
        // Only the three upload types decrement the count; any other request type leaves it
        // unchanged.
        switch (type) {
            case UPLOAD_SPORT_DATA:
                resultNum--;
                break;
            case UPLOAD_SLEEP_DATA:
                resultNum--;
                break;
            case UPLOAD_HEART_RATE_DATA:
                resultNum--;
                break;
        }
        // Keeps the count from going negative when more results arrive than were counted.
        if (resultNum < 0) {
            resultNum = 0;
        }
        LogUtil.i(TAG, result);
        // The rerun happens after any single result, even while other uploads are still in flight.
        if (pastTaskList.size() > 0)//上次执行过,但当前还没完成
        {
            pastTaskList.clear();
            if (handler != null) {
                handler.post(checkUploadRunnable);
            }
        }
    }
}
