package cn.selnorex.common.view.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.custom.CircleImageView;
import cn.selnorex.common.view.ui.profile.MyProfileBirthdayUI;
import cn.selnorex.common.view.ui.profile.MyProfileCountryUI;
import cn.selnorex.common.view.ui.profile.MyProfileGenderUI;
import cn.selnorex.common.view.ui.profile.MyProfileHeightUI;
import cn.selnorex.common.view.ui.profile.MyProfileNameUI;
import cn.selnorex.common.view.ui.profile.MyProfileWeightUI;
import cn.selnorex.common.view.ui.widget.AdvanceDrawerLayout;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVOtaCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * Base of every screen. UIManager builds a screen once (public constructor taking the activity),
 * then on each show passes the bundle, takes the view (built by init the first time) and calls
 * onResume, which loads the data through initData. The screen gets the presenters, a Bluetooth and
 * a server callback that hand results to the on* hooks, and the permission helpers.
 */
public abstract class BaseUI implements View.OnClickListener {

    protected Context context;
    protected ViewGroup middle;
    protected Bundle bundle;
    protected Handler handler;

    protected PVSPCall pvSpCall = PSP.INSTANCE;
    protected PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;
    protected PVBluetoothScanCall pvBluetoothScanCall = PBluetoothScan.INSTANCE;
    protected PVServerCall pvServerCall = PServer.INSTANCE;
    protected PVDBCall pvDbCall = PDB.INSTANCE;
    protected PVOtaCall pvOtaCall = POta.INSTANCE;

    /**
     * Set by a screen before an openPermission* call, to tell its granted* handler what the request
     * was for.
     */
    protected int grantedPermissionType;
    /** True between onResume and onPause. */
    protected boolean mIsResume;

    /**
     * Payload and watch address of the last Bluetooth success: objects[0] of the reply, stored by
     * its type.
     */
    protected int bluetoothDataInt;
    protected int[] bluetoothDataIntArray;
    protected long[] bluetoothDataLongArray;
    protected String deviceMac;

    protected PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] objects, int len, int dataType, String mac, BluetoothCommandType bluetoothCommandType) {
            deviceMac = mac;
            if (objects != null && objects.length > 0) {
                Object data = objects[0];
                if (data instanceof Integer) {
                    bluetoothDataInt = (Integer) data;
                } else if (data instanceof int[]) {
                    bluetoothDataIntArray = (int[]) data;
                } else if (data instanceof long[]) {
                    bluetoothDataLongArray = (long[]) data;
                }
            }
            onBluetoothSuccess(bluetoothCommandType);
        }

        @Override
        public void onFail(String mac, BluetoothCommandType bluetoothCommandType) {
            deviceMac = mac;
            onBluetoothFail(bluetoothCommandType);
        }
    };

    protected PVServerCallback pvServerCallback = new PVServerCallback() {
        @Override
        public void onSuccess(RequestType requestType) {
            onServerSuccess(requestType, null);
        }

        @Override
        public void onSuccess(BaseResponse response, RequestType requestType) {
            onServerSuccess(requestType, response);
        }

        @Override
        public void onFail(RequestType requestType, int responseCode, String message) {
            onServerFail(requestType, responseCode);
        }
    };

    public BaseUI(Context context) {
        this.context = context;
    }

    /**
     * Builds the screen's view into middle. Runs once, on the first getView.
     */
    public abstract void init();

    /**
     * The screen's id from ID, posted on EventBus when the screen is shown.
     */
    public abstract String getID();

    /**
     * Loads the screen's data; runs on every onResume.
     */
    public void initData() {
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public View getView() {
        if (middle == null) {
            init();
        }
        return middle;
    }

    public Context getContext() {
        return context;
    }

    public View findViewById(int id) {
        return middle.findViewById(id);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void setEventBus(boolean isRegister) {
        CommonUtil.setEventBus(isRegister, this);
    }

    /* ---------------- lifecycle ---------------- */

    public void onResume() {
        mIsResume = true;
        initData();
    }

    public void onPause() {
        mIsResume = false;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The activity returns this as its own touch result.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /* ---------------- title bar and keys ---------------- */

    public void goBack() {
    }

    public void goSave() {
    }

    public void goDate() {
    }

    public void goSync() {
    }

    public void goCameraReverse() {
    }

    public void goUpdate() {
    }

    public void goBatteryUpdate() {
    }

    @Override
    public void onClick(View v) {
    }

    /* ---------------- drawer ---------------- */

    /**
     * Drawer menu: each profile row opens its profile screen, which edits that field in drawer mode
     * and returns to ActivityUI.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        Class<? extends BaseUI> profileUI = null;
        switch (item.getItemId()) {
            case R.id.menu_nav_username:
                profileUI = MyProfileNameUI.class;
                break;
            case R.id.menu_nav_gender:
                profileUI = MyProfileGenderUI.class;
                break;
            case R.id.menu_nav_birthday:
                profileUI = MyProfileBirthdayUI.class;
                break;
            case R.id.menu_nav_weight:
                profileUI = MyProfileWeightUI.class;
                break;
            case R.id.menu_nav_height:
                profileUI = MyProfileHeightUI.class;
                break;
            case R.id.menu_nav_country:
                profileUI = MyProfileCountryUI.class;
                break;
        }
        if (profileUI != null) {
            Bundle data = new Bundle();
            data.putSerializable("USER_INFO", ViewUtil.initBundle(bundle, pvSpCall));
            UIManager.INSTANCE.changeUI(profileUI, data, false);
        }
        return true;
    }

    /**
     * The drawer opened: fills its header and menu from the user, whom the bundle then carries.
     */
    public void onDrawerChange(AdvanceDrawerLayout drawer, CircleImageView footerAvatar) {
        bundle = ViewUtil.updateNavigationViewFromUserInfo(context, bundle, drawer, footerAvatar, pvSpCall);
    }

    /* ---------------- permissions ---------------- */

    public void openPermissionWriteStorage() {
        if (AppUtil.isOpenPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            grantedWriteStorageDetail();
        } else {
            AppUtil.showRequestPermission(context, 34316);
        }
    }

    public void openPermissionCamera() {
        if (AppUtil.isOpenPermission(context, Manifest.permission.CAMERA)) {
            grantedCameraDetail();
        } else {
            AppUtil.showRequestPermission(context, 34315);
        }
    }

    public void openPermissionLocation() {
        if (AppUtil.isOpenPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            grantedLocationDetail();
        } else {
            AppUtil.showRequestPermission(context, 34312);
        }
    }

    public void grantedWriteStorageDetail() {
    }

    public void grantedCameraDetail() {
    }

    public void grantedLocationDetail() {
    }

    /**
     * A granted request continues with the work it was made for (request codes of
     * AppUtil.showRequestPermission).
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 34316:
                grantedWriteStorageDetail();
                break;
            case 34315:
                grantedCameraDetail();
                break;
            case 34312:
                grantedLocationDetail();
                break;
        }
    }

    /**
     * Permanently denied permissions get the dialog pointing to the app settings.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppUtil.showPermissionDialog(context, requestCode, perms);
    }

    /* ---------------- results ---------------- */

    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
    }

    /**
     * Default failure feedback: closes the loading dialog and shows "failed".
     */
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        ViewUtil.showToastFailed(context);
    }

    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
    }

    /**
     * Default failure feedback: closes the loading dialog and shows "failed".
     */
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        ViewUtil.showToastFailed(context);
    }
}
