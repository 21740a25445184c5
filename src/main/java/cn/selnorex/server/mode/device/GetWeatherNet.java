/*
 * Weather response that extends BaseResponse with the current Condition, a list of Forecast
 * entries, a Location, and three nested holders for units, wind and atmosphere.
 */
package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

public class GetWeatherNet extends BaseResponse {
    public Atmosphere atmosphere;
    public Condition condition;
    public Location location;
    public Units units;
    public Wind wind;
    public List<Forecast> forecast;

    /**
     * Units holds only text labels, while Wind and Atmosphere hold numbers, apart from Wind.rank
     * as text and visibility as a float.
     */
    public class Units {
        public String distance;
        public String pressure;
        public String speed;
        public String temperature;
    }

    public class Wind {
        public int chill;
        public int direction;
        public int speed;
        public String rank;
    }

    public class Atmosphere {
        public int humidity;
        public int pressure;
        public int rising;
        public float visibility;
    }
}
