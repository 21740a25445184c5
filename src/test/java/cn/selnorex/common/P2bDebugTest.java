package cn.selnorex.common;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P2bDebugTest {
    @BeforeClass
    public static void s() throws Exception { AppDriver.startServers(); }
    @AfterClass
    public static void e() { AppDriver.stopServers(); }

    @Test
    public void run() {
        Application a = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(a).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppDriver app = AccountSteps.loggedIn("pair@example.com", "secret1");
        System.out.println(app.show());
        app.tap("Energi Elite");
        System.out.println(app.show());
        app.tap("btn_setting_connect_open_bluetooth_next");
        System.out.println(app.show());
        app.tap("btn_setting_connect_open_scanning");
        app.waitFor(3000);
        System.out.println(app.show());
        app.tap("tv_ok");
        System.out.println(app.show());
        for (int i = 0; i < 6; i++) { app.waitFor(2000); System.out.println(app.show()); }
        System.out.println("SP type=" + cn.selnorex.presenter.implement.PSP.INSTANCE.getDeviceType() + " mac=" + cn.selnorex.presenter.implement.PSP.INSTANCE.getMAC() + " watchId=" + cn.selnorex.presenter.implement.PSP.INSTANCE.getWatchID());
    }
}
