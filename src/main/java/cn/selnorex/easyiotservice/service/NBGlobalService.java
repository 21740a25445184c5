/*
 * Runs the app's background work for a connected device: it collects the device's current
 * location, pulls fresh device data from a server every 10 seconds, and queues registration,
 * weather, heart-rate-variability and SOS jobs on worker runnables. It is driven by start-command
 * extras, by the connectivity broadcast and by objects posted on the default EventBus, which the
 * three subscriber methods turn into tasks on three executors. Several Integer events chain into
 * later ones: 6 posts 2 and 81 posts 83, so one successful step queues the next. Location runs
 * only in short 2-second windows before work that needs a position, and the listener writes each
 * fix into the shared data singleton and into mSosLocationInfo. onCreate builds every collaborator
 * before the first command arrives, and onDestroy tears them down.
 */
package cn.selnorex.easyiotservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.selnorex.bluetooth.BluetoothMessage;
import cn.selnorex.easyiotservice.bean.LocationInfo;
import cn.selnorex.easyiotservice.data.NBGlobalValue;
import cn.selnorex.easyiotservice.utils.NetWorkUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.LogUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * NB全局服务
 * 1.检查网络状态，根据状态变化发送EventBus消息
 * 2.定位获取地址信息（天气、SOS）
 * 3.定期获取服务端最新数据
 * 4.向服务端同步数据
 */
public class NBGlobalService extends Service {

    private static final String TAG = NBGlobalService.class.getSimpleName();

    /**
     * Created in onCreate on the main thread, so every delayed runnable posted through it runs on
     * the main thread; onDestroy removes all pending ones.
     */
    private Handler mHandler;
    private ChangeReceiver mChangeRecevier;
    private NBSharedDataService mSharedDataService;
    /**
     * Single worker thread, so registration, device-info, control-command and SOS tasks run one at
     * a time in the order submitted; for example, in the bind path UploadComFrqThread starts only
     * after DeviceRegisterThread returns.
     */
    private ExecutorService mCommonSingleThredService;
    /**
     * Separate single-thread queue for heart-rate-variability and weather jobs, so they do not
     * wait behind the registration queue.
     */
    private ExecutorService mOtherSingleThreadService;
    /**
     * One-thread scheduler that only runs the periodic GetLatestDeviceInfoThread set up in
     * onCreate.
     */
    private ScheduledExecutorService mScheduleService;

