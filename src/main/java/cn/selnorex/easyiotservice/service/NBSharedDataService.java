/*
 * Persists the app's NB-IoT settings and account state in one private SharedPreferences file named
 * "nb_config", reached through a single lazily created instance. Each setter writes one key with
 * apply(), so the in-memory value changes at once and the disk write happens later; each getter
 * reads that key back with a fixed default when it is missing. The NB message configuration and
 * the location are stored as Gson JSON strings and parsed again on every read. The worker threads
 * in this package read and write these keys to decide whether to register, upload or skip work.
 */
package cn.selnorex.easyiotservice.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.selnorex.easyiotservice.bean.LocationInfo;
import cn.selnorex.easyiotservice.bean.NBMessageInfo;

import com.google.gson.Gson;

/**
 * 数据缓存工具类
 */
public class NBSharedDataService {
    /**
     * The single shared instance; it is created on the first getInstance call and never replaced.
     */
    private static NBSharedDataService service;
    private SharedPreferences mPreference;

    /**
     * Private so that callers go through getInstance; MODE_PRIVATE keeps the preference file to
     * this app.
     */
    private NBSharedDataService(Context context){
        this.mPreference = context.getSharedPreferences("nb_config",
                Context.MODE_PRIVATE);
    }

    /**
     * Lazily builds the instance with the first Context passed in; later calls return that same
     * instance and ignore their argument, so every caller shares one preferences object.
     */
    public static NBSharedDataService getInstance(Context context){
        if(service == null){
            service = new NBSharedDataService(context);
        }
        return service;
    }

    /**
     * 重置缓存的数据
     */
    public void resetSharedData(){
        // Restores sync frequency 3 and mode 1, clears both registration flags and the
        // forced-weather flag, and turns sport monitoring and weather push on. On a fresh file
        // those two switches read false, so a reset file and an empty file differ there. User
        // name, IMEI, tokens, push ID, SOS time and location are left untouched.
        setComFrq(3);
        setCurrComMode(1);
        setDeviceRegisterSuccess(false);
        setForceUpdateWeather(false);
        setPushRegisterSuccess(false);
        setSportMonitor(true);
        setWeatherPush(true);
        // UploadWeatherInfoThread always compares a non-empty province-plus-city name against this
        // value, so an empty last city means the next weather upload is never skipped as a repeat.
        setLastWeatherCity("");
        setLastSendWeatherTime(0);
        // -1 is also the getter's default, so after a reset no HRV time reads as recorded.
        setLastGetHrvTime(-1);

        // The stored NB configuration is replaced as a whole by a fresh object with only its
        // connect mode set to 1; its other fields keep whatever the bean's constructor gives them.
        NBMessageInfo messageInfo = new NBMessageInfo();
        messageInfo.setConnectMode(1);
        setNBMessageInfo(messageInfo);
    }

    /**
     * 设置Jpush的ID
     * @param registerId 注册ID
     */
    public void setJpushRegisterId(String registerId){
        // PushMessageReceiver writes this key when the push service reports a registration, and
        // PushRegisterThread asks NBIotUtils for the same key name.
        mPreference.edit().putString("jpush_register_id",registerId).apply();
    }

    /**
     * 获取注册ID
     * @return 注册ID
     */
    public String getJpushRegisterId(){
        return mPreference.getString("jpush_register_id","");
    }

    /**
     * 设置推送服务注册成功
     * @param isSuccess 是否成功
     */
    public void setPushRegisterSuccess(boolean isSuccess){
        // PushMessageReceiver clears this on each new registration ID, and PushRegisterThread sets
        // it true only when the server returns 0; while it is true, PushRegisterThread skips the
        // request.
        mPreference.edit().putBoolean("is_push_register_success",isSuccess).apply();
    }

    /**
     * push推送是否注册成功
     */
    public boolean isPushRegisterSuccess(){
        return mPreference.getBoolean("is_push_register_success",false);
    }

    /**
     * 设置设备注册成功
     * @param isSuccess 是否成功
     */
    public void setDeviceRegisterSuccess(boolean isSuccess){
        mPreference.edit().putBoolean("is_device_register_success",isSuccess).apply();
    }

