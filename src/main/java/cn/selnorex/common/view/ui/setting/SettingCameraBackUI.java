/*
 * Runs the camera screen: it opens a back or front camera into a CameraPreview, keeps focus alive
 * with a repeating handler message, and takes a picture from the shutter button or when a
 * registered remote-control listener calls startTakePhoto. Every permission request shares the
 * grantedPermissionType field, and onPermissionsGranted reads it to decide what a grant was for: 2
 * refreshes the album thumbnail, 1 saves the pending JPEG, 0 opens the camera and -1 flips the
 * facing first. A captured frame goes to onPictureTaken, then handleAndSaveBitmap, then the
 * storage grant that saves and rotates it, then a TAKE_PHOTO_FINISH message that reopens the
 * camera.
 */
package cn.selnorex.common.view.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.selnorex.common.L38IRemoteControl;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UriUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.CameraPreview;
import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Camera screen; photos can be taken from the phone or remotely from the watch.
 *
 */
public class SettingCameraBackUI extends BaseUI implements Camera.PictureCallback, Camera.ShutterCallback, IRemoteTakePhotoControl {
    private static final String TAG="SettingCameraBackUI";
    /**
     * Into the photo album
     */
    private ImageButton ib_setting_camera_view_photo;
    /**
     * Take a photo
     */
    private ImageButton ib_setting_camera_take_photo;
    /**
     * UI on the camera
     */
    private CameraPreview cgsv_setting_camera_frame;
    /**
     * Camera object
     */
    private Camera mCamera;
    /**
     * Whether the back camera is used
     */
    private boolean isBackUI;
    /**
     * Whether the photo has been clicked to the album
     */
    private boolean isClickPic;
    /**
     * Autofocus flag
     */
    private final int FLAG_AUTO_FOCUS = 1001;
    /**
     * Photos are finished processing
     */
    private final int TAKE_PHOTO_FINISH = 1002;
    /***
     * Automatic focus interval
     */
    private final int FOCUS_DURATION = 3000;

    /**
     * Is it safe to take a picture?
     */
    private boolean safeToTakePicture = true;
    /**
     * Picture data returned by the camera
     */
    private byte[] data = null;
    /**
     * Photo address
     */
    private String mImagePath = "";

