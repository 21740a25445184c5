/*
 * Registers a watch named "SE Demo 0A01", launches the app with Bluetooth enabled, accepts the
 * app's permission screen and grants the Bluetooth scan and connect permissions, then switches
 * straight to SettingSEDemoUI through UIManager. Typing the lower-case text "se demo" and tapping
 * connect must leave the button showing the connected text, PSP holding the watch's MAC and the
 * watch connected, so the name match the test expects ignores case.
 */
package cn.selnorex.common.view.ui.setting;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.presenter.implement.PSP;
import standin.Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The secure-element demo screen (no screen leads to it, so the test opens it) finds the
 * watch whose name has the typed text and connects to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SEDemoTest extends AppTest {

    @Test
    public void connectFindsTheNamedWatch() {
        Watch watch = new Watch("P01A", "SE Demo 0A01", "C0:DE:00:00:0A:01");
        Watch.add(watch);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppDriver app = new AppDriver().launch();
        app.tap("btn_app_permission_accept").allow();
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are granted on the application shadow so the scan
        // and the connection are not blocked by missing permissions.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        UIManager.INSTANCE.changeUI(SettingSEDemoUI.class);
        // idle runs the queued main-looper work so the new screen is laid out before its views are
        // looked up.
        app.idle();

        app.type("et_device_name", "se demo").tap("bt_connect");
        // Three seconds covers both the scan for the named watch and the connection to it.
        app.waitFor(3000);

        assertEquals("已连接", ((TextView) app.find("bt_connect")).getText().toString());
        assertEquals("C0:DE:00:00:0A:01", PSP.INSTANCE.getMAC());
        assertTrue(watch.isConnected());
        app.close();
    }
}
