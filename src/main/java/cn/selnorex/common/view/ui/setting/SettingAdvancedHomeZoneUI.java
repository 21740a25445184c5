/*
 * Lets the user pick a home city and time zone from a scrolling wheel and send it to a connected
 * watch over Bluetooth. initData loads every TimeZoneInfo, builds parallel "city,country" lists
 * that share one index, then restores the stored ID onto the wheel and the A–Z letter index. The
 * wheel, letter taps and text search all move the shared wheelSelectPosition, which goSave reads
 * to send the zone and store its ID. Bluetooth callbacks close the loop: SET_TIME_ZONE success
 * returns to the advanced settings screen, and GET_TIME_ZONE success re-selects the city the
 * preferences report.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.ProfileWheelWordView;
import cn.selnorex.common.view.ui.custom.WordView;
import cn.selnorex.library.timezone.TimeZoneInfo;
import cn.selnorex.library.timezone.TimeZoneOperator;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：城市时区设置界面
 *
 */

public class SettingAdvancedHomeZoneUI extends BaseUI
{
    private static final String TAG = "SettingAdvancedHomeZone";

    private ProfileWheelWordView pwv_profile_country_select;
    private WordView wv_profile_country_word;
    private ImageView iv_profile_country_search, iv_profile_country_search_cancel;
    private EditText et_profile_country_search_input;
    private View v_left_line;

    /**
     * Index into timeZoneInfoList, cityCountryArray and cityCountList at once; the wheel listener,
     * letter taps, search and refreshView write it, and goSave reads it.
     */
    private int wheelSelectPosition;
    private String languageStr;

    private String[] cityCountryArray; //城市名 + 国家名数组
    private List<String> cityCountList; // city name + country name
    /**
     * Built only when isChinese; it then holds entries at the same indices as cityCountList so
     * letter matching can use the pinyin form.
     */
    private List<String> chineseCountryList; // city name + country name（拼音），中文下显示字母序时使用

    private List<String> wordList; //字母列表

    private List<TimeZoneInfo> timeZoneInfoList; // 所有城市时区信息
    private TimeZoneOperator timeZoneOperator;

    /**
     * A stored time-zone ID, not a wheel index; timeZoneOperator converts between the two.
     */
    private int countryId; // 选择的国家ID
    private boolean isChinese;

    /**
     * Only ever made to point at chineseCountryList or cityCountList before letter matching; the
     * empty list created in initListData is replaced on first use.
     */
    private List<String> selectCountryList;

    public SettingAdvancedHomeZoneUI(Context context)
    {
        super(context);
    }

