/*
 * Logs in with the bound WNB11-A and checks two registrations on the NB cloud, both looked up by
 * IMEI. The first is the device itself, present after login. The second is the push id, present
 * only after a JPush registration broadcast reaches the app. settle after each step gives the NB
 * threads time to reach the cloud before the lookup.
 */
package cn.selnorex.easyiotservice.service;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.easyiotservice.NbWatchUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Logging in with a bound WNB11-A registers the watch with the NB platform, then its push id. */
@RunWith(RobolectricTestRunner.class)
public class RegisterWatchWithNbTest extends AppTest {

    @Test
    public void loginRegistersTheWatchAndItsPushId() throws Exception {
        app = NbWatchUser.login();
        // Without this wait, the device lookup below could run before the registering thread has
        // reached the cloud.
        NbWatchUser.settle(app);

        JsonObject device = AppDriver.nbCloud().getDevice(NbWatchUser.IMEI);
        assertNotNull(device);
        assertEquals(NbWatchUser.WATCH_ID, device.get("name").getAsString());
        assertEquals("WNB11-A", device.get("deviceType").getAsString());
        // The connect point id is compared with this exact string as stored on the cloud.
        assertEquals("ctc-nanjing-iot-137", device.get("connectPointId").getAsString());

        // the push service hands the phone its registration id
        Intent registration = new Intent("cn.jpush.android.intent.REGISTRATION");
        // The broadcast uses the JPush registration action and extra name, and the id "push-id-1"
        // is what the cloud must end up holding.
        registration.putExtra("cn.jpush.android.REGISTRATION_ID", "push-id-1");
        app.activity.sendBroadcast(registration);
        NbWatchUser.settle(app);

        // A null here means the id never reached the cloud after the broadcast and the wait.
        JsonObject push = AppDriver.nbCloud().getPushRegistration(NbWatchUser.IMEI);
        assertNotNull(push);
        assertEquals("push-id-1", push.get("registerId").getAsString());
    }
}