    /**
     * 设备是否注册成功
     */
    public boolean isDeviceRegisterSuccess(){
        return mPreference.getBoolean("is_device_register_success",false);
    }

    /**
     * 设置用户名
     * @param userName 用户名
     */
    public void setUserName(String userName){
        mPreference.edit().putString("user_name",userName).apply();
    }

    /**
     * 获取用户名
     */
    public String getUserName(){
        return mPreference.getString("user_name","");
    }

    /**
     * 设置WatchId
     * @param watchId WatchId
     */
    public void setWatchId(String watchId){
        mPreference.edit().putString("watch_id",watchId).apply();
    }

    /**
     * 获取WatchId
     * @return WatchId
     */
    public String getWatchId(){
        return mPreference.getString("watch_id","");
    }


    /**
     * 获取手表IMEI
     * @return imei号
     */
    public String getIMEI(){

        return mPreference.getString("device_imei","");
    }

    /**
     * 设置IMEI号
     * @param imei imei号
     */
    public void setIMEI(String imei){
        mPreference.edit().putString("device_imei",imei).apply();
    }

    /**
     * 获取NB推送的配置
     * @return NB配置实体
     */
    public NBMessageInfo getNBMessageInfo(){
        // Returns null rather than a default object when the key is absent or empty, or when it
        // holds JSON that Gson cannot parse; the parse error is only printed.
        String strInfo = mPreference.getString("nb_message_info","");
        NBMessageInfo info = null;
        if(!TextUtils.isEmpty(strInfo)){
            try {
                info = new Gson().fromJson(strInfo,NBMessageInfo.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 设置NB配置信息
     * @param nbMessageInfo 配置信息
     */
    public void setNBMessageInfo(@NonNull NBMessageInfo nbMessageInfo){
        // Overwrites the previous JSON in full; fields are not merged one by one.
        mPreference.edit().putString("nb_message_info",new Gson().toJson(nbMessageInfo)).apply();
    }

    /**
     * 获取当前的同步频率
     * @return 同步频率
     */
    public int getCurrComFrq(){
        // Defaults to 3, the same value resetSharedData writes; UploadComFrqThread sends this
        // number to the server.
        return mPreference.getInt("current_com_frq",3);
    }

    /**
     * 设置当前NB的同步频率
     * @param frqCount 同步频率
     */
    public void setComFrq(int frqCount){
        mPreference.edit().putInt("current_com_frq",frqCount).apply();
    }

    /**
     * 获取当前同步模式
     * @return 同步模式
     */
    public int getCurrComMode(){
        // Defaults to 1, matching the reset value.
        return mPreference.getInt("current_com_mode",1);
    }

    /**
     * 设置当前的同步模式
     * @param comMode 同步模式
     */
    public void setCurrComMode(int comMode){
        mPreference.edit().putInt("current_com_mode",comMode).apply();
    }

    /**
     * 获取运动监测是否打开了
     * @return 是否打开
     */
    public boolean isSportMonitor(){
        // Defaults to false, although resetSharedData stores true.
        return mPreference.getBoolean("is_sport_monitor",false);
    }

    /**
     * 设置运动监测开关是否打开状态
     * @param isSportMonitor 是否打开
     */
    public void setSportMonitor(boolean isSportMonitor){
        mPreference.edit().putBoolean("is_sport_monitor",isSportMonitor).apply();
    }

    /**
     * 是否开启推送天气
     * @return 是否开启
     */
    public boolean isWeatherPush(){
        // UploadWeatherInfoThread uploads nothing while this reads false, which is also the value
        // before any write.
        return mPreference.getBoolean("is_weather_push",false);
    }

    /**
     * 设置推送天气开关
     * @param isWeatherPush 是否开启推送天气
     */
    public void setWeatherPush(boolean isWeatherPush){
        mPreference.edit().putBoolean("is_weather_push",isWeatherPush).apply();
    }

    /**
     * 是否立即更新天气
     */
    public boolean isForceUpdateWeather(){
        // When true, UploadWeatherInfoThread bypasses its same-city and interval check; the thread
        // sets this back to false only after a successful upload.
        return mPreference.getBoolean("is_force_update_weather",false);
    }

    /**
     * 设置立即更新天气
     * @param isForceUpdateWeather 是否立即更新
     */
    public void setForceUpdateWeather(boolean isForceUpdateWeather){
        mPreference.edit().putBoolean("is_force_update_weather",isForceUpdateWeather).apply();
    }

    /**
     * 设置用户信息ID
     * @param userInfoId ID
     */
    public void setUserInfoId(int userInfoId){
        mPreference.edit().putInt("user_info_id",userInfoId).apply();
    }

    /**
     * 获取用户信息ID
     * @return userInfoId ID
     */
    public int getUserInfoId(){
        return mPreference.getInt("user_info_id",-1);
    }

    /**
     * 设置最后更新天气的时间
     * @param time 最后更新天气的时间
     */
    public void setLastSendWeatherTime(long time){
        mPreference.edit().putLong("last_send_weather_time",time).apply();
    }

    /**
     * 获取最后一次更新天气的时间
     * @return 时间
     */
    public long getLastSendWeatherTime(){
        // Returns 0 when no send has been recorded; UploadWeatherInfoThread subtracts this stored
        // millisecond time from the current time.
        return mPreference.getLong("last_send_weather_time",0);
    }

    /**
     * 设置最后更新天气城市名称
     * @param weatherCity 最后更新天气城市名称
     */
    public void setLastWeatherCity(String weatherCity){
        mPreference.edit().putString("last_weather_city_name",weatherCity).apply();
    }

    /**
     * 获取最后更新天气城市名称
     * @return 城市名称
     */
    public String getLastWeatherCity(){
        return mPreference.getString("last_weather_city_name","");
    }

    /**
     * 设置位置信息
     * @param locationInfo 位置信息
     */
    public void setLocationInfo(@NonNull LocationInfo locationInfo){
        // Stored as Gson JSON like the NB configuration, and parsed back by getLocationInfo.
        mPreference.edit().putString("location_info",new Gson().toJson(locationInfo)).apply();
    }

    /**
     * 获取位置信息
     * @return 位置信息
     */
    public LocationInfo getLocationInfo(){
        // Returns null on a missing key or bad JSON, in the same way as getNBMessageInfo.
        String strInfo = mPreference.getString("location_info","");
        LocationInfo info = null;
        if(!TextUtils.isEmpty(strInfo)){
            try {
                info = new Gson().fromJson(strInfo,LocationInfo.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 设置当前的token
     * @param token token
     */
    public void setNBToken(String token){
        mPreference.edit().putString("nb_token",token).apply();
    }

    /**
     * 获取当前nb平台的token
     * @return token
     */
    public String getNBToken(){
        return mPreference.getString("nb_token","");
    }

    /**
     * 设置当前账号id
     * @param accountId 账号id
     */
    public void setAccountId(String accountId){
        mPreference.edit().putString("account_id",accountId).apply();
    }

    /**
     * 获取当前账号id
     * @return 账号id
     */
    public String getAccountId(){
        return mPreference.getString("account_id","");
    }

    /**
     * 设置当前登录的Token
     * @param accessToken accessToken
     */
    public void setServerToken(String accessToken){
        mPreference.edit().putString("server_token",accessToken).apply();
    }

    /**
     * 获取当前登录的Token
     * @return accessToken
     */
    public String getServerToken(){
        return mPreference.getString("server_token","");
    }

    /**
     * 获取最后一次上传HRV时间
     * @return 上传时间
     */
    public long getLastGetHrvTime(){
        // Returns -1 until a time is stored.
        return mPreference.getLong("last_get_hrv_time",-1);
    }

    /**
     * 设置最后一次上传hrv时间
     * @param lastTime 上传时间
     */
    public void setLastGetHrvTime(long lastTime){
        mPreference.edit().putLong("last_get_hrv_time",lastTime).apply();
    }

    /**
     * 设置sos时间
     * @param time sos时间
     */
    public void setSosTime(long time){
        mPreference.edit().putLong("sos_time",time).apply();
    }

    /**
     * 获取sos时间
     * @return sos时间
     */
    public long getSosTime(){
        // Returns -1 until setSosTime is called; resetSharedData does not clear this key.
        return mPreference.getLong("sos_time",-1);
    }
}
