/*
 * Downloads sport, heart-rate and sleep history from the server one month at a time, walking back
 * from today to the registration month, and saves the covered range per type in shared
 * preferences. A MSG_DOWNLOAD_DATA event posts one runnable per type on a main-looper handler.
 * Each runnable waits for network, reads the saved range and requests the newest uncached part
 * first. Each server callback saves the new bounds and asks for the next older month, or reposts
 * the runnable on failure. Per-type state lives in three-slot arrays indexed by the TYPE_
 * constants, and init must run before the event for anything to start.
 */
package cn.selnorex.presenter.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public enum NetDownloadCache {

    INSTANCE;

    private final static String TAG = NetDownloadCache.class.getSimpleName();

    /**
     * 最大Index
     */
    private static final int TIME_MAX_INDEX = 0;

    /**
     * 最小Index
     */
    private static final int TIME_MIN_INDEX = 1;

    /**
     * End timestamp of the range last requested per type, set by returnMaxSportTimeStr and saved
     * as the cached max after a successful response.
     */
    private long[] maxTime = new long[3];

    /**
     * Start timestamp of the range last requested per type; updateSnapTime and
     * requestBeforeMinTimeData step back one month from it to choose the next request.
     */
    private long[] minTime = new long[3];

    /**
     * 没网时重新检查的间隔（两分钟，毫秒）
     */
    private static final int TIME_ONE_MINUTE = 60000 * 2;

    /**
     * 运动数据下载
     */
    private static final int TYPE_DOWNLOAD_SPORT = 0;

    /**
     * 心率数据下载
     */
    private static final int TYPE_DOWNLOAD_HEART_RATE = 1;

    /**
     * 睡眠数据下载
     */
    private static final int TYPE_DOWNLOAD_SLEEP = 2;

    /**
     * Zero-based like Calendar.MONTH; with registerYear it marks the oldest month still requested.
     * Both keep their field defaults when no registration date is stored.
     */
    private int registerMonth = 0;

    private int registerYear = 2017;

    /**
     * Saved max per type when it lies outside the current month, meaning a gap between it and
     * today must be filled first; -1 or 0 means no gap is pending.
     */
    private long[] snapOriginalMaxTime = new long[3];

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * Counts types whose download has started, capped at three; reaching three clears
     * isStartDownload.
     */
    private int downloadType;

    private PVSPCall pvSpCall = PSP.INSTANCE;

    private PVServerCall pvServerCall = PServer.INSTANCE;

    /**
     * Failure retries requested per type; a runnable retries only while this is below three.
     */
    private int[] reDownLoad;

    /**
     * True when the saved max falls in the current month, so the first request starts from that
     * saved day instead of the first of the month.
     */
    private boolean[] isCurrentMonth = new boolean[3];

    private Handler handler;

    /**
     * Lets each runnable start its first download with no prior failure; cleared once all three
     * types have started.
     */
    private boolean isStartDownload = false;

    private boolean[] isUpdateData = new boolean[3];

    /**
     * Failed responses per type; a runnable retries only when this is above zero.
     */
    private int[] isFalse;

    /**
     * Counts types that ran out of months to request; at three the download is over and onDestroy
     * runs.
     */
    private int endNum;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(final UIModuleCallBackInfo event) {
        if (null != event && !TextUtils.isEmpty(event.msgType)) {
            switch (event.msgType) {
                case "MSG_DOWNLOAD_DATA":
                    LogUtil.i(TAG, "收到下载消息,开始下载操作");
                    // A null handler makes the event a no-op before init or after onDestroy.
                    if (null != handler) {
                        isStartDownload = true;

                        // Removing first keeps a repeated event from queuing a second copy of each
                        // runnable, including delayed no-network polls.
                        removeRunnable();

                        postRunnable();
                    }
                    break;
                default:
            }
        }
    }

    private void removeRunnable() {
        handler.removeCallbacks(checkSportDownloadRunnable);
        handler.removeCallbacks(checkHeartRateDownloadRunnable);
        handler.removeCallbacks(checkSleepDownloadRunnable);
    }

    private void postRunnable() {
        handler.post(checkSportDownloadRunnable);
        handler.post(checkHeartRateDownloadRunnable);
        handler.post(checkSleepDownloadRunnable);
    }

    public void init() {
        setEventBus(true);

        isFalse = new int[]{0, 0, 0};

        // The retry counters are reset only here, so the three-retry limit applies per init.
        reDownLoad = new int[]{0, 0, 0};

        if (null == handler) {
            // Main-looper handler, so the runnables, no-network polls and failure retries all run
            // on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }

        deviceType = pvSpCall.getDeviceType();

        String registerTimePart = PSP.INSTANCE.getRegisterDate();
        if (!TextUtils.isEmpty(registerTimePart)) {
            // Read as year, then one-based month, each before a '-'; a value without '-' or with
            // non-numeric parts throws here.
            registerYear = Integer.valueOf(registerTimePart.split("-")[0]);
            registerMonth = Integer.valueOf(registerTimePart.split("-")[1]) - 1;
        }
        isUpdateData = new boolean[]{false,false,false};

        isStartDownload = false;

        downloadType = 0;

        endNum = 0;

        LogUtil.i(TAG, "NetDownloadCache init()");
    }

    private void setEventBus(boolean isOpen) {
        CommonUtil.setEventBus(isOpen, this);
    }


    private void startDownloadAllData(int type) {
        if (downloadType < 3) {
            downloadType++;

            if (downloadType == 3) {
                isStartDownload = false;
            }
        }

        // Re-reading the saved range on each start means a retry resumes from whatever bounds
        // earlier successes saved.
        long[] time = returnSpTime4Type(type);
        startDownloadSportData(time[TIME_MAX_INDEX], time[TIME_MIN_INDEX], type);
    }

    /**
     * 根据不同的类型，返回不同的SP保存的数据
     *
     * @param type type
     * @return val
     */
    private long[] returnSpTime4Type(int type) {
        // Slot 0 holds the saved max and slot 1 the saved min; each is 0 when nothing is stored or
        // the text does not parse.
        long[] timeMonth = new long[2];
        switch (type) {
            case TYPE_DOWNLOAD_SPORT:
                timeMonth[TIME_MAX_INDEX] = string2Long(pvSpCall.getSportCacheMaxDate());
                timeMonth[TIME_MIN_INDEX] = string2Long(pvSpCall.getSportCacheMinDate());
                break;
            case TYPE_DOWNLOAD_HEART_RATE:
                timeMonth[TIME_MAX_INDEX] = string2Long(pvSpCall.getHeartRateCacheMaxDate());
                timeMonth[TIME_MIN_INDEX] = string2Long(pvSpCall.getHeartRateCacheMinDate());
                break;
            case TYPE_DOWNLOAD_SLEEP:
                timeMonth[TIME_MAX_INDEX] = string2Long(pvSpCall.getSleepCacheMaxDate());
                timeMonth[TIME_MIN_INDEX] = string2Long(pvSpCall.getSleepCacheMinDate());
                break;
            default:
        }
        return timeMonth;
    }

    /**
     * 开始请求服务器（下载所有的数据）
     *
     * @param timeMonthMax timeMonth
     */
    private void startDownloadSportData(long timeMonthMax, long timeMonthMin, int type) {
        isCurrentMonth[type] = false;

        // Only a valid saved range is inspected: both positive and max after min. Otherwise the
        // request covers the first of this month to tonight.
        if (timeMonthMax > 0 && timeMonthMin > 0 && timeMonthMax > timeMonthMin) {
            Calendar calendar = Calendar.getInstance();
            int currentMonth = calendar.get(Calendar.MONTH);
            calendar.setTimeInMillis(timeMonthMax);

            //当前月的数据
            if (currentMonth == calendar.get(Calendar.MONTH)) {
                isCurrentMonth[type] = true;
            } else {

                //记录原始的最大的时间戳
                snapOriginalMaxTime[type] = timeMonthMax;
            }
        }

        Calendar endOfDay = Calendar.getInstance();

        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);

        // Example: a saved max on the 12th of this month gives a request from the 12th at 00:00 to
        // 23:59:59 tonight; otherwise -1 leaves the calendar at today and the min becomes the
        // first of this month.
        startRequestServer4SportData(endOfDay, false, !isCurrentMonth[type], type, isCurrentMonth[type] ? timeMonthMax : -1);
    }

    /**
     * String转换Long类型
     *
     * @return val
     */
    public long string2Long(String result) {
        // Returns 0 for empty or non-numeric text, which callers treat as nothing cached.
        Long num = 0L;

        try {
            if (!TextUtils.isEmpty(result)) {
                num = Long.valueOf(result);
            }
        } catch (Exception e) {
        }

        return num;
    }

    /**
     * 开始请求服务器获取数据
     *  @param calendar     calendar
     * @param isAllMonth   是否全部月
     * @param isMonthStart 是否是从月的开始计算
     * @param type
     */
    private void startRequestServer4SportData(Calendar calendar, boolean isAllMonth, boolean isMonthStart, int type, long timeMonthMin) {
        // The max string must be built before the calendar moves to timeMonthMin, because both
        // bounds come from the same Calendar object.
        String maxTimeStr = returnMaxSportTimeStr(calendar, isAllMonth, type);

        if (timeMonthMin > 0) {
            calendar.setTimeInMillis(timeMonthMin);
        }

        String minTimeStr = returnMinSportTimeStr(calendar, isMonthStart, type);

        LogUtil.i(TAG, "234---startRequestServer4SportData--minTimeStr: " + minTimeStr + ",maxTimeStr: " + maxTimeStr + ",type: " + type + ",timeMonthMin: " + timeMonthMin);

        // An empty min string means the month is before registration, so nothing is sent and this
        // type counts as finished.
        if (!TextUtils.isEmpty(maxTimeStr) && !TextUtils.isEmpty(minTimeStr)) {
            switch (type) {
                case TYPE_DOWNLOAD_SPORT:
                    pvServerCall.getSportData(minTimeStr, maxTimeStr, pvServerCallback);
                    break;
                case TYPE_DOWNLOAD_HEART_RATE:
                    pvServerCall.getHeartRateData(minTimeStr, maxTimeStr, pvServerCallback);
                    break;
                case TYPE_DOWNLOAD_SLEEP:
                    pvServerCall.getSleepData(minTimeStr, maxTimeStr, pvServerCallback);
                    break;
                default:
            }
        } else {

            endNum++;

            // When the count reaches three, the permit message is posted if the stored flag is
            // set, and onDestroy stops further work.
            if (endNum == 3) {

                if (pvSpCall.getStartDownloadData()) {
                    EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_PERMIT_START_DOWNLOAD_DATA"));
                }

                onDestroy();
            }

            LogUtil.i(TAG, "234---全部下载完成--发更新UI消息,endNum: " + endNum);
        }
    }

    /**
     * 返回最大时间字符串
     *
     * @param calendar  calendar
     * @param isAllMonth 是否全部月
     * @return value
     */
    private String returnMaxSportTimeStr(Calendar calendar, boolean isAllMonth, int type) {
        if (isAllMonth) {
            TimeUtil.resetCalendar4MonthEnd(calendar);
        }

        // Kept per type so resetSpDataValue can save it as the new cached max after a success.
        maxTime[type] = calendar.getTimeInMillis();

        return TimeUtil.timeStampToString(maxTime[type], 1);
    }

    /**
     * 返回最小时间字符串
     *
     * @param calendar     calendar
     * @param isMonthStart 是否是月开始
     * @param type
     * @return value
     */
    private String returnMinSportTimeStr(Calendar calendar, boolean isMonthStart, int type) {
        if (isMonthStart) {

            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // Example: with registration in March, a request for February of that year returns
            // empty, and minTime keeps its previous value because the store below is skipped.
            if (year < registerYear || (year == registerYear && month < registerMonth)) {
                return "";
            }
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        TimeUtil.resetDayStart(calendar);

        minTime[type] = calendar.getTimeInMillis();

        return TimeUtil.timeStampToString(minTime[type], 1);
    }

    public void onDestroy() {
        LogUtil.i(TAG, "全部下载完成,现在执行onDestroy...");

        // Unregistering and nulling the handler stops no-network polls and failure retries, which
        // both check the handler; init must run again to restart.
        setEventBus(false);

        if (null != handler) {
            removeRunnable();
            handler = null;
        }
    }

    /**
     * 回调接口
     */
    private PVServerCallback pvServerCallback = new PVServerCallback() {
        @Override
        public void onSuccess(RequestType requestType) {
            returnResult(true, requestType, 0);
        }

        @Override
        public void onSuccess(BaseResponse baseResponse, RequestType requestType) {
            returnResult(true, requestType, 0);
        }

        @Override
        public void onFail(RequestType requestType, int responseCode, String message) {
            returnResult(false, requestType, responseCode);
        }
    };

    private void returnResult(boolean isSuccess, PVServerCallback.RequestType requestType, int responseCode) {
        int type = -1;

        // Maps the request type back to an array index; any other request type is ignored.
        switch (requestType) {
            case GET_SPORT_DATA:
                type = TYPE_DOWNLOAD_SPORT;
                break;
            case GET_SLEEP_DATA:
                type = TYPE_DOWNLOAD_SLEEP;
                break;
            case GET_HEART_RATE_DATA:
                type = TYPE_DOWNLOAD_HEART_RATE;
                break;
            default:
                break;
        }

        if (type > -1) {
            if (!isSuccess) {
                isFalse[type]++;
            }

            sendEventBusNotify(isSuccess, type);

            updateAllData(isSuccess, type, responseCode);
        }
    }

    /**
     * 每种类型首次下载成功时发送更新数据的消息
     *
     * @param isSuccess is
     */
    private void sendEventBusNotify(boolean isSuccess, int type) {
        if (isSuccess && !isUpdateData[type]) {
            isUpdateData[type] = true;
            // The same message is posted for all three types, once per type per init.
            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_UPDATE_SLEEP_DATA"));
        }
    }

    /**
     * 成功则继续请求更早的数据，失败则重新下载
     */
    private void updateAllData(boolean isSuccess, int type, int responseCode) {
        if (isSuccess) {
            // A gap is pending, so only the max is saved and the old min is kept; the next older
            // month toward the old max is requested.
            if (snapOriginalMaxTime[type] > 0) {
                resetSpDataValue(type, true);
                updateSnapTime(type);
            } else {
                resetSpDataValue(type, false);

                // The first request only covered the days from the saved max, and the months down
                // to the saved min are already cached, so the walk jumps to that saved min.
                if (isCurrentMonth[type]) {
                    minTime[type] = returnSpTime4Type(type)[TIME_MIN_INDEX];
                    isCurrentMonth[type] = false;
                }
                requestBeforeMinTimeData(Calendar.getInstance(), minTime[type], type);
            }
        } else {
            // Codes 8003 and 9999 are not retried. Example: a first failure makes reDownLoad 1 and
            // the runnable retries; after the third failure it is 3 and retries stop, unless
            // isStartDownload is still set.
            if (null != handler && responseCode != 8003 && responseCode != 9999) {
                LogUtil.i(TAG, "下载失败--type: " + type + ",responseCode: " + responseCode);

                reDownLoad[type]++;

                switch (type) {
                    case TYPE_DOWNLOAD_SPORT:
                        handler.removeCallbacks(checkSportDownloadRunnable);
                        handler.post(checkSportDownloadRunnable);
                        break;
                    case TYPE_DOWNLOAD_HEART_RATE:
                        handler.removeCallbacks(checkHeartRateDownloadRunnable);
                        handler.post(checkHeartRateDownloadRunnable);
                        break;
                    case TYPE_DOWNLOAD_SLEEP:
                        handler.removeCallbacks(checkSleepDownloadRunnable);
                        handler.post(checkSleepDownloadRunnable);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 更新时间
     */
    private void updateSnapTime(int type) {
        // Steps minTime back one month. If that month holds the old cached max, only the days from
        // that max to the month end are requested, and minTime is then set to the saved min so the
        // next success continues below the cached range. Example: an old max on the 20th, three
        // months back, gives two whole months, then the 20th to that month's end.
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(snapOriginalMaxTime[type]);

        int snapMaxMonth = calendar.get(Calendar.MONTH);
        int snapMaxYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(minTime[type]);
        calendar.add(Calendar.MONTH, -1);

        minTime[type] = calendar.getTimeInMillis();

        int snapMinMonth = calendar.get(Calendar.MONTH);

        // Both month and year must match, so a gap across a year boundary is still walked month by
        // month.
        if (snapMaxMonth == snapMinMonth && snapMaxYear == calendar.get(Calendar.YEAR)) {

            calendar.setTimeInMillis(snapOriginalMaxTime[type]);

            startRequestServer4SportData(calendar, true, false, type, snapOriginalMaxTime[type]);

            snapOriginalMaxTime[type] = -1;
            minTime[type] = returnSpTime4Type(type)[TIME_MIN_INDEX];
        } else {
            startRequestServer4SportData(calendar, true, true, type, -1);
        }
    }

    /**
     * 重置Sp存储的数据
     *
     * @param isSnap isSnap
     */
    private void resetSpDataValue(int type, boolean isSnap) {

        // The max is saved only if it grows the stored max. The min is saved only when no gap is
        // pending and it lowers the stored min or none is stored.
        long[] time = returnSpTime4Type(type);

        switch (type) {
            case TYPE_DOWNLOAD_SPORT:
                if (maxTime[type] > time[TIME_MAX_INDEX]) {
                    pvSpCall.setSportCacheMaxDate(String.valueOf(maxTime[type]));
                }

                if (!isSnap && (minTime[type] < time[TIME_MIN_INDEX] || time[TIME_MIN_INDEX] <= 0)) {
                    pvSpCall.setSportCacheMinDate(String.valueOf(minTime[type]));
                }
                break;
            case TYPE_DOWNLOAD_HEART_RATE:
                if (maxTime[type] > time[TIME_MAX_INDEX]) {
                    pvSpCall.setHeartRateCacheMaxDate(String.valueOf(maxTime[type]));
                }

                if (!isSnap && (minTime[type] < time[TIME_MIN_INDEX] || time[TIME_MIN_INDEX] <= 0)) {
                    pvSpCall.setHeartRateCacheMinDate(String.valueOf(minTime[type]));
                }
                break;
            case TYPE_DOWNLOAD_SLEEP:
                if (maxTime[type] > time[TIME_MAX_INDEX]) {
                    pvSpCall.setSleepCacheMaxDate(String.valueOf(maxTime[type]));
                }

                if (!isSnap && (minTime[type] < time[TIME_MIN_INDEX] || time[TIME_MIN_INDEX] <= 0)) {
                    pvSpCall.setSleepCacheMinDate(String.valueOf(minTime[type]));
                }
                break;
            default:
                break;
        }
        LogUtil.i(TAG, "保存的时间: " + maxTime[type] + ",类型: " + type);
    }

    /**
     * 请求最小时间前一个月的数据
     *
     * @param calendar  calendar
     * @param minTime   minTime
     * @param type
     */
    private void requestBeforeMinTimeData(Calendar calendar, long minTime, int type) {
        calendar.setTimeInMillis(minTime);
        calendar.add(Calendar.MONTH, -1);

        // Passing true for both flags makes the request span the whole month before minTime.
        startRequestServer4SportData(calendar, true, true, type, -1);
    }

    private Runnable checkSportDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            // With no network, the runnable polls again after TIME_ONE_MINUTE while the handler
            // exists. With network, the first run per type goes through isStartDownload and later
            // runs only as failure retries.
            if (!CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext())) {

                LogUtil.i(TAG, "现在没网,每隔一分钟检查一次，有网则下载");

                if (null != handler) {
                    handler.postDelayed(checkSportDownloadRunnable, TIME_ONE_MINUTE);
                }

            } else {
                LogUtil.i(TAG, "checkSportDownloadRunnable开始...");

                boolean condition = isStartDownload || (isFalse[TYPE_DOWNLOAD_SPORT] > 0 && reDownLoad[TYPE_DOWNLOAD_SPORT] < 3);
                if (condition) {
                    startDownloadAllData(TYPE_DOWNLOAD_SPORT);
                }
            }
        }
    };

    private Runnable checkSleepDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Same flow as the sport runnable, using the sleep slots of isFalse and reDownLoad.
            if (!CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext())) {

                LogUtil.i(TAG, "现在没网,每隔一分钟检查一次，有网则下载");

                if (null != handler) {
                    handler.postDelayed(checkSleepDownloadRunnable, TIME_ONE_MINUTE);
                }

            } else {
                boolean condition = isStartDownload || (isFalse[TYPE_DOWNLOAD_SLEEP] > 0 && reDownLoad[TYPE_DOWNLOAD_SLEEP] < 3);
                if (condition) {
                    startDownloadAllData(TYPE_DOWNLOAD_SLEEP);
                }
            }
        }
    };

    private Runnable checkHeartRateDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            // Same flow as the sport runnable, using the heart-rate slots of isFalse and
            // reDownLoad.
            if (!CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext())) {

                LogUtil.i(TAG, "现在没网,每隔一分钟检查一次，有网则下载");

                if (null != handler) {
                    handler.postDelayed(checkHeartRateDownloadRunnable, TIME_ONE_MINUTE);
                }

            } else {
                boolean condition = isStartDownload || (isFalse[TYPE_DOWNLOAD_HEART_RATE] > 0 && reDownLoad[TYPE_DOWNLOAD_HEART_RATE] < 3);
                if (condition) {
                    startDownloadAllData(TYPE_DOWNLOAD_HEART_RATE);
                }
            }
        }
    };
}