    private PVBluetoothCall mBluetoothCall = PBluetooth.INSTANCE;
    private PVSPCall mSPCall = PSP.INSTANCE;
    private long lastWeatherGetTime;
    private String lastWeatherCity;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Guards startLocation so a second call while the client is already running does nothing;
     * stopLocation always clears it.
     */
    private boolean mIsStartLocation;
    /**
     * Cleared by sendSosSMS, filled by the location listener on a successful fix, and read 2
     * seconds later by the SOS runnable; it stays null if no fix arrived in that window.
     */
    private LocationInfo mSosLocationInfo;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through start
        // commands and EventBus posts.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "onCreate");
        try {
            // If the package lookup throws, sAppVersion keeps whatever value it had before, and
            // startup continues after the stack trace is printed.
            NBGlobalValue.sAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Puts this service on the default bus, so posted Integer, BluetoothMessage and
        // UIModuleCallBackInfo objects reach the three @Subscribe methods below.
        EventBus.getDefault().register(this);
        mSharedDataService = NBSharedDataService.getInstance(this);
        mHandler = new Handler();
        mChangeRecevier = new ChangeReceiver();
        mCommonSingleThredService = Executors.newSingleThreadExecutor();
        mScheduleService = Executors.newScheduledThreadPool(1);
        mOtherSingleThreadService = Executors.newSingleThreadExecutor();
        // Initial delay 0 runs the first fetch at once; with fixed delay, each next run starts 10
        // seconds after the previous one finishes, and per ScheduledExecutorService rules an
        // exception thrown by a run cancels all later runs.
        mScheduleService.scheduleWithFixedDelay(new GetLatestDeviceInfoThread(this), 0, 10, TimeUnit.SECONDS);
        // The executors must exist before initCheck queues work, initLocation must run before any
        // startLocation call, and the receiver is registered last because its onReceive submits to
        // the executors.
        initCheck();
        initLocation();
        registerReceiver();
        LogUtil.i(TAG, "NBNBGlobalService->onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand");

        // A null intent skips all work; the method still returns START_NOT_STICKY.
        if (null != intent) {
            // Copies identity and token values from SP into the shared data before any task below
            // is queued, so those tasks read the current values.
            loadDataFromSp();

            mOtherSingleThreadService.execute(new GetHrvDataThread(this));

            // The extras are checked in order and only the first true one is handled; an intent
            // carrying both is_nb_bind and is_login takes only the bind path.
            if (intent.getBooleanExtra("is_nb_bind", false)) {
                mSharedDataService.setLastGetHrvTime(-1);

                mSharedDataService.setUserInfoId(mSPCall.getUserInfoId());
                // Starts location now so the listener can store a fix in the shared data during
                // the 2 seconds before registration is queued.
                startLocation();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset, bind registration and upload run in this order; both tasks share
                        // the single common thread, so the upload waits for registration to
                        // finish.
                        mSharedDataService.resetSharedData();
                        mCommonSingleThredService.execute(new DeviceRegisterThread(NBGlobalService.this, true));
                        mCommonSingleThredService.execute(new UploadComFrqThread(NBGlobalService.this));
                        stopLocation();
                    }
                }, 2000);
            } else if (intent.getBooleanExtra("is_login", false)) {
                int currUserId = mSharedDataService.getUserInfoId();
                int newUserId = mSPCall.getUserInfoId();

                // Shared data is wiped only when the logged-in user changes: stored 5 and SP 5
                // keeps the cached data, while stored 5 and SP 7 resets it and then stores 7.
                if (currUserId != newUserId) {
                    mSharedDataService.resetSharedData();
                    mSharedDataService.setUserInfoId(newUserId);
                }

                // Clearing both success flags before queuing registration lets the register thread
                // start over; a later event 6 then posts 2, which queues push registration.
                mSharedDataService.setPushRegisterSuccess(false);
                mSharedDataService.setDeviceRegisterSuccess(false);
                mCommonSingleThredService.execute(new DeviceRegisterThread(this, false));
            } else if (intent.getBooleanExtra("is_need_device_register", false)) {
                // Same re-registration as the login path, but the user id is stored without
                // comparing it or resetting shared data.
                mSharedDataService.setUserInfoId(mSPCall.getUserInfoId());
                mSharedDataService.setPushRegisterSuccess(false);
                mSharedDataService.setDeviceRegisterSuccess(false);
                mCommonSingleThredService.execute(new DeviceRegisterThread(this, false));
            }
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless a new start command is sent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestory");
        // Unregistering from the bus first stops new events from queuing work during teardown.
        EventBus.getDefault().unregister(this);
        unRegisterReceiver();
        destroyLocation();
        // destroyLocation and this call both run on the main thread, so no pending runnable can
        // call stopLocation on the nulled client in between.
        mHandler.removeCallbacksAndMessages(null);
        // shutdown lets already queued tasks finish but rejects new ones, so a receiver or bus
        // callback that fired earlier cannot submit after this point.
        mCommonSingleThredService.shutdown();
        mOtherSingleThreadService.shutdown();
        mScheduleService.shutdown();
    }

    private void initCheck() {
        // Also queued again on event 1, which the connectivity receiver posts on every network
        // change.
        mCommonSingleThredService.execute(new InitCheckThread(this));
    }

    private void loadDataFromSp() {
        mSharedDataService.setIMEI(mSPCall.getIMEI());
        mSharedDataService.setWatchId(mSPCall.getWatchID());
        mSharedDataService.setUserName(mSPCall.getName());
        mSharedDataService.setAccountId(mSPCall.getAccountID());
        mSharedDataService.setServerToken(mSPCall.getToken());
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    private AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy location every 30 seconds with reverse-geocoded address; the
        // address fields feed the LocationInfo built in the listener.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
        mOption.setGpsFirst(false);// 设置是否gps优先
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
        mOption.setInterval(30000);// 设置定位间隔
        mOption.setNeedAddress(true);// 设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);// 设置是否单次定位
        mOption.setOnceLocationLatest(false);// 设置是否等待wifi刷新
        // setLocationProtocol is static, so it sets the protocol for every AMap client in the
        // process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议
        mOption.setSensorEnable(false);// 设置是否使用传感器
        mOption.setWifiScan(true); // 设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); // 设置是否使用缓存定位
        return mOption;
    }

    /**
     * 获取GPS状态的字符串
     *
     * @param statusCode GPS状态码
     * @return 根据状态码返回字符串
     */
    private String getGPSStatusString(int statusCode) {
        // Codes outside 0 to 4 fall to default and return the empty string.
        String str = "";
        switch (statusCode) {
            case 0:
                str = "GPS状态正常";
                break;
            case 1:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * A fix with error code 0 becomes a LocationInfo stored both for SOS and in shared data; a fix
     * with a nonzero error code is dropped without a log entry, and only a null fix logs a
     * failure.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                // The builder only formats the log line; nothing else reads it.
                StringBuilder sb = new StringBuilder();
                if (location.getErrorCode() == 0) {
                    LocationInfo locationInfo = new LocationInfo(location.getLongitude(), location.getLatitude(), location.getAddress(), location.getCountry(), location.getProvince(), location.getCity());
                    mSosLocationInfo = locationInfo;
                    mSharedDataService.setLocationInfo(locationInfo);
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");
                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    LogUtil.i(TAG, "定位信息：" + sb.toString());
                }
            } else {
                LogUtil.i(TAG, "定位失败");
            }
        }
    };

    private void startLocation() {
        // Re-applying the option before each start ensures the client uses locationOption even if
        // it was started without it before.
        if (!mIsStartLocation) {
            mIsStartLocation = true;
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    private void stopLocation() {
        mIsStartLocation = false;
        locationClient.stopLocation();
    }

    private void destroyLocation() {
        // The null check makes a second destroy call do nothing, since the client and option are
        // nulled here.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mChangeRecevier, intentFilter);
    }

    private void unRegisterReceiver() {
        unregisterReceiver(mChangeRecevier);
    }

    class ChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action because onReceive can be handed any intent; the filter
            // registered above uses the same action string.
            if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // Posted on every connectivity change, so handleEventBusMsg case 1 reruns
                // InitCheckThread whether the network came up or went down.
                EventBus.getDefault().post(1);
                if (NetWorkUtils.haveInternet(context)) {
                    LogUtil.i(TAG, "ChangeReceiver->网络已连接");
                    EventBus.getDefault().post(34);
                    // On reconnect, the device-info fetch goes on the common queue, while the HRV
                    // fetch and then the HRV upload run in that order on the other queue.
                    mCommonSingleThredService.execute(new GetLatestDeviceInfoThread(NBGlobalService.this));
                    mOtherSingleThreadService.execute(new GetHrvDataThread(NBGlobalService.this));
                    mOtherSingleThreadService.execute(new UploadHrvDataThread(NBGlobalService.this));
                } else {
                    LogUtil.i(TAG, "ChangeReceiver->网络已断开");
                    sendNetWorkDisconnectMsg();
                }
            }
        }
    }

    private void sendNetWorkDisconnectMsg() {
        // Event 35 goes out 2 seconds after the disconnect broadcast, through mHandler, so
        // onDestroy cancels it if the service stops first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(35);
            }
        }, 2000);
    }

    private void sendSosSMS() {
        // Clears the previous fix so a stale position is never sent; the runnable reads the field
        // when it runs, not when it is posted.
        mSosLocationInfo = null;
        startLocation();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 2-second window is the only time a fresh fix can arrive; after it,
                // SendSosSMSThread gets whatever the listener stored, or null.
                stopLocation();
                mCommonSingleThredService.execute(new SendSosSMSThread(NBGlobalService.this, mSosLocationInfo));
            }
        }, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(Integer msg) {
        switch (msg) {
            case 1:
                LogUtil.i(TAG, "收到网络状态改变:");
                mCommonSingleThredService.execute(new InitCheckThread(this));
                break;
            case 2:
                LogUtil.i(TAG, "推送注册:");
                mCommonSingleThredService.execute(new PushRegisterThread(this));
                break;
            case 41:
                LogUtil.i(TAG, "推送注册成功:");
                break;
            case 4:
                LogUtil.i(TAG, "推送注册失败:");
                break;
            case 5:
                LogUtil.i(TAG, "设备注册");
                mCommonSingleThredService.execute(new DeviceRegisterThread(this, false));
                break;
            case 6:
                LogUtil.i(TAG, "设备注册成功");
                // Successful device registration leads straight into push registration by posting
                // event 2, which case 2 handles.
                EventBus.getDefault().post(2);
                break;
            case 7:
                LogUtil.i(TAG, "设备注册失败");
                break;
            case 8:
                LogUtil.i(TAG, "设备解绑");
                break;
            case 11:
                LogUtil.i(TAG, "获取最新的NB数据");
                mCommonSingleThredService.execute(new GetLatestDeviceInfoThread(NBGlobalService.this));
                break;
            case 12:
                LogUtil.i(TAG, "获取最新的NB数据成功");
                break;
            case 13:
                LogUtil.i(TAG, "获取最新的NB数据失败");
                break;
            case 20:
                LogUtil.i(TAG, "发送控制命令");
                mCommonSingleThredService.execute(new UploadComFrqThread(NBGlobalService.this));
                break;
            case 21:
                LogUtil.i(TAG, "打开运动监测");
                mCommonSingleThredService.execute(new NBOpenSportMonitorThread(NBGlobalService.this));
                break;
            case 22:
                LogUtil.i(TAG, "打开运动监测成功");
                break;
            case 23:
                LogUtil.i(TAG, "打开运动监测失败");
                break;
            case 24:
                LogUtil.i(TAG, "关闭运动监测");
                mCommonSingleThredService.execute(new NBCloseSportMonitorThread(NBGlobalService.this));
                break;
            case 27:
                LogUtil.i(TAG, "发送社交消息:");
                break;
            case 28:
                LogUtil.i(TAG, "发送社交消息成功");
                break;
            case 29:
                LogUtil.i(TAG, "发送社交消息失败");
                break;
            case 30:
                LogUtil.i(TAG, "检测时间");
                break;
            case 31:
                LogUtil.i(TAG, "更新天气信息");
                // Same 2-second location window as SOS: weather upload is queued only after a fix
                // has had time to reach the shared data, and location stops right after.
                startLocation();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOtherSingleThreadService.execute(new UploadWeatherInfoThread(NBGlobalService.this));
                        stopLocation();
                    }
                }, 2000);
                break;
            case 32:
                // Records the success time; it is written only here.
                lastWeatherGetTime = System.currentTimeMillis();
                LogUtil.i(TAG, "更新天气信息成功");
                break;
            case 33:
                LogUtil.i(TAG, "更新天气信息失败");
                break;
            case 42:
                LogUtil.i(TAG, "更新当前城市");
                break;
            case 62:
                LogUtil.i(TAG, "蓝牙已打开");
                break;
            case 36:
                LogUtil.i(TAG, "蓝牙已连接");
                break;
            case 38:
                LogUtil.i(TAG, "重置NB数据");
                break;
            case 39:
                LogUtil.i(TAG, "重置NB数据成功");
                break;
            case 40:
                LogUtil.i(TAG, "重置NB数据失败");
                break;
            case 48:
                LogUtil.i(TAG, "网络绑定");
                break;
            case 49:
                LogUtil.i(TAG, "网络绑定成功");
                break;
            case 50:
                LogUtil.i(TAG, "网络绑定失败");
                break;
            case 54:
                LogUtil.i(TAG, "SP文件已删除");
                break;
            case 55:
                LogUtil.i(TAG, "IMEI号为空");
                break;
            case 56:
                LogUtil.i(TAG, "IMEI长度不等于15");
                break;
            case 57:
                LogUtil.i(TAG, "IMEI号乱码");
                break;
            case 58:
                LogUtil.i(TAG, "IMEI号读取成功");
                break;
            case 59:
                LogUtil.i(TAG, "解绑设备");
                break;
            case 60:
                LogUtil.i(TAG, "解绑设备成功");
                break;
            case 61:
                LogUtil.i(TAG, "解绑设备失败");
                break;
            case 63:
                LogUtil.i(TAG, "MainActivity onStart");
                break;
            case 64:
                LogUtil.i(TAG, "MainActivity onStop");
                break;
            case 65:
                LogUtil.i(TAG, "用户登录");
                break;
            case 66:
                LogUtil.i(TAG, "用户注册");
                // A new user registration wipes shared data so values from the previous account
                // are not reused.
                mSharedDataService.resetSharedData();
                break;
            case 67:
            // Codes 67, 68 and 69 share one log line.
            case 68:
            case 69:
                LogUtil.i(TAG, "设备命令超出限制");
                break;
            case 72:
                LogUtil.i(TAG, "更新NB数据成功");
                // After NB data updates, a sync task is queued on the common thread.
                mCommonSingleThredService.execute(new NBDataSyncThread(this));
                break;
            case 71:
                mCommonSingleThredService.execute(new RefreshNBTokenThread(this));
                break;
            case 76:
                LogUtil.i(TAG, "上报连接模式");
                mCommonSingleThredService.execute(new UploadConnectModeThread(this));
                break;
            case 80:
                LogUtil.i(TAG, "绑定注册");
                mCommonSingleThredService.execute(new DeviceRegisterThread(this, true));
                break;
            case 81:
                LogUtil.i(TAG, "绑定注册成功");
                // Bind-registration success posts 83, which queues UpdateDeviceInfoThread on the
                // common thread.
                EventBus.getDefault().post(83);
                break;
            case 82:
                LogUtil.i(TAG, "绑定注册失败");
                break;
            case 83:
                mCommonSingleThredService.execute(new UpdateDeviceInfoThread(this));
                LogUtil.i(TAG, "更新设备信息");
                break;
            case 84:
                LogUtil.i(TAG, "更新设备信息成功");
                break;
            case 85:
                LogUtil.i(TAG, "更新设备信息失败");
                break;
            case 86:
                LogUtil.i(TAG, "获取心率变异性数据");
                mOtherSingleThreadService.execute(new GetHrvDataThread(this));
                break;
            case 87:
                LogUtil.i(TAG, "获取心率变异性数据成功");
                break;
            case 88:
                LogUtil.i(TAG, "获取心率变异性数据失败");
                break;
            case 89:
                LogUtil.i(TAG, "上传心率变异性数据");
                mOtherSingleThreadService.execute(new UploadHrvDataThread(this));
                break;
            case 90:
                LogUtil.i(TAG, "上传心率变异性数据成功");
                break;
            case 91:
                LogUtil.i(TAG, "上传心率变异性数据失败");
                break;
            case 92:
                LogUtil.i(TAG, "发送SOS消息");
                // Unlike the UI SOS message, this path does not copy the SOS time from SP before
                // sending.
                sendSosSMS();
                break;
            case 93:
                LogUtil.i(TAG, "发送SOS消息成功");
                break;
            case 94:
                LogUtil.i(TAG, "发送SOS消息失败");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBluetoothMsg(BluetoothMessage bluetoothMessage) {
        if (bluetoothMessage == null) {
            return;
        }
        switch (bluetoothMessage.msgType) {
            case "cn.selnorex.bluetooth.ACTION_GATT_DISCONNECTED":
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(37);
                    }
                }, 1000);
                break;
            case "cn.selnorex.bluetooth.ACTION_GATT_DISCOVERED":
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(36);
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUIMsg(UIModuleCallBackInfo callBackInfo) {
        if (null == callBackInfo) {
            return;
        }
        switch (callBackInfo.msgType) {
            case "MSG_TYPE_SYNC_ALL_SUCCESS":
                LogUtil.i(TAG, "所有的数据同步成功");
                mOtherSingleThreadService.execute(new UploadHrvDataThread(this));
                break;
            case "MSG_TYPE_SEND_SOS":
                LogUtil.i(TAG, "收到发送SOS消息的指令");
                mSharedDataService.setSosTime(mSPCall.getSosTime());
                sendSosSMS();
                break;
            default:
                break;
        }
    }

}
