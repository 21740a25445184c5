/*
 * A single instance runs two RxJava interval timers. One timer periodically asks the connected
 * watch to sync data over Bluetooth. The other fetches weather from the server and pushes it to
 * the watch. init must run first: it stores the Context, creates the location client, reads the
 * sync interval and starts both timers; onDestroy disposes the timers and releases the location
 * client. Both paths require a Bluetooth connection and pass through checkFlag, which keeps a
 * last-run timestamp per key in preferences. The server and Bluetooth callbacks write the shared
 * fields that the next weather tick reads.
 */
package cn.selnorex.presenter.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.PublicVar;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PMessagePush;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LanguageUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.GetWeatherNet;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public enum NetSyncWeather {
    INSTANCE;

    private static final String TAG = NetSyncWeather.class.getSimpleName();
    /**
     * Subscription of the sync timer; initSync replaces it and destroySync disposes it, so only
     * one sync timer exists at a time.
     */
    private Disposable syncDisposable;
    private Disposable weatherDisposable;
    public int FIRST_TIME = 75000;//启动以后，多少毫秒进行第一次天气检查
    /**
     * Read by getGPSLocation to choose a fixed-city list query when no last known location exists;
     * cleared after each attempt made with network.
     */
    private boolean isBindWeather;//是否是绑定改变天气
    public int THREAD_CHECK_TIME = 180000;//毫秒为单位，线程检测间隔时间
    public int ONE_HOUR = 3600000;//一个小时毫秒数
    private PVServerCall pvServerCall = PServer.INSTANCE;
    private PVSPCall pvspCall = PSP.INSTANCE;
    private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;
    /**
     * Stays true until the watch reports SYNC_SUCCESS; while true, checkWeather skips the hourly
     * checkFlag(false) gate.
     */
    private boolean isFirstSync = true;

    /**
     * Only changes the log text in checkWeather; cleared once weather is handed to Bluetooth.
     */
    private boolean isFirstWeather = true;
    /**
     * checkWeather runs its fetch logic every tick unless this is 1; a send stuck at 1 is retried
     * only after weatherTime * 3, e.g. 540000 ms when weatherTime is 180000.
     */
    private int weatherSendType;//天气发送状态(-1:默认,1:已发送,3:发送成功)
    private boolean isAllowSync = true;//是否允许后台整点同步

    /**
     * Default only; init overwrites it with the stored, clamped interval.
     */
    private int syncInterval = ONE_HOUR;
    /**
     * Set to FIRST_TIME by init and raised to THREAD_CHECK_TIME after the first weather tick.
     */
    private int weatherTime = ONE_HOUR;
    /**
     * Stamped when a weather send starts, not when the watch confirms it.
     */
    private long lastUpdateTime;//更新天气时间

    private Context context;


    /**
     * Shared Bluetooth callback: SYNC_SUCCESS clears isFirstSync and SEND_WEATHER sets
     * weatherSendType to 3; onFail leaves all state unchanged.
     */
    private PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] objects, int len, int dataType, String mac, BluetoothCommandType bluetoothCommandType) {
            switch (bluetoothCommandType) {
                case SYNC_SUCCESS:
                    LogUtil.i(TAG, "后台同步成功...");
                    isFirstSync = false;
                    break;
                case SEND_WEATHER:
                    LogUtil.i(TAG, "天气同步成功...");
                    weatherSendType = 3;
                    break;
            }
        }

        @Override
        public void onFail(String mac, BluetoothCommandType bluetoothCommandType) {

        }
    };
    /**
     * Acts only on the two weather request types; other responses, including the city-list query
     * from getGPSLocation, pass through without effect.
     */
    private PVServerCallback pvServerCallback = new PVServerCallback() {
        @Override
        public void onSuccess(RequestType type) {

        }

        @Override
        public void onSuccess(BaseResponse baseResponse, RequestType type) {
            if (type == RequestType.GET_WEATHER_BY_PLACE_ID || type == RequestType.GET_WEATHER_BY_LOCATION) {
                Weather weather = new Weather();
                if (baseResponse instanceof GetWeatherNet) {
                    GetWeatherNet getWeatherNet = (GetWeatherNet) baseResponse;
                    weather.setForecastList(getWeatherNet.forecast);
                    weather.condition = getWeatherNet.condition;
                    weather.location = getWeatherNet.location;
                    weather.city = getWeatherNet.location.city;
                    // The last argument is 5 for device type WNB11-A and 4 for any other type.
                    List<WeatherBT> weatherBTS = ModeConvertUtil.weatherInfoDetailToWeatherBTList(weather, pvspCall.getTemperatureUnit(), "WNB11-A".equals(pvspCall.getDeviceType()) ? 5 : 4);
                    // If the watch is disconnected, the response is only logged and lastUpdateTime
                    // and weatherSendType keep their values.
                    if (pvBluetoothCall.isConnect()) {
                        weatherSendType = 1;//已连接，开始发送天气

                        lastUpdateTime = System.currentTimeMillis();
                        LogUtil.i(TAG, "城市名:" + weather.city);
                        isFirstWeather = false;

                        // The L38I_OEM1_Portronics device receives the whole Weather object
                        // through the PBluetooth-specific call; other devices receive city, unit
                        // and the converted list.
                        if ("L38I_OEM1_Portronics".equals(pvspCall.getDeviceType())) {
                            PBluetooth.INSTANCE.send38IWeather(pvBluetoothCallback, weather);
                        } else {
                            pvBluetoothCall.sendWeather(pvBluetoothCallback, weather.city, pvspCall.getTemperatureUnit(), weatherBTS);
                        }
                    }

                    LogUtil.i(TAG, "通过城市返回weather = " + weather.toString());
                }
            }
        }

        @Override
        public void onFail(RequestType type, int flag, String msg) {

        }
    };

    /**
     * 整点同步设置
     */
    public void setSyncInterval(int syncInterval) {
        // The timer restarts only on a real change; the value is used as given, since only init
        // clamps it to THREAD_CHECK_TIME.
        if (syncInterval != this.syncInterval) {
            this.syncInterval = syncInterval;
            destroySync();
            initSync();
        }
    }

    /**
     * 销毁流程-整点检测同步
     */
    private void destroySync() {
        syncDisposable = CommonUtil.dispose(syncDisposable);
    }

    /**
     * 初始化同步
     */
    private void initSync() {
        LogUtil.i(TAG, "173---time: " + syncInterval);
        // Milliseconds are divided down to whole seconds, e.g. 180000 gives 180 s. The first tick
        // comes after one full period, on RxJava's computation scheduler.
        syncDisposable = Flowable.interval(syncInterval / 1000, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        checkSyncRunnable();
                    }
                });
    }

    /**
     * 整点同步执行事件
     */
    private void checkSyncRunnable() {
        LogUtil.i(TAG, "整点同步 : 准备同步、获取日程，检查标志" +
                "(是否连接:" + (pvBluetoothCall.isConnect() ? "是" : "否") + " " +
                "是否允许同步:" + (isAllowSync ? "是" : "否") + ")");
        // isAllowSync gates only this hourly data sync; weather fetching ignores it.
        if (pvBluetoothCall.isConnect() && isAllowSync) {//可以进行同步的判断，是否手动执行了同步程序
            // When checkFlag passes it stores the current time first, so the sync for this period
            // is already marked done before the Bluetooth request is sent.
            if (checkFlag(true)) {
                LogUtil.w(TAG, "整点同步 : 开始");
                EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_SYNC_ING"));
                if ("L38I_OEM1_Portronics".equals(pvspCall.getDeviceType())) {
                    LogUtil.i(TAG, "38I数据同步");
                    // The L38I device also requests the device-display data alongside heart rate
                    // and unit.
                    pvBluetoothCall.syncBluetoothData(pvBluetoothCallback, PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE | PVBluetoothCall.SYNC_TYPE_GET_UNIT | PVBluetoothCall.SYNC_TYPE_GET_DEVICE_DISPLAY);
                } else {
                    pvBluetoothCall.syncBluetoothData(pvBluetoothCallback, PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE | PVBluetoothCall.SYNC_TYPE_GET_UNIT);
                }
                //同步日程
                PMessagePush.INSTANCE.sendCalendarView(context);
                //设置语言
                pvBluetoothCall.setLanguage(null, LanguageUtil.getLanguage());
            } else {
                LogUtil.w(TAG, "整点同步 : 失败(该时段已同步)");
            }
        }
    }

    /**
     * 判断是否同步天气或者数据同步
     */
    private boolean checkFlag(boolean check) {
        // Returns true and stamps the key when at least one period has passed since the stored
        // time. For example, with syncInterval 180000 and a stored value of 100000: at time 250000
        // the gap is 150000, so it returns false with no write; at 280000 it returns true and
        // stores 280000.
        long timeStamp = 0;
        String currKey;
        boolean flag = false;
        if (check) {
            currKey = "sync_time_zetime";
        } else {
            currKey = "weather_time_zetime";
        }
        // The stored value is read with type argument 3 and cast to Long.
        timeStamp = (Long) pvspCall.getSPValue(currKey, 3);
        int time;
        if (!check) {
            // Weather uses a fixed hour, independent of weatherTime.
            time = 3600000;
        } else {
            time = syncInterval;
        }
        LogUtil.i(TAG, "time: " + time + ",timeStamp: " + timeStamp);
        if (System.currentTimeMillis() - timeStamp >= time) {

            LogUtil.e(TAG, "一个小时的整点同步---" + TimeUtil.timeStampToString(System.currentTimeMillis(), 1) + ",isSyncFlag: " + check + ",time: " + time);
            // The stamp is written before the work runs, so a failed sync or fetch still blocks
            // the key until the period passes.
            pvspCall.setSPValue(currKey, System.currentTimeMillis());
            flag = true;
        }

        return flag;
    }

    /**
     * 初始化天气
     */
    private void initWeather() {
        // With FIRST_TIME, the first weather tick comes after 75 s.
        weatherDisposable = Flowable.interval(weatherTime / 1000, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        checkWeather();
                        // After the first tick the period is raised to 180 s. The running
                        // subscription, which is the one executing this callback, is disposed
                        // before a replacement is created, so the two timers never both run.
                        if (weatherTime < THREAD_CHECK_TIME) {
                            weatherTime = THREAD_CHECK_TIME;
                            destroyWeather();
                            initWeather();
                        }
                    }
                });
    }

    /**
     * 初始化应用同步操作
     */
    public void init(Context context) {
        LogUtil.i(TAG, "开启定时检查同步、天气");
        this.context = context;
        // Resets the per-run state and starts the sync and weather timers; setSyncInterval
        // restarts the sync timer when its value changes.
        isFirstLocation = false;
        // Forces the first weather tick to skip the hourly weather gate, until the watch reports a
        // sync.
        isFirstSync = true;
        weatherSendType = -1;
        // A new location client is created on every init; onDestroy releases it.
        locationClient = new AMapLocationClient(context);
        syncInterval = pvspCall.getAutoSyncIntervalTime();
        // Clamps to at least THREAD_CHECK_TIME: a stored 60000 becomes 180000, while 600000 is
        // kept.
        syncInterval = syncInterval <= THREAD_CHECK_TIME ? THREAD_CHECK_TIME : syncInterval;
        weatherTime = FIRST_TIME;
        initSync();
        initWeather();

    }

    /**
     * 销毁流程
     */
    public void onDestroy() {
        LogUtil.i(TAG, "销毁检查同步和天气线程");
        // The client is destroyed and nulled, so the next init must create a new one before
        // locations can be requested.
        if (null != locationClient) {
            if (isFirstLocation) {
                locationClient.stopLocation();
            }
            locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            locationClient = null;
        }
        destroySync();
        destroyWeather();
    }

    /**
     * 销毁天气
     */
    private void destroyWeather() {
        weatherDisposable = CommonUtil.dispose(weatherDisposable);
    }


    private void checkWeather() {
        // Proceeds when weather is not mid-send, or when a send has been pending for three weather
        // periods.
        if (System.currentTimeMillis() - lastUpdateTime >= weatherTime * 3 || weatherSendType != 1) {
            if (CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext()) && pvBluetoothCall.isConnect()) {
                // Thanks to short-circuiting, checkFlag(false) is not evaluated while isFirstSync
                // is true, so early fetches leave the weather timestamp unstamped.
                if (!isFirstSync && !checkFlag(false))//每隔一个小时同步天气
                {
                    LogUtil.w(TAG, "整点同步天气 : 失败(该时段已同步)");
                } else {
                    boolean isAutoWeather = pvspCall.getIsAutoWeather();
                    LogUtil.w(TAG, isFirstWeather ? "第一次进入apk获取天气(" + (isAutoWeather ? "自动获取天气" : "手动获取天气") + ")" : "整点同步 : 开始");
                    //自动获取天气则定位，否则通过weatherCityId获取
                    if (isAutoWeather && DeviceUtil.checkLocationPermission(PresenterAppContext.INSTANCE.getContext())) {
                        getGPSLocation();
                    } else {
                        String weatherCityId = pvspCall.getWeatherCityId();
                        // An empty city id means nothing is requested and only an error is logged.
                        if (!TextUtils.isEmpty(weatherCityId) && returnNet()) {
                            LogUtil.e(TAG, "整点天气：通过weatherCityId获取天气");
                            pvServerCall.getWeatherByPlaceId(PublicVar.INSTANCE.getWeatherListKey(), weatherCityId, CommonUtil.returnLanguage(), pvServerCallback);
                        } else {
                            LogUtil.e(TAG, "整点天气：城市为空，无法获取天气");
                        }
                    }
                }
            } else {
                LogUtil.e(TAG, "整点天气：失败(蓝牙没连接)");
            }
        }
    }

    private AMapLocationClient locationClient = null;
    private boolean isFirstLocation;


    /**
     * 通过定位获取天气
     */
    @SuppressLint("MissingPermission")
    private void getGPSLocation() {
        // Any exception, including one from a released location client, is caught and printed, and
        // the tick ends without a request.
        try {
            if (returnNet()) {
                // The last known fix is preferred, which avoids starting a new location request.
                AMapLocation location = locationClient.getLastKnownLocation();
                if (location != null) {
                    pvServerCall.getWeatherByLocation(location.getLatitude(), location.getLongitude(), CommonUtil.returnLanguage(), pvServerCallback);
                } else if (isBindWeather) {
                    pvServerCall.getCityList(PublicVar.INSTANCE.getWeatherListKey(), "Beijing,China", pvServerCallback);
                } else {
                    // Without a cached fix or the bind flag, a one-shot location request is
                    // started and weather is requested from its listener.
                    startLocation();
                }
                isBindWeather = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean returnNet() {
        return CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext());
    }

    /**
     * Configures a one-shot, high-accuracy request; the listener asks for weather only on error
     * code 0 while isFirstLocation is false, and logs any other result.
     */
    private void startLocation() {
        //初始化定位参数
        AMapLocationClientOption mLocationOption = null;
        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location is ignored without logging.
                if (null != amapLocation) {
                    if (amapLocation.getErrorCode() == 0 && !isFirstLocation) {
                        pvServerCall.getWeatherByLocation(amapLocation.getLatitude(), amapLocation.getLongitude(), CommonUtil.returnLanguage(), pvServerCallback);
                    } else {
                        //定位失败
                        LogUtil.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        locationClient.setLocationOption(mLocationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 设置是否允许同步标志
     */
    public void setIsAllowSync(boolean isAllowSync) {
        // Read only by checkSyncRunnable on its next tick; a timer that is already running keeps
        // going.
        LogUtil.i(TAG, "设置是否允许同步标志:" + isAllowSync);
        this.isAllowSync = isAllowSync;
    }
}
