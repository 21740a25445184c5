/*
 * Home screen that shows one day's activity rings and an activity detail list, starts data syncs
 * with the watch, and keeps the heart-rate entry current. `init` inflates the views and registers
 * for EventBus. `onResume` restores the user and the chosen day from the bundle. `initData` then
 * creates the adapters, refreshes the UI and may start an automatic sync. Sync runs either over
 * Bluetooth through `pvBluetoothCall` or, in NB mode, through an integer EventBus request. The
 * results come back as callbacks or EventBus messages, which reload both lists from the sport
 * cache database for `calendar` and stop the rotating sync view in the title bar.
 */
package cn.selnorex.common.view.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnorex.bluetooth.BluetoothMessage;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.CustomConfig;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.listener.OnRecyclerItemClickListener;
import cn.selnorex.common.model.ActivityBean;
import cn.selnorex.common.model.ActivityBeanItem;
import cn.selnorex.common.model.SportRingItem;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.ActivityUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.ActivityDetailRecyclerAdapter;
import cn.selnorex.common.view.ui.adapter.SportRingRecyclerAdapter;
import cn.selnorex.common.view.ui.custom.BatteryView;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.easyiotservice.bean.NBMessageInfo;
import cn.selnorex.easyiotservice.data.NBGlobalValue;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.logic.NetBackground;
import cn.selnorex.presenter.logic.NetSyncWeather;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面UI
 */
public class ActivityUI extends BaseUI {
    /**
     * Tag passed to every LogUtil call in this class.
     */
    private final static String TAG = "ActivityUI";

    /**
     * Adapter for the horizontal ring row; it is fed the `items` list that
     * ActivityUtil.initShowItemList rebuilds on each refresh.
     */
    private SportRingRecyclerAdapter adapter;
    private List<SportRingItem> items;
    private ActivityDetailRecyclerAdapter detailRecyclerAdapter;
    /**
     * Rows of the detail list; the right-hand item of the entry at index 2 is the heart-rate slot
     * that refreshHeartRatesShow rewrites.
     */
    private List<ActivityBean> activityBeanList;
    private BatteryView batteryView;
    /**
     * Day whose data is displayed; it is read from the bundle on resume and reset to now after a
     * successful sync.
     */
    private Calendar calendar;
    /**
     * disposable is the one-second heart-rate poll, and mdDisposable is the delayed sync after a
     * GATT discovery; onDestroy disposes both.
     */
    private Disposable disposable, mdDisposable;
    /**
     * Last heart rate taken as current; the poll skips values equal to it.
     */
    private int lastHeart;
    private boolean autoSync;
    private RecyclerView rv_activity_show, rv_activity_desc;
    /**
     * Chooses the NB paths in startSync, refreshUI, the click handlers and the heart display;
     * initData sets it to false.
     */
    private boolean isNBUI;
    private View syncView;
    private LinearLayout iv_state_back;
    private TextView tv_nb_state;
    private ImageView iv_state_icon;
    /**
     * NB snapshot passed to the list builders; it is nulled on refreshes outside NB mode.
     */
    private NBMessageInfo mNbMessageInfo;
    /**
     * When true, the sync-finished toast is suppressed. startSync clears it, and MSG_TYPE_SYNC_ING
     * and MSG_TYPE_SYNC_ALL_SUCCESS set it.
     */
    private boolean isSyncInBack;
    /**
     * Positive means the next battery reading should open the OTA dialog; -1 means no dialog is
     * pending.
     */
    private int isUpdateOTA;
    /**
     * Percentage threshold handed to BatteryView with each battery value.
     */
    private int lowBatteryValue = 20;
    /**
     * Millisecond timestamps behind the 2-second sync debounce and the 10-second update-click
     * throttle; both start at 0, so the first attempt always passes.
     */
    private long lastSyncTime, lastClickUpdate;

