/*
 * Runs as a sticky foreground service that reacts to Bluetooth on and off, plays remote find-phone
 * alarms and handles a few app-wide EventBus messages. onStartCommand stores the application
 * context, posts the foreground notification once per started lifetime, then init() subscribes to
 * EventBus, starts the Bluetooth service, registers the Bluetooth and locale receiver and hands
 * the find-phone callback to both remote controllers. The receiver tears the connection down when
 * the adapter turns off and reconnects after a delay when it turns on. Find-phone requests raise
 * music volume, bring the task forward, vibrate and loop a beep until stopVibratorAlarm releases
 * the player. The context field is set in onStartCommand and must be set before init, the
 * notification, the receiver or the player run.
 */
package cn.selnorex.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.NotifyRunnable;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.LoginUI;
import cn.selnorex.common.view.ui.RegisterUI;
import cn.selnorex.library.country.CountryOperator;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.implement.POther;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;
import cn.selnorex.presenter.interfaces.PVOtaCall;
import cn.selnorex.presenter.interfaces.PVOtherCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.logic.NetSyncWeather;
import cn.selnorex.presenter.mode.L38ISocialInfo;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全局任务服务
 */
public class GlobalTask extends Service {

    private static final String TAG = GlobalTask.class.getSimpleName();
    /**
     * Kept after the first build so a locale change can refresh the texts and re-post the
     * notification under the same id.
     */
    private Notification.Builder builder;
    /**
     * Application context, null until the first onStartCommand; the notification, receiver
     * registration and initMedia all read it.
     */
    private Context context;
    private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;
    private PVOtaCall pvOtaCall = POta.INSTANCE;
    private NotifyRunnable runnable;
    private PVBluetoothScanCall pvBluetoothScanCall = PBluetoothScan.INSTANCE;
    private PVOtherCall pvOtherCall = POther.INSTANCE;
    private PVSPCall pvSpCall = PSP.INSTANCE;
    /**
     * Created on the thread that constructs the service; it carries the delayed reconnect and the
     * 38I ring timeout, and onDestroy sets it to null.
     */
    private Handler mHander = new Handler();
    private PVServerCall pvServerCall = PServer.INSTANCE;
    /**
     * -1 means no alarm was requested, and both play methods do nothing then; startFindPhone sets
     * 4, and a playback failure drops it to 1 for one retry.
     */
    private int alarmType = -1;
    /**
     * Stops playAlarm from starting a second looping player while one is playing;
     * stopVibratorAlarm clears it.
     */
    private boolean isPlayRingFlag = false;
    private MediaPlayer mediaPlayer = null;
    private Vibrator vibrator = null;
    /**
     * Makes the foreground notification post only once even though onStartCommand runs on every
     * start request; onCreate and onDestroy reset it.
     */
    private boolean isServiceStarted = false;
    /**
     * init runs on every start command, so this keeps the Bluetooth and locale receiver from being
     * registered twice.
     */
    private boolean isBluetoothStateRegistered = false;
    private AudioManager audioMgr =null;
    /**
     * The same callback is registered with POther and L38IRemoteControl, so a find-phone request
     * from either path rings through this service.
     */
    private IRemoteFindPhotoControl iRemoteFindPhotoControl = new IRemoteFindPhotoControl() {
        @Override
        public void startFindPhone() {
            try {
                // The audio manager and vibrator are fetched once and reused by later requests and
                // by stopVibratorAlarm.
                if(audioMgr == null){
                    audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                if(vibrator == null){
                    vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                }
                // Raises STREAM_MUSIC, the stream initMedia gives the player, to its maximum so
                // the beep is heard whatever level the user had set.
                int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioMgr.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        maxVolume,
                        AudioManager.FLAG_PLAY_SOUND);
                moveTaskToFront();
                // A single 1500 ms vibration; stopVibratorAlarm cancels it if it is still running.
                vibrator.vibrate(1500);
                // Type 4 marks a find-phone ring; it lets the play methods run and allows their
                // single fallback retry.
                alarmType = 4;
                // For this device type the ring stops on its own after MAX_38I_PLAY_TIMES and a
                // response goes back through L38IRemoteControl; other types ring until the dialog
                // or endFindPhone stops them.
                if ("L38I_OEM1_Portronics".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                    play38IAlarm();
                    L38IRemoteControl.getInstance().sendFindPhoneResponse();
                } else {
                    playAlarm();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void endFindPhone() {
            // The remote side ending the search stops the sound and vibration at once.
            stopVibratorAlarm();
        }
    };
    /**
     * Every startForeground call uses this id, so a re-post replaces the existing notification.
     */
    public static final int FOREGROUND_ID = 1;

    /**
     * Receives the notification's stop action; it is only created on API 26 and above.
     */
    private StopServiceReceiver stopServiceReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "431--Service: onCreate  执行了 isServiceStarted: " + isServiceStarted);
        // A fresh instance must post its foreground notification on its first start command.
        isServiceStarted = false;
        // Above N_MR1 means API 26 or later; the filter uses the same action that the
        // notification's stop button broadcasts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (stopServiceReceiver == null){
                stopServiceReceiver = new StopServiceReceiver();
                registerReceiver(stopServiceReceiver, new IntentFilter(DiffUIFromCustomTypeUtil.updateReceiverAction()));
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "431--Service: onStartCommand  执行了 isServiceStarted: " + isServiceStarted);

        // Set on every start before anything else, because everything below reads it.
        this.context = getApplicationContext();
        // A new NotifyRunnable replaces the previous one on each start command, and onDestroy only
        // releases the latest one.
        runnable = new NotifyRunnable(context, new Handler(Looper.getMainLooper()));
        PresenterAppContext.INSTANCE.init(context);
        if (!isServiceStarted) {
            isServiceStarted = true;
            // Runs only on the first start command of this instance's lifetime.
            startForegroundNotify();
        }
        // Runs on every start command: the receiver registration is guarded by a flag, while the
        // other registrations are called again each time.
        init();
        return START_STICKY;  // 系统内存不足的时候 杀掉service  当系统内存充足的时候  重启一下service
    }