    public SettingCameraBackUI(Context context) {
        super(context);

    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_camera, null);
        cgsv_setting_camera_frame = (CameraPreview) middle.findViewById(R.id.cgsv_setting_camera_frame);
        ib_setting_camera_view_photo = (ImageButton) middle.findViewById(R.id.ib_setting_camera_view_photo);
        ib_setting_camera_take_photo = (ImageButton) middle.findViewById(R.id.ib_setting_camera_take_photo);
        setOnClickListener(ib_setting_camera_view_photo, ib_setting_camera_take_photo);
        // isClickPic starts false so updateImageButton may replace the thumbnail with the newest
        // photo until an album pick sets it.
        isClickPic = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // take photo
            case R.id.ib_setting_camera_take_photo:
                // Both checks short-circuit, so the watch connection is only checked when
                // Bluetooth is usable, and if either fails no picture is taken; the remote
                // startTakePhoto path calls takePhoto without these checks.
                LogUtil.i(TAG, "点击拍照...");
                //Check Bluetooth and the watch connection
                if (DeviceUtil.checkBluetoothStatus(context, context.getResources().getString(R.string.s_bluetooth_not_supported))
                        && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                    takePhoto();
                }
                break;
            // Click the gallery to enter the gallery
            case R.id.ib_setting_camera_view_photo:
                openPermissionPhoto();
                break;
            default:break;
        }
    }


    /**
     * EasyPermissions calls this method again once the permissions for request code 34315 are
     * granted, the same code passed to showRequestPermission below, so the album opens without
     * another tap.
     */
    @AfterPermissionGranted(34315)
    public void openPermissionPhoto() {
        // If the user has requested permission and has been authorized, run normally; otherwise, request permission
        if (AppUtil.isOpenPermission(context, Manifest.permission.CAMERA)) {
            // Pausing first stops the focus loop and releases the camera before the album screen
            // takes over; mImagePath goes along under IMAGE_PATH so the album receives the path
            // last shown on the thumbnail.
            onPause();
            // Click the album to go to the album
            Bundle data = new Bundle();
            data.putString("IMAGE_PATH", mImagePath);
            UIManager.INSTANCE.changeUI(SettingPhotoViewUI.class, data, false);
        } else {
            AppUtil.showRequestPermission(context, 34315);
        }
    }

    @Override
    public void onStart() {
        LogUtil.i(TAG, "onStart...");
        // Routing through onResume means a first open and a return both run initData and reopen
        // the camera.
        onResume();
    }

    @Override
    public void onResume() {
        // Turn on the camera for the first time or return to the interface
        initData();
    }

    @Override
    public void initData() {
        // Each entry resets to the back camera. The storage request goes out with type 2 so its
        // grant only refreshes the thumbnail, and the type is set to 0 before the camera request
        // so that grant opens the camera.
        isBackUI = true;
        grantedPermissionType = 2;
        openPermissionWriteStorage();
        LogUtil.i(TAG, "initData...");
        // Only this one device type registers with L38IRemoteControl, all others with
        // RemoteControlManager; either way startTakePhoto becomes the remote shutter.
        if("L38I_OEM1_Portronics".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())){
            // Remote Photo Monitor
            L38IRemoteControl.getInstance().registerRemoteTakePhoto(this);
        }else{
            RemoteControlManager.INSTANCE.registerRemoteTakePhoto(this);
        }
        // initHandler must run before openPermissionCamera, because starting the camera removes
        // and posts focus messages on the handler.
        initHandler();
        grantedPermissionType = 0;
        openPermissionCamera();
    }

    @Override
    public void startTakePhoto() {
        // Remote requests share takePhoto, so safeToTakePicture also blocks a remote shot while a
        // local one is still pending.
        takePhoto();
    }

    @Override
    public void endTakePhoto() {

    }

    @Override
    public void onPause() {
        LogUtil.i(TAG, "onPause...");
        // onStop and the album jump both route through here, so each of them stops the focus loop
        // and releases the camera.
        super.onPause();
        stopFocus();
        // Release camera resources
        releaseCamera();
    }

    @Override
    public void onStop() {
        LogUtil.i(TAG, "onStop...");
        onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy...");
        //Release the camera
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        LogUtil.i(TAG, "onActivityResult...");
        // Get the photo address and restart the camera, restart the photo
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && result != null) {
            Uri imgPath = result.getData();
            mImagePath = UriUtil.getPath(context, imgPath);
            isClickPic = true;
            onResume();
            if (!TextUtils.isEmpty(mImagePath)) {
                ib_setting_camera_view_photo.setImageBitmap(ImageUtil.getBitmapByImagePath(mImagePath));
            }
            LogUtil.i(TAG, "重启相机...photoPath: " + mImagePath);
        }
    }

    @Override
    public void goBack() {
        // Clearing isClickPic lets the newest photo show again on a later visit, and deleteUI
        // drops this screen after switching to SettingUI.
        isClickPic = false;
        UIManager.INSTANCE.changeUI(SettingUI.class, true);
        UIManager.INSTANCE.deleteUI(SettingCameraBackUI.class);
    }

    @Override
    public void goCameraReverse() {
        // The value -1 makes grantedCameraDetail flip isBackUI before starting the camera.
        grantedPermissionType = -1;
        openPermissionCamera();
    }

    @Override
    public String getID() {
        return "SETTING_CAMERA_BACK";
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        //Storage permission or camera permission granted
        if(grantedPermissionType >= 1){
            grantedWriteStorageDetail();
        }else{
            LogUtil.i(TAG,"拿到相机权限啦。。。。。");
            grantedCameraDetail();
        }
    }

    @Override
    public void grantedWriteStorageDetail() {
        // When writing a file to get permissions
        if(grantedPermissionType == 1){
            // Back camera photos are rotated by 90; front camera photos by 270, or 90 on some Huawei models.
            if(data != null){
                // The JPEG bytes from onPictureTaken are written first and then rotated using the
                // file path. Example: a front camera on a device reporting manufacturer HUAWEI and
                // model NEXUS 6P matches after lowercasing, so rotation becomes 90; any other
                // front camera keeps 270, and the back camera uses 90.
                String filePath = AppUtil.saveImageFile(context,data);
                int rotation = 270;
                String model = Build.MODEL;
                String carrier= Build.MANUFACTURER;
                LogUtil.i(TAG, "model=" + model + "/carrier=" + carrier);
                if("Huawei".toLowerCase().equals(carrier.toLowerCase()) && ("Nexus 6P".toLowerCase().equals(model.toLowerCase()) || "ATH-TL00H".toLowerCase().equals(model.toLowerCase()))){
                    LogUtil.i(TAG,"设置角度");
                    rotation = 90;
                }
                ImageUtil.rotatoin((isBackUI ? 90 : rotation),filePath,context, PublicVar.INSTANCE.getAuthority());
                LogUtil.i(TAG, "照片路径:" + filePath);
                // Tell the handler that the photo has been processed
                Message message = handler.obtainMessage();
                message.what = TAKE_PHOTO_FINISH;
                message.sendToTarget();
            }
        }else{
            // Type 2, sent from initData, only refreshes the album thumbnail.
            updateImageButton();
        }
    }

    @Override
    public void grantedCameraDetail() {
        // Switch front and rear camera first
        if (grantedPermissionType == -1) {
            // Only a -1 request toggles the facing; 0 keeps whatever isBackUI already holds.
            isBackUI = !isBackUI;
        }
        startCamera();
    }

    /**
     * Turn on the camera, open the default rear camera.
     */
    private void startCamera() {
        LogUtil.i(TAG, "startCamera...");
        // Camera.open() without an index opens the first back-facing camera and returns null if
        // there is none; failures are only logged, so the preview may be given null here.
        try {
            if (mCamera == null) {
                mCamera = Camera.open();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "e = " + e.toString());
        }
        // changeCamera then releases this camera and reopens by index with the wanted facing, so
        // the camera from open() is kept only when no camera matches.
        cgsv_setting_camera_frame.setCamera(mCamera);
        // Autofocus
        startFocus();
        // Toggle the default camera
        changeCamera();
    }

    /**
     * Autofocus
     */
    private void startFocus() {
        // Any pending focus tick is removed before posting, so repeated camera starts leave a
        // single 3000 ms chain running.
        LogUtil.i(TAG, "startFocus...自动对焦");
        //Switching on and off also removes the autofocus task repeatedly
        stopFocus();
        //Send auto-focus messages
        handler.sendEmptyMessageDelayed(FLAG_AUTO_FOCUS, FOCUS_DURATION);
    }

    /**
     * Switch camera
     */
    private void changeCamera() {
        // Camera indices are scanned in order and the first whose facing matches isBackUI is used;
        // with no match nothing is released or started here.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == (isBackUI ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                releaseCamera();
                try {
                    // If opening or attaching the preview throws, mCamera may be null; the null
                    // check below then skips startPreview.
                    mCamera = Camera.open(i);
                    //Set up SurfaceHolder to correspond to LouisSurfaceView
                    mCamera.setPreviewDisplay(cgsv_setting_camera_frame.getLouisSurfaceHolder());
                    cgsv_setting_camera_frame.setCamera(mCamera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the front camera gets its display orientation set, and context must be an
                // Activity for this cast.
                if (!isBackUI) {
                    // Set the angle of the camera and rotate the screen display
                    AppUtil.setCameraDisplayOrientation((Activity) context, i, mCamera);
                }
                if (mCamera != null)
                    mCamera.startPreview();
                break;
            }
        }
    }

    /**
     * Release camera resources
     */
    private void releaseCamera() {
        LogUtil.i(TAG, "releaseCamera...");
        if (mCamera != null) {
            // The preview's reference is cleared before release and mCamera is nulled after, so
            // later calls see no camera.
            cgsv_setting_camera_frame.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Take a photo.
     */
    public void takePhoto() {
        // Focus ticks stop so startPreview and autoFocus do not run during capture; the loop
        // restarts when TAKE_PHOTO_FINISH reopens the camera.
        stopFocus();
        try {
            if (mCamera != null && safeToTakePicture) {
                // The raw callback is null and the JPEG arrives in onPictureTaken on this object.
                // The flag is cleared only after takePicture returns, so if it throws the flag
                // stays true and the next tap can retry.
                mCamera.takePicture(mShutterCallback, null, this);
                //Block further shots until this one is handled
                safeToTakePicture = false;
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "异常了..................");
        }
    }

    /**
     * Initialize handler messages
     */
    private void initHandler() {
        // The handler is created once on the main looper, so both message types run on the UI
        // thread and later initData calls reuse it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    //Autofocus
                    if (msg.what == FLAG_AUTO_FOCUS) {

                        try {
                            // Returning here skips the re-post, so a missing camera ends the focus
                            // chain until startFocus runs again.
                            if (mCamera == null || mCamera.getParameters() == null)
                                return;
                            // Focus is forced only when the parameters report a flash mode;
                            // otherwise the tick just reschedules itself.
                            if (!TextUtils.isEmpty(mCamera.getParameters().getFlashMode())) {
                                try {
                                    mCamera.startPreview();
                                    mCamera.autoFocus(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            handler.sendEmptyMessageDelayed(FLAG_AUTO_FOCUS, FOCUS_DURATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (msg.what == TAKE_PHOTO_FINISH) {
                        // Type 0 makes the camera grant reopen the camera, which also restarts the
                        // focus loop that takePhoto stopped.
                        grantedPermissionType = 0;
                        openPermissionCamera();
                        Toast.makeText(context, R.string.s_setting_camera_tip, Toast.LENGTH_SHORT).show();
                        LogUtil.i(TAG, "处理完毕,可以拍照..");
                        updateImageButton();
                    }
                }
            };
        }
    }

    /**
     * Stop auto-focus
     */
    private void stopFocus() {
        LogUtil.i(TAG, "stopFocus...关闭自动对焦");
        handler.removeMessages(FLAG_AUTO_FOCUS);
    }

    /**
     * Update the thumbnail of the album after taking the picture
     */
    private void  updateImageButton() {
        // An album pick keeps its thumbnail. Otherwise the newest photo from
        // AppUtil.getLatestPhoto is shown, and a null pair or empty path leaves the thumbnail and
        // mImagePath unchanged.
        if (isClickPic == false) {
            LogUtil.i(TAG, "updateImageButton 执行");
            Pair<Long, String> latestPhoto = AppUtil.getLatestPhoto(context);
            if (latestPhoto != null && !TextUtils.isEmpty(latestPhoto.second)) {
                mImagePath = latestPhoto.second;
                ib_setting_camera_view_photo.setImageBitmap(ImageUtil.getBitmapByImagePath(mImagePath));
            }
        }
    }

    /**
     * This empty callback is the one passed to takePicture, so the camera calls it rather than
     * onShutter on this class.
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };


    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        LogUtil.i(TAG, "onPictureTaken...");
        // Both branches re-enable safeToTakePicture, but only a non-empty frame notifies the watch
        // and is saved; the watch response goes out before the file is written.
        if(data != null && data.length > 0){
           // Post back to watch
            pvBluetoothCall.sendTakePhotoResponse();
            safeToTakePicture = true;
            handleAndSaveBitmap(data);
        }else{
            safeToTakePicture = true;
        }
    }

    /**
     * The bytes wait in the data field for grantedWriteStorageDetail, and type 1 makes the storage
     * grant save them rather than refresh the thumbnail; the field still holds the last frame
     * after saving.
     */
    private synchronized void handleAndSaveBitmap(byte[] data) {
        this.data = data;
        grantedPermissionType = 1;
        LogUtil.i(TAG,"handleAndSaveBitmap.......");
        openPermissionWriteStorage();
    }

    @Override
    public void onShutter() {
        LogUtil.i(TAG, "onShutter...");
    }
}
