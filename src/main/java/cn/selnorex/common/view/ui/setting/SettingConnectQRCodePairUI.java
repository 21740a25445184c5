/*
 * Scans a pairing QR code with the camera, then finds, connects to and binds the matching
 * Bluetooth device, and hands the outcome to ToolUtil.showPairResult. surfaceCreated stores the
 * holder and requests camera permission, and grantedCameraDetail opens the camera once per
 * surface; decoded text reaches handleResult through the DecodeCallBack. handleResult parses name,
 * MAC, serial, version and optional type, pauses the camera, shows a cancellable progress dialog,
 * arms a timeout and starts scanning. A name match connects, and 3000 ms later the main-thread
 * handler issues bindDevice. Bind success, bind failure or the timeout ends in showPairResult,
 * while dismissing the dialog first tears the attempt down and resumes code scanning.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.appscommtool.QRCodeSDK;
import cn.selnorex.appscommtool.interfaces.DecodeCallBack;
import cn.selnorex.appscommtool.qrCode.decode.CaptureActivityHandler;
import cn.selnorex.bluetoothscan.interfaces.IBluetoothScanResultCallBack;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

public class SettingConnectQRCodePairUI extends BaseUI implements SurfaceHolder.Callback {

    private static final String TAG = "SettingConnectQRCodePairUI";
    private SurfaceView mSurfaceView;
    /**
     * True once the camera has been opened on the current surface. It keeps grantedCameraDetail
     * from opening the camera twice and is cleared on pause or surface loss.
     */
    private boolean mHasSurface;
    private CaptureActivityHandler mCaptureActivityHandler;
    /**
     * Set only when a scanned device name matched the code; goBack keeps the stored watch ID only
     * in that case.
     */
    private boolean isConnect;
    private SurfaceHolder createdHolder;
    /**
     * Delay in milliseconds before failedViewRunnable reports a failed pairing.
     */
    private static final long TIME_THREE_MINUTES = 60000;
    private static final int HANDLER_DELAY_WHAT = 101;
    private String deviceName, mac, deviceType, deviceVersion, watchID;
    /**
     * Set by showPairResult so the progress dialog's dismiss listener knows a result screen is
     * taking over and skips its cancel-and-restart path.
     */
    private boolean isChangeUI = false;

    public SettingConnectQRCodePairUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_qr_code_pair, null);
        mSurfaceView = (SurfaceView) middle.findViewById(R.id.qc_code_sample_surface_view);
        setOnClickListener(middle.findViewById(R.id.iv_setting_connect_qr_code_pair_back));
        QRCodeSDK.INSTANCE.initContext(context);
        QRCodeSDK.INSTANCE.initCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_connect_qr_code_pair_back:
                goBack();
                break;
        }
    }

    @Override
    public void onStart() {
        LogUtil.i(TAG, "---onStart");
        // Starting is routed through onResume; the dialog's dismiss path calls onStart to bring
        // code scanning back.
        onResume();
    }

    @Override
    public void initData() {
        // These flags are reset each time the screen is shown, so a previous attempt's state does
        // not carry over.
        mHasSurface = false;
        isConnect = false;
        isChangeUI = false;
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        LogUtil.i(TAG, "---initData," + (surfaceHolder == null));
        // The handler is built only once and bound to the main looper, so the delayed bind and the
        // timeout runnable both run on the UI thread.
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case HANDLER_DELAY_WHAT:
                            updateBindDevice();
                            break;
                    }
                }
            };
        }
    }

    @Override
    public void onPause() {
        LogUtil.i(TAG, "---onPause");
        // Only a running decoder needs teardown. It is stopped before the surface callback is
        // removed and the camera driver closed, and any exception during teardown leaves the
        // screen through goBack.
        if (mCaptureActivityHandler != null) {
            try {
                mCaptureActivityHandler.quitSynchronously();
                mCaptureActivityHandler = null;
                mHasSurface = false;
                if (mSurfaceView != null) {
                    mSurfaceView.getHolder().removeCallback(this);
                }
                QRCodeSDK.INSTANCE.closeDriver();
            }catch (Exception e){
                 goBack();
            }
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // An activity pause uses the same camera teardown as a screen pause.
        onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i(TAG, "---onStop");
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "---onDestroy");
        mSurfaceView = null;
        super.onDestroy();
    }

    @Override
    public void goBack() {
        // The watch ID is cleared unless a device was actually found. Then the scan and the
        // pending timeout are cancelled before returning to the tip screen.
        if (!isConnect) {
            pvSpCall.setWatchID("");
        }
        pvBluetoothScanCall.stopScan();
        if (handler != null) {
            handler.removeCallbacks(failedViewRunnable);
        }
        UIManager.INSTANCE.changeUI(SettingConnectQRCodeTipUI.class);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        LogUtil.i(TAG, "onBluetoothSuccess: 绑定成功,bluetoothCommandType: " + bluetoothCommandType.name());
        // Only the SET_TIME_SURFACE_SETTING reply is treated as a finished bind; other command
        // successes are ignored.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING) {
            showPairResult(true);
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        LogUtil.i(TAG, "onBluetoothFail: 绑定失败");
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.BIND_FAIL) {
            showPairResult(false);
        }
    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_OPEN_DEVICE_QR_CODE_SCAN";
    }

    @Override
    public void grantedCameraDetail() {
        LogUtil.i(TAG, "grantedCameraDetail---createdHolder: " + (createdHolder == null));
        if (!mHasSurface) {
            mHasSurface = true;
            // Opens the camera on the holder that surfaceCreated stored.
            initCamera(createdHolder);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the driver fails to open, no decode handler is created, so nothing gets decoded.
        boolean isSucceed = QRCodeSDK.INSTANCE.openDriver(surfaceHolder);
        if (!isSucceed) {
            LogUtil.i(TAG, "不能打开相机，请确认是否有相机权限");
        } else {
            if (mCaptureActivityHandler == null) {
                mCaptureActivityHandler = new CaptureActivityHandler(callBack);
            }
        }
    }

    private Runnable failedViewRunnable = new Runnable() {
        @Override
        public void run() {
            showPairResult(false);
        }
    };

    private void showPairResult(boolean isSuccess) {
        if (handler != null) {
            // The timeout is cancelled first so a late runnable cannot report failure after a
            // result has been shown.
            handler.removeCallbacks(failedViewRunnable);
        }
        isChangeUI = true;
        ToolUtil.showPairResult(context, isSuccess, false, mac, deviceName, deviceType, deviceVersion, watchID,pvSpCall,pvDbCall,bundle);
    }

    private void updateBindDevice() {
        // Bind steps are bit flags combined with OR. The handy-bind and protocol-set settings add
        // further steps, and one device type also requests the IMEI.
        int bindType =  PVBluetoothCall.BIND_TYPE_SET_LANGUAGE  | PVBluetoothCall.BIND_TYPE_SET_TIME_SURFACE_SETTING | PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_SET_USER_INFO | PVBluetoothCall.BIND_TYPE_SUPPORT_QR_CODE_PAIR;
        if (DeviceConfig.INSTANCE.isHandyBind) {
            bindType += PVBluetoothCall.BIND_TYPE_GET_WATCH_ID | PVBluetoothCall.BIND_TYPE_GET_DEVICE_VERSION;
        }
        if(DeviceConfig.INSTANCE.isSupportProtocolSet){
            bindType += PVBluetoothCall.BIND_TYPE_SUPPORT_PROTOCOL_SET;
        }
        if(!TextUtils.isEmpty(deviceType)){
            switch (deviceType){
                case "WNB11-A":
                    bindType = bindType | PVBluetoothCall.BIND_TYPE_GET_IMEI;
                    LogUtil.i(TAG,"设置bindType为imei");
                    break;
            }
        }
        pvBluetoothCall.bindDevice(pvBluetoothCallback, bindType, mac);
    }

    /**
     * Bridges the QR SDK to this screen: it returns the current decode handler and passes decoded
     * text on, while empty text just resumes decoding.
     */
    private DecodeCallBack callBack = new DecodeCallBack() {
        @Override
        public CaptureActivityHandler getCaptureActivityHandler() {
            return mCaptureActivityHandler;
        }

        @Override
        public void handleDecode(String result) {
            LogUtil.i(TAG, "扫描返回结果--result: " + result);
            if (!TextUtils.isEmpty(result)) {
                handleResult(result);
            } else {
                restartPreview();
            }
        }
    };

    private void restartPreview() {
        if (mCaptureActivityHandler != null) {
            try {
                mCaptureActivityHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleResult(String resultString) {
        String[] objArray;
        String deviceNameStr;
        String macAddress;
        String sn;
        String watchVersion;
        // Text without the "Info=" marker is treated as an unsupported device rather than
        // rescanned.
        if (TextUtils.isEmpty(resultString) || !resultString.contains("Info=")) {
            showFailedDevice();
            return;
        }
        // Only the text between the first "Info=" and any later one is split on '|'. For example,
        // "xInfo=N|M|S|V|T" gives name N, MAC M, serial S, version V and type T; fewer than four
        // fields just keeps decoding.
        objArray = resultString.split("Info=", -1)[1].split("\\|");
        if (objArray.length < 4) {
            restartPreview();
            return;
        }
        String deviceNameStrTemp = objArray[0];
        deviceType = objArray.length > 4 ? objArray[4] : "";
        macAddress = objArray[1];
        sn = objArray[2];
        watchVersion = objArray[3];
        LogUtil.i(TAG,"绑定 扫描成功设备名:" + deviceNameStrTemp + " MAC地址:" + macAddress + " SN:" + sn+" 版本号:"+watchVersion+",deviceType: "+deviceType);

        // A name with this prefix and no type field is given a fixed type before the support check
        // runs.
        if(deviceNameStrTemp.startsWith("ITING V+") && TextUtils.isEmpty(deviceType)){
            deviceType = "WNB11-A";
        }
        if (!DiffUIFromCustomTypeUtil.isSupportDevice(deviceType)) {
            showFailedDevice();
            return;
        }

        deviceVersion = watchVersion;
        watchID = sn;
        // Cleared so that dismissing the new dialog cancels this attempt, unless showPairResult
        // runs first.
        isChangeUI = false;
        DialogUtil.showProgressDialog(context, context.getString(R.string.s_loading), false, true, true, new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the dialog is dismissed before a result, the scan, connection, pending bind
                // and timeout are all cancelled. Code scanning then restarts with a fresh camera
                // permission request.
                if (!isChangeUI) {
                    isConnect = false;
                    pvBluetoothScanCall.stopScan();
                    pvBluetoothCall.disConnect(SettingConnectQRCodePairUI.this.mac);
                    handler.removeMessages(HANDLER_DELAY_WHAT);
                    handler.removeCallbacks(failedViewRunnable);
                    onStart();
                    grantedPermissionType = 1;
                    openPermissionCamera();
                }
            }
        });
        // The timeout is armed and the camera paused before the Bluetooth scan begins.
        handler.postDelayed(failedViewRunnable, TIME_THREE_MINUTES);
        onPause();
        pvBluetoothScanCall.startScan(new IBluetoothScanResultCallBack() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String scannedName = device.getName();
                        String scannedMac = device.getAddress();
                        if ((TextUtils.isEmpty(scannedName)) || (TextUtils.isEmpty(scannedMac))) {
                            return;
                        }
                        LogUtil.e(TAG, "绑定: 扫描到的(" + scannedName + ") ,deviceNameStr: " + objArray[0]);
                        // Matching uses the exact device name from the code. The first match stops
                        // scanning, connects to its address and schedules the bind 3000 ms later.
                        if (scannedName.equals(String.valueOf(objArray[0]))) {
                            deviceName = scannedName;
                            mac = scannedMac;
                            LogUtil.w(TAG, "绑定: 找到目标设备:" + deviceName);
                            isConnect = true;
                            pvBluetoothScanCall.stopScan();
                            pvBluetoothCall.connect(mac);
                            handler.sendEmptyMessageDelayed(HANDLER_DELAY_WHAT, 3000);
                        }
                    }
                });
            }

            @Override
            public void onStopScan(boolean isStopScanWithTimeOut) {
                LogUtil.i(TAG, "停止扫描");
            }
        });
    }

    private void showFailedDevice() {
        // Unsupported codes show a toast and leave through goBack, which also clears the watch ID
        // because no device was connected.
        ViewUtil.showToast(context, R.string.s_can_not_support_device);
        goBack();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i(TAG, "surfaceCreated---");
        // The holder is kept for grantedCameraDetail, and each new surface asks for camera
        // permission again.
        createdHolder = holder;
        grantedPermissionType = 1;
        openPermissionCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.i(TAG, "surfaceChanged---");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i(TAG, "surfaceDestroyed---");
        // Clearing the flag lets the next grantedCameraDetail open the camera again on a new
        // surface.
        mHasSurface = false;
    }

}