    // 以前台服务方式运行，并显示常驻通知
    @SuppressLint("NewApi")
    private void startForegroundNotify() {
        LogUtil.i(TAG, "startForegroundNotify");
        // The channel is only created on API 26 and later, where setChannelId below ties the
        // notification to it.
        String CHANNEL_ONE_ID = "com.kjtech.app.N1";
        String CHANNEL_ONE_NAME = "Channel One";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH
            );
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        // Tapping the notification opens MainActivity with from_mainservice set to true, request
        // code 0 and no PendingIntent flags.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("from_mainservice", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // The stop button sends a broadcast on the custom action with broadcast_key 1; request
        // code 12345 and FLAG_UPDATE_CURRENT keep one PendingIntent whose extras are refreshed.
        Bundle yesBundle = new Bundle();
        yesBundle.putInt("broadcast_key", 1);
        Intent yesReceive = new Intent();        //创建Intent对象
        yesReceive.setAction(DiffUIFromCustomTypeUtil.updateReceiverAction());
        yesReceive.putExtras(yesBundle);
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, 12345, yesReceive, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing(true) keeps the user from swiping the notification away while the service
        // runs in the foreground.
        builder = new Notification.Builder(context)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setTicker(getResources().getString(R.string.app_name))
                .setContentText(AppUtil.updateAppName(context, R.string.s_app_is_running))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), DiffUIFromCustomTypeUtil.updateNotifyIcon()))
                .setSmallIcon(R.mipmap.foreground_apk_energi)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .addAction(R.mipmap.foreground_apk_energi, AppUtil.updateAppName(context, R.string.s_stop_app_capital), pendingIntentYes)
                .setWhen(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ONE_ID);
        }
        // Promotes the service to the foreground with the notification built above.
        startForeground(FOREGROUND_ID, builder.build());

    }

    /**
     * 初始化服务
     */
    public void init() {
        LogUtil.i(TAG, "准备开启服务...");
        setEventBus(true);
        // Later, turning the adapter off ends this Bluetooth service through the receiver, and
        // turning it on starts it again.
        PBluetooth.INSTANCE.startService();
        registerBluetoothState();
        pvOtherCall.registerRemoteFindPhone(iRemoteFindPhotoControl);
        L38IRemoteControl.getInstance().registerRemoteFindPhone(iRemoteFindPhotoControl);
        // The controller is initialised after the callback is registered with it.
        L38IRemoteControl.getInstance().init(context);
        NetSyncWeather.INSTANCE.init(context);
    }

    private void setEventBus(boolean isOpen) {
        // Registers or unregisters this service as a subscriber; the two @Subscribe methods only
        // receive events between init and onDestroy.
        CommonUtil.setEventBus(isOpen, this);

    }

    private void registerBluetoothState() {
        if (isBluetoothStateRegistered) {
            return;
        }
        isBluetoothStateRegistered = true;
        //注册蓝牙开关广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Locale changes come through the same receiver so the notification text and cached
        // country names follow the new language.
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED); //监听语言的变化
        //设置级别，优先级高的先执行
        intentFilter.setPriority(1000);
        // Registered on the application context, so onDestroy unregisters on that same context.
        context.registerReceiver(mGattUpdateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "----停止服务...");
        // Unsubscribes first so no event arrives while teardown is running.
        setEventBus(false);
        // An exception from unregistering is swallowed so the rest of teardown still runs.
        try {
            context.unregisterReceiver(mGattUpdateReceiver);
            if (stopServiceReceiver != null){
                unregisterReceiver(stopServiceReceiver);
                stopServiceReceiver = null;
            }
        } catch (Exception e) {
        }
        // Drops any pending reconnect or 38I ring timeout; afterwards play38IAlarm's null check
        // skips scheduling.
        if(mHander!=null) {
            mHander.removeCallbacksAndMessages(null);
            mHander = null;
        }
        if(runnable != null){
            runnable.onDestroy();
        }
        isServiceStarted = false;
        // true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogUtil.i(TAG, "onTaskRemoved执行了...");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo event) {
        // Events without a message type are ignored.
        if (event == null || TextUtils.isEmpty(event.msgType)) {
            return;
        }
        switch (event.msgType) {
            case "MSG_TYPE_GOOGLE_EXPERIENCE":
                LogUtil.i(TAG, "谷歌商店评分");
                doGoogleExperience();
                break;
            case "MSG_TYPE_TOKEN_EXPIRED":
                LogUtil.i(TAG, "Token有问题，重新登录");
                // Logs in again with the stored account and password and passes no callback.
                pvServerCall.login(pvSpCall.getAccountID(), pvSpCall.getPassword(), null);
                break;
            case "MSG_TYPE_NEW_VERSION":
                LogUtil.i(TAG, "GlobalTask : 新的固件可用");
                // Stores the new firmware details on the shared PublicVar singleton so other
                // screens can offer the update.
                PublicVar.INSTANCE.serverVersion = event.serverVersion;
                PublicVar.INSTANCE.existNewVersion = true;
                PublicVar.INSTANCE.otaPathVersion = event.otaPathVersion;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onL38ISocialInfoReceived(L38ISocialInfo socialInfo) {
        // Forwards the message only when socialType maps to a known app name; the text is sent as
        // "title:content" to the stored MAC alone, and the literal 2 and 5 are passed through
        // unchanged.
        if (socialInfo != null) {
            LogUtil.i(TAG, "发送38I社交消息");
            String name = AppUtil.getAppNameByType(this, socialInfo.socialType);
            if (!TextUtils.isEmpty(name)) {
                PBluetooth.INSTANCE.sendSocial(name, socialInfo.title + ":" + socialInfo.content, socialInfo.dateTime, 2, socialInfo.socialCount, 5, new String[]{pvSpCall.getMAC()});
            }
        }
    }


    /**
     * app评价
     */
    private void doGoogleExperience() {
        LogUtil.w(TAG, "接收到handle消息");
        // The dialogs need an Activity, so nothing happens without a current UI; its context is
        // cast to Activity.
        if (UIManager.INSTANCE.currentUI != null && UIManager.INSTANCE.currentUI.getContext() != null) {
            // The time is stored before the dialog shows, so it counts even if the user dismisses
            // it.
            pvSpCall.setLastExperienceTime(System.currentTimeMillis());
            // The first dialog asks whether the user enjoys the app; yes leads to a store-rating
            // dialog, no leads to a feedback-email dialog, and confirming either one marks the
            // rating as done.
            DialogUtil.showChooseGrayGoogleDialog((Activity) UIManager.INSTANCE.currentUI.getContext(), -1, AppUtil.updateAppName(context, R.string.s_star_enjoy_app), R.string.s_star_enjoy_btn_yes,
                    R.string.s_star_enjoy_btn_not, false, new DialogUtil.DialogOkCallBack() {
                        @Override
                        public void onClickOK() {
                            DialogUtil.closeDialog();
                            DialogUtil.showChooseGrayGoogleDialog((Activity) UIManager.INSTANCE.currentUI.getContext(), -1, R.string.s_star_about_content, R.string.s_star_btn_ok, R.string.s_star_btn_no, false, new DialogUtil.DialogOkCallBack() {
                                        @Override
                                        public void onClickOK() {
                                            LogUtil.i(TAG, "准备进入商店评分...");
                                            pvSpCall.setIsAlreadyExperience(true);

                                            try {
                                                // Tries the market scheme first; if no activity
                                                // handles it, the catch opens the web store page
                                                // instead.
                                                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                // NO_HISTORY and MULTIPLE_TASK, plus NEW_DOCUMENT on
                                                // API 21 and later, open the store in its own task
                                                // and keep it off this app's back stack.
                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                if (Build.VERSION.SDK_INT >= 21) {
                                                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                                }
                                                UIManager.INSTANCE.currentUI.getContext().startActivity(goToMarket);
                                            } catch (Exception e) {
                                                UIManager.INSTANCE.currentUI.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                            }
                                        }
                                    },
                                    new DialogUtil.DialogCancelCallBack() {
                                        @Override
                                        public void onClickCancel() {
                                            LogUtil.i(TAG, "不进入商店评分...");
                                        }
                                    }
                            );

                        }
                    },
                    new DialogUtil.DialogCancelCallBack() {
                        @Override
                        public void onClickCancel() {
                            DialogUtil.showChooseGrayGoogleDialog((Activity) UIManager.INSTANCE.currentUI.getContext(),-1,
                                    R.string.s_star_give_feedback_content, R.string.s_star_btn_ok, R.string.s_star_btn_no, false,
                                    new DialogUtil.DialogOkCallBack() {
                                        @Override
                                        public void onClickOK() {
                                            LogUtil.i(TAG, "准备进入发送反馈邮件...");
                                            pvSpCall.setIsAlreadyExperience(true);
                                            try {
                                                /**
                                                 * 发送邮件
                                                 */
                                                String pServer = "feedback@vendor.example";
                                                // The same address is used as the mailto recipient
                                                // and as CC, with a fixed subject and an empty body,
                                                // offered through a chooser.
                                                String[] emails =  {"feedback@vendor.example"};
                                                Uri uri = Uri.parse("mailto:"+pServer);
                                                Intent intent=new Intent(Intent.ACTION_SENDTO,uri);
                                                intent.putExtra(Intent.EXTRA_CC, emails);
                                                intent.putExtra(Intent.EXTRA_SUBJECT,"Example Watch Android APP - Feedbacks");
                                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                                UIManager.INSTANCE.currentUI.getContext().startActivity(Intent.createChooser(intent, ""));

                                            }catch(Exception e){
                                                // If no mail app can be started, only a failure
                                                // toast is shown.
                                                ViewUtil.showToastFailed(context, false);
                                            }
                                        }
                                    },new DialogUtil.DialogCancelCallBack() {
                                        @Override
                                        public void onClickCancel() {
                                            LogUtil.i(TAG, "不发送反馈邮件...");
                                        }
                                    } );
                        }
                    });
        }
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole body is wrapped so a failure in one branch cannot crash the receiver.
            try {
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // Adapter off: stop scanning, tell the OTA presenter, disconnect and end the
                    // Bluetooth service, in that order.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                        LogUtil.i(TAG, "蓝牙断开了");
                        pvBluetoothScanCall.stopScan();
                        pvOtaCall.onBluetoothClose();
                        pvBluetoothCall.disConnect();
                        pvBluetoothCall.endService();
                    } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                        LogUtil.i(TAG, "蓝牙开启了");
                        // Adapter on: the service is restarted before the reconnect checks below.
                        pvBluetoothCall.startService();
                        //Android6.0 需要判断定位权限是否打开
                        Activity activity = null;
                        try {
                            String currentUIStr = UIManager.INSTANCE.currentUI.getClass().getSimpleName();
                            // No reconnect is tried while the login or register screen is showing.
                            if(currentUIStr.equals(LoginUI.class.getSimpleName()) || currentUIStr.equals(RegisterUI.class.getSimpleName()))
                                return;
                            activity = (Activity) UIManager.INSTANCE.currentUI.getContext();
                        }catch (Exception e){
                            // With no current UI, getClass throws; activity stays null and the
                            // permission check below receives null.
                            LogUtil.i(TAG, "前台服务中，没有主页面");
                        }
                        // Reconnects only when location permission is granted and location is
                        // switched on.
                        if (DeviceUtil.checkGPSPermission(activity)) {
                            if(DeviceUtil.checkGPSStatus(context)){
                                //延迟连接---手机蓝牙要一些延迟时间
                                mHander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pvBluetoothScanCall.stopScan();
                                        if(!TextUtils.isEmpty(pvSpCall.getDeviceType())){
                                            DeviceConfig.INSTANCE.setConfig(pvSpCall.getDeviceType());
                                        }
                                        pvBluetoothCall.connectByScan();
                                    }
                                }, 1000);
                            }
                        }
                    }
                }else if(Intent.ACTION_LOCALE_CHANGED.equals(action)){
                    LogUtil.i(TAG, "切换语言了");
                    // builder is null if the notification was never built; otherwise it is rebuilt
                    // with strings in the new language and re-posted under the same id.
                    if(builder != null){
                        builder.setContentTitle(getResources().getString(R.string.app_name))
                                .setTicker(getResources().getString(R.string.app_name))
                                .setContentText(AppUtil.updateAppName(context, R.string.s_app_is_running));
                        startForeground(FOREGROUND_ID, builder.build());
                    }
                    // Clears the cached country names and posts a close-activity message to the
                    // open screens.
                    CountryOperator.INSTANCE.clearCountryMap();
                    EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_CLOSE_ACTIVITY"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Limit for a 38I ring: 8000 ms.
     */
    private static final long MAX_38I_PLAY_TIMES = 8000;   // ms


    /**
     * Looks through up to 100 running tasks and brings forward the first whose top activity is in
     * this package; if none matches it only logs.
     */
    private void moveTaskToFront() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            if (rti.topActivity.getPackageName().equals(getPackageName())) {
                LogUtil.i(TAG, "app在后台,移到前台...");
                am.moveTaskToFront(rti.id, 0);
                return;
            }
        }
        LogUtil.i(TAG, "在前台，不需要。。。");
    }

    private void playAlarm() {
        try {
            // Plays only when no ring is already looping and an alarm type is set.
            if ((!isPlayRingFlag) && (alarmType != -1)) {
                LogUtil.i(TAG, "准备播放铃声");
                initMedia();
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                isPlayRingFlag = true;
                // With a current UI, a dialog lets the user stop the ring; OK calls
                // stopVibratorAlarm.
                if (UIManager.INSTANCE.currentUI != null)
                    DialogUtil.showChooseGrayGoogleDialog((Activity) UIManager.INSTANCE.currentUI.getContext(), -1, R.string.s_otherfunction_close_ring, false,
                            new DialogUtil.DialogOkCallBack() {
                                @Override
                                public void onClickOK() {
                                    stopVibratorAlarm();
                                }
                            });
            }
        }catch (Exception e){
            LogUtil.i(TAG, "播放音乐异常...");
            // The first failure with type 4 switches to type 1 and retries once; a second failure
            // finds type 1 and only prints, so the recursion goes at most one level deep.
            if (alarmType == 4) {
                alarmType = 1;
                playAlarm();
            } else {
                e.printStackTrace();
            }
        }
    }

    private void play38IAlarm(){
        try {
            if (alarmType != -1) {
                LogUtil.i(TAG, "准备播放铃声");
                // Unlike playAlarm, this skips the isPlayRingFlag check and stops any current ring
                // first, so a repeated request restarts the beep and its timer.
                stopVibratorAlarm();
                initMedia();
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                isPlayRingFlag = true;
                if(mHander != null) {
                    // This clears every pending runnable on the handler, including a reconnect
                    // posted by the receiver.
                    mHander.removeCallbacksAndMessages(null);
                    // The ring stops by itself after MAX_38I_PLAY_TIMES, 8000 ms.
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopVibratorAlarm();
                        }
                    }, MAX_38I_PLAY_TIMES);
                }
            }
        }catch (Exception e){
            LogUtil.i(TAG, "播放音乐异常...");
            if (alarmType == 4) {
                alarmType = 1;
                play38IAlarm();
            } else {
                e.printStackTrace();
            }
        }
    }

    private void initMedia() {
        // A new player is created from the raw beep on each call; if create returns null, the next
        // line throws and the caller's catch runs its fallback.
        mediaPlayer = MediaPlayer.create(context, R.raw.beep);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void stopVibratorAlarm() {
        // The flag is cleared first so a later playAlarm can start a new ring.
        isPlayRingFlag = false;
        if (mediaPlayer != null) {
            // The player is stopped, released and nulled so the next initMedia builds a fresh one;
            // the vibrator is only cancelled and kept for reuse.
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

}
