package cn.selnorex.common;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import org.robolectric.RuntimeEnvironment;

import standin.Watch;

import static org.robolectric.Shadows.shadowOf;

/**
 * A watch bound and connected, for tests whose job starts with one (until pairing through the
 * screens is in AppDriver): Bluetooth on, the model saved and configured as the pairing start
 * screen does, a PBluetooth connection to the stand-in watch, then the wristband screen's own
 * steps: ToolUtil.startPairWristBand (the watch bind: watch ID, version, language, unit, user) and,
 * on success, ToolUtil.showPairResult; Next on the result screen leads home.
 */
public class WatchSteps {

    public static Watch bound(final AppDriver app, String model) {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final Watch watch = Watch.byModel(model);
        watch.setInRange(true);
        PSP.INSTANCE.setDeviceType(model);
        DeviceConfig.INSTANCE.setConfig(model);
        PBluetooth.INSTANCE.connect(watch.getAddress());
        app.idle();
        ToolUtil.startPairWristBand(app.activity, watch.getAddress(), new Handler(Looper.getMainLooper()), PBluetooth.INSTANCE,
                new PVBluetoothCallback() {
                    @Override
                    public void onSuccess(Object[] objects, int len, int dataType, String mac, BluetoothCommandType type) {
                        if (type == BluetoothCommandType.BIND_SUCCESS) {
                            ToolUtil.showPairResult(app.activity, true, true, mac, watch.getName(), "", "", "",
                                    PSP.INSTANCE, PDB.INSTANCE, null);
                        }
                    }

                    @Override
                    public void onFail(String mac, BluetoothCommandType type) {
                    }
                });
        app.waitFor(3000);
        app.tap("btn_setting_connect_pair_result_next");
        return watch;
    }
}
