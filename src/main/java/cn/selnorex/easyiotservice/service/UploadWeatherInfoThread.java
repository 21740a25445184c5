/*
 * Background thread that fetches a forecast for the current city and uploads it to the server as a
 * weather string for the device's IMEI. It runs only with a location holding province and city, a
 * non-empty IMEI, connect mode 2 and the weather-push switch on; otherwise it posts 33 on the
 * default EventBus. Unless a forced update is flagged, it also skips when the province-plus-city
 * name matches the last one sent and the last send falls within
 * NBConfigs.GET_WEATHER_INFO_INTERVAL. Success records the send time and city in
 * NBSharedDataService and clears the force flag.
 */
package cn.selnorex.easyiotservice.service;

import android.text.TextUtils;

import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.easyiotservice.bean.LocationInfo;
import cn.selnorex.easyiotservice.data.NBConfigs;
import cn.selnorex.easyiotservice.utils.NBIotUtils;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadWeatherInfoThread extends Thread {
    private static final String TAG = UploadWeatherInfoThread.class.getSimpleName();
    private NBGlobalService mService;
    private NBSharedDataService mSharedDataService;

    public UploadWeatherInfoThread(NBGlobalService service) {
        this.mService = service;
        this.mSharedDataService = NBSharedDataService.getInstance(service);
    }

    @Override
    public void run() {
        //获取位置信息
        LocationInfo locationInfo = NBIotUtils.getLocationInfo(mService);
        if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getProvice()) &&
                !TextUtils.isEmpty(locationInfo.getCity())) {
            String imei = PSP.INSTANCE.getIMEI();
            if (TextUtils.isEmpty(imei)) {
                LogUtil.i(TAG, "imei号为空");
                EventBus.getDefault().post(33);
            } else {
                int connectMode = NBIotUtils.getConnectMode(mService);
                if(connectMode != 2){
                    LogUtil.i(TAG,"当前不是NB模式");
                    EventBus.getDefault().post(33);
                } else {
                    boolean isOpenWeaterPush = mSharedDataService.isWeatherPush();
                    if(!isOpenWeaterPush){
                        LogUtil.i(TAG,"天气开关未打开");
                        EventBus.getDefault().post(33);
                    } else {
                        String provice = locationInfo.getProvice();
                        String city = locationInfo.getCity();
                        // Province and city are joined with no separator, so "Guangdong" and
                        // "Shenzhen" give "GuangdongShenzhen"; this combined name, not the city
                        // alone, is what gets stored and compared as the last city.
                        String cityName = provice + city;
                        boolean isForceUpdateWeather = mSharedDataService.isForceUpdateWeather();
                        if(!isForceUpdateWeather){
                            //如果不是立即更新，需要判断
                            //最后更新天气的时间、最后城市名称
                            long lastUpdateTime = mSharedDataService.getLastSendWeatherTime();
                            String lastCity = mSharedDataService.getLastWeatherCity();
                            long currTime = System.currentTimeMillis();
                            // Both conditions must hold to skip: a changed city uploads at once
                            // even within the interval, and an unchanged city uploads once the
                            // interval has passed. For example, with a last send at time t and the
                            // same city, a run at t plus the interval or later goes ahead.
                            if((currTime - lastUpdateTime < NBConfigs.GET_WEATHER_INFO_INTERVAL)
                                    && cityName.equals(lastCity)){
                                LogUtil.i(TAG,"天气城市相同且间隔小于3小时");
                                EventBus.getDefault().post(33);
                                return;
                            }
                        }

                        // Only the city, without the province, is passed to the weather request.
                        Weather weather = EasyIotNetRequestService.getWeather(mService, "YOUR_GOOGLE_API_KEY",
                                city);
                        LogUtil.i(TAG, "Weather:" + weather);
                        if (weather != null && weather.forecastList != null && weather.forecastList.size() > 0){
                            // The forecast is converted into WeatherBT entries, and NBIotUtils
                            // then encodes them together with the city into the string uploaded
                            // below.
                            List<WeatherBT> weatherBTS = ModeConvertUtil.weatherInfoDetailToWeatherBTList(weather,
                                    true, 5);
                            //拼接天气的数据串
                            String weatherInfo = NBIotUtils.getWeatehrByteString(city, true, weatherBTS);
                            //上传天气给平台
                            int result = EasyIotNetRequestService.uploadWeatherInfo(mService, imei, weatherInfo);
                            if (result == 0) {

                                // The time and city are saved only on success, so a failed upload
                                // does not delay the next attempt.
                                mSharedDataService.setLastSendWeatherTime(System.currentTimeMillis());
                                mSharedDataService.setLastWeatherCity(cityName);
                                mSharedDataService.setForceUpdateWeather(false);
                                EventBus.getDefault().post(32);
                            } else if (result == 1007) {
                                EventBus.getDefault().post(71);
                                EventBus.getDefault().post(31);
                            } else if(result == 100223){
                                EventBus.getDefault().post(70);
                            } else {
                                EventBus.getDefault().post(33);
                            }
                        } else {
                            LogUtil.i(TAG, "获取雅虎天气失败");
                            EventBus.getDefault().post(33);
                        }
                    }
                }
            }
        } else {
            LogUtil.i(TAG, "定位失败");
            EventBus.getDefault().post(33);
        }
    }
}
