/*
 * Stand-in for the watch maker's cloud server (not available): its weather side. The city table
 * and each city's forecasts come from cloud_weather.json beside this file; city search, the
 * nearest city to a position and the forecast for the coming days are worked out from them.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CloudWeather {
    static final String DATA_FILE = "cloud_weather.json";
    private static final int FORECAST_DAYS = 7;
    private static final String[] DAYS_ZH = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static class Day {
        int code;
        int high;
        int low;
    }

    static class City {
        String placeId;
        String city;
        String cityZH;
        String region;
        String regionZH;
        String country;
        String countryZH;
        double latitude;
        double longitude;
        int humidity;
        int pressure;
        float visibility;
        int windDirection;
        int windSpeed;
        List<Day> forecasts;

        /**
         * "City, Region, Country"; in Chinese, as place search writes it there: country, region
         * and city run together, largest first ("中国广东省深圳市").
         */
        String description(boolean zh) {
            return zh ? countryZH + regionZH + cityZH : city + ", " + region + ", " + country;
        }
    }

    private static class Data {
        Map<String, String[]> codes;
        List<City> cities;
    }

    private final Data data;

    private CloudWeather(Data data) {
        this.data = data;
    }

    /**
     * Reads cloud_weather.json from the classpath (package standin), or else from
     * stubs/standin/ under the working directory.
     */
    static CloudWeather load() throws IOException {
        InputStream in = CloudWeather.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            File file = new File(System.getProperty("user.dir"), "stubs/standin/" + DATA_FILE);
            in = new FileInputStream(file);
        }
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            return new CloudWeather(new Gson().fromJson(reader, Data.class));
        } finally {
            reader.close();
        }
    }

    /**
     * Input "City" or "City, Region, Country": the first part must begin the city's name (or be
     * part of its Chinese name); the other parts must appear in its description.
     */
    List<City> search(String input) {
        List<City> found = new ArrayList<>();
        String[] parts = input.toLowerCase(Locale.US).split(",");
        String name = parts[0].trim();
        if (name.isEmpty()) {
            return found;
        }
        for (City c : data.cities) {
            boolean match = c.city.toLowerCase(Locale.US).startsWith(name) || c.cityZH.contains(name);
            for (int i = 1; i < parts.length && match; i++) {
                match = c.description(false).toLowerCase(Locale.US).contains(parts[i].trim());
            }
            if (match) {
                found.add(c);
            }
        }
        return found;
    }

    City findByPlaceId(String placeId) {
        for (City c : data.cities) {
            if (c.placeId.equals(placeId)) {
                return c;
            }
        }
        return null;
    }

    /** The closest city in the table; null for a position that is not on the globe. */
    City findNearest(double latitude, double longitude) {
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            return null;
        }
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (City c : data.cities) {
            double d = distance(latitude, longitude, c.latitude, c.longitude);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        return nearest;
    }

    /** Great-circle angle between two positions (radians). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The day of the city's forecast cycle that falls on the given date. */
    private static Day dayOf(City c, Calendar date) {
        long epochDay = TimeUnit.MILLISECONDS.toDays(date.getTimeInMillis() + date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET));
        return c.forecasts.get((int) (epochDay % c.forecasts.size()));
    }

    private String text(int code, boolean zh) {
        String[] t = data.codes.get(String.valueOf(code));
        return t == null ? "" : t[zh ? 1 : 0];
    }

    /** Beaufort force of a wind speed in km/h. */
    private static String rank(int kmh) {
        int[] limits = {1, 6, 12, 20, 29, 39, 50, 62, 75, 89, 103, 118};
        int force = 0;
        while (force < limits.length && kmh >= limits[force]) {
            force++;
        }
        return String.valueOf(force);
    }

    /** GetWeatherNet for the city: today's conditions and the coming days. */
    JsonObject forecast(City c, boolean zh, Date now) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        Day today = dayOf(c, cal);
        int temp = today.low + (today.high - today.low) * 2 / 3;

        JsonObject o = new JsonObject();
        JsonObject location = new JsonObject();
        location.addProperty("city", zh ? c.cityZH : c.city);
        o.add("location", location);

        JsonObject units = new JsonObject();
        units.addProperty("distance", "km");
        units.addProperty("pressure", "mb");
        units.addProperty("speed", "km/h");
        units.addProperty("temperature", "C");
        o.add("units", units);

        JsonObject wind = new JsonObject();
        wind.addProperty("chill", temp);
        wind.addProperty("direction", c.windDirection);
        wind.addProperty("speed", c.windSpeed);
        wind.addProperty("rank", rank(c.windSpeed));
        o.add("wind", wind);

        JsonObject atmosphere = new JsonObject();
        atmosphere.addProperty("humidity", c.humidity);
        atmosphere.addProperty("pressure", c.pressure);
        atmosphere.addProperty("rising", 0);
        atmosphere.addProperty("visibility", c.visibility);
        o.add("atmosphere", atmosphere);

        SimpleDateFormat dateEn = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        SimpleDateFormat dateZh = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        SimpleDateFormat dayEn = new SimpleDateFormat("EEE", Locale.US);

        JsonObject condition = new JsonObject();
        condition.addProperty("code", today.code);
        condition.addProperty("date", new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.US).format(now));
        condition.addProperty("dateZH", new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(now));
        condition.addProperty("temp", temp);
        condition.addProperty("text", text(today.code, false));
        condition.addProperty("textZH", text(today.code, true));
        o.add("condition", condition);

        JsonArray days = new JsonArray();
        for (int i = 0; i < FORECAST_DAYS; i++) {
            Day d = dayOf(c, cal);
            JsonObject f = new JsonObject();
            f.addProperty("code", d.code);
            f.addProperty("date", dateEn.format(cal.getTime()));
            f.addProperty("dateZH", dateZh.format(cal.getTime()));
            f.addProperty("day", dayEn.format(cal.getTime()));
            f.addProperty("dayZH", DAYS_ZH[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            f.addProperty("high", d.high);
            f.addProperty("low", d.low);
            f.addProperty("text", text(d.code, false));
            f.addProperty("textZH", text(d.code, true));
            days.add(f);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        o.add("forecast", days);
        return o;
    }
}
