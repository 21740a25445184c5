package cn.selnorex.common.view.ui.setting;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.selnorex.common.AppDriver;
import cn.selnorex.easyiotservice.NbWatchUser;

/**
 * Steps to the SOS screens: the phone's Bluetooth is on, the user with a WNB11-A watch logs in
 * (NbWatchUser), then Settings, Device, Advanced settings, SOS. The Advanced list needs a tall
 * screen: run with {@code @Config(qualifiers = "h1600dp")}.
 */
class SosSteps {

    static AppDriver openSos() throws IOException {
        BluetoothAdapter.getDefaultAdapter().enable();
        AppDriver app = NbWatchUser.login();
        return app.tap("rb_bottom_settings").tap("btn_system_device").tap("Advanced settings").tap("SOS");
    }

    /** The title bar's right button: save, or edit/done on the list screens. */
    static AppDriver save(AppDriver app) {
        return app.tap("iv_title_right");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
