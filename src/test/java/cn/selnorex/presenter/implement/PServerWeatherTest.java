package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.ServerTestSupport.Result;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.server.constant.Urls;
import cn.selnorex.server.mode.device.GetCityListNet;
import cn.selnorex.server.mode.device.GetWeatherNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;

/**
 * City search, then the weather of the city found (as SettingAdvancedWeatherUI does), the
 * weather by position, and the 9997 failure of a search that finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PServerWeatherTest {
    private final PServer server = PServer.INSTANCE;

    @Before
    public void setUp() throws Exception {
        PresenterAppContext.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        Urls.HOST = "http://localhost:" + CloudServer.start(0) + "/";
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void weatherByCity() throws Exception {
        Result r = new Result();
        server.getCityList("YOUR_GOOGLE_API_KEY", "Shenzhen", r);
        GetCityListNet cities = (GetCityListNet) ServerTestSupport.await(r).response;
        assertEquals(1, cities.placeList.size());
        assertTrue(cities.placeList.get(0).description.startsWith("Shenzhen"));

        r = new Result();
        server.getWeatherByPlaceId("YOUR_GOOGLE_MAPS_API_KEY", cities.placeList.get(0).place_id, 201, r);
        GetWeatherNet net = (GetWeatherNet) ServerTestSupport.await(r).response;
        assertEquals("Shenzhen", net.location.city);
        assertTrue(net.forecast.size() >= 5);
        assertTrue(net.forecast.get(0).high >= net.forecast.get(0).low);
        assertEquals(net.forecast.get(0).code, net.condition.code);
        Weather weather = new Weather();
        weather.setForecastList(net.forecast);
        assertEquals(net.forecast.size(), weather.forecastList.size());

        r = new Result();
        server.getWeatherByLocation(39.95, 116.3, 200, r);
        net = (GetWeatherNet) ServerTestSupport.await(r).response;
        assertEquals("北京", net.location.city);

        r = new Result();
        server.getCityList("YOUR_GOOGLE_API_KEY", "Atlantis", r);
        assertEquals(9997, ServerTestSupport.await(r).failCode);
    }
}
