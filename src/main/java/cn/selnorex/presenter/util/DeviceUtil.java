package cn.selnorex.presenter.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import cn.selnorex.presenter.implement.PSP;

/**
 * Phone and watch state checks.
 */
public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    public static final int REQUEST_LOCATION_PERMISSION = 0x1A0B;

    /**
     * A watch is bound when its ID is stored.
     */
    public static boolean checkBind() {
        return !TextUtils.isEmpty(PSP.INSTANCE.getWatchID());
    }

    /**
     * Phone Bluetooth is usable. Shows tipIfUnsupported when the phone has no Bluetooth, and asks
     * the user to switch it on when it is off.
     */
    public static boolean checkBluetoothStatus(Context context, String tipIfUnsupported) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            if (context != null && !TextUtils.isEmpty(tipIfUnsupported)) {
                Toast.makeText(context, tipIfUnsupported, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (!adapter.isEnabled()) {
            LogUtil.i(TAG, "bluetooth is off, asking to enable");
            if (context != null) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "request enable bluetooth: " + e);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Phone Bluetooth is present and on; no prompt.
     */
    public static boolean checkBluetoothStatus(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Location permission (needed for BLE scans) is granted; when not and context is an
     * Activity, asks for it.
     */
    public static boolean checkGPSPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (checkLocationPermission(context)) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        }
        return false;
    }

    /**
     * Location (GPS or network) is switched on.
     */
    public static boolean checkGPSStatus(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean checkLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the notification-access settings when this app may not read notifications
     * (needed to forward them to the watch).
     */
    public static void checkNotificationPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        String enabled = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        if (enabled != null && enabled.contains(activity.getPackageName())) {
            return;
        }
        LogUtil.i(TAG, "notification access not granted");
        try {
            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (Exception e) {
            LogUtil.e(TAG, "open notification settings: " + e);
        }
    }
}
