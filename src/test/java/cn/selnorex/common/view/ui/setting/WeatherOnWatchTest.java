/*
 * Both tests go to Advanced settings, Weather for a P01A watch, turn on the weather switch and
 * open the city search. The first searches "Berlin", picks "Berlin, Berlin, Germany", saves, then
 * scans the frames the watch received for the last one whose first byte is PBluetooth.CMD_WEATHER,
 * expects its UTF-8 text to contain the city, and reopens Weather to see the city kept. The second
 * stops the cloud before searching and expects the progress dialog closed after the failure,
 * restarting the server in finally.
 */
package cn.selnorex.common.view.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.selnorex.common.AppDriver;
import cn.selnorex.common.AppTest;
import cn.selnorex.common.view.ui.activity.BoundWatchUser;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.server.constant.Urls;
import standin.CloudServer;
import standin.Watch;

/**
 * On Advanced settings, Weather, the user picks a city by name; saving sends its forecast
 * and the city to the watch, and the city is kept for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WeatherOnWatchTest extends AppTest {

    @Test
    public void chosenCityWeatherReachesWatch() throws Exception {
        Watch watch = BoundWatchUser.newWatch("P01A", 0xC9);
        AppDriver app = BoundWatchUser.login("weathercity@example.com", watch);
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Advanced settings").tap("Weather");
        app.tap("tb_weather_select_switch").tap("ll_show_city_name");
        app.type("et_setting_advanced_settings_city_name", "Berlin").tap("iv_setting_advanced_settings_weather_find");
        // Each two-second wait lets the cloud reply and the screen update before the next tap.
        app.waitFor(2000);
        app.tap("Berlin, Berlin, Germany");
        app.waitFor(2000);
        app.tap("iv_title_right");
        app.waitFor(1000);
        assertEquals(SettingAdvancedSettingUI.class, app.currentUI().getClass());

        byte[] weather = null;
        List<byte[]> received = watch.getReceived();
        // The loop keeps overwriting weather, so the last weather frame is the one checked; if
        // none arrived, weather stays null and decoding it below throws.
        for (byte[] frame : received) {
            if (frame[0] == PBluetooth.CMD_WEATHER) {
                weather = frame;
            }
        }
        // Decoding the whole frame, first byte included, as UTF-8 is enough to find the ASCII city
        // name inside it.
        assertTrue(new String(weather, StandardCharsets.UTF_8).contains("Berlin"));
        assertEquals("Berlin", ((TextView) app.tap("Weather").find("tv_weather_country")).getText().toString());
    }

    @Test
    public void failedCitySearchClosesTheSpinner() throws Exception {
        Watch watch = BoundWatchUser.newWatch("P01A", 0xCA);
        AppDriver app = BoundWatchUser.login("weatherdown@example.com", watch);
        app.tap("rb_bottom_settings").tap("btn_system_device").tap("Advanced settings").tap("Weather");
        app.tap("tb_weather_select_switch").tap("ll_show_city_name");
        CloudServer.stop();
        try {
            app.type("et_setting_advanced_settings_city_name", "Berlin").tap("iv_setting_advanced_settings_weather_find");
            app.waitFor(2000);
            // The latest dialog is the one opened by the search; it must no longer be showing once
            // the request has failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restarting on the port of Urls.HOST puts the server back where the app sends its
            // requests, for the tests that follow.
            CloudServer.start(URI.create(Urls.HOST).getPort());
        }
    }
}
