/*
 * Logs in an account with no watch and picks Energi Vibe on the family screen. It checks that
 * pairing moves on to the Bluetooth tip screen with L42A_Energi stored as the device type and the
 * isHandyBind flag set.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AccountSteps;
import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.presenter.implement.PSP;

/** After logging in with no watch, the user picks the watch family to pair. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDeviceFamilyTest extends AppTest {

    @Test
    public void pickedFamilyIsKeptAndPairingGoesOnByScanning() {
        AppDriver app = AccountSteps.loggedIn("family@example.com", "secret1");
        app.tap("Energi Vibe");
        assertEquals(SettingConnectOpenBluetoothTipUI.class, app.currentUI().getClass());
        // The stored type differs from the tapped label: Energi Vibe is kept as L42A_Energi.
        assertEquals("L42A_Energi", PSP.INSTANCE.getDeviceType());
        assertTrue(DeviceConfig.INSTANCE.isHandyBind);
    }
}
