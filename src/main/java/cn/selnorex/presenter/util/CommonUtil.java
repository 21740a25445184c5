/*
 * Static helpers for the presenter layer: network and location setup, a numeric language code, OTA
 * firmware update decisions, an account key built from an MD5 of device info, EventBus and service
 * housekeeping, and deletion of downloaded firmware files. checkFirmwareDownload is the main OTA
 * path. It derives a local save path from the download URL and compares the server version with
 * the device's stored version through checkIsNeedUpdate or checkApolloIsNeedUpdate. It then writes
 * the chosen path and version into the caller's OTAPathVersion and turns that into a status code.
 * When the server is not newer, those checks fall back to DevelopUtil's static flags, so those
 * flags change what gets downloaded.
 */
package cn.selnorex.presenter.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.logic.NetBackground;
import cn.selnorex.presenter.logic.NetDownloadCache;
import cn.selnorex.presenter.logic.NetUploadCache;
import cn.selnorex.server.mode.device.FirmwareVersionNew;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CommonUtil
{
    private static final String TAG = "CommonUtil";
    /**
     * Used as the device info when neither the current nor the last device type and ID are both
     * known, so every such user hashes the same string in returnAccountKey.
     */
    private static final String DATABASE_NOT_BIND = "iting_not_bind";
    /**
     * A component path equal to this marker makes checkFirmwareDownload return -2 instead of
     * checking isUpdate().
     */
    private static final String DEVICE_VERSION_THAN_SERVER = "DEVICE_VERSION_THAN_SERVER";


    // 检查网络是否连接
    public static boolean checkNetWork(Context context) {
        // Stays false for a null context, a missing ConnectivityManager, no active network, or any
        // exception while reading it.
        boolean isConnected = false;

        if (context != null) {
            ConnectivityManager cmgr =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cmgr != null) {
                try {
                    NetworkInfo nwInfo = cmgr.getActiveNetworkInfo();

                    // Requires both isConnected() and the CONNECTED state before reporting a
                    // connection.
                    if (nwInfo != null && nwInfo.isConnected() && NetworkInfo.State.CONNECTED == nwInfo.getState()) {
                        isConnected = true;
                    }
                } catch (Exception e) {
                    isConnected = false;
                }
            }
        }

        return isConnected;
    }

    /**
     * Builds fine-accuracy criteria that require bearing but not altitude, disallow monetary cost,
     * and allow high power use.
     */
    public static Criteria getLocationCriteria(){
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        return criteria;
    }

    public static int returnLanguage() {
        // 202 is the result for any language not matched below; "fr" also keeps it, because its
        // case only breaks. For example, a default locale of "de" gives 203.
        int language = 202;

        LogUtil.i(TAG, "Locale.getDefault().getLanguage(): " + Locale.getDefault().getLanguage());

        switch (Locale.getDefault().getLanguage()) {
            case "zh" :
                language = 200;
                break;

            case "en" :
                language = 201;
                break;

            case "de" :
                language = 203;
                break;

            case "fr" :
                break;
        }

        return language;
    }

    /**
     * Decides whether one firmware component needs downloading; type 0 to 5 selects the component
     * and which OTAPathVersion fields are written. Returns -1 when nothing is to be done, -2 when
     * the path equals the DEVICE_VERSION_THAN_SERVER marker, and 1 when a path is set and
     * serverOTAPathVersion.isUpdate() is true. serverOTAPathVersion is modified in place.
     */
    public static int checkFirmwareDownload(Context context, FirmwareVersionNew firmwareVersionNew, OTAPathVersion serverOTAPathVersion, OTAPathVersion deviceOTAVersion, int type) {



        int result = -1;

        // With no download URL it returns -1 before any parsing or field writes.
        if(firmwareVersionNew == null || firmwareVersionNew == null || TextUtils.isEmpty(firmwareVersionNew.downloadUrl)){
            return result;
        }


        // The saved file is named after the last URL segment; for example ".../fw/app_v2.bin"
        // becomes <filesDir>/app_v2.bin.
        String[] urlPart = firmwareVersionNew.downloadUrl.split("/");
        String saveFirmwarePath = new File(context.getFilesDir(), urlPart[urlPart.length - 1]).getAbsolutePath();

        // Float.parseFloat throws NumberFormatException for a non-numeric version and
        // NullPointerException for null; neither is caught here.
        float serverVersion = Float.parseFloat(firmwareVersionNew.version);

        String path = "";

        switch (type) {
            case 0 :    // 触屏
                path = checkIsNeedUpdate(serverVersion, deviceOTAVersion.touchPanelVersion, saveFirmwarePath, type);
                // The path is assigned even when empty, which clears any earlier touch path; the
                // version is copied only when a path was chosen.
                serverOTAPathVersion.touchPanelPath = path;
                if(!TextUtils.isEmpty(serverOTAPathVersion.touchPanelPath)){
                    serverOTAPathVersion.touchPanelVersion = serverVersion;
                }
                break;

            case 1 :    // Apollo
                LogUtil.i("NetOTA", "apollo--versionNew.build: " + firmwareVersionNew.build + ",serverVersion: " + serverVersion);
                // The server build number, parsed as a float, is compared against the device's
                // beta version for the Apollo decision.
                path = checkApolloIsNeedUpdate(serverVersion, deviceOTAVersion.apolloVersion, Float.valueOf(firmwareVersionNew.build), deviceOTAVersion.betaVersion,  saveFirmwarePath);
                serverOTAPathVersion.apolloPath = path;
                if(!TextUtils.isEmpty(serverOTAPathVersion.apolloPath)){
                    serverOTAPathVersion.apolloVersion = serverVersion;
                }
                break;

            case 2 :    // 表盘
                LogUtil.i("NetOTA", "Picture--versionNew.build: " + firmwareVersionNew.build + ",serverVersion: " + serverVersion);
                path = checkIsNeedUpdate(serverVersion, deviceOTAVersion.pictureVersion, saveFirmwarePath, type);
                // Unlike the other cases, an empty path leaves any existing picture array
                // untouched rather than clearing it.
                if(!TextUtils.isEmpty(path)) {
                    serverOTAPathVersion.picturePathArray = new String[] {path};
                }
                // The version is set whenever the array is non-empty, which includes an array left
                // over from an earlier call.
                if(serverOTAPathVersion.picturePathArray != null && serverOTAPathVersion.picturePathArray.length > 0){
                    LogUtil.i("NetOTA", "serverOTAPathVersion.picturePathArray: " + Arrays.toString(serverOTAPathVersion.picturePathArray));
                    serverOTAPathVersion.pictureVersion = serverVersion;
                }

                break;

            case 3 :    // Nordic
                path = checkIsNeedUpdate(serverVersion, deviceOTAVersion.nordicVersion, saveFirmwarePath, type);
                serverOTAPathVersion.nordicPath = path;
                if(!TextUtils.isEmpty(serverOTAPathVersion.nordicPath)){
                    serverOTAPathVersion.nordicVersion = serverVersion;
                }
                break;
            case 4 :    // 心率
                path = checkIsNeedUpdate(serverVersion, deviceOTAVersion.heartRateVersion, saveFirmwarePath, type);
                serverOTAPathVersion.heartRatePath = path;
                if(!TextUtils.isEmpty(serverOTAPathVersion.heartRatePath)){
                    serverOTAPathVersion.heartRateVersion = serverVersion;
                }
                break;
            case 5 :    // FreeScale
                path = checkIsNeedUpdate(serverVersion, deviceOTAVersion.freeScaleVersion, saveFirmwarePath, type);
                serverOTAPathVersion.freeScalePath = path;
                if(!TextUtils.isEmpty(serverOTAPathVersion.freeScalePath)){
                    serverOTAPathVersion.freeScaleVersion = serverVersion;
                }
                break;

            // An unknown type leaves path empty, so the method returns -1.
            default :
                break;
        }

        if(!TextUtils.isEmpty(path)){

            if(path.equals(DEVICE_VERSION_THAN_SERVER)) {
                result = -2;
            } else if (serverOTAPathVersion.isUpdate()) {
                result = 1;
                LogUtil.i("NetOTA", "----OTA  ：清空升级文件，并下载固件中...,otaPath: " + path);
            }


        }

        return result;
    }

    /**
     * Strips every dot and scales by 1000, for example "3.8.12" gives "3812" and then 3.812. A
     * non-numeric remainder throws NumberFormatException.
     */
    public static float get38INordicVersion(String deviceNordicVersion) {

        String newNordicVersion = deviceNordicVersion.replace(".", "");
        int version = Integer.valueOf(newNordicVersion);

        return (float)version / 1000;
    }

    /**
     * Returns the save path when the server version is positive and strictly greater than the
     * device version, e.g. 1.2 against 1.1. Otherwise it keeps the path only if DevelopUtil's New
     * flags for this type are set, and returns "" for type 1 or any unlisted type.
     */
    private static String checkIsNeedUpdate(float serverVersion, float deviceVersion, String saveFirmwarePath, int type) {
        LogUtil.i("NetOTA", "305---serverVersion : " + serverVersion + " deviceVersion : " + deviceVersion);
        if(((serverVersion > deviceVersion) && serverVersion > 0)) {
            return saveFirmwarePath;
        }else{
            switch (type) {
                case 0:
                    if(!DevelopUtil.updateTouchNewPath()){
                        saveFirmwarePath = "";
                    }
                    break;
                case 2:
                    if(!DevelopUtil.updatePictureNewPath()){
                        saveFirmwarePath = "";
                    }
                    break;
                case 3:
                    if(!DevelopUtil.updateNordicNewPath()){
                        saveFirmwarePath = "";
                    }
                    break;
                case 4:
                    if(!DevelopUtil.updateHeartRateNewPath()){
                        saveFirmwarePath = "";
                    }
                    break;
                case 5:
                    if(!DevelopUtil.updateFreeScaleNewPath()){
                        saveFirmwarePath = "";
                    }
                    break;
                default:
                    saveFirmwarePath = "";
                    break;

            }
            return saveFirmwarePath;
        }
    }

    /**
     * Returns the path when the server Apollo version is newer. Otherwise it returns the path when
     * the versions are exactly equal and the server build exceeds the rescaled device beta. If
     * neither holds, it keeps the path only when DevelopUtil's Apollo New flags are set.
     */
    private static String checkApolloIsNeedUpdate(float serverApolloVersion, float deviceApolloVersion, float serverBetaVersion, float deviceBetaVersion, String saveFirmwarePath) {
        LogUtil.i("NetOTA", "313---serverApolloVersion : " + serverApolloVersion + " deviceApolloVersion : " + deviceApolloVersion+ " deviceBetaVersion : " + deviceBetaVersion);
        if(((serverApolloVersion > deviceApolloVersion) && serverApolloVersion > 0)) {
            return saveFirmwarePath;
        }else{
            // The scale depends on the float's text length: 0.5 prints as "0.5" (3 chars) and
            // becomes 5.0, while 0.25 prints as "0.25" (4 chars) and becomes 25.0. A build of 6
            // then beats a beta of 0.5 when both Apollo versions are equal.
            if(String.valueOf(deviceBetaVersion).length()>3){
                deviceBetaVersion = deviceBetaVersion*100;
            }else {
                deviceBetaVersion = deviceBetaVersion*10;
            }
            if(serverApolloVersion == deviceApolloVersion && serverBetaVersion > deviceBetaVersion){
                return saveFirmwarePath;
            }

            if(!DevelopUtil.updateApolloNewPath()){
                saveFirmwarePath = "";
            }
            return saveFirmwarePath;
        }
    }

    public static String returnAccountKey(PVSPCall presenter) {
        // Built before the emptiness check and overwritten when either current value is empty;
        // falls back to the last device and then to DATABASE_NOT_BIND.
        String deviceInfo = presenter.getDeviceType() + "_" + presenter.getWatchID();
        if (TextUtils.isEmpty(presenter.getDeviceType()) || TextUtils.isEmpty(presenter.getWatchID())){
            String lastDeviceType = presenter.getLastDeviceType();
            String lastDeviceID = presenter.getLastWatchID();
            if(TextUtils.isEmpty(lastDeviceType) || TextUtils.isEmpty(lastDeviceID)){
                deviceInfo = DATABASE_NOT_BIND;
            }else{
                deviceInfo = lastDeviceType + "_" + lastDeviceID;
            }


        }

        // For example, user "u1" with device "W1_123" gives "u1_" followed by the MD5 hex of
        // "W1_123".
        String account = presenter.getUserId() + "_" + MD5Operation(deviceInfo);

        return account;
    }

    /**
     * Hashes the string's bytes in the platform default charset. BigInteger.toString(16) drops
     * leading zeros, so the hex can be shorter than 32 characters. Returns "" if MD5 is
     * unavailable, and a null argument throws NullPointerException.
     */
    public final static String MD5Operation(String deviceInfo) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(deviceInfo.getBytes());
            result = new BigInteger(1, md5.digest()).toString(16);
        }
        catch (NoSuchAlgorithmException ignored) {
        }
        return result;
    }

    public static void setEventBus(boolean isRegister, Object object) {
        // 当只当前未注册时进行注册，或者之前注册了，现在需要取消注册时进行处理
        if ((isRegister && !EventBus.getDefault().isRegistered(object)) || (!isRegister && EventBus.getDefault().isRegistered(object))) {
            // EventBus throws if an already-registered subscriber registers again, which the check
            // above avoids.
            if (isRegister) {
                EventBus.getDefault().register(object);
            } else {
                EventBus.getDefault().unregister(object);
            }
        }
    }

    /**
     * Is the service collector running in this process? If not, the service component is toggled to revive it.
     * @param context
     *            context
     * @param clazz
     *            class
     * @return true if the service is running in the current process.
     */
    public static boolean ensureCollectorRunning(Context context, Class clazz) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean collectorRunning = false;
        // On newer Android versions getRunningServices only reports the caller's own services;
        // MAX_VALUE lifts the count limit.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices != null && runningServices.size() > 0) {
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                if (service.service.equals(new ComponentName(context, clazz))) {
                    LogUtil.w(TAG, "ensureCollectorRunning service - pid: " + service.pid + ", currentPID: "
                            + android.os.Process.myPid() + ", clientPackage: " + service.clientPackage + ", clientCount: "
                            + service.clientCount + ", clientLabel: "
                            + ((service.clientLabel == 0) ? "0" : "(" + context.getResources().getString(service.clientLabel) + ")"));

                    // A matching service only counts as running when it lives in this process; a
                    // match in another pid still leads to the toggle below.
                    if (service.pid == android.os.Process.myPid()) {
                        collectorRunning = true;
                    }
                }
            }
            if (!collectorRunning) {
                LogUtil.e(TAG, "ensureCollectorRunning: collector not running, reviving...");
                toggleNotificationListenerService(context, clazz);
            }
        } else {
            LogUtil.w(TAG, "ensureCollectorRunning() runningServices is NULL");
            collectorRunning = false;
        }
        return collectorRunning;
    }

    /**
     * Disabling and then re-enabling the component with DONT_KILL_APP leaves it enabled; the order
     * matters, since reversing it would leave it disabled.
     */
    private static void toggleNotificationListenerService(Context context, Class clazz) {
        LogUtil.i(TAG, "toggleNotificationListenerService() called");

        ComponentName thisComponent = new ComponentName(context, clazz);

        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static int getVersionCode(Context context){
        // Falls back to 1 when the package cannot be found.
        int versioncode = 1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versioncode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * NetBackground is initialised only when isLogin is false, while both caches are always
     * initialised; OTA files are cleared only for a non-null context.
     */
    public static void enterUIInit(Context context, boolean isLogin) {
        if (!isLogin) {
            NetBackground.INSTANCE.init();
        }
        NetUploadCache.INSTANCE.init();
        NetDownloadCache.INSTANCE.init();

        if(context!=null){
            clearOTAFiles(context);
        }
    }

    /**
     * Scans only the top level of the files directory. It deletes entries whose names contain
     * "application" or "kl17", removing directories recursively, and any top-level ".bin" file;
     * for example "fw.bin" is removed and "data.db" kept. A null listing throws inside the try and
     * is only logged, and failed deletions are ignored.
     */
    public static void  clearOTAFiles(Context context){
        try {
            File[] files = context.getFilesDir().listFiles();
            for (File file : files) {
                if (file.getName().contains("application") || file.getName().contains("kl17")) {
                    if(file.isDirectory()){
                        clearDirectory(file);
                    }else{
                        file.delete();
                    }
                }else if(file.getName().endsWith(".bin")){
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, children before the directory itself. An exception stops the rest of
     * that level, and the directory may then remain.
     */
    public static void clearDirectory(File delFile) {
        try {
            File[] files = delFile.listFiles();
            for (File file : files) {
                if(file.isDirectory()){
                    clearDirectory(file);
                }
                file.delete();
            }
            delFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns null so callers can write d = dispose(d) to clear their reference; exceptions
     * from dispose() are swallowed.
     */
    public static Disposable dispose(Disposable disposable)
    {
        if(disposable != null)
        {
            try {disposable.dispose();}
            catch (Exception e) {}
        }
        return null;
    }

}
