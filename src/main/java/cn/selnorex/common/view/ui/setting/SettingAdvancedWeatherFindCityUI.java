/*
 * Searches for a city by name on a server and hands the chosen one back to the weather settings
 * screen. A search starts from the search icon or the Enter key and goes through findCity to
 * pvServerCall.getCityList. The reply in onServerSuccess fills cityList with place descriptions
 * for the list and cityMap with the full records keyed by description. Tapping a row looks up its
 * record, writes the name into the Weather object received in the bundle, and adds place id and
 * name to the bundle. goBack then returns that bundle to SettingAdvancedWeatherUI. initData must
 * run with a bundle before results can show, as it creates the adapter the callbacks notify.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.CitySER;
import cn.selnorex.server.mode.device.GetCityListNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 设置高级设置-天气-搜索城市
 */
public class SettingAdvancedWeatherFindCityUI extends BaseUI {
    private static final String TAG = "SettingAdvancedWeatherFindCityUI";
    /**
     * Sent as the first argument of each city list request.
     */
    private static final String AUTO_COMPLETE_KEY = "YOUR_GOOGLE_API_KEY";
    /**
     * Only a failure with this status shows the unknown-city tip; other failures just close the
     * loading dialog.
     */
    private static final int WEATHER_NET_ERROR = 9997;
    private ImageView iv_find;
    private ImageView iv_clear;
    private EditText et_city_name;
    private ListView lv_city_list;
    private MyAdapter myAdapter;
    /**
     * Keyed by description; when two results share a description, the later one replaces the
     * earlier, so both rows in cityList resolve to the same record.
     */
    private Map<String, CitySER> cityMap = new TreeMap<>();
    /**
     * Row texts in server order, backing MyAdapter; the item listener resolves positions only
     * through this list.
     */
    private List<String> cityList = new ArrayList<>();
    private Weather weather = null;

    public SettingAdvancedWeatherFindCityUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_advanced_setting_weather_find_city, null);
        iv_find = (ImageView) middle.findViewById(R.id.iv_setting_advanced_settings_weather_find);
        iv_clear = (ImageView) middle.findViewById(R.id.iv_setting_advanced_settings_weather_clear);
        et_city_name = (EditText) middle.findViewById(R.id.et_setting_advanced_settings_city_name);
        lv_city_list = (ListView) middle.findViewById(R.id.lv_setting_advanced_setting_city_list);
        setOnClickListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting_advanced_settings_weather_find:
                findCity();
                break;
            case R.id.iv_setting_advanced_settings_weather_clear:
                // Clears the text and the rows only; cityMap keeps its entries until the next
                // non-empty result replaces them.
                et_city_name.setText("");
                cityList.clear();
                myAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void initData() {
        if (bundle != null) {
            // The caller passes the Weather object under the key weather, and it is kept so goBack
            // can hand it back.
            weather = (Weather) bundle.getSerializable("weather");
            et_city_name.setText("");
            // The adapter is created once and reused on later visits, and old results are cleared
            // so each visit starts with an empty list.
            if (myAdapter == null) {
                myAdapter = new MyAdapter();
            }
            lv_city_list.setAdapter(myAdapter);
            if (cityList.size() > 0) {
                cityList.clear();
            }
        }
    }

    @Override
    public void goBack() {
        AppUtil.closeInputMethod(context, et_city_name);
        // A bundle is created if none came in, so the weather object can still be returned.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Put after any place id and city name set by the item listener, so all of them travel in
        // the same bundle.
        bundle.putSerializable("weather", weather);
        UIManager.INSTANCE.changeUI(SettingAdvancedWeatherUI.class, bundle, false);
    }


    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        // The loading dialog is closed for every request type, before the type is checked.
        DialogUtil.closeDialog();
        LogUtil.i(TAG, "requestType---: " + requestType.name());
        if (requestType == PVServerCallback.RequestType.GET_CITY_LIST) {
            if (response instanceof GetCityListNet) {
                List<CitySER> getCityList = ((GetCityListNet) response).placeList;
                // A non-empty list replaces both collections; an empty or null list, or a response
                // of another class, clears the rows and asks the user to correct the name.
                if (getCityList != null && getCityList.size() > 0) {
                    cityMap.clear();
                    cityList.clear();
                    for (CitySER city : getCityList) {
                        cityList.add(city.description);
                        cityMap.put(city.description, city);
                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    cityList.clear();
                    myAdapter.notifyDataSetChanged();
                    ViewUtil.showToast(context, R.string.s_correct_the_city_name);
                }
            } else {
                cityList.clear();
                myAdapter.notifyDataSetChanged();
                ViewUtil.showToast(context, R.string.s_correct_the_city_name);
            }
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType type, int status) {
        DialogUtil.closeDialog();
        if (status == WEATHER_NET_ERROR) {
            ViewUtil.showToast(getContext(), R.string.s_unfind_weath_city_tip);
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_WEATHER_FIND_CITY";
    }

    public void setOnClickListener() {
        setOnClickListener(iv_find, iv_clear);
        lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside cityList are ignored.
                if (position >= 0 && position < cityList.size()) {
                    CitySER city = cityMap.get(cityList.get(position));
                    LogUtil.i(TAG, "选择的城市是:" + city.toString());
                    DialogUtil.showLoadingDialog(context, true);
                    // The chosen description is written into the Weather object from the bundle
                    // and also stored under weather_city.
                    weather.city = city.description;
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // The place id and name are added before goBack, which puts the updated
                    // weather object into the same bundle.
                    bundle.putString("weather_place_id", city.place_id);
                    bundle.putString("weather_city", weather.city);
                    goBack();
                }
            }
        });

        et_city_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.i(TAG, "keyCode: " + keyCode);
                boolean ret = false;
                // Only the key-down of Enter starts a search and is consumed; the key-up and all
                // other keys pass through, so one press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.closeInputMethod(context, et_city_name);
                    findCity();
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * 开始查找城市
     */
    private void findCity() {
        String findCity = et_city_name.getText().toString();
        // An empty field shows a prompt and sends nothing.
        if (TextUtils.isEmpty(findCity)) {
            ViewUtil.showToast(context, R.string.s_enter_the_city_name);
        } else {
            AppUtil.closeInputMethod(context, et_city_name);
            // The request goes out only when showNetResult returns true; the dialog opened here is
            // closed in onServerSuccess or onServerFail.
            if (ToolUtil.showNetResult(context)) {
                DialogUtil.showLoadingDialog(context, true);
                pvServerCall.getCityList(AUTO_COMPLETE_KEY, findCity, pvServerCallback);
            }
        }
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified by position, since the texts carry no ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its TextView in its tag, so findViewById runs once per inflated
            // row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.wg_weather_city_list, null);
                holder.tv_setting_advanced_setting_weather_city = (TextView) convertView.findViewById(R.id.tv_setting_advanced_setting_weather_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_setting_advanced_setting_weather_city.setText(cityList.get(position));
            return convertView;
        }
    }

    private class ViewHolder {
        TextView tv_setting_advanced_setting_weather_city;
    }
}
