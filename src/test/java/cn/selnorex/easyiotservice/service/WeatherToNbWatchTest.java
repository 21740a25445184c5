package cn.selnorex.easyiotservice.service;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import cn.selnorex.common.AppTest;
import cn.selnorex.common.ShadowAMapLocationClient;
import cn.selnorex.easyiotservice.NbWatchUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Saving the NB data sync settings with weather update on sends the weather of the city the
 * phone is in to the NB watch (5 days, then the city name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class WeatherToNbWatchTest extends AppTest {

    @Test
    public void weatherOfThePhonesCityGoesToTheWatch() throws Exception {
        ShadowAMapLocationClient.setFix(22.5431, 114.0579, "中国", "广东省", "深圳市", "广东省深圳市南山区");
        app = NbWatchUser.openDataSync();
        app.tap("iv_title_right");
        NbWatchUser.settle(app);

        JsonObject weather = NbWatchUser.lastCommand("Send_Weather_Info");
        assertNotNull(weather);
        String hex = weather.getAsJsonObject("params").get("Weather_Info").getAsString();
        StringBuilder city = new StringBuilder();
        for (byte b : "深圳市".getBytes(StandardCharsets.UTF_8)) {
            city.append(String.format("%02X", b));
        }
        // length 5 days x 5 bytes + 9 city bytes = 34, little-endian
        assertEquals("2200", hex.substring(0, 4));
        assertTrue(hex.endsWith(city.toString()));
    }
}
