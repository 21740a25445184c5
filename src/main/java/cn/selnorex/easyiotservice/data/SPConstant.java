/*
 * Holds the string keys for the service's saved settings: server and NB tokens, device identity,
 * weather upload state, communication frequency and mode, notification push switches and counters,
 * and steps of the NB connection flow. Each value is the constant's own name in lower case.
 * Nothing here reads or writes data; the class only supplies the key strings.
 */
package cn.selnorex.easyiotservice.data;

public class SPConstant {

    /**
     * 存储服务器返回的token
     */
    public static final String SERVER_TOKEN = "server_token";

    /**
     * 存储AccountID
     */
    public static final String ACCOUNT_ID = "account_id";//服务器返回的account id
    public static final String WATCH_ID = "watch_id";//手表名字
    public static final String DEVICE_IMEI = "device_imei";//设备的imei号

    /**
     * 最后一次上传天气信息的时间
     */
    public static final String LAST_SEND_WEATHER_TIME = "last_send_weather_time";
    public static final String LAST_WEATHER_CITY_NAME = "last_weather_city_name";//最后一次上传天气信息的城市名字
    public static final String LAST_GET_HRV_TIME = "last_get_hrv_time";//最后一次从服务器拉取心率HRV的时间
    public static final String LOCATION_INFO = "location_info";//手机位置信息


    public static final String NB_TOKEN = "nb_token";//服务器返回的nb token
    public static final String NB_DEVICE_INFO = "nb_device_info";//符合NB服务器要求的设备信息
    public static final String NB_MESSAGE_INFO = "nb_message_info";//设备最新的消息信息

    public static final String WATCH_LANGUAGE = "watch_language";//手表界面语言

    public static final String WEATHER_INFO_LIST = "weather_info_list";//天气信息的集合

    /**
     * Flag keys. The IS_ prefix marks a yes/no setting, such as whether device registration
     * succeeded or whether the device is being reset.
     */
    public static final String IS_DEVICE_REGISTER_SUCCESS = "is_device_register_success";
    public static final String IS_RESET_DEVICE = "is_reset_device";
    public static final String IS_WEATHER_PUSH = "is_weather_push";//天气数据推送

    public static final String IS_PUSH_REGISTER_SUCCESS = "is_push_register_success";
    public static final String JPUSH_REGISTER_ID = "jpush_register_id";


    /**
     * Keys for the current communication frequency and mode, and for the sport-monitor switch that
     * decides which frequency the sync thread uploads.
     */
    public static final String CURRENT_COM_FRQ = "current_com_frq";
    public static final String CURRENT_COM_MODE = "current_com_mode";
    public static final String IS_SPORT_MONITOR = "is_sport_monitor";

    public static final String IS_FORCE_UPDATE_WEATHER = "is_force_update_weather";

    public static final String IS_ACCOUNT_LOGIN_OUT = "is_account_login_out";

    //NB链接流程记录
    public static final String IS_NETWORK_BIND_SUCC = "is_network_bind_succ";
    public static final String IS_RESET_NB_SUCC = "is_reset_nb_succ";
    public static final String IS_SAVE_BT_USER_INFO_SUCC = "is_save_bt_user_info_succ";
    public static final String SAVE_BT_USER_INFO = "save_bt_user_info";

    //通知推送
    public static final String MISS_CALL_PUSH = "miss_call_push";
    public static final String SMS_PUSH = "sms_push";
    public static final String SOCIAL_PUSH = "social_push";
    /**
     * Each _NUM key pairs with the push switch of the same prefix above it, so a count is kept
     * apart from the on/off flag.
     */
    public static final String MISS_CALL_PUSH_NUM = "miss_call_push_num";
    public static final String SMS_PUSH_NUM = "sms_push_num";
    public static final String SOCIAL_PUSH_NUM = "social_push_num";

    public static final String SOS_TIME="sos_time";

    public static final String PAIR_TIME="pair_time";

    public static final String USER_INFO_ID="user_info_id";
    public static final String USER_NAME="user_name";

}
