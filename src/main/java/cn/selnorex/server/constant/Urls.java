/*
 * Holds the server base address and the relative endpoint paths the client appends to it, grouped
 * by area: account, device, data upload and query, weather, leaderboard and SOS. Only HOST can
 * change at run time; every path is a compile-time constant.
 */
package cn.selnorex.server.constant;

/**
 * Server address and paths. HOST ends with "/" so that HOST + a relative path (such as an
 * iconUrl) forms a URL. It is a setting: the system property "selnorex.server.host", or assign
 * HOST before the first request; the default is this machine.
 */
public class Urls {
    /**
     * Evaluated once, when the class is initialized; setting the system property after that has no
     * effect, and only assigning HOST changes the address.
     */
    public static String HOST = System.getProperty("selnorex.server.host", "http://localhost:18080/");

    public static final String LOGIN = "account/login";
    public static final String REGISTER = "account/register";
    public static final String FORGET_PASSWORD = "account/forgetPassword";
    public static final String MODIFY_PASSWORD = "account/modifyPassword";
    public static final String THIRD_PARTY_LOGIN = "account/thirdPartyLogin";
    public static final String ACCOUNT_EDIT = "account/edit";
    public static final String UPLOAD_IMAGE = "account/uploadIcon";
    public static final String FEEDBACK = "account/feedback";

    public static final String GET_PAIR_DEVICE = "device/getPairDevice";
    public static final String PAIR = "device/pair";
    public static final String UN_PAIR = "device/unPair";
    public static final String GET_FIRMWARE_VERSION = "device/firmwareVersion";

    /**
     * Each data kind (sport, sleep and heart rate) has an upload path here and a matching query
     * path below.
     */
    public static final String UPLOAD_SPORT_DATA = "data/sport/upload";
    public static final String UPLOAD_SLEEP_DATA = "data/sleep/upload";
    public static final String UPLOAD_HEART_RATE_DATA = "data/heartRate/upload";
    public static final String GET_SPORT_DATA = "data/sport/query";
    public static final String GET_SLEEP_DATA = "data/sleep/query";
    public static final String GET_HEART_RATE_DATA = "data/heartRate/query";

    public static final String GET_CITY_LIST = "weather/placeList";
    public static final String GET_WEATHER_BY_PLACE_ID = "weather/byPlaceId";
    public static final String GET_WEATHER_BY_LOCATION = "weather/byLocation";

    public static final String QUERY_DDID = "leard/queryDDID";
    public static final String QUERY_LEARD_TODAY = "leard/today";
    public static final String QUERY_JOIN = "leard/queryJoin";
    public static final String QUERY_TOTAL_MEDAL = "leard/totalMedal";
    public static final String FOLLOW_FRIEND = "leard/follow";
    public static final String HANDLE_FRIEND = "leard/handleFriend";

    /**
     * SOS paths are grouped by resource (contact, firstAid, smsRecord, smsTemplate) and end in an
     * action; smsRecord has only query.
     */
    public static final String QUERY_EMERGENCY_CONTACT = "sos/contact/query";
    public static final String ADD_EMERGENCY_CONTACT = "sos/contact/add";
    public static final String UPDATE_EMERGENCY_CONTACT = "sos/contact/update";
    public static final String DELETE_EMERGENCY_CONTACT = "sos/contact/delete";
    public static final String QUERY_FIRST_AID = "sos/firstAid/query";
    public static final String UPDATE_FIRST_AID = "sos/firstAid/update";
    public static final String QUERY_SMS_RECORD = "sos/smsRecord/query";
    public static final String QUERY_SMS_TEMPLATE = "sos/smsTemplate/query";
    public static final String ADD_SMS_TEMPLATE = "sos/smsTemplate/add";
    public static final String UPDATE_SMS_TEMPLATE = "sos/smsTemplate/update";
    public static final String DELETE_SMS_TEMPLATE = "sos/smsTemplate/delete";
    /** Sent when the watch raises an SOS (NB path): the server texts the emergency contacts. */
    public static final String SEND_SOS_SMS = "sos/sendSms";
}