    public ActivityUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Defaults are set first, then EventBus registration, then view inflation; the subscribers
        // touch the views only after later calls.
        initDefaultValue();
        setEventBus(true);
        initView();
    }

    private void initDefaultValue() {
        calendar = Calendar.getInstance();
        // Writes the first_register preference as true each time the screen is initialised.
        pvSpCall.setSPValue("first_register", true);
    }

    private void initView() {
        // middle is the root view inherited from BaseUI; the lookups below depend on it being
        // inflated first.
        middle = (ViewGroup) View.inflate(context, R.layout.ui_activity, null);
        rv_activity_show = (RecyclerView) middle.findViewById(R.id.rv_activity_show);
        iv_state_back = (LinearLayout) middle.findViewById(R.id.iv_state_back);
        iv_state_icon = (ImageView) middle.findViewById(R.id.iv_state_icon);
        tv_nb_state = (TextView) middle.findViewById(R.id.tv_nb_state);
        RecyclerView recyclerView = (RecyclerView) middle.findViewById(R.id.rv_activity_desc);
        rv_activity_desc = ViewUtil.setRecyclerView(context, recyclerView);
        // Title-bar view whose rotation animation signals that a sync is running; clearAnimation
        // is the only way it is stopped here.
        syncView = TitleManager.INSTANCE.getSaveView(false);
        rv_activity_show.setHasFixedSize(true);/*提高Recycler性能*/
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Ring items scroll sideways, unlike the detail list configured through ViewUtil.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_activity_show.setLayoutManager(linearLayoutManager);
        batteryView = TitleManager.INSTANCE.getBatteryView();
    }

    @Override
    public void onResume() {
        // The bundle may be missing, so one is created to cache the user below.
        if (bundle == null) {
            bundle = new Bundle();
        }
        UserInfo userInfo = (UserInfo) bundle.getSerializable("USER_INFO");
        // The user is loaded through PublicVar and stored back in the bundle, so later resumes
        // skip that lookup.
        if (userInfo == null) {/*当bundle被强制回收~*/
            userInfo = PublicVar.INSTANCE.getUserInfo(pvSpCall);
            bundle.putSerializable("USER_INFO", userInfo);
        }
        // Picks the displayed day from the bundle before any reload uses calendar.
        calendar = ActivityUtil.returnCalendar(bundle);
        LogUtil.i(TAG, "ActivityUI userInfo: " + userInfo.toString());
        TitleManager.INSTANCE.updateActivityUserInfo(AppUtil.returnAvatarBitmap(context, pvSpCall, userInfo),/*设置头像*/
                userInfo.firstName + " " + userInfo.lastName,/*设置姓名*/
                ToolUtil.getCountryName(context, userInfo));/*设置位置*/
        super.onResume();
    }

    @Override
    public void initData() {
        // Shows the cached battery value right away; a fresh reading replaces it in
        // onBluetoothSuccess.
        batteryView.setData(pvSpCall.getBatteryPower(), lowBatteryValue);
        isNBUI = false;
        // Cancels any pending OTA dialog request from an earlier session.
        isUpdateOTA = -1;
        // Adapters must exist before refreshUI loads data, because refreshActivityUIData drops the
        // lists when an adapter is still null.
        refreshFirstBase();
        refreshUI();
        autoSync = pvSpCall.getAutoSyncSwitch();
        if (autoSync) {
            startSync(true);
        }
    }

    @Override
    public void onDestroy() {
        setEventBus(false);
        // Stops the heart-rate poll and any pending post-connection sync so they don't run against
        // a destroyed screen.
        disposable = CommonUtil.dispose(disposable);
        mdDisposable = CommonUtil.dispose(mdDisposable);
        super.onDestroy();
    }

    @Override
    public void goBack() {
        // Back on the home screen asks to exit the app instead of navigating.
        ViewUtil.showExitApp((Activity) context);
    }

    @Override
    public void goSync() {
        startSync(true);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SYNC_SUCCESS) {
            // After a sync the display jumps to today before the database reload.
            calendar = Calendar.getInstance();
            LogUtil.i(TAG, "lastHeart start...");
            refreshActivityUIData(isNBUI);
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_BATTERY_POWER) {
            LogUtil.i(TAG, "获取电池电量成功");
            // Only goUpdate sets isUpdateOTA positive, so the dialog appears once per update click
            // and the flag is then reset.
            if (isUpdateOTA > 0) {
                ViewUtil.showOTAUpdateDialog((Activity) context, pvSpCall);
                isUpdateOTA = -1;
            }
            batteryView.setData(pvSpCall.getBatteryPower(), lowBatteryValue);/*更新首页电量*/
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Failures are only logged; a running sync animation is left as it is here.
        LogUtil.i(TAG, "同步失败类型：" + bluetoothCommandType.name());
    }

    @Override
    public String getID() {
        // Compared by currentUIIsActivityUI and passed to TitleManager to tie the update marker to
        // this screen.
        return "ACTIVITY";
    }

    @Override
    public void grantedLocationDetail() {
        // A sync starts only when the GPS check passes, and it runs with isAutoSync false.
        if (AppUtil.checkGPSStatus(context, true)) {
            startSync(false);
        }
    }

    @Override
    public void goUpdate() {
        LogUtil.i(TAG, "主页面：空中升级");
        // Throttle of 10000 ms: a click at t=0 passes, one at 9.5 s is ignored, and one at 10 s
        // passes again.
        if (System.currentTimeMillis() - lastClickUpdate >= 10000L) {
            lastClickUpdate = System.currentTimeMillis();
            isUpdateOTA = 1;
            // The OTA dialog waits for the battery reading to return through onBluetoothSuccess
            // with GET_BATTERY_POWER.
            goBatteryUpdate();
        }
    }

    @Override
    public void goBatteryUpdate() {
        if (ActivityUtil.checkUpdateState(context, pvBluetoothCall)) {
            // The result arrives in onBluetoothSuccess with GET_BATTERY_POWER.
            pvBluetoothCall.getBatteryPower(pvBluetoothCallback);
        }
    }

    private void startSync(boolean isAutoSync) {
        // A new foreground sync re-enables the finished toast for its completion.
        isSyncInBack = false;
        if (syncView != null) {
            // Stops any previous spin so the new animation starts fresh.
            syncView.clearAnimation();
        }
        if (isNBUI) {
            // Mode 1 syncs over Bluetooth, mode 2 requests NB data, and any other value only shows
            // a tip.
            int connectMode = NBIotUtils.getConnectMode(getContext());
            if (connectMode == 1) {
                startBluetooth(isAutoSync);
            } else if (connectMode == 2) {
                if (ActivityUtil.checkNBSync(context)) {
                    startAnimation(-1);
                    // The integer request 11 is answered by 12, 35, 36, 37 (success) or 13
                    // (failure) in handleEventBusMsg.
                    EventBus.getDefault().post(11);//获取所有数据
                }
            } else {
                ViewUtil.showToast(context, R.string.s_watch_bluetooth_nb_tip);//请先连接蓝牙
            }
        } else {
            startBluetooth(isAutoSync);
        }
    }

    private void startBluetooth(boolean isAuto) {
        /*检查是否可以同步(区分手动同步或者自动同步)*/
        if (ActivityUtil.checkBluetoothSync(context, isAuto, pvBluetoothCall)) {
            /*当前是否已有数据在同步*/
            if (pvBluetoothCall.checkContainSyncCommand()) {
                LogUtil.i(TAG, "处于同步中");
                ViewUtil.showToast(context, R.string.s_syncing_back);
                startAnimation(-1);
            } else {
                // When configured, a battery reading is requested before the sync commands.
                if (CustomConfig.INSTANCE.isShowBatteryView) {
                    goBatteryUpdate();
                }
                long currTime = System.currentTimeMillis();
                // Debounce of 2000 ms: a second start 1.5 s after the last one does nothing at
                // all, including no animation.
                if (currTime - lastSyncTime >= 2000L) {
                    startAnimation(0);
                    lastSyncTime = System.currentTimeMillis();/*更新上次同步时间*/
                    // Queues the device-type-specific command sequence; progress returns through
                    // the callback and EventBus messages.
                    DiffNotUIFromDeviceTypeUtil.updateActivityOrder(pvBluetoothCall, pvBluetoothCallback);
                }
            }
        }
    }

    private void startAnimation(int type) {
        if (currentUIIsActivityUI()) {
            // A negative type spins for 10000 ms and any other type for 180000 ms, but only while
            // this screen is the current UI.
            syncView.startAnimation(ViewUtil.rotateAnim(type < 0 ? 10000 : 180000));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo event) {
        // Messages without a type are ignored.
        if (event == null || TextUtils.isEmpty(event.msgType)) {
            return;
        }
        switch (event.msgType) {
            case "MSG_TYPE_SYNC_SUCCESS":
                LogUtil.i(TAG, "ActivityUI : 整点同步成功");
                onBluetoothSuccess(event.bluetoothCommandType);
                break;
            case "MSG_TYPE_UPDATE_SPORT_DATA":
            case "MSG_TYPE_UPDATE_SLEEP_DATA":
            case "MSG_PERMIT_START_DOWNLOAD_DATA":
                LogUtil.i(TAG, "ActivityUI : 更新运动/睡眠数据");
                refreshActivityUIData(isNBUI);
                break;
            case "MST_TYPE_UPDATE_UI":
                LogUtil.i(TAG, "ActivityUI : 更新UI");
                // A full rebuild: initData resets isNBUI and isUpdateOTA and may start an
                // automatic sync again.
                onPause();
                initData();
                break;
            case "MSG_TYPE_SYNC_REAL_TIME_SUCCESS":
                LogUtil.i(TAG, "ActivityUI : 计时运动数据获取成功");
                if (syncView != null) {
                    syncView.clearAnimation();
                }
                break;
            case "MSG_TYPE_SYNC_ALL_SUCCESS":
                LogUtil.i(TAG, "ActivityUI : 所有同步流程都完成!!!");
                LogUtil.i(TAG, "msg_type_sync_all_success->isSyncInBack:" + isSyncInBack);
                // Only for this device type is the spinner stopped immediately; otherwise the
                // delayed clear in refreshActivityUIData handles it.
                if ("WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())) {
                    if (syncView != null) {
                        syncView.clearAnimation();
                    }
                }
                refreshActivityUIData(isNBUI);
                // Records the completion time, then tells other subscribers to upload the data.
                pvSpCall.setSPValue("sync_last_time", System.currentTimeMillis());
                EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_UPLOAD_DATA"));
                // Toast only for a foreground sync while this screen is visible. The flag is then
                // set, so a repeated completion event without a new startSync stays silent.
                if (!isSyncInBack && currentUIIsActivityUI()) {/*后台同步时不提示同步完毕*/
                    ViewUtil.showToast(context, R.string.s_sync_finish);
                }
                isSyncInBack = true;
                // Resetting to today means later reloads show the current day.
                calendar = Calendar.getInstance();
                break;
            case "MSG_TYPE_SYNC_ING":
                LogUtil.i(TAG, "ActivityUI : 第一次进入或整点同步中");
                isSyncInBack = true;
                break;
            case "MSG_TYPE_NEW_VERSION":
                LogUtil.i(TAG, "ActivityUI : 新的固件可用");
                // The update marker is shown only if new firmware exists and a device is bound.
                TitleManager.INSTANCE.showUpdateView(getID(), PublicVar.INSTANCE.existNewVersion && DeviceUtil.checkBind());
                break;
            default:
                break;
        }
    }

    private void refreshActivityUIData(boolean isNBUI) {
        // The parameter shadows the field; callers pass the field itself.
        if (!isNBUI) {
            mNbMessageInfo = null;/*蓝牙连接需要把NB数据置空*/
        }
        lastHeart = pvSpCall.getLastRealTimeHeartrate();
        // The same date string feeds both list builders and the log line.
        String date = TimeUtil.timeStampToString(calendar.getTimeInMillis(), 2);
        /**从数据库更新主页面数据*************************/
        SportCacheDB sportDB = ToolUtil.returnSportDB(pvDbCall, calendar);
        // The previous list is passed in and the returned list replaces it.
        items = ActivityUtil.initShowItemList(context, items, sportDB, date, mNbMessageInfo, pvSpCall, pvDbCall);

        /**活动数据列表*******************************/
        activityBeanList = ActivityUtil.returnActivityBeanList(activityBeanList, lastHeart, sportDB, date, mNbMessageInfo, pvSpCall, pvDbCall);
        // Adapters are null until initAdapter has run, and then the new data is not shown.
        if (adapter != null) {/**更新ActivityUI数据********************/
            adapter.addDatas(items);
        }
        if (detailRecyclerAdapter != null) {/**更新活动数据********************/
            detailRecyclerAdapter.addDatas(activityBeanList);
        }
        // handler exists only after initHandler; before that, the spinner is not stopped from
        // here. The 800 ms delay keeps the spin visible briefly after the data appears.
        if (handler != null) {
            /*延迟停止同步转圈*/
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (syncView != null) {
                        syncView.clearAnimation();
                    }
                }
            }, 800L);
        }
        LogUtil.i(TAG, "当前日期:" + date);
    }

    private boolean currentUIIsActivityUI() {
        // Null-safe check that the screen manager is currently showing this UI, by comparing IDs.
        return UIManager.INSTANCE.currentUI != null && UIManager.INSTANCE.currentUI.getID().equals(getID());
    }

    private void refreshFirstBase() {
        initAdapter();
        NetSyncWeather.INSTANCE.setIsAllowSync(true);// 允许主页进行天气的定时同步
        NetBackground.INSTANCE.setIsAllowConnect(true);// 允许主页进行网络服务的连接
    }

    /**
     * Applies the NB-or-Bluetooth mode to the status views, the update marker, the connection scan
     * and the heart poll, then reloads both lists.
     */
    private void refreshUI() {
        // The NB status row is visible only in NB mode.
        boolean isNBVisible = isNBUI;
        tv_nb_state.setVisibility(isNBVisible ? View.VISIBLE : View.GONE);
        iv_state_back.setVisibility(isNBVisible ? View.VISIBLE : View.GONE);
        iv_state_icon.setVisibility(isNBVisible ? View.VISIBLE : View.GONE);
        // Fetched on every refresh; refreshActivityUIData nulls it again when not in NB mode.
        mNbMessageInfo = NBIotUtils.getNBMessageInfo(getContext());
        if (isNBUI) {
            int connectedMode = NBIotUtils.getConnectMode(getContext());
            LogUtil.i(TAG, "connectedMode: " + connectedMode);
            TitleManager.INSTANCE.showUpdateView(getID(),
                    connectedMode == 1 && PublicVar.INSTANCE.existNewVersion && DeviceUtil.checkBind());/*通知首页存在新固件可用*/
            // Modes 0 and 2 only update the status row. Mode 1 also starts the Bluetooth scan and
            // the heart poll.
            switch (connectedMode) {
                case 0:
                case 2:
                    showNBState(connectedMode);
                    break;
                case 1:
                    ActivityUtil.startConnScan(context, true, pvBluetoothCall);
                    initHandler();
                    showNBState(connectedMode);
                    break;
            }
        } else {
            // In Bluetooth mode the handler and heart poll are created before scanning starts.
            initHandler();
            TitleManager.INSTANCE.showUpdateView(getID(), PublicVar.INSTANCE.existNewVersion && DeviceUtil.checkBind());/*通知首页存在新固件可用*/
            ActivityUtil.startConnScan(context, true, pvBluetoothCall);
        }
        refreshActivityUIData(isNBUI);
    }

    private void initAdapter() {
        if (adapter == null) {

            /*******动态设置滚动条大小*********************************/
            int screenWidth = AppUtil.getScreenWidthAndHeight(context)[0] / 2;
            int listWidth = UnitUtil.dp2px(context, UnitUtil.px2dip(context, screenWidth) - 120);

            /*动态添加Header*/
            View header = LayoutInflater.from(context).inflate(R.layout.item_sport_detail_view_header, rv_activity_show, false);
            header.getLayoutParams().width = listWidth;/*设置添加的Header宽度*/

            adapter = new SportRingRecyclerAdapter();
            // The header pads the start of the ring row; the footer uses the same layout at its
            // inflated width.
            adapter.setHeader(header);
            adapter.setFooter(LayoutInflater.from(context).inflate(R.layout.item_sport_detail_view_header, rv_activity_show, false));
            rv_activity_show.setAdapter(adapter);
            adapter.setOnRecyclerViewItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // In NB mode a tap switches screens only after the Bluetooth check passes;
                    // true marks the ring list.
                    if (!isNBUI || NBIotUtils.checkBluetoothWithTip(getContext(), R.string.s_watch_bluetooth_tip, true)) {
                        ActivityUtil.changeUI(position, true, bundle, calendar);
                    }
                }
            });
        }
        if (detailRecyclerAdapter == null) {/*点击活动-->切换到对应的UI上*/
            detailRecyclerAdapter = new ActivityDetailRecyclerAdapter();
            rv_activity_desc.setAdapter(detailRecyclerAdapter);
            detailRecyclerAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Same guard as the ring list; false marks the detail list.
                    if (!isNBUI || NBIotUtils.checkBluetoothWithTip(getContext(), R.string.s_watch_bluetooth_tip, true)) {
                        ActivityUtil.changeUI(position, false, bundle, calendar);
                    }
                }
            });
        }
    }

    private void initHandler() {
        // The null check makes this idempotent, so repeated refreshUI calls create only one
        // handler and one poll.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            if (disposable == null) {
                // Ticks every second on the main thread and reads the live heart rate from the
                // Bluetooth layer.
                disposable = Flowable.interval(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long count) throws Exception {
                                int heartValue = pvBluetoothCall.getRealTimeHeartRateValue();
                                // Zero, negative or unchanged readings are skipped, so the list is
                                // redrawn only when the value changes.
                                if (heartValue > 0 && heartValue != lastHeart) {
                                    LogUtil.i(TAG, "心率值更新...实时心率值: " + heartValue);
                                    updateHeartTime(heartValue);
                                    refreshHeartRatesShow(heartValue > 0 ? heartValue : lastHeart);//更新心率显示
                                }

                            }
                        });
            }
        }
    }

    private void showNBState(int connectedMode) {
        // Mode 0 gives state 0. Mode 2 gives 1 with a network, else 0. Mode 1 gives 2 when
        // Bluetooth is connected, else 0. Other modes keep 0.
        int state = 0;
        switch (connectedMode) {
            case 0:
                state = 0;
                break;
            case 2:
                state = CommonUtil.checkNetWork(getContext()) ? 1 : 0;
                break;
            case 1:
                state = pvBluetoothCall.isConnect() ? 2 : 0;
                break;
        }
        ActivityUtil.showNBState(state, tv_nb_state, iv_state_back, iv_state_icon);
    }

    private void updateHeartTime(int realHeartRateValue) {
        // lastHeart moves only when AppUtil.resetHeartRateValue accepts the reading, and it is
        // re-read from Bluetooth rather than taken from the argument.
        if (AppUtil.resetHeartRateValue(realHeartRateValue)) {
            lastHeart = pvBluetoothCall.getRealTimeHeartRateValue();
        }
    }

    /**
     * 更新心率显示
     */
    private void refreshHeartRatesShow(int heartRateValue) {
        long rate = 0;
        // For NB mode 2, the NB heart rate counts only if its timestamp (seconds, times 1000 for
        // milliseconds) falls today; otherwise 0 is shown.
        if (isNBUI && mNbMessageInfo != null && mNbMessageInfo.getConnectMode() == 2) {
            boolean isToday = TimeUtil.timeInToday(mNbMessageInfo.getHeartTime() * 1000L);
            rate = isToday ? mNbMessageInfo.getHeartRate() : 0;
        } else {
            rate = ActivityUtil.returnHeartRateValue(heartRateValue, pvSpCall, 206);
        }
        // Lists with two entries or fewer have no heart slot and are left as they are.
        if (activityBeanList != null && activityBeanList.size() > 2) {
            ActivityBean bean = activityBeanList.get(2);
            ActivityBeanItem item = bean.itemRight;
            if (!item.value.equals(String.valueOf(rate))) {
                // A value of "---" with rate 0 keeps the placeholder. A value of "72" with rate 0
                // becomes "---". A value of "72" with rate 80 becomes "80".
                if (!item.value.equals("---") || rate > 0) {/*防止在首次进入心率为0时~*/
                    item.value = rate > 0 ? String.valueOf(rate) : "---";
                    activityBeanList.set(2, bean);
                    // The whole list is re-sent to the adapter so the changed slot is redrawn.
                    if (detailRecyclerAdapter != null) {
                        detailRecyclerAdapter.addDatas(activityBeanList);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(Integer msg) {
        // These integer codes answer the NB request 11 posted in startSync.
        switch (msg) {
            case 12:
            case 35:
            case 36:
            case 37:
                LogUtil.i(TAG, "获取最新的数据成功!");
                syncView.clearAnimation();
                // Reloads today's data only when NBGlobalValue.sIsActivityOn is set.
                if (NBGlobalValue.sIsActivityOn) {
                    calendar = Calendar.getInstance();
                    refreshUI();
                }
                break;
            case 13:
                // On failure only the spinner stops; the displayed data stays unchanged.
                LogUtil.i(TAG, "获取最新的NB数据失败!");
                syncView.clearAnimation();
                break;
            default:
                break;
        }
    }

    /*******START*****************EventBus*处理蓝牙数据相关******************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handEventBusMsg(BluetoothMessage bluetoothMessage) {
        // Messages without a type are ignored.
        if (bluetoothMessage == null || TextUtils.isEmpty(bluetoothMessage.msgType)) return;
        switch (bluetoothMessage.msgType) {
            case "cn.selnorex.bluetooth.ACTION_GATT_DISCOVERED":// 蓝牙连接完毕
                LogUtil.i(TAG, "蓝牙连接完毕,开始传输数据");
                // Auto sync after connecting needs both a stored MAC and a stored device type.
                if (!TextUtils.isEmpty(pvSpCall.getMAC()) && !TextUtils.isEmpty(pvSpCall.getDeviceType())) {
                    // intervalRange with count 1 and a 3-second initial delay emits once after 3 s
                    // and then completes, so the sync starts about 3 s after discovery.
                    mdDisposable = Flowable.intervalRange(0L, 1L, 3L, 1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Runs with isAutoSync false, then refreshes the battery when
                                    // the battery view is enabled.
                                    startSync(false);
                                    if (CustomConfig.INSTANCE.isShowBatteryView) {
                                        goBatteryUpdate();
                                    }
                                }
                            }).subscribe();
                }
                break;
            default:
                break;
        }
    }

    /*******END********************EventBus*处理数据相关*****************************/
}
