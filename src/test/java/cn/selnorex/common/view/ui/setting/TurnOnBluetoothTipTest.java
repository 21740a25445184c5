/*
 * Reaches the turn-on-Bluetooth tip by tapping "Energi Elite" from a logged-in account with
 * Bluetooth on, then changes one condition before tapping next. With all conditions met, next
 * opens the pairing scan; with Bluetooth off, the tip stays and an enable request goes out; with
 * both location providers off, the tip stays and shows the open-GPS text; with location
 * permissions denied, the tip stays, asks for fine location, and once the user allows, next opens
 * the scan.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.R;

/** The turn-on-Bluetooth tip goes on to scanning only with Bluetooth, location and its permission on. */
@RunWith(RobolectricTestRunner.class)
public class TurnOnBluetoothTipTest extends AppTest {

    private static AppDriver tip(String email) {
        AppDriver app = AccountSteps.loggedIn(email, "secret1");
        // Bluetooth is turned on before the tip opens, so each test starts with everything on and
        // switches off only what it checks.
        AppDriver.bluetoothOn();
        return app.tap("Energi Elite");
    }

    @Test
    public void allOnOpensScanning() {
        AppDriver app = tip("tip1@example.com").tap("btn_setting_connect_open_bluetooth_next");
        assertEquals(SettingConnectWristBandPairUI.class, app.currentUI().getClass());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        AppDriver app = tip("tip2@example.com");
        // The adapter is turned off after the tip is shown, so the check happens on tapping next
        // rather than on opening the tip.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.tap("btn_setting_connect_open_bluetooth_next");
        assertEquals(SettingConnectOpenBluetoothTipUI.class, app.currentUI().getClass());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, app.outside.getAction());
    }

    @Test
    public void locationOffShowsTip() {
        AppDriver app = tip("tip3@example.com");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider are turned off, leaving no location provider
        // enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        app.tap("btn_setting_connect_open_bluetooth_next");
        assertEquals(SettingConnectOpenBluetoothTipUI.class, app.currentUI().getClass());
        app.findText(RuntimeEnvironment.getApplication().getString(R.string.s_public_open_gps_tip));
    }

    @Test
    public void missingLocationPermissionIsAskedFor() {
        AppDriver app = tip("tip4@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.tap("btn_setting_connect_open_bluetooth_next");
        assertEquals(SettingConnectOpenBluetoothTipUI.class, app.currentUI().getClass());
        // The last permission request must include fine location; it may carry other permissions
        // too, so contains is used rather than equality.
        assertTrue(Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // allow grants the pending request, after which the same next button goes on to scanning.
        app.allow().tap("btn_setting_connect_open_bluetooth_next");
        assertEquals(SettingConnectWristBandPairUI.class, app.currentUI().getClass());
    }
}
