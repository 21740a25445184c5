package cn.selnorex.easyiotservice.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.easyiotservice.data.NBConfigs;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PSP;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.NbCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device registration on pairing: the NB service, started the way the app starts it, registers
 * the WNB11-A watch with the NB cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NBGlobalServiceTest {

    private static final String IMEI = "861234567890124";
    private static final String WATCH_ID = "WNB11-A_0002";

    @Test
    public void startedServiceRegistersTheWatch() throws Exception {
        NbCloudServer cloud = NbCloudServer.start(URI.create(NBConfigs.NB_BASE_URL).getPort());
        try {
            Application application = RuntimeEnvironment.getApplication();
            PresenterAppContext.INSTANCE.setContext(application);
            Field instance = NBSharedDataService.class.getDeclaredField("service");
            instance.setAccessible(true);
            instance.set(null, null);
            PSP.INSTANCE.setDeviceType("WNB11-A");
            PSP.INSTANCE.setIMEI(IMEI);
            PSP.INSTANCE.setWatchID(WATCH_ID);
            PSP.INSTANCE.setToken("server-token");
            PSP.INSTANCE.setAccountID("acc-2");

            Intent intent = new Intent();
            intent.putExtra("is_need_device_register", true);
            DiffUIFromCustomTypeUtil.resetNBService(application, intent, false);
            Intent started = shadowOf(application).getNextStartedService();
            assertEquals(NBGlobalService.class.getName(), started.getComponent().getClassName());

            ServiceController<NBGlobalService> controller =
                    Robolectric.buildService(NBGlobalService.class, started).create().startCommand(0, 1);
            long deadline = System.currentTimeMillis() + 20000;
            while (cloud.getDevice(IMEI) == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            controller.destroy();

            JsonObject device = cloud.getDevice(IMEI);
            assertNotNull(device);
            assertEquals(WATCH_ID, device.get("name").getAsString());
            assertEquals("ctc-nanjing-iot-137", device.get("connectPointId").getAsString());
        } finally {
            cloud.stop();
        }
    }
}
