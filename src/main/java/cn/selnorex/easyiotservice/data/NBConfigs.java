package cn.selnorex.easyiotservice.data;

import cn.selnorex.server.constant.Urls;

/**
 * NB-IoT addresses. The NB cloud is found through the setting "selnorex.nb.url" (a system
 * property, default this machine); it ends with "/" so paths can be appended. The weather lookups
 * go to the main server (Urls.HOST), as the app's own weather screens do.
 */
public class NBConfigs {

    public static String BASE_EASY_IOT_URL = System.getProperty("selnorex.nb.url", "http://localhost:18092/");

    public static String NB_BASE_URL = BASE_EASY_IOT_URL;

    public static String GET_HRV_URL = NB_BASE_URL + "hrv/getHrvData";

    public static String UPLOAD_HRV_URL = NB_BASE_URL + "hrv/uploadHrvData";

    /** The main server keeps the emergency contacts, templates and the SMS records it sends. */
    public static String SEND_SOS_SMS_URL = Urls.HOST + Urls.SEND_SOS_SMS;

    public static String GET_WEATHER_PLACE_ID_URL = Urls.HOST + Urls.GET_CITY_LIST;

    public static String GET_WEATHER_URL = Urls.HOST + Urls.GET_WEATHER_BY_PLACE_ID;

    /**
     * Least time between two weather uploads for the same city: 3 h in ms.
     */
    public static long GET_WEATHER_INFO_INTERVAL = 3 * 60 * 60 * 1000L;
}
