/*
 * Static helpers used across the app's screens: runtime-permission requests and denial dialogs,
 * camera and gallery launching, avatar and photo file handling, screen metrics, version checks,
 * and teardown on exit, logout or device unpairing. The class holds no mutable state of its own;
 * it reads and resets state held by the PSP preference singleton, PublicVar, and the Bluetooth,
 * network and UI manager singletons. Its only fields are constant defaults, which getDefaultMap
 * and getStateSPMap hand out as fresh maps. showRequestPermission and showPermissionDialog share
 * the request codes 34311 to 34319, so the code a request was made with can be passed back to pick
 * the matching denial text. Card records are kept in preferences as Gson JSON strings and parsed
 * again on every call.
 */
package cn.selnorex.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.selnorex.common.GlobalApplication;
import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.model.CardBean;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.view.manager.BottomManager;
import cn.selnorex.common.view.manager.TitleManager;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.easyiotservice.service.NBGlobalService;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.logic.NetBackground;
import cn.selnorex.presenter.logic.NetDownloadCache;
import cn.selnorex.presenter.logic.NetSyncWeather;
import cn.selnorex.presenter.logic.NetUploadCache;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.FileUtil;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AppUtil {
    private static final String TAG = AppUtil.class.getSimpleName();
    /**
     * Default user goals, unit, notification switches and weather city; none are read directly
     * elsewhere in this class, only copied into the map built by getDefaultMap under their
     * preference keys.
     */
    private static final boolean DEFAULT_PUSH_CALL         = true;
    private static final boolean DEFAULT_PUSH_MISCALL      = true;
    private static final boolean DEFAULT_PUSH_SMS          = true;
    private static final boolean DEFAULT_PUSH_EMAIL        = true;
    private static final boolean DEFAULT_PUSH_SOCIAL       = true;
    private static final boolean DEFAULT_PUSH_CALENDAR     = true;
    private static final boolean DEFAULT_PUSH_ANTI         = false;
    private static final int     DEFAULT_GOAL_STEP         = 7000;
    private static final int     DEFAULT_GOAL_DISTANCE     = 5;
    private static final int     DEFAULT_GOAL_SPORT_TIME   = 60;
    private static final int     DEFAULT_GOAL_CALORIES     = 350;
    private static final int     DEFAULT_GOAL_SLEEP        = 8;
    private static final int     DEFAULT_UNIT              = 0;
    private static final String  DEFAULT_WEATHER_CITY      = "Beijing, China";
    /**
     * These five defaults feed getStateSPMap rather than getDefaultMap, so they form a separate
     * set of preference entries from the goal and notification defaults above.
     */
    private static final int     DEFAULT_REMINDER_PROTOCOL = 1;
    private static final int     DEFAULT_SOCIAL_SETTING_TYPE = 1;
    private static final boolean DEFAULT_IS_8003_SERVER_7006 = false;
    private static final boolean DEFAULT_IS_SUPPORT_SPORT_TIME = true;
    private static final boolean DEFAULT_IS_SUPPORT_NEW_SOCIAL = true;

    /**
     * 判断是否打开GPS
     *
     * @param context mContext
     * @return 是否打开
     */
    public static boolean checkGPSStatus(Context context, boolean isShowTip) {
        // The result is returned at once; the optional dialog is only a prompt, and the method
        // never waits for the user or re-checks GPS after the settings screen closes.
        boolean result = DeviceUtil.checkGPSStatus(context);
        if (!result && isShowTip) {
            // currentUI's context must be an Activity; any other Context type makes this cast
            // throw ClassCastException before the null check is reached.
            final Activity activity = (Activity) UIManager.INSTANCE.currentUI.getContext();
            if (activity != null) {
                // Posting to the UI thread lets callers invoke this from a background thread,
                // since the dialog must be created on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showChooseGrayGoogleDialog(activity, -1, R.string.s_public_open_gps_tip, false, new DialogUtil.DialogOkCallBack() {
                            @Override
                            public void onClickOK() {
                                // The settings screen is opened for a result, so the activity's
                                // onActivityResult receives this request code when the user
                                // returns.
                                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0x1A0A);
                            }
                        });
                    }
                });
            }
        }
        return result;
    }

    /**
     * 判断当前软件是否更新
     *
     * @param context mContext
     * @return true 更新,false 未更新
     */
    public static boolean isUpdateSoftware(Context context) {
        // Compares the stored last-seen version code with the installed one. Nothing here writes
        // the stored value back, so the result stays true until some other code updates it.
        int lastSoftwareVersionCode = PSP.INSTANCE.getLastSoftwareVersionCode();
        // If the package lookup throws, the installed code is taken as 1, so the method then
        // reports an update only when the stored code is 0 or below.
        int mAppCode = 1;
        try {
            mAppCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "lastSoftwareVersionCode = " + lastSoftwareVersionCode);
        LogUtil.i(TAG, "mAppCode = " + mAppCode);
        // Example: stored code 5 and installed code 6 give true; equal codes, or a stored code
        // higher than the installed one, give false.
        return mAppCode > lastSoftwareVersionCode;
    }

    /**
     * 关闭软件
     * @param context mContext
     * @param isExitAllApp true 完全退出应用
     * @param isExitAccount true 退出账户
     */
    public static void onlyMainActivityExit(Context context, boolean isExitAllApp , boolean isExitAccount ) {
       // Full exit tears down Bluetooth, the NB service, every UI manager and each network worker.
       // It does not save the heart rate or clear login data, so the account stays signed in for
       // the next launch.
       if(isExitAllApp) {
           baseCommonDestroy(context);
           UIManager.INSTANCE.onActivityDestroy();
           UIManager.INSTANCE.onDestroy();
           BottomManager.INSTANCE.onDestroy();
           TitleManager.INSTANCE.onDestroy();
           PBluetooth.INSTANCE.endService();
           NetDownloadCache.INSTANCE.onDestroy();
           NetUploadCache.INSTANCE.onDestroy();
           NetBackground.INSTANCE.onDestroy();
           NetSyncWeather.INSTANCE.onDestroy();
           RemoteControlManager.INSTANCE.unregister();
           PresenterAppContext.INSTANCE.onExitPush();
       }
       else if(isExitAccount) {
           // Logout saves the last heart rate first, then disconnects, disables auto-login, clears
           // the avatar path and files, drops the in-memory user and blocks further background
           // connections. The save must come before baseCommonDestroy disconnects, since it reads
           // the live value from PBluetooth.
           baseCommonSave(PBluetooth.INSTANCE);
           baseCommonDestroy(context);
           PSP.INSTANCE.setAutoLogin(false);
           PSP.INSTANCE.setImagePath("");
           deletePhoneFile(context, PSP.INSTANCE);
           PublicVar.INSTANCE.setUserInfo(null);
           NetBackground.INSTANCE.setIsAllowConnect(false);
        }
       else {
           // Neither flag set: only the light save runs, leaving the Bluetooth connection,
           // services and login state untouched.
           baseCommonSave(PBluetooth.INSTANCE);
       }
    }

    private static void baseCommonDestroy(Context context) {
        // Shared by full exit and logout: closes any dialog, stops scanning, disconnects Bluetooth
        // and forces the NB service off through DiffUIFromCustomTypeUtil with force-close set.
        DialogUtil.closeDialog();
        PBluetoothScan.INSTANCE.stopScan();
        PBluetooth.INSTANCE.disConnect();
        DiffUIFromCustomTypeUtil.resetNBService(context, null, true);
    }

    /**
     * 通用界面销毁回收操作
     */
    private static void baseCommonSave(PVBluetoothCall bluetoothCall){
        // Clearing existNewVersion means a pending new-version flag is not carried over; the
        // heart-rate save only stores a value when the live reading is positive.
        DialogUtil.closeDialog();
        resetHeartRateValue(bluetoothCall);
        PublicVar.INSTANCE.existNewVersion=false;
        DiffUIFromCustomTypeUtil.isUpdateOTAOnDestory();

    }

    /**
     * 删除个人头像
     * */
    public static void deletePhoneFile(Context context, PVSPCall mSP) {
        // Deletes the user's private avatar copy, named after the user id, plus the temporary,
        // snapped and watch-face photo files. Each delete result is ignored, so a missing file is
        // simply skipped.
        File f = new File(context.getFilesDir(), mSP.getUserInfoId() + ".jpg");
        f.delete();
        f = new File(PublicConstant.PATH_TEMP_PHOTO_SNAP);
        f.delete();
        f = new File(PublicConstant.PATH_TEMP_PHOTO);
        f.delete();
        f = new File(PublicConstant.PATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP);
        f.delete();
    }

    private static void resetHeartRateValue(PVBluetoothCall mBlue) {
        // Pulls the latest real-time reading from the Bluetooth presenter and stores it through
        // the int overload.
        resetHeartRateValue(mBlue.getRealTimeHeartRateValue());
    }

    public static boolean resetHeartRateValue(int value) {
        // Only positive readings are stored, together with the current time under
        // "heart_real_heart_time". Example: 72 stores 72 and a timestamp and returns true; 0 or a
        // negative value stores nothing and returns false.
        boolean isValid = value > 0 ? true : false;
        if(isValid){
            PSP.INSTANCE.setLastRealTimeHeartrate(value);
            PSP.INSTANCE.setSPValue("heart_real_heart_time", System.currentTimeMillis());
        }
        return isValid;
    }

    private static void mainOnDestroy() {
    }

    public static void resetNBService(Context context,Intent intent,boolean isForceClose){
        // Force-close always stops the service. Otherwise the service is started only when the
        // saved device type equals "WNB11-A", and stopped for any other type, including an empty
        // one after unpairing.
        if(isForceClose){
            context.stopService(new Intent(context,NBGlobalService.class));
        }else if("WNB11-A".equals(PSP.INSTANCE.getDeviceType())){
            // A null intent is replaced with an empty one so the class can be set on it; a
            // caller's intent keeps its extras and action when started.
            if(intent==null)intent = new Intent();
            intent.setClass(context, NBGlobalService.class);
            context.startService(intent);
        }else{
            context.stopService(new Intent(context,NBGlobalService.class));
        }

    }

    public static void showPermissionDialog(Context context, int type, List<String> perms) {
        // The dialog appears only when at least one listed permission was denied with "don't ask
        // again"; for ordinary denials nothing is shown, so the caller can simply request again.
        if (EasyPermissions.somePermissionPermanentlyDenied(context, perms)) {
            String permissionName = getPermissionNameByCode(context, type);
            // Per-group codes 34311 to 34318 show only their group's text. Codes outside that
            // range, such as 34319 used for the full request, also append one line per permission
            // group found in perms.
            if (type < 34311 ||
                    type >= 34319) {
                permissionName = permissionName + returnRequirePermission(context, perms);
            }
            // The request code given to the settings dialog is the same type value, so the result
            // on return can be matched to the group that was denied.
            new AppSettingsDialog.Builder((Activity) context, permissionName)
                    .setTitle(context.getString(R.string.s_permission_denied_title))
                    .setPositiveButton(context.getString(R.string.s_settings))
                    .setNegativeButton(context.getString(R.string.s_cancel), null)
                    .setRequestCode(type)
                    .build()
                    .show();
        }
    }

    //groupPermission权限名称
    private static String getPermissionNameByCode(Context context, int type) {
        String perName;
        // Each known code picks a resource string formatted with the app name; 34317 has no case,
        // so it and any other unlisted code fall to the all-permissions text.
        switch (type) {
            case 34311:
                perName = updateAppName(context, R.string.s_permission_sms_auth);
                break;
            case 34312:
                perName = updateAppName(context, R.string.s_permission_location_auth);
                break;
            case 34313:
                perName = updateAppName(context, R.string.s_permission_phone_auth);
                break;
            case 34314:
                perName = updateAppName(context, R.string.s_permission_contact_auth);
                break;
            case 34315:
                perName = updateAppName(context, R.string.s_permission_camera_auth);
                break;
            case 34316:
                perName = updateAppName(context, R.string.s_permission_storage_auth);
                break;
            case 34318:
                perName = updateAppName(context, R.string.s_permission_calendar_auth);
                break;
            default:
                perName = updateAppName(context, R.string.s_permission_all_auth);
                break;

        }
        return perName;
    }

    //具体显示权限(STORAGE, SMS, CONTACT, PHONE, LOCATION, CALENDAR)
    public static String returnRequirePermission(Context context, List<String> perms) {
        StringBuilder sb = new StringBuilder();
        //STORAGE, SMS, CONTACT, PHONE, LOCATION, CALENDAR
        boolean[] filter = new boolean[6];
        // Six flags, one per group in the order storage, SMS, contact, phone, location, calendar,
        // make each group's line appear at most once however many of its permissions are listed.
        for (String str : perms) {
            switch (str) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (!filter[0]) {
                        sb.append("\n " + context.getString(R.string.s_permission_storage));
                        // Flipping from false to true marks the group as already written. Example:
                        // READ_SMS then SEND_SMS produce a single SMS line.
                        filter[0] = !filter[0];
                    }
                    break;

                case Manifest.permission.READ_SMS:
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_MMS:
                    if (!filter[1]) {
                        sb.append("\n " + context.getString(R.string.s_permission_sms));
                        filter[1] = !filter[1];
                    }
                    break;

                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    if (!filter[2]) {
                        sb.append("\n " + context.getString(R.string.s_permission_contact));
                        filter[2] = !filter[2];
                    }
                    break;

                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.CALL_PHONE:
                    if (!filter[3]) {
                        sb.append("\n " + context.getString(R.string.s_permission_phone));
                        filter[3] = !filter[3];
                    }
                    break;

                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (!filter[4]) {
                        sb.append("\n " + context.getString(R.string.s_permission_location));
                        filter[4] = !filter[4];
                    }
                    break;

                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    if (!filter[5]) {
                        sb.append("\n " + context.getString(R.string.s_permission_calendar));
                        filter[5] = !filter[5];
                    }
                    break;
                // Permissions without a case, CAMERA among them, add nothing; an empty or
                // unmatched list yields an empty string.
                default:
                    break;
            }
        }
        return sb.toString();
    }

    public static String updateAppName(Context context, int resId) {
        // The resource string is used as a format pattern with the app name as its one argument; a
        // resource without a placeholder comes out unchanged, since extra format arguments are
        // ignored.
        return String.format(context.getString(resId), context.getString(R.string.app_name));
    }

    public static void showRequestPermission(Context context, int type) {
        String required="";
        // Each case requests its group under the same code that showPermissionDialog and
        // getPermissionNameByCode use for that group, so the two stay paired. The contact case
        // asks only for READ_CONTACTS and the calendar case only for READ_CALENDAR, while
        // returnRequirePermission also recognises the write variants.
        switch (type) {
            case 34311:
                required=context.getString(R.string.s_permission_sms_open);
                EasyPermissions.requestPermissions(
                        context,required,
                        34311,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.SEND_SMS);
                break;
            case 34312:
                required=context.getString(R.string.s_permission_location_open);
                EasyPermissions.requestPermissions(
                        context,required,
                        34312,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case 34313:
                required=context.getString(R.string.s_permission_phone_open);
                EasyPermissions.requestPermissions(
                        context,required,
                        34313,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.CALL_PHONE);
                break;
            case 34314:
                required = context.getString(R.string.s_permission_contact_open);
                EasyPermissions.requestPermissions(
                        context, required,
                        34314,
                        Manifest.permission.READ_CONTACTS);
                break;
            case 34315:
                //打开照相权限
                required = context.getString(R.string.s_permission_camera_open);
                EasyPermissions.requestPermissions(
                        context, required,
                        34315,
                        Manifest.permission.CAMERA);
                break;
            case 34316:
                required=context.getString(R.string.s_permission_storage_open);
                EasyPermissions.requestPermissions(context, required,
                        34316,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 34318:
                required=context.getString(R.string.s_permission_calendar_open);
                EasyPermissions.requestPermissions(context, required,
                        34318,
                        Manifest.permission.READ_CALENDAR);
                break;
            default:
                // Any unlisted type requests the whole PublicConstant.permissionArray under 34319,
                // whatever type value was passed in.
                required = context.getString(R.string.app_name) + " " + context.getString(R.string.s_permission_all_open);
                EasyPermissions.requestPermissions(context, required,
                        34319, PublicConstant.permissionArray);
                break;
        }
    }

    /**
     * Nothing happens, and nothing is returned, when no activity can handle the image-capture
     * intent or when external storage is not mounted, so callers get no feedback in those cases.
     */
    public static void startCamera(Activity mContext, int REQUEST_CAPTURE_PHOTO) {
        //只有当system中有相机，才会打开相机
        if (isHaveCame(mContext, MediaStore.ACTION_IMAGE_CAPTURE)) {
            // The photo is always written to the fixed file common/temp_snap1.jpg on external
            // storage, so each capture overwrites the previous one.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //创建一个目录，并得到该目录下的一个图片文件，目的是为了把照相的图片保存到这个文件里
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "common");
                // mkdir creates only this one level; it works because the parent is the external
                // storage root.
                if (!dir.exists()) {
                    dir.mkdir();
                }

                //照片保存到common目录下的temp_snap1.jpg
                File file = new File(dir, "temp_snap1.jpg");

                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //解决系统不同版本的相机调用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //7.0以上
                    Uri picUri = FileProvider.getUriForFile(mContext, PublicVar.INSTANCE.getAuthority(), file);
                    LogUtil.i(TAG, "SDK>=24相机拍摄存储的uri:" + picUri.getScheme() + ":" + picUri.getSchemeSpecificPart());
                    capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                } else {
                    //7.0以下
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }

                //调用startActivityForResult()方法开启
                mContext.startActivityForResult(capture, REQUEST_CAPTURE_PHOTO);
            }
        }

    }

    //判断手机是否有拍照功能，有就返回true
    private static boolean isHaveCame(Context context, String str) {
        // Queries activities able to handle the given action with MATCH_DEFAULT_ONLY; an empty
        // list means no handler, and startCamera then does nothing.
        PackageManager pm = context.getPackageManager();
        Intent it = new Intent(str);
        List<ResolveInfo> infoList = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
        if (infoList.size() > 0) {
            return true;
        }
        return false;
    }

    public static String saveImageFile(Context context, byte[] byteArray) {

        // The file name comes from the current time formatted with TimeUtil pattern 19. The
        // DCIM/Camera folder under FILE_PHOTO is used only if it already exists; otherwise the
        // file goes straight into FILE_PHOTO, and neither folder is created here.
        File file = new File(PublicConstant.FILE_PHOTO.getAbsolutePath() + "/DCIM/Camera");
        String filename = TimeUtil.timeStampToString(System.currentTimeMillis(), 19) + ".jpg";

        File photoFile;
        if (file.exists()) {
            photoFile = new File(file, filename);
        } else {
            photoFile = new File(PublicConstant.FILE_PHOTO, filename);
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoFile);
            fos.write(byteArray, 0, byteArray.length);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The media-scanner broadcast makes the new file visible to gallery apps; it is sent, and
        // the path returned, even when the write above failed and was only logged.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoFile.getAbsolutePath())));

        LogUtil.i("test-test", "保存成功...");
        return photoFile.getAbsolutePath();
    }

    //设置相机预览方向
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        // Combines the camera's mounting angle with the screen's current rotation to get the
        // preview rotation passed to setDisplayOrientation.
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();//activity--拍摄窗口
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        LogUtil.e(TAG, "-----角度是degress : " + degrees);

        int result;
        // Front camera: add the angles, then mirror. Example: sensor orientation 270 with the
        // screen at 90 degrees gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // 前置摄像头镜像补偿
        } else { // back-facing
            // Back camera: subtract the rotation, with 360 added to keep the value non-negative.
            // Example: orientation 90 and rotation 270 give (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }

        LogUtil.e(TAG, "---结果是:" + result);
        // A null camera still logs the computed angle but applies nothing, so the angle can be
        // checked without an open camera.
        if (camera != null) {
            camera.setDisplayOrientation(result);//设置预览显示方向
        }
    }

    /**
     * 申请权限提示
     *
     * @param context    mContext
     * @param permission
     * @return 是否已申请了权限
     */
    public static boolean isOpenPermission(Context context, @NonNull String... permission) {
        // True only when every listed permission is already granted; this never prompts the user.
        if (EasyPermissions.hasPermissions(context, permission)) {
            return true;
        } else {
            return false;
        }
    }

    public static void closeInputMethod(Context context, View et) {
        // The soft keyboard is hidden for the view's window; a null view is ignored, so callers
        // need not check it.
        closeInputMethod(et, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    public static void closeInputMethod(View et, InputMethodManager manager) {
        if (et != null) {
            IBinder windowToken = et.getWindowToken();
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showInputMethod(Context context, View view) {
        showInputMethod(view, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    public static void showInputMethod(View view, InputMethodManager inputMethodManager) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
        // closeInputMethod.
        if (view != null) {
            //弹出输入法
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);    //显示输入法
        }
    }

    public static Bitmap returnAvatarBitmap(Context context, PVSPCall mSP, UserInfo mUser) {
        try {
            // A null user, or any exception while loading, returns null; callers must handle a
            // missing bitmap.
            if (mUser != null) {
                String path = getAvatarPath(mSP, mUser.isRegister, false)
                        .getAbsolutePath();
                LogUtil.i(TAG,"returnAvatarBitmap: path: "+path);
                if (new File(path).exists()) {
                    return ImageUtil.LoadOrZoomOutImg(path);
                } else {
                    // With no saved avatar file, a built-in avatar is chosen by gender: 0 selects
                    // the male image and any other value the female one.
                    return BitmapFactory.decodeResource(context.getResources(), mUser.gender == 0 ? R.mipmap.profile_avatar_man_sel : R.mipmap.profile_avatar_women_sel);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static File getAvatarPath(PVSPCall mSP, String isRegister, boolean isSnap) {
        // Uses the private file named after the user id only when it exists and isRegister is
        // non-empty; otherwise the shared temp photo path is returned, whether or not that file
        // exists.
        File mAvatarFile = new File(GlobalApplication.getContext().getFilesDir(), mSP.getUserInfoId() + ".jpg");
        if (!mAvatarFile.exists() || TextUtils.isEmpty(isRegister)) {
            mAvatarFile = new File(PublicConstant.PATH_TEMP_PHOTO);
        }
        // isSnap overrides both earlier choices and always returns the snap temp path.
        if(isSnap){
            mAvatarFile = new File(PublicConstant.PATH_TEMP_PHOTO_SNAP);
        }
        return mAvatarFile;
    }

    /**
     * Same choice as the overload above, but the private directory comes from the passed context
     * instead of the global application context.
     */
    public static File getAvatarPath(Context context, PVSPCall mSP, String isRegister, boolean isSnap) {
        File mAvatarFile = new File(context.getFilesDir(), mSP.getUserInfoId() + ".jpg");
        if (!mAvatarFile.exists() || TextUtils.isEmpty(isRegister)) {
            mAvatarFile = new File(PublicConstant.PATH_TEMP_PHOTO);
        }
        if(isSnap){
            mAvatarFile = new File(PublicConstant.PATH_TEMP_PHOTO_SNAP);
        }
        return mAvatarFile;
    }

    //获得手机屏幕宽高
    public static int[] getScreenWidthAndHeight(Context context) {
        // getMetrics reports the app's usable display area, which can be smaller than the physical
        // screen when system bars are excluded; getTotalHeight reads the full size instead.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int[] getTotalHeight(Context context) {

        // Calls Display.getRealMetrics through reflection to read the full physical width and
        // height; if the call fails the array stays {0, 0}, so callers should treat zeros as
        // unknown.
        int dpi[] = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi[0] = displayMetrics.widthPixels;
            dpi[1] = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    public static void resetAvatarFileContent(PVSPCall mSP) {
        // Promotes a cropped avatar: the snap file replaces the temp photo, then the temp photo is
        // copied to the private user-id file that getAvatarPath looks for first. The rename result
        // is not checked, so a failed rename copies the older temp photo instead.
        File oldPath = new File(PublicConstant.PATH_TEMP_PHOTO_SNAP);
        //用截取后的头像替换临时头像
        File newPath = new File(PublicConstant.PATH_TEMP_PHOTO);
        oldPath.renameTo(newPath);
        //再复制到应用私有目录
        FileUtil.copyFile(PublicConstant.PATH_TEMP_PHOTO, GlobalApplication.getContext().getFilesDir().getAbsolutePath()
                + File.separator + mSP.getUserInfoId() + ".jpg");
    }

    //通过ACTION_PICK打开系统相册选择图片，失败返回false
    public static boolean openDocument(Activity mContext, int REQUEST_SELECT_IMAGE) {
        // Returns false when starting the picker throws, for example when no activity handles
        // ACTION_PICK, so the caller can fall back to openContent.
        boolean isOpened = false;
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
            mContext.startActivityForResult(photoPickerIntent, REQUEST_SELECT_IMAGE);
            isOpened = true;
        } catch (Exception e) {
            isOpened = false;
        }
        return isOpened;
    }

    public static boolean openContent(Activity mContext, int REQUEST_SELECT_IMAGE) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits results to files the app can open as a
        // stream; like openDocument it reports false only when starting the activity throws.
        boolean isOpened = false;
        try {
            //通过ACTION_GET_CONTENT调用系统相册
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            mContext.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
            isOpened = true;
        } catch (Exception e) {
            isOpened = false;
        }
        return isOpened;
    }

    public static Pair<Long, String> getLatestPhoto(Context context) {
        // Finds the newest image in the camera folder and in the screenshots folder by querying
        // the media store per bucket id, then returns whichever was modified last as (modified
        // time, file path), or null if both folders are empty.
        String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
        String SCREENSHOTS_IMAGE_BUCKET_NAME = getScreenshotsPath();
        String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);
        String SCREENSHOTS_IMAGE_BUCKET_ID = getBucketId(SCREENSHOTS_IMAGE_BUCKET_NAME);

        //1. 查询到最新图片的文件路径
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED};
        // One selection string serves both queries; only the bucket-id argument differs, and the
        // DATE_MODIFIED descending sort puts the newest image first.
        String selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
        String[] selectionArgs = {CAMERA_IMAGE_BUCKET_ID};
        String[] selectionArgsForScreenshots = {SCREENSHOTS_IMAGE_BUCKET_ID};

        Pair<Long, String> pairForScreenShot = null;
        Pair<Long, String> pairForCame = null;


        Cursor cameraCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (cameraCursor != null && cameraCursor.moveToFirst()) {
            long ms = cameraCursor.getLong(cameraCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
            String filepath = cameraCursor.getString(cameraCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            pairForCame = new Pair<>(ms, filepath);
        }

        Cursor screenShotsCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgsForScreenshots,
                MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (screenShotsCursor != null && screenShotsCursor.moveToFirst()) {
            long ms = screenShotsCursor.getLong(screenShotsCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
            String filepath = screenShotsCursor.getString(screenShotsCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            pairForScreenShot = new Pair<>(ms, filepath);
        }

        // 2.关闭游标
        if (cameraCursor != null && !cameraCursor.isClosed())
            cameraCursor.close();
        if (screenShotsCursor != null && !screenShotsCursor.isClosed())
            screenShotsCursor.close();

        // 3.如果出现混合模式的时候,进行判断哪一个照片才是最新的
        if (pairForScreenShot != null && pairForCame != null) {
            // On equal modification times the strict comparison picks the screenshot.
            return pairForCame.first > pairForScreenShot.first ? pairForCame : pairForScreenShot;
        } else if (pairForCame != null && pairForScreenShot == null) {
            return pairForCame;
        } else if (pairForCame == null && pairForScreenShot != null) {
            return pairForScreenShot;
        } else {
            return null;
        }
    }

    // 获取屏幕截图的地址(截图地址会因不同手机而异),因此需要加个判断
    private static String getScreenshotsPath() {
        // Prefers DCIM/Screenshots and falls back to Pictures/Screenshots when the first folder
        // does not exist; the fallback path is returned even if it does not exist either.
        String screenshotPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots";
        File screenshort = new File(screenshotPath);
        if (!screenshort.exists()) {
            screenshotPath = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots";
        }
        return screenshotPath;
    }

    // 由目录路径计算媒体库的bucket_id
    private static String getBucketId(String path) {
        // The bucket id is taken as the hash of the lower-cased folder path, so paths that differ
        // only in letter case map to the same id.
        return String.valueOf(path.toLowerCase().hashCode());
    }

    public static Map<String, Object> getStateSPMap() {
        // A new map is built on every call, so callers may change it without affecting later
        // calls; values are boxed Integers and Booleans.
        Map<String, Object> stateMap = new HashMap<>();
        stateMap.put("reminder_protocol",DEFAULT_REMINDER_PROTOCOL);
        stateMap.put("is_8003_server_7006",DEFAULT_IS_8003_SERVER_7006);
        stateMap.put("is_support_sport_time",DEFAULT_IS_SUPPORT_SPORT_TIME);
        stateMap.put("is_support_new_social",DEFAULT_IS_SUPPORT_NEW_SOCIAL);
        stateMap.put("social_setting_type",DEFAULT_SOCIAL_SETTING_TYPE);
        return stateMap;
    }

    public static Map<String, Object> getDefaultMap() {
        // Keys are preference names paired with the class defaults, for example "goal_step" with
        // 7000 and "weather_city" with "Beijing, China"; a fresh map is built each time.
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("goal_step",DEFAULT_GOAL_STEP);
        defaultMap.put("goal_distance",DEFAULT_GOAL_DISTANCE);
        defaultMap.put("goal_sport_time",DEFAULT_GOAL_SPORT_TIME);
        defaultMap.put("goal_calories",DEFAULT_GOAL_CALORIES);
        defaultMap.put("goal_sleep",DEFAULT_GOAL_SLEEP);
        defaultMap.put("unit",DEFAULT_UNIT);
        defaultMap.put("call_switch",DEFAULT_PUSH_CALL);
        defaultMap.put("miscall_switch",DEFAULT_PUSH_MISCALL);
        defaultMap.put("sms_switch",DEFAULT_PUSH_SMS);
        defaultMap.put("email_switch",DEFAULT_PUSH_EMAIL);
        defaultMap.put("social_switch",DEFAULT_PUSH_SOCIAL);
        defaultMap.put("calendar_switch",DEFAULT_PUSH_CALENDAR);
        defaultMap.put("anti_switch",DEFAULT_PUSH_ANTI);
        defaultMap.put("weather_city",DEFAULT_WEATHER_CITY);
        return defaultMap;
    }

    public static String getAppNameByType(Context context, byte type) {
        String appName="";
        // Maps a notification source code to its localized label; codes 14, 15, 19 and any code
        // without a case return an empty string rather than null.
        switch (type) {
            case 7:
                appName =context.getString(R.string.s_wechat);
                break;
            case 8:
                appName =context.getString(R.string.s_Viber);
                break;
            case 9:
                appName =context.getString(R.string.s_Snapchat);
                break;
            case 10:
                appName =context.getString(R.string.s_whatsapp);
                break;
            case 11:
                appName =context.getString(R.string.s_mobileqq);
                break;
            case 12:
                appName =context.getString(R.string.s_facebook_katana);
                break;
            case 13:
                appName =context.getString(R.string.s_Hangouts);
                break;
            case 16:
                appName =context.getString(R.string.s_instagram);
                break;
            case 17:
                appName =context.getString(R.string.s_twitter);
                break;
            case 18:
                appName =context.getString(R.string.s_Linkedin);
                break;
            case 20:
                appName =context.getString(R.string.s_line);
                break;
            case 21:
                appName =context.getString(R.string.s_skype_verizon);
                break;
        }
        return appName;
    }

    /**
     * 设备解除绑定时,重置数据(复位所有设置蓝牙连接参数,蓝牙断开连接)
     */
    public static void proUnpair(Context context,PVSPCall mSP){
        // Order matters: the heart-rate reading is saved before the Bluetooth service is reset,
        // and the current watch id and device type are copied into their "last" fields before
        // being cleared.
        resetHeartRateValue(PBluetooth.INSTANCE);
        BuglyUtil.recordDeviceInfo();
        PBluetooth.INSTANCE.resetService();
        PBluetoothScan.INSTANCE.stopScan();
        DiffUIFromCustomTypeUtil.isUpdateOTAResetEmpty();
        PublicVar.INSTANCE.existNewVersion=false;
        mSP.setLastWatchID(mSP.getWatchID());
        mSP.setLastDeviceType(mSP.getDeviceType());
        mSP.setDeviceType("");
        mSP.setMAC("");
        mSP.setDeviceName("");
        mSP.setWatchID("");
        mSP.setDeviceVersion("");
        mSP.setIsSupportHeartRate(true);
        mSP.setLastExperienceTime(0);
        mSP.setIMEI("");
        // After the fields are cleared the NB service is force-stopped, a success toast shown, the
        // device config emptied and the bind screen opened, so callers should not expect to stay
        // on the current screen.
        DiffUIFromCustomTypeUtil.resetNBService(context,null,true);
        ViewUtil.showToastSuccess(context,false);
        DeviceConfig.INSTANCE.setConfig("");
        DiffUIFromCustomTypeUtil.goNextStartBindUI();
    }

    //判断号码是否为中国手机号(11位)
    public static boolean isChinaPhone(String phoneNum) {
        // Only the length is checked, so any 11-character string, digits or not, passes; a null
        // argument throws NullPointerException.
        if (phoneNum.length() == 11) {
            return true;
        }else{
            return false;
        }
    }

    public static CardBean getBankCardByCode(String code, Context mContext) {
        // Starts from an unknown-bank card and scans the bank_head prefixes in array order;
        // bank_name must line up index by index with bank_head.
        boolean isCardCodeRight = false;
        CardBean mCard = new CardBean(code, mContext.getString(R.string.s_unknow_bank_card), -1, R.mipmap.bankcard_yinlian);
        String[] bank_head = mContext.getResources().getStringArray(R.array.bank_head);
        String[] bank_name = mContext.getResources().getStringArray(R.array.bank_name);
        for (int i = 0; i < bank_head.length; i++) {
            // The first matching prefix wins and the loop stops. The matched name is then tested
            // against a fixed list of bank-name substrings that set bankCardType 1 to 13 and the
            // card background.
            if (code.startsWith(bank_head[i])) {
                isCardCodeRight = true;
                mCard.cardName = bank_name[i];

                if (mCard.cardName.contains("工商银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_icbc;
                    mCard.bankCardType = 1;
                } else if (mCard.cardName.contains("农业银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_abc;
                    mCard.bankCardType = 2;
                } else if (mCard.cardName.contains("中国银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_china;
                    mCard.bankCardType = 3;
                } else if (mCard.cardName.contains("建设银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_ccb;
                    mCard.bankCardType = 4;
                } else if (mCard.cardName.contains("邮政储蓄银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_postal;
                    mCard.bankCardType = 5;
                } else if (mCard.cardName.contains("交通银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_communications;
                    mCard.bankCardType = 6;
                } else if (mCard.cardName.contains("中信银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_citic;
                    mCard.bankCardType = 7;
                } else if (mCard.cardName.contains("招商银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_merchants;
                    mCard.bankCardType = 8;
                } else if (mCard.cardName.contains("光大银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_everbright;
                    mCard.bankCardType = 9;
                } else if (mCard.cardName.contains("华夏银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_yinlian;
                    mCard.bankCardType = 10;
                } else if (mCard.cardName.contains("浦东发展银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_shanghai_pudong;
                    mCard.bankCardType = 11;
                } else if (mCard.cardName.contains("民生银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_minsheng;
                    mCard.bankCardType = 12;
                } else if (mCard.cardName.contains("广发银行")) {
                    mCard.cardBgId = R.mipmap.bankcard_guangfa;
                    mCard.bankCardType = 13;
                } else {
                    // A prefix match whose name fits none of the listed banks also yields null, so
                    // null means either no prefix matched or the bank is not one of the supported
                    // ones.
                    mCard=null;
                }
                break;
            }
        }
        // With no prefix match the unknown-bank card built at the start is discarded and null is
        // returned.
        if (!isCardCodeRight) {
            mCard = null;
        }
        return mCard;
    }

    /**
     * 判断银行卡号是否相同
     * @param otherCardId
     * @return
     */
    public static boolean isExistSameBankCard(String otherCardId) {
        boolean result=false;
        // Returns false when no bank list is stored. Otherwise the JSON list is parsed and checked
        // for the given card number.
        String strBankInfo = (String) PSP.INSTANCE.getSPValue("bank_infos", 1);
        if (!TextUtils.isEmpty(strBankInfo)) {
            Gson gson = new Gson();
            List<CardBean> cardInfos = gson.fromJson(strBankInfo, new TypeToken<List<CardBean>>() {
            }.getType());

            CardBean otherCard = new CardBean();
            otherCard.cardCode = otherCardId;
            // contains relies on CardBean.equals; the probe has only cardCode set, so the match
            // depends on how equals compares cards.
            result=cardInfos.contains(otherCard);
        }
        return result;
    }

    /**
     * 判断是否存在银行卡
     * @return
     */
    public static boolean isExistBankCard() {
        boolean result=false;
        // True only when the stored JSON parses to a non-empty list; an empty string, a null parse
        // result or an empty array all give false.
        String strBankInfo = (String) PSP.INSTANCE.getSPValue("bank_infos", 1);
        if (!TextUtils.isEmpty(strBankInfo)) {
            Gson gson = new Gson();
            List<CardBean> cardInfos = gson.fromJson(strBankInfo, new TypeToken<List<CardBean>>() {
            }.getType());
            if(cardInfos!=null && cardInfos.size()!=0){
                result=true;
            }
        }
        return result;
    }

    public static void removeBankCard(CardBean cardBean) {
        // Parses the stored list, removes the first element equal to cardBean, and writes the list
        // back even when nothing was removed; with no stored list nothing is written.
        String strBankInfo = (String) PSP.INSTANCE.getSPValue("bank_infos", 1);
        if (!TextUtils.isEmpty(strBankInfo)) {
            Gson gson = new Gson();
            List<CardBean> cardInfos = gson.fromJson(strBankInfo, new TypeToken<List<CardBean>>() {
            }.getType());
            cardInfos.remove(cardBean);
            PSP.INSTANCE.setSPValue("bank_infos", gson.toJson(cardInfos));
        }
    }


    public static void removeTrafficCard(CardBean cardBean) {
        // indexType 0 clears the "beijing_traffic_info" entry; any other value clears
        // "shenzhen_traffic_info".
        if (cardBean.indexType == 0) {
            PSP.INSTANCE.setSPValue("beijing_traffic_info", "");
        } else {
            PSP.INSTANCE.setSPValue("shenzhen_traffic_info", "");
        }
    }

    public static void saveTrafficBean(CardBean cardBean) {
        String sharedKey;
        // Uses the same key choice as removeTrafficCard, so a saved card is replaced by the next
        // save of the same indexType and cleared by its removal.
        if (cardBean.indexType == 0) {
            sharedKey = "beijing_traffic_info";
        } else {
            sharedKey = "shenzhen_traffic_info";
        }
        PSP.INSTANCE.setSPValue(sharedKey, new Gson().toJson(cardBean));
    }

    /**
     * 检查交通卡(北京交通,深圳交通)保存状态,两者均未保存时返回true
     * @return
     */
    public static boolean isExistTrafficCard() {
        // The Shenzhen entry is read only when the Beijing entry is empty. Example: Beijing saved
        // gives false; both empty gives true.
        boolean result=false;
        String strBeiJingTrafficInfo = (String) PSP.INSTANCE.getSPValue("beijing_traffic_info", 1);
        if (TextUtils.isEmpty(strBeiJingTrafficInfo)) {
            String strShenZhenTrafficInfo = (String) PSP.INSTANCE.getSPValue("shenzhen_traffic_info", 1);
            if (TextUtils.isEmpty(strShenZhenTrafficInfo)) {
                result=true;
            }
        }
        return result;
    }

    public static int getVersionCode(Context mContext) {
        // Returns 0 when the package lookup fails, unlike isUpdateSoftware, which falls back to 1.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVerName(Context context) {
        // Returns an empty string when the package lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;//获得版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

}