    @Override
    public void init()
    {
        // Runs before initData, which needs these views to exist.
        middle = (ViewGroup)View.inflate(context, R.layout.ui_setting_advanced_timezone, null);
        pwv_profile_country_select = (ProfileWheelWordView)middle.findViewById(R.id.pwv_profile_country_select);
        wv_profile_country_word = (WordView)middle.findViewById(R.id.wv_profile_country_word);
        iv_profile_country_search = (ImageView)middle.findViewById(R.id.iv_profile_country_search);
        iv_profile_country_search_cancel = (ImageView)middle.findViewById(R.id.iv_profile_country_search_cancel);
        et_profile_country_search_input = (EditText)middle.findViewById(R.id.et_profile_country_search_input);
        v_left_line = middle.findViewById(R.id.v_left_line);
        // Sets up the pinyin converter before initListData and searchCountry call Pinyin.toPinyin.
        Pinyin.init(Pinyin.newConfig());

        setOnClickListener();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_profile_country_search:
                searchCountry();
                break;
            case R.id.iv_profile_country_search_cancel:
                // Clears the search text. The wheel, letter index and stored index stay where they
                // are.
                et_profile_country_search_input.setText("");
                break;
        }
    }

    @Override
    public void initData()
    {
        languageStr = PublicVar.INSTANCE.getLanguage();
        isChinese = ToolUtil.isChinese(languageStr);

        timeZoneOperator = new TimeZoneOperator(context);
        timeZoneInfoList = timeZoneOperator.getTimeZoneList();
        // Sized here because initListData loops over cityCountryArray.length to fill it and
        // cityCountList, so the lists stay the same length as timeZoneInfoList.
        cityCountryArray = new String[timeZoneInfoList.size()];

        initListData(); //初始化城市、字母及拼音数据
        updateWheelView(); // 更新滚轮 ui

        // Reads the saved ID with 2 as the default; a zero or negative value falls back to the
        // device-type default below.
        countryId = (int)pvSpCall.getSPValue("setting_timezone_id", 2);
        if (countryId <= 0)
        {
            countryId = DiffUIFromCustomTypeUtil.getDiffCityCountryHomeZone();
        }
        wheelSelectPosition = timeZoneOperator.getIndexWithId(countryId);
        // Placed after initListData, because the letter lookup reads entries from cityCountList or
        // chineseCountryList.
        updateWordViewSelectPosition(wheelSelectPosition); // 更新字母列表指示器的位置
        pwv_profile_country_select.setData(cityCountList, wheelSelectPosition);
    }

    @Override
    public void goBack()
    {
        AppUtil.closeInputMethod(context, et_profile_country_search_input);
        et_profile_country_search_input.setText("");
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class, false);
    }

    @Override
    public void goSave()
    {
        // Stops if the watch check fails, so nothing is sent or stored.
        if (!ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall))
        {
            return;
        }
        if (wheelSelectPosition >= 0 && wheelSelectPosition < cityCountryArray.length)
        {
            try
            {
                String cityCountry = cityCountryArray[wheelSelectPosition];
                // Reads timeZoneInfoList and cityCountryArray at the same index; this holds only
                // because initListData fills them in the same order.
                TimeZoneInfo timeZoneInfo = timeZoneInfoList.get(wheelSelectPosition);
                // timeArray: [0] unit, [1] hour, [2] min
                int[] timeArray = TimeUtil.getTimeZone4City(timeZoneInfo.getTimeZoneName());
                DialogUtil.showLoadingDialog(context, true);
                LogUtil.i(TAG, " cityCountry : " + cityCountry + " hour : " + timeArray[1] + " min : " + timeArray[2] + ",unit:" + timeArray[0]);
                pvBluetoothCall.setTimeZone(pvBluetoothCallback, timeArray[0], timeArray[1], timeArray[2], cityCountry);
                // The ID is saved as soon as the command is sent, before any success or failure
                // callback arrives.
                countryId = timeZoneOperator.getIdWithIndex(wheelSelectPosition);
                pvSpCall.setSPValue("setting_timezone_id", countryId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            ViewUtil.showToastFailed(context, false);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_TIME_ZONE)
        {
            // Re-selects the wheel from the city the preferences report after a time-zone read.
            refreshView();
        }
        else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_ZONE)
        {
            ViewUtil.showToastSuccess(context);
            // A successful set leaves the screen by the same path as the back action, which also
            // clears the search field.
            goBack();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_ZONE)
        {
            ViewUtil.showToastFailed(context);
        }
    }

    @Override
    public String getID()
    {
        return "SETTING_ADVANCED_SETTING_TIME_ZONE";
    }

    private void refreshView()
    {
        // Scans for the first entry that contains the stored text and writes that full
        // "city,country" back to the preferences; if nothing matches, the wheel keeps its previous
        // position.
        String cityCountry = pvSpCall.getCityCountry();
        LogUtil.i(TAG, "refreshView--cityCountry:" + cityCountry);
        for (int i = 0; i < cityCountryArray.length; i++)
        {
            if (cityCountryArray[i].contains(cityCountry))
            {
                pvSpCall.setCityCountry(cityCountryArray[i]);
                wheelSelectPosition = i;
                break;
            }
        }
        pwv_profile_country_select.setData(cityCountList, wheelSelectPosition);
        updateWordViewSelectPosition(wheelSelectPosition);
    }


    //初始化城市、字母及拼音数据
    private void initListData()
    {
        if (wordList == null)
        {
            wordList = new ArrayList<String>();
            // 'A' ~ 'Z'
            for (int i = (81 - 64); i < (107 - 64); i++)
            {
                char word = (char)(i + 48);
                wordList.add(String.valueOf(word));
            }
        }
        if (cityCountList == null)
        {
            cityCountList = new ArrayList<String>();
        }
        cityCountList.clear();
        String cityCountry;
        // city,country
        for (int i = 0; i < cityCountryArray.length; i++)
        {
            // For example, city "Paris" with country "France" gives "Paris,France".
            cityCountry = timeZoneInfoList.get(i).getCity() + "," + timeZoneInfoList.get(i).getCountry();
            cityCountryArray[i] = cityCountry;
            cityCountList.add(cityCountry);
        }
        if (isChinese)
        {
            if (chineseCountryList == null)
            {
                chineseCountryList = new ArrayList<String>();
            }
            chineseCountryList.clear();
            for (int i = 0; i < cityCountList.size(); i++)
            {
                // The comma separator keeps each pinyin entry at the same index as its Chinese
                // source entry.
                String pinyin = Pinyin.toPinyin(cityCountList.get(i), ",");
                chineseCountryList.add(pinyin);
            }
        }
        if (selectCountryList == null)
        {
            selectCountryList = new ArrayList<String>();
        }
        // Cleared here, but the letter and search handlers reassign this field to one of the two
        // lists before using it.
        selectCountryList.clear();
        LogUtil.i(TAG, "cityCountryArray: " + cityCountryArray.length + ",cityCountList: " + cityCountList.size());
    }

    // 更新滚轮 UI
    private void updateWheelView()
    {
        pwv_profile_country_select.setItemAlign(2);
        pwv_profile_country_select.setItemTextSize(context.getResources().getDimension(
            isChinese ? R.dimen.time_zone_chinese : R.dimen.time_zone_default));
        pwv_profile_country_select.setChinese(ToolUtil.languageIsNotLetter(languageStr));
        // The letter index and its divider line are shown only when the operator reports letter
        // ordering; otherwise both are removed from the layout.
        int orderByLetter = timeZoneOperator.isOrderByLetter() ? View.VISIBLE : View.GONE;
        wv_profile_country_word.setVisibility(orderByLetter);
        v_left_line.setVisibility(orderByLetter);
    }

    //设置点击事件
    public void setOnClickListener()
    {
        setOnClickListener(iv_profile_country_search, iv_profile_country_search_cancel);
        et_profile_country_search_input.setOnKeyListener(onKeyListener);
        pwv_profile_country_select.setOnItemSelectedListener(new ProfileWheelWordView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(ProfileWheelWordView profileWheelWordView, Object item, int position)
            {
                wheelSelectPosition = position;
                updateWordViewSelectPosition(wheelSelectPosition);
            }
        });

        wv_profile_country_word.setOnWordClickListener(new WordView.OnWordClickListener()
        {
            @Override
            public void onWordClick(View view, String word, int position)
            {
                // Chinese screens match the tapped letter against the pinyin list, while the wheel
                // still shows cityCountList.
                selectCountryList = isChinese ? chineseCountryList : cityCountList;
                for (int i = 0; i < cityCountList.size(); i++)
                {
                    // Selects the first entry that starts with the letter; if no entry does, the
                    // wheel and stored index stay unchanged.
                    if (selectCountryList.get(i).startsWith(word))
                    {
                        pwv_profile_country_select.setData(cityCountList, i);
                        wheelSelectPosition = i;
                        break;
                    }
                }
            }
        });

        et_profile_country_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                boolean flag = false;
                // Only the keyboard's search action is consumed; the keyboard is closed before the
                // search runs.
                if (i == EditorInfo.IME_ACTION_SEARCH)
                {
                    AppUtil.closeInputMethod(context, et_profile_country_search_input);
                    searchCountry();
                    flag = true;
                }
                return flag;
            }
        });
    }

    // 更新选中项位置
    private void updateWordViewSelectPosition(int wheelSelectPosition)
    {
        // Finds the first letter that starts the selected entry. If no letter matches, the
        // indicator keeps its old position.
        selectCountryList = isChinese ? chineseCountryList : cityCountList;
        for (int i = 0; i < wordList.size(); i++)
        {
            if (selectCountryList.get(wheelSelectPosition).startsWith(wordList.get(i)))
            {
                wv_profile_country_word.setClickPosition(i);
                break;
            }
        }
    }

    // 搜索操作
    private void searchCountry()
    {
        String inputStr = et_profile_country_search_input.getText().toString();
        // An empty query shows a hint and leaves the current selection as it is.
        if (TextUtils.isEmpty(inputStr))
        {
            ViewUtil.showToast(context, R.string.s_search_input_empty_tip);
            return;
        }
        String textStr = "";
        for (int i = 0; i < cityCountList.size(); i++)
        {
            // Case-insensitive substring match on the plain city and country text, never the
            // pinyin, so "par" finds "Paris,France". Only the first match is used.
            if (cityCountList.get(i).toLowerCase().contains(inputStr.toLowerCase()))
            {
                pwv_profile_country_select.setData(cityCountList, i);
                wheelSelectPosition = i;
                // The letter indicator moves only when it is visible, which follows the ordering
                // choice made in updateWheelView.
                if (wv_profile_country_word.getVisibility() == View.VISIBLE)
                {
                    textStr = isChinese ? Pinyin.toPinyin(cityCountList.get(wheelSelectPosition), ",").toLowerCase() : cityCountList.get(wheelSelectPosition).toLowerCase();
                    for (int k = 0; k < wordList.size(); k++)
                    {
                        if (textStr.startsWith(wordList.get(k).toLowerCase()))
                        {
                            wv_profile_country_word.setClickPosition(k);
                            break;
                        }
                    }
                }
                break;
            }
        }
        LogUtil.i(TAG, "wheelSelectPosition: " + wheelSelectPosition + ",textStr: " + textStr);
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_ENTER:      //Enter键
                    // Searches once per press, on key release; returning false leaves the event to
                    // the field's other handling.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                        searchCountry();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

}
