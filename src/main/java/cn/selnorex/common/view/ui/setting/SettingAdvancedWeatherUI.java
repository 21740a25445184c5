/*
 * Lets the user choose between automatic (location-based) and manual (chosen city) weather, fetch
 * a forecast from the server and send it to the watch over Bluetooth. initData builds the shared
 * Weather object from the incoming bundle or from stored preferences, shows the city, asks for
 * location permission and requests weather. The server callbacks then fill the forecast,
 * condition, location and city into that object. A manual city without a place id is first
 * resolved through a city-list request, and the place id of its first match drives a place-id
 * weather request. goSave stores the choice and sends the forecast to the watch only after a
 * forecast has arrived, and a successful send returns to the advanced settings screen.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.common.R;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.CitySER;
import cn.selnorex.server.mode.device.GetCityListNet;
import cn.selnorex.server.mode.device.GetWeatherNet;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Arrays;
import java.util.List;

public class SettingAdvancedWeatherUI extends BaseUI {

    private static final String TAG = "SettingAdvancedWeatherUI";

    private ToggleButton tb_weather_select_switch;
    private ToggleButton tb_weather_auto_switch;
    private ToggleButton tb_weather_temper_switch;
    private TextView tv_weather_country;
    private TextView tv_weather_country_auto;
    private LinearLayout ll_show_city_name;
    private LinearLayout ll_show_city_name_auto;
    /**
     * Shared state that clicks, location callbacks and server responses all edit. goBack and a
     * successful send set it to null, so every method that touches it relies on initData having
     * run since then.
     */
    private Weather weather;
    private View v_show_city_name_line;
    private View v_show_city_name_line_auto;
    /**
     * Place id for manual-city weather requests. When it is empty, the next manual request first
     * looks the city up by name. A location-based response clears it.
     */
    private String weatherPlaceId;

    public SettingAdvancedWeatherUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_advanced_setting_weather, null);
        tb_weather_select_switch = (ToggleButton) middle.findViewById(R.id.tb_weather_select_switch);
        tv_weather_country = (TextView) middle.findViewById(R.id.tv_weather_country);
        tv_weather_country_auto = (TextView) middle.findViewById(R.id.tv_weather_country_auto);
        tb_weather_auto_switch = (ToggleButton) middle.findViewById(R.id.tb_weather_auto_switch);
        tb_weather_temper_switch = (ToggleButton) middle.findViewById(R.id.tb_weather_temper_switch);
        ll_show_city_name =
                (LinearLayout) middle.findViewById(R.id.ll_show_city_name);
        ll_show_city_name_auto =
                (LinearLayout) middle.findViewById(R.id.ll_show_city_name_auto);
        v_show_city_name_line = middle.findViewById(R.id.v_show_city_name_line);
        v_show_city_name_line_auto = middle.findViewById(R.id.v_show_city_name_line_auto);
        // Only the two mode toggles, the unit toggle and the manual city row react to clicks; the
        // auto city row is display only.
        setOnClickListener(tb_weather_select_switch, tb_weather_auto_switch, tb_weather_temper_switch,
                ll_show_city_name);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both mode toggles reduce to one flag, where isShow true means manual city. Checking
            // the manual toggle gives true and checking the auto toggle gives false, and
            // goneOrShowCityName then sets the other toggle to the opposite state.
            case R.id.tb_weather_select_switch:
            case R.id.tb_weather_auto_switch:
                boolean isShow = false;
                if (v.getId() == R.id.tb_weather_select_switch) {
                    isShow = tb_weather_select_switch.isChecked();
                } else {
                    isShow = !tb_weather_auto_switch.isChecked();
                }
                goneOrShowCityName(isShow);
                // With isStartAuto true, switching to auto mode requests weather with the
                // coordinates already held; manual mode makes its request either way.
                getWeather(true);
                break;
            case R.id.tb_weather_temper_switch:
                // The unit flag is the inverse of the toggle, matching initData, which sets the
                // toggle to !temperatureUnit. Only the in-memory object changes here; goSave is
                // what stores and sends it.
                weather.temperatureUnit = !tb_weather_temper_switch.isChecked();
                break;
            case R.id.ll_show_city_name:
                if (null == bundle) {
                    bundle = new Bundle();
                }
                // Passes the current weather object to the city picker so it can be handed back
                // with the choice. An incoming bundle is reused rather than replaced.
                bundle.putSerializable("weather", weather);
                UIManager.INSTANCE.changeUI(SettingAdvancedWeatherFindCityUI.class,bundle,false);
                break;
        }
    }

    /**
     * Keeps both toggles, the two city rows, their divider lines and weather.isAuto consistent in
     * one place; isShow true means manual mode, so isAuto is set to its negation.
     */
    private void goneOrShowCityName(boolean isShow) {
        tb_weather_select_switch.setChecked(isShow);
        tb_weather_auto_switch.setChecked(!isShow);
        ll_show_city_name.setVisibility(isShow ? View.VISIBLE : View.GONE);
        v_show_city_name_line.setVisibility(isShow ? View.VISIBLE : View.GONE);
        v_show_city_name_line_auto.setVisibility(!isShow ? View.VISIBLE : View.GONE);
        ll_show_city_name_auto.setVisibility(!isShow ? View.VISIBLE : View.GONE);
        weather.isAuto = !isShow;
    }

    /**
     * @param isStartAuto 用来判断是否传入的为当前 用户主动改变数据 true为是 false为不是
     */
    private void getWeather(boolean isStartAuto) {
        // Proceeds only when ToolUtil.showNetResult returns true. Auto mode sends a request only
        // when isStartAuto is true, because at startup the coordinates come through
        // grantedLocationDetail instead. Manual mode always sends a request.
        if (ToolUtil.showNetResult(context)) {
            if (weather.isAuto && isStartAuto) {
                DialogUtil.showLoadingDialog(context, true);
                LogUtil.i(TAG, " 124--向服务器请求天气--weather.latitude: " + weather.latitude + ",weather.longitude: " + weather.longitude);
                pvServerCall.getWeatherByLocation(weather.latitude, weather.longitude, CommonUtil.returnLanguage(), pvServerCallback);
            } else if (!weather.isAuto) {
                DialogUtil.showLoadingDialog(context, true);
                LogUtil.i(TAG, "141--pvSpCall.getWeatherCity() = " + pvSpCall.getWeatherCity() + ",weather.city: " + weather.city);
                if (TextUtils.isEmpty(weather.city)) {
                    // An empty city falls back to the default-city string so that the lookup has a
                    // name to search.
                    weather.city = context.getString(R.string.s_weather_default_city);
                }
                if (TextUtils.isEmpty(weatherPlaceId)) {
                    // Without a place id, the search uses the city name up to its first comma; for
                    // example, "Paris, France" searches "Paris". onServerSuccess then takes the
                    // place id of the first match.
                    pvServerCall.getCityList("YOUR_GOOGLE_MAPS_API_KEY", weather.city.split(",")[0], pvServerCallback);
                } else {
                    pvServerCall.getWeatherByPlaceId("YOUR_GOOGLE_MAPS_API_KEY", weatherPlaceId, CommonUtil.returnLanguage(), pvServerCallback);
                }
            }
        }
    }


    @Override
    public void initData() {
        // A new location client is created on each data init and released in onDestroy.
        locationClient = new AMapLocationClient(context);
        isFirstLocation = false;
        cityName = "";
        // A bundle carrying "weather", such as one returned from the city picker, takes precedence
        // over stored preferences. cityName is kept as the fallback city for place-id responses
        // that come back without one.
        if (null != bundle) {
            weather = (Weather) bundle.getSerializable("weather");
            weatherPlaceId = bundle.getString("weather_place_id");
            cityName = bundle.getString("weather_city");
        }

        if (null == weather) {
            weather = new Weather();
            weather.isAuto = pvSpCall.getIsAutoWeather();
            weather.city = pvSpCall.getWeatherCity();
            weather.temperatureUnit = pvSpCall.getTemperatureUnit();
        }
        // Manual mode with no city from either source has nothing to look up, so it falls back to
        // automatic mode.
        if (!weather.isAuto && TextUtils.isEmpty(weather.city) && TextUtils.isEmpty(cityName)) {
            weather.isAuto=true;
        }
        // A place id from the bundle takes precedence; otherwise the stored one is used.
        weatherPlaceId=TextUtils.isEmpty(weatherPlaceId)?pvSpCall.getWeatherCityId():weatherPlaceId;
        String city = TextUtils.isEmpty(weather.city) ? context.getString(R.string.s_weather_default_city) : weather.city;
        tv_weather_country.setText(city);
        tv_weather_country_auto.setText(city);
        tb_weather_temper_switch.setChecked(!weather.temperatureUnit);
        // Shows the manual city row exactly when isAuto is false.
        goneOrShowCityName(weather.isAuto ? false : true);
        grantedPermissionType = 0;
        openPermissionLocation();
        // Passing false means this call sends a request only in manual mode; the auto request
        // comes from the location path once coordinates exist.
        getWeather(false);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (null != locationClient) {
            // stopLocation is called only after a fix was handled. The client is then destroyed
            // and set to null so that later calls cannot reuse it.
            if (isFirstLocation) {
                locationClient.stopLocation();
            }
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();

    }

    @Override
    public void goBack() {
        // Clearing weather and cityName makes the next visit rebuild them from the bundle or from
        // preferences.
        weather = null;
        cityName = "";
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class, false);
    }

    @Override
    public void goSave() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            // Sending needs a fetched forecast; a null or empty list shows a failure toast
            // instead.
            if (weather.forecastList!=null && weather.forecastList.size() != 0) {
                DialogUtil.showLoadingDialog(context, true);
                pvSpCall.setIsAutoWeather(weather.isAuto);
                pvSpCall.setWeatherCityId(weatherPlaceId);
                LogUtil.i(TAG,"1388-goSave--weather: "+weather.toString());
                // An empty city is not written, so the stored city keeps its value.
                if (!TextUtils.isEmpty(weather.city)) {
                    pvSpCall.setWeatherCity(weather.city);
                }
                // The last argument is the number of forecast entries to convert: 5 for the one
                // device type named here and 4 for any other.
                List<WeatherBT> weatherBTList = ModeConvertUtil.weatherInfoDetailToWeatherBTList(weather, weather.temperatureUnit, "WNB11-A".equals(pvSpCall.getDeviceType()) ? 5 : 4);
                pvBluetoothCall.sendWeather(pvBluetoothCallback, weather.city, weather.temperatureUnit, weatherBTList);
            } else {
                ViewUtil.showToastFailed(context, false);
            }
        }
    }


    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Only a successful weather send leaves the screen; success results for other commands are
        // ignored.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SEND_WEATHER) {
            ViewUtil.showToastSuccess(context);
            weather = null;
            goBack();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SEND_WEATHER) {
            // Only weather-send failures reach the base handling; failures of other commands are
            // dropped.
            super.onBluetoothFail(bluetoothCommandType);
        }
    }


    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        //只要请求成功之后，就隐藏进度框
        DialogUtil.closeDialog();

        if (requestType == PVServerCallback.RequestType.GET_CITY_LIST) {
            if (baseResponse instanceof GetCityListNet) {
                List<CitySER> getCityList = ((GetCityListNet) baseResponse).placeList;
                if (null != getCityList && getCityList.size() >0) {

                    LogUtil.i(TAG, "获取到城市列表的返回结果了: " + Arrays.toString(getCityList.toArray()));
                    // Only the first match is used. Its place id replaces the current one and
                    // leads straight into the weather request, so a manual lookup by name takes
                    // two server round trips.
                    weatherPlaceId = getCityList.get(0).place_id;
                    if (ToolUtil.showNetResult(context)) {
                        pvServerCall.getWeatherByPlaceId("YOUR_GOOGLE_MAPS_API_KEY", weatherPlaceId, CommonUtil.returnLanguage(), pvServerCallback);
                    }
                } else {
                    ViewUtil.showToast(context, R.string.s_not_obtain_weather);
                }
            }
        } else if (requestType == PVServerCallback.RequestType.GET_WEATHER_BY_PLACE_ID || requestType == PVServerCallback.RequestType.GET_WEATHER_BY_LOCATION) {
            if (baseResponse instanceof GetWeatherNet) {
                LogUtil.i(TAG, "获取到城市天气的结果了...requestType: " + requestType);
                GetWeatherNet getWeatherNet = (GetWeatherNet) baseResponse;
                // The previous forecast is discarded before the new list is set, so results from
                // two requests are never merged.
                weather.forecastList.clear();
                weather.setForecastList(getWeatherNet.forecast);
                weather.condition = getWeatherNet.condition;
                weather.location = getWeatherNet.location;
                //按placeId查询且返回的城市为空时，使用传入的cityName
                weather.city = ((requestType == PVServerCallback.RequestType.GET_WEATHER_BY_PLACE_ID) && TextUtils.isEmpty(getWeatherNet.location.city)) ? cityName : getWeatherNet.location.city;
                // Only location-based results update both city labels and clear the place id, so a
                // later manual request resolves its city by name again.
                if (requestType == PVServerCallback.RequestType.GET_WEATHER_BY_LOCATION) {
                    tv_weather_country.setText(weather.city);
                    tv_weather_country_auto.setText(weather.city);
                    weatherPlaceId = "";
                }
                LogUtil.i(TAG, "通过城市返回weather.city = " + weather.city + ",requestType: " + requestType);
            }
        }
    }


    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_WEATHER";
    }


    @Override
    public void grantedLocationDetail() {
        // A last known fix is used at once; without one, a one-shot location request is started
        // and its callback makes the request.
        AMapLocation location = locationClient.getLastKnownLocation();
        if (null != location) {
            weather.latitude = location.getLatitude();
            weather.longitude = location.getLongitude();
            requestLocation();
        } else {
            startLocation();
        }
    }


    private void requestLocation() {
        // Coordinates are recorded in both modes but sent to the server only in auto mode.
        if (weather.isAuto ) {
            if(ToolUtil.showNetResult(context)) {
                DialogUtil.showLoadingDialog(context, true);
                LogUtil.i(TAG, " 125--" + "向服务器请求天气--weather.latitude: " + weather.latitude + ",weather.longitude: " + weather.longitude);
                pvServerCall.getWeatherByLocation(weather.latitude, weather.longitude, CommonUtil.returnLanguage(), pvServerCallback);
            }
        }
    }


    /**
     * 启动定位
     */
    private void startLocation() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // isFirstLocation ensures that only the first good fix is handled, and it also
                    // tells onDestroy to stop the client. Results with a non-zero error code are
                    // only logged and are not retried.
                    if (amapLocation.getErrorCode() == 0 && !isFirstLocation) {
                        weather.latitude = amapLocation.getLatitude();//获取纬度
                        weather.longitude = amapLocation.getLongitude();//获取经度
                        isFirstLocation = true;
                        LogUtil.i(TAG, " 291--" + "向服务器请求天气--weather.latitude: " + weather.latitude + ",weather.longitude: " + weather.longitude);
                        requestLocation();
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        LogUtil.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
        //设置定位模式为高精度模式，只定位一次
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // In one-shot mode the client delivers a single result and then stops on its own.
        mLocationOption.setOnceLocation(true);
        locationClient.setLocationOption(mLocationOption);
        //启动定位
        locationClient.startLocation();
    }


    /**
     * Location state shared by initData, startLocation and onDestroy; cityName is the fallback
     * city used in onServerSuccess.
     */
    private AMapLocationClient locationClient = null;
    private boolean isFirstLocation;
    private String cityName;


}
