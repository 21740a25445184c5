/*
 * Hosts the app's main shell, a drawer with a navigation menu around a content area whose screens
 * UIManager swaps. It needs a "welcome_result" bundle from WelcomeActivity. Without that bundle,
 * or when onStart finds the UI cache empty, it returns to WelcomeActivity and finishes. On a valid
 * launch it applies device configuration, resets the NB service, registers for EventBus and starts
 * GlobalTask. It then initialises the title, UI and bottom managers and picks the first screen.
 * After that, most lifecycle, key, touch, result, permission and navigation callbacks are
 * forwarded to UIManager.INSTANCE.currentUI whenever one is set.
 */
package cn.selnorex.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.BottomManager;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.LoginUI;
import cn.selnorex.common.view.ui.RequestPermissionUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.custom.CircleImageView;
import cn.selnorex.common.view.ui.widget.AdvanceDrawerLayout;
import cn.selnorex.easyiotservice.data.NBGlobalValue;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements five listener interfaces so this one instance serves as the navigation, permission,
 * click, drawer and RecyclerView child-attach callback.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, EasyPermissions.PermissionCallbacks, View.OnClickListener, DrawerLayout.DrawerListener, RecyclerView.OnChildAttachStateChangeListener {
    private static final String TAG = "MainActivity";
    private AdvanceDrawerLayout drawer;
    /**
     * Shared singleton, read for the device type that drives configuration and the WNB11-A-only
     * events, and passed to utilities for database naming and logout.
     */
    private PSP pvSpCall = PSP.INSTANCE;
    private Activity activity;
    private CircleImageView iv_footer_item;
    /**
     * Launch bundle from WelcomeActivity, kept so that changeUI receives it and onStart can reuse
     * it, or create one, when permissions are missing.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "MainActivity 执行 onCreate()");
        // Resets the shared activity list to hold just this instance; onDestroy removes it again.
        PublicVar.INSTANCE.allActivities.clear();
        PublicVar.INSTANCE.allActivities.add(this);
        setContentView(R.layout.activity_main);
        activity = this;
        /*
        * 固定竖屏
        */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
    }

    /**
     * 这里动态获取 UI
     */
    private void init() {
        // A missing bundle means the activity was not reached through WelcomeActivity, so it hands
        // off there and finishes and none of the setup below runs.
        bundle = getIntent().getBundleExtra("welcome_result");
        if (bundle == null) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            boolean isHasPermission = bundle.getBoolean("has_permission");
            boolean result = bundle.getBoolean("enter_result");
            int internetResult = bundle.getInt("pair_internet_result");
            LogUtil.i(TAG, "获取到设备的网络请求返回结果: " + internetResult);

            // Device configuration is applied first, ahead of the service reset and manager
            // initialisation that follow.
            startInitConfig();
            Intent nbServiceIntent = null;
            // A positive network result, for example 1, adds is_need_device_register=true to the
            // service intent; zero or a negative value leaves the intent null.
            if (internetResult > 0) {
                nbServiceIntent = new Intent();
                nbServiceIntent.putExtra("is_need_device_register", true);
            }
            DiffUIFromCustomTypeUtil.resetNBService(activity, nbServiceIntent, false);

            // Registers with EventBus so onCallBackHandle receives UIModuleCallBackInfo posts; it
            // is unregistered only by the close-foreground-server message.
            CommonUtil.setEventBus(true, this);
            startService(new Intent(activity, GlobalTask.class));

            // All three managers are initialised with this activity before initView, whose
            // changeUI call goes through UIManager.
            TitleManager.INSTANCE.init(activity);
            UIManager.INSTANCE.init(activity);
            BottomManager.INSTANCE.init(activity);

            initView(isHasPermission,result);
            DeviceUtil.checkNotificationPermission(activity);
        }
    }

    private void startInitConfig() {
        // The stored device type drives DeviceConfig, then the same singleton is handed on for
        // database naming and OTA setup.
        DeviceConfig.INSTANCE.setConfig(pvSpCall.getDeviceType());
        ToolUtil.setDatabaseName(pvSpCall);
        DiffUIFromCustomTypeUtil.isUpdateOTAInit(pvSpCall);
    }

    /**
     * Wires the footer, navigation and drawer views, then shows the first screen chosen from the
     * two welcome flags.
     */
    private void initView(boolean isHasPermission,boolean result) {
        iv_footer_item = (CircleImageView) findViewById(R.id.iv_footer_item);
        findViewById(R.id.tv_footer_item).setOnClickListener(this);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        /* NavigationView 无法处理文字的 ellipsize，所以监听触达窗口事件自己处理 item view 的文字 */
        RecyclerView navRecyclerView = (RecyclerView) findViewById(R.id.design_navigation_view);
        navRecyclerView.addOnChildAttachStateChangeListener(this);

        drawer = (AdvanceDrawerLayout) findViewById(R.id.drawer_layout);
        // Scale 0.88 and elevation 20 go on START for left-to-right or END for right-to-left
        // layouts; the opposite side gets the custom behaviour.
        if (ViewUtil.isRTLDirection()) {
            drawer.setViewScale(Gravity.END, 0.88f);
            drawer.setViewElevation(Gravity.END, 20);
            drawer.useCustomBehavior(Gravity.START);
        } else {
            drawer.setViewScale(Gravity.START, 0.88f);
            drawer.setViewElevation(Gravity.START, 20);
            drawer.useCustomBehavior(Gravity.END);
        }
        drawer.addDrawerListener(this);
        // Publishes the drawer through PublicVar so code outside this activity can reach it.
        PublicVar.INSTANCE.setDrawer(drawer);
        // Called directly with a null view so that the current UI, if any, gets onDrawerChange
        // with the drawer and footer avatar once during setup.
        onDrawerOpened(null);

        // Without permission, RequestPermissionUI is chosen whatever enter_result says; with
        // permission, enter_result true gives ActivityUI and false gives LoginUI.
        UIManager.INSTANCE.changeUI(!isHasPermission ? RequestPermissionUI.class : result ? ActivityUI.class : LoginUI.class, bundle, false);
    }

    @Override
    protected void onStart() {
        LogUtil.i(TAG, "MainActivity 执行 onStart()");
        // Marks the activity as visible in NBGlobalValue; onStop clears the flag.
        NBGlobalValue.sIsActivityOn = true;
        // Only the WNB11-A device type posts the integer 63 here, paired with 64 in onStop.
        if ("WNB11-A".equals(pvSpCall.getDeviceType())) {
            EventBus.getDefault().post(63);
        }
        // An empty UI cache leads back to WelcomeActivity; otherwise permissions are checked again
        // on every start.
        if (UIManager.INSTANCE.getUICache().size() > 0) {
            boolean isHasPermission = AppUtil.isOpenPermission(this, PublicConstant.permissionArray);
            if (!isHasPermission) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // enter_result is true only when an ActivityUI is already in the cache, and it is
                // stored in the kept or new bundle passed to RequestPermissionUI.
                boolean result = UIManager.INSTANCE.getUICache().get(ActivityUI.class.getSimpleName()) == null ? false : true;
                bundle.putBoolean("enter_result", result);
                UIManager.INSTANCE.changeUI(RequestPermissionUI.class, bundle, false);
            } else {
                LogUtil.i(TAG, "拥有权限 enter app");
            }
        } else {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
        UIManager.INSTANCE.notifyOnStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.i(TAG, "MainActivity 执行 onStop()");
        NBGlobalValue.sIsActivityOn = false;
        if ("WNB11-A".equals(pvSpCall.getDeviceType())) {
            EventBus.getDefault().post(64);
        }
        UIManager.INSTANCE.notifyOnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "MainActivity 执行 onDestroy()");
        // Removes itself from the shared list before the app-exit helper runs.
        PublicVar.INSTANCE.allActivities.remove(this);
        AppUtil.onlyMainActivityExit(this, true, false);
        super.onDestroy();
    }

    /**
     * @return boolean: 1.return true代表不给其他的类来处理这个按键事件（包括系统类）； 2.return false则代表自己会处理按键，系统类会继续处理按键。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // When a current UI exists, back goes to its goBack and super.onKeyDown is skipped; false
        // is returned on that path.
        if (keyCode == KeyEvent.KEYCODE_BACK && UIManager.INSTANCE.currentUI != null) {
            UIManager.INSTANCE.currentUI.goBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(final UIModuleCallBackInfo event) {
        // Null events and empty message types are ignored; unmatched types fall through the switch
        // with no effect.
        if (event == null || TextUtils.isEmpty(event.msgType)) {
            return;
        }

        switch (event.msgType) {
            case "MSG_TYPE_CLOSE_ACTIVITY":
                PublicVar.INSTANCE.clearAllActivities();
                break;
            // Unregisters from EventBus before clearing activities and stopping GlobalTask, so no
            // further events reach this instance.
            case "MSG_TYPE_CLOSE_FOREGROUND_SERVER":
                LogUtil.i(TAG, "关闭前台服务" + getPackageName());
                CommonUtil.setEventBus(false, this);
                PublicVar.INSTANCE.clearAllActivities();
                stopService(new Intent(activity, GlobalTask.class));
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Closes the START drawer before forwarding the item, and always returns true, which marks
        // the item as selected.
        drawer.closeDrawer(Gravity.START);
        if (UIManager.INSTANCE.currentUI != null) {
            UIManager.INSTANCE.currentUI.onNavigationItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (UIManager.INSTANCE.currentUI != null) {
            UIManager.INSTANCE.currentUI.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open START drawer; default handling runs only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        LogUtil.i(TAG, "MainActivity 执行 onPause()");
        UIManager.INSTANCE.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIManager.INSTANCE.onActivityResume();
        LogUtil.i(TAG, "MainActivity 执行 onResume()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the results to onPermissionsGranted or onPermissionsDenied on
        // this activity, and both forward to the current UI.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a current UI, its return value replaces the default touch handling entirely.
        return UIManager.INSTANCE.currentUI != null ? UIManager.INSTANCE.currentUI.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (UIManager.INSTANCE.currentUI != null) {
            UIManager.INSTANCE.currentUI.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (UIManager.INSTANCE.currentUI != null) {
            UIManager.INSTANCE.currentUI.onPermissionsDenied(requestCode, perms);
        }
    }

    /**
     * ************************************************************************************************************
     * <p>
     * 本地回调
     * <p>
     * ************************************************************************************************************
     */
    @Override
    public void onClick(View v) {
        // The log line runs for any click, but only the footer item triggers logout.
        LogUtil.i(TAG, "退出账号");
        switch (v.getId()) {
            case R.id.tv_footer_item:
                ToolUtil.Logout(activity, pvSpCall);
                break;
        }
    }

    /**
     *  Drawer Listener 开始--------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Only the opened event is forwarded; slide, close and state changes do nothing.
        if (UIManager.INSTANCE.currentUI != null) {
            UIManager.INSTANCE.currentUI.onDrawerChange(drawer, iv_footer_item);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Drawer Listener 结束--------------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Drawer. OnChildAttachStateChangeListener 开始-------------------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Each time a menu row attaches, a first child that is a CheckedTextView is set to one
        // line ending in an ellipsis; rows with no children or other child types are left
        // unchanged.
        if (view instanceof LinearLayoutCompat) {
            LinearLayoutCompat itemView = (LinearLayoutCompat) view;
            int childCount = itemView.getChildCount();
            if (childCount != 0) {
                View childView = itemView.getChildAt(0);
                if (childView instanceof CheckedTextView) {
                    CheckedTextView textView = (CheckedTextView) childView;
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

}
