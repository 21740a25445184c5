package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import cn.selnorex.common.MainActivity;
import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.messagepush.PushTestSupport;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.implement.PSP;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Watch;

/**
 * Firmware update from the updating screen: the downloaded Nordic file goes to the connected
 * stand-in watch (POta), the progress bar fills, and the result screen shows success.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingOTAUpdatingUITest {

    @Test
    public void firmwareUpdateShowsProgressThenResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PublicConstant.permissionArray);
        Watch watch = PushTestSupport.connectWatch(app);
        PSP.INSTANCE.setDeviceName(watch.getName());
        File firmware = new File(app.getFilesDir(), "nordic_1.1.bin");
        FileOutputStream out = new FileOutputStream(firmware);
        out.write(new byte[500]);
        out.close();

        Bundle bundle = new Bundle();
        bundle.putBoolean("has_permission", true);
        bundle.putBoolean("enter_result", true);
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("welcome_result", bundle)).setup();
        PushTestSupport.idle(500);

        OTAPathVersion offered = new OTAPathVersion();
        offered.nordicVersion = 1.1f;
        offered.nordicPath = firmware.getAbsolutePath();
        PublicVar.INSTANCE.otaPathVersion = offered;
        UIManager.INSTANCE.changeUI(SettingOTAUpdatingUI.class);
        ProgressBar progressBar = (ProgressBar) UIManager.INSTANCE.currentUI.findViewById(R.id.pb_setting_ota_updating);
        for (int i = 0; i < 100 && UIManager.INSTANCE.currentUI instanceof SettingOTAUpdatingUI; i++) {
            PushTestSupport.idle(100);
        }
        //start, 4 packets of 160 bytes, end, apply
        assertEquals(7, progressBar.getMax());
        assertEquals(7, progressBar.getProgress());
        assertTrue(UIManager.INSTANCE.currentUI instanceof SettingOTAResultUI);
        assertTrue(UIManager.INSTANCE.currentUI.getBundle().getBoolean("dfuResult"));
    }
}
