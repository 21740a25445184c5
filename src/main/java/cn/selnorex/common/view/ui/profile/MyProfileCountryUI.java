/*
 * Lets the user pick a country on a wheel by scrolling, by tapping an initial letter in a letter
 * index, or by typing a name prefix, and then saves the choice to the server. initData loads the
 * country map and builds the name list, the A to Z letter list and, for Chinese locales, a pinyin
 * copy of the names, then scrolls the wheel to the stored country. The wheel and the letter index
 * keep each other in step through wheelSelectPosition and selectCountryList. The Next button turns
 * the wheel position back into a country key with getKey, and goServerResult finishes the flow: in
 * first-time setup it sets date, time and possibly temperature preferences and uploads an avatar,
 * while from the drawer it applies the change or rolls it back.
 */
package cn.selnorex.common.view.ui.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.common.PublicConstant;
import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.Countrys;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.ui.custom.ProfileWheelWordView;
import cn.selnorex.common.view.ui.custom.WordView;
import cn.selnorex.common.view.ui.widget.ProfileLinearLayout;
import cn.selnorex.library.country.CountryOperator;
import cn.selnorex.presenter.device.DiffValueFromCutomType;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.logic.NetBackground;
import cn.selnorex.presenter.util.LogUtil;

import com.github.promeg.pinyinhelper.Pinyin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Profile page for choosing the user's country.
 */
public class MyProfileCountryUI extends MyProfileBaseUI {
    private final static String TAG = "MyProfileCountryUI";
    private ProfileWheelWordView pwv_profile_country_select;
    private WordView wv_profile_country_word;

    private ImageView iv_profile_country_search; // Search for an icon.
    private ImageView iv_profile_country_search_cancel; // Exit the icon.
    private EditText et_profile_country_search_input; // Enter content.

    /**
     * Maps a country key to its display name and comes from CountryOperator; the order of its
     * values() defines the wheel indices, and getUnitDateTimeFormat relies on entrySet() walking
     * in that same order.
     */
    private Map<String, String> countryMap; // Country.
    /**
     * Set once in init; decides whether letter matching and getKey compare against pinyin or
     * against the raw names.
     */
    private boolean isChinese;
    /**
     * Holds the pinyin, with no separator, of each name in cityCountryList at the same index;
     * built only when isChinese is true.
     */
    private List<String> chineseCountryList; // Chinese country.
    private List<String> cityCountryList; // English country data.
    /**
     * Holds 26 one-character strings from "A" to "Z", whose positions match the WordView click
     * positions.
     */
    private List<String> wordList; // Letter table data.

    /**
     * Not a user selection: it points to whichever list, pinyin or names, suits the locale, and
     * stays an empty list until updateWordViewSelectPosition first assigns it.
     */
    private List<String> selectCountryList; // The selected data.
    /**
     * Index into cityCountryList of the wheel's current item, shared by the wheel listener, letter
     * taps, search and the Next button.
     */
    private int wheelSelectPosition;
    /**
     * Set by a prefix match in searchCountry and cleared again at the end of that search, so each
     * search starts out false.
     */
    private boolean isQuerySuccess; // Input query status.
    /**
     * Runs a search when the Enter key is released; returning false lets the key event go on to
     * normal handling.
     */
    private View.OnKeyListener onKeyListener = (v, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            searchCountry();
        }
        return false;
    };

    public MyProfileCountryUI(Context context) {
        super(context);
    }

    /**
     * 布局初始化
     **/
    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_my_profile_country, null);
        btn_next = (Button) middle.findViewById(R.id.btn_next);
        pll_profile_top_icon = (ProfileLinearLayout) middle.findViewById(R.id.pll_profile_top_icon);

        pwv_profile_country_select = (ProfileWheelWordView) middle.findViewById(R.id.pwv_profile_country_select);
        wv_profile_country_word = (WordView) middle.findViewById(R.id.wv_profile_country_word);

        iv_profile_country_search = (ImageView) middle.findViewById(R.id.iv_profile_country_search);
        iv_profile_country_search_cancel = (ImageView) middle.findViewById(R.id.iv_profile_country_search_cancel);
        et_profile_country_search_input = (EditText) middle.findViewById(R.id.et_profile_country_search_input);

        // The locale check and the pinyin setup must happen here, because initData later calls
        // initListData, which uses both.
        isChinese = ToolUtil.isChinese();
        //Pinyin instance initialized.
        Pinyin.init(Pinyin.newConfig());

        setOnClickListener();
    }

    public void setOnClickListener() {
        /** Click listeners. **/
        setOnClickListener(btn_next, iv_profile_country_search, iv_profile_country_search_cancel);

        /** Editbox monitor. **/
        et_profile_country_search_input.setOnKeyListener(onKeyListener);

        // Moves the wheel to the first country whose locale-matching name starts with the tapped
        // letter. The comparison is case-sensitive, and with no match the wheel stays where it is.
        wv_profile_country_word.setOnWordClickListener(new WordView.OnWordClickListener() {
            @Override
            public void onWordClick(View view, String data, int position) {
                selectCountryList = (isChinese ? chineseCountryList : cityCountryList);
                for (int i = 0; i < cityCountryList.size(); i++) {
                    if (selectCountryList.get(i).startsWith(data)) {
                        pwv_profile_country_select.setData(cityCountryList, i);
                        wheelSelectPosition = i;
                        break;
                    }
                }
            }
        });

        /** Wheel selection listener. **/
        pwv_profile_country_select.setOnItemSelectedListener(new ProfileWheelWordView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelWordView wheelWordView, Object data, int position) {
                // Keeps the shared position current and moves the letter index to the initial of
                // the new item.
                wheelSelectPosition = position;
                updateWordViewSelectPosition(wheelSelectPosition);
            }
        });

        et_profile_country_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isValue = false;
                // The search action hides the keyboard and consumes the event; any other action
                // returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.closeInputMethod(context, et_profile_country_search_input);
                    searchCountry();
                    isValue = true;
                }
                return isValue;
            }
        });
    }

    /**
     * update WordView
     *
     * @param selectPosition selected position
     */
    private void updateWordViewSelectPosition(int selectPosition) {
        // Also gives selectCountryList its real list, which the Next button indexes later. The
        // loop picks the first letter that the name at selectPosition starts with: for "France" it
        // stops at "F", index 5. With no match the index keeps its previous highlight.
        selectCountryList = (isChinese ? chineseCountryList : cityCountryList);
        for (int i = 0; i < wordList.size(); i++) {
            if (selectCountryList.get(selectPosition).startsWith(wordList.get(i))) {
                wv_profile_country_word.setClickPosition(i);
                break;
            }
        }
    }

    /**
     * search country
     */
    private void searchCountry() {
        String searchKey = et_profile_country_search_input.getText().toString();
        if (!TextUtils.isEmpty(searchKey)) {
            // Case-insensitive prefix search over the display names only, where the first hit in
            // map order wins; for example, "ger" stops at the first name beginning with "Ger" and
            // moves the wheel there.
            for (int i = 0; i < cityCountryList.size(); i++) {
                if (cityCountryList.get(i).toLowerCase().startsWith(searchKey.toLowerCase())) {
                    pwv_profile_country_select.setData(cityCountryList, i);
                    wheelSelectPosition = i;
                    isQuerySuccess = true;
                    break;
                }
            }
            // Query succeeded.
            if (isQuerySuccess) {
                // Highlights the letter that the typed text starts with, or, for Chinese input,
                // the letter its pinyin starts with; for "ger" the letter "G" at index 6 matches.
                for (int i = 0; i < wordList.size(); i++) {
                    if (searchKey.toLowerCase().startsWith(wordList.get(i).toLowerCase()) ||
                            Pinyin.toPinyin(searchKey, ",").toLowerCase().startsWith(wordList.get(i).toLowerCase())) {
                        wv_profile_country_word.setClickPosition(i);
                        break;
                    }
                }
                // Reset here so the next search does not inherit this success.
                isQuerySuccess = !isQuerySuccess;
            } else {
                ViewUtil.showToast(context, R.string.s_no_result);
            }
        } else {
            ViewUtil.showToast(context, R.string.s_search_input_empty_tip);
        }
    }

    /**数据更新**/
    @Override
    public void initData() {
        // Step number of this page, set before super.initData so the base class and the top icon
        // row can use it.
        showProfileType = 5;

        countryMap = CountryOperator.INSTANCE.getCountryMap(context);

        // Clears any pending choice left over from an earlier visit.
        updateCountry = "";
        super.initData();

        /** Displays color drawing. **/
        pll_profile_top_icon.isAlreadyClick(bundle, userInfo.selectPos, showProfileType);

        /** List data. **/
        initListData();

        /** Default country when none is set. **/
        userInfo.country = (TextUtils.isEmpty(userInfo.country) ? DiffValueFromCutomType.getDiffCountry() : userInfo.country);

        // The getUnitDateTimeFormat call that follows is made only for its side effect: its return
        // value is dropped, and it sets wheelSelectPosition to the stored country's map index,
        // which initProfileView then shows.
        LogUtil.i(TAG, "178--userInfo.country: " + userInfo.country);
        /** Initialize the time format.**/
        getUnitDateTimeFormat();

        /**
         * Initialize the page display.
         */
        initProfileView();
    }

    /**
     * Builds each list only on the first call and reuses it on later initData calls, so the name
     * order comes from the first countryMap loaded.
     */
    private void initListData() {
        /** English country data. **/
        if (null == cityCountryList) {
            cityCountryList = new ArrayList<>();
            cityCountryList.addAll(countryMap.values());
        }

        /** Letter data. **/
        if (null == wordList) {
            wordList = new ArrayList<>();
            // i runs from 17 to 42, and adding 48 gives the char codes 65 to 90, so i=17 gives 'A'
            // and i=42 gives 'Z'.
            for (int i = 17; i < 43; i++) {
                char indexS = (char) (new Integer(i) + 48);
                wordList.add(String.valueOf(indexS));
            }
        }

        if (isChinese) {
            /** Chinese country data. **/
            if (null == chineseCountryList) {
                chineseCountryList = new ArrayList<>();
                // Keeps the same index as cityCountryList, so one wheel position refers to
                // matching entries in both lists.
                for (int i = 0; i < cityCountryList.size(); i++) {
                    chineseCountryList.add(Pinyin.toPinyin(cityCountryList.get(i), ""));
                }
            }
        }

        /** Select country names to list data. **/
        if (null == selectCountryList) {
            // Placeholder until updateWordViewSelectPosition replaces it with one of the two
            // lists.
            selectCountryList = new ArrayList<>();
        }

    }


    /**
     * Find the wheel position of the user's country and its time format.
     *
     * @return The time format.
     */
    private String getUnitDateTimeFormat() {
        // Counts entries until a key equals userInfo.country. The count works as a wheel index
        // only because cityCountryList was filled from values() of this same map in the same
        // order. If the country is absent, wheelSelectPosition keeps its old value.
        int i = 0;
        for (Map.Entry<String, String> countrySet : countryMap.entrySet()) {
            if (countrySet.getKey().equals(userInfo.country)) {
                wheelSelectPosition = i;
                break;
            }
            i++;
        }
        // Starts at 0, so an unknown country falls back to the first format entry; countryABs and
        // unitDateTimeFormatArray are read as parallel arrays.
        int selectPos = 0;
        for (int j = 0; j < Countrys.countryABs.length; j++) {
            if (Countrys.countryABs[j].equals(userInfo.country)) {
                selectPos = j;
                LogUtil.i(TAG, "203---selectPos: " + selectPos);
                break;
            }
        }
        return Countrys.unitDateTimeFormatArray[selectPos];
    }

    /**
     * 初始化数据显示
     */
    private void initProfileView() {
        /** WheelView **/
        pwv_profile_country_select.setItemAlign(2);
        // Fills the wheel with the display names and scrolls to the stored country.
        pwv_profile_country_select.setData(cityCountryList, wheelSelectPosition);

        /** WordView **/
        //Dynamically update the data.
        updateWordViewSelectPosition(wheelSelectPosition);
    }

    @Override
    public String getID() {
        return "SET_PROFILE_COUNTRY";
    }

    /**
     * Service results callback.
     *
     * @param type    PVServerCallback.RequestType.ACCOUNT_EDIT
     * @param success Service return succsess is TRUE.
     */
    @Override
    public void goServerResult(PVServerCallback.RequestType type, boolean success) {
        switch (type) {
            case ACCOUNT_EDIT:
                // First-time setup marks the profile as registered and sets both date and time
                // formats from the country. It sets the temperature unit only when isRegister is
                // empty (false for "US", true otherwise), then uploads the avatar, and that path
                // ends in goServerNext.
                if (success && !isDrawerOpen) {
                    pvSpCall.setSPValue("person_profile_register_" + pvSpCall.getUserInfoId(), true);
                    resetDateFormat(true);
                    if (TextUtils.isEmpty(userInfo.isRegister)) {
                        pvSpCall.setTemperatureUnit(!userInfo.country.equalsIgnoreCase("US"));
                    }
                    // isC repeats the temperature flag but is used only in the log.
                    boolean isC = !userInfo.country.equalsIgnoreCase("US");
                    LogUtil.i(TAG, "408---isC: " + isC);
                    pvSpCall.setSPValue("first_register", true);
                    //Upload an avatar.
                    doUploadImg();
                } else if (success && isDrawerOpen) {
                    // Drawer edit succeeded: only the date format follows the new country, and the
                    // user's time format is kept.
                    resetDateFormat(false);
                    userInfo.country = updateCountry;
                    goNext0rBack(true);
                } else if (!success && isDrawerOpen) {
                    // Drawer edit failed: restores the country that onClick saved before the
                    // request.
                    userInfo.country = previousCountry;
                }
                LogUtil.i(TAG, "\u7528\u6237\u4fe1\u606f\u8bbe\u7f6e\u6210\u529f,userInfo.country: " + userInfo.country);
                break;
            //Server to upload pictures to return.
            case UPLOAD_IMAGE:
                LogUtil.i(TAG, "\u4e0a\u4f20\u56fe\u7247\u6210\u529f");
                // After the upload, clears the avatar flag and the saved avatar data, then moves
                // on.
                bundle.putBoolean("AVATAR_SNAP", false);
                AppUtil.resetAvatarFileContent(pvSpCall);
                goServerNext();
                break;
        }
    }

    private void resetDateFormat(boolean resetTimeFormat) {
        String unitDateTimeFormat = getUnitDateTimeFormat();
        //Set the format of the time.
        LogUtil.i(TAG, "unitDateTimeFormat: " + unitDateTimeFormat);
        // Accepts only a three-part comma list. Part 1 chooses the date format (1, 2 or 3, or 0
        // for a pattern not listed), and part 2 chooses the time format: 1 for "24H", 2 otherwise.
        // For example, "x,DD-MM-YYYY,24H" gives date 2 and time 1.
        if (!TextUtils.isEmpty(unitDateTimeFormat) && unitDateTimeFormat.split(",").length == 3) {
            String[] unitDateTimeFormatArray = unitDateTimeFormat.split(",");
            LogUtil.i(TAG, "unitDateTimeFormatArray: " + Arrays.toString(unitDateTimeFormatArray));
            int dateFormat = 0;
            switch (unitDateTimeFormatArray[1]) {
                case "YYYY-MM-DD":
                    dateFormat = 1;
                    break;
                case "DD-MM-YYYY":
                    dateFormat = 2;
                    break;
                case "MM-DD-YYYY":
                    dateFormat = 3;
                    break;
            }
            pvSpCall.setDateFormat(dateFormat);
            if (resetTimeFormat) {
                pvSpCall.setTimeFormat(unitDateTimeFormatArray[2].equals("24H") ? 1 : 2);
            }
        }
    }

    /**
     * Country key chosen when Next was pressed; empty when no map entry matched.
     */
    private String updateCountry;
    /**
     * Country held before a drawer-mode request, used to undo it on failure.
     */
    private String previousCountry;

    /**
     * View on-click time.
     *
     * @param v View object.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Turns the wheel item back into a map key; in Chinese mode both sides of the
                // comparison are pinyin.
                updateCountry = getKey(countryMap, selectCountryList.get(wheelSelectPosition));
                LogUtil.i(TAG, "updateCountry:" + updateCountry);
                // During first-time setup the choice is applied at once.
                if (!isDrawerOpen) {
                    userInfo.country = updateCountry; //Operational data.
                }

                //Resume initialization.
                et_profile_country_search_input.setText("");
                // From the drawer, an empty or unchanged choice just leaves the page without a
                // request.
                if (isDrawerOpen && (TextUtils.isEmpty(updateCountry) || userInfo.country.equals(updateCountry))) {
                    goNext0rBack(true);
                } else {
                    // Saves only when ToolUtil.showNetResult returns true. In setup mode
                    // previousCountry already equals the new value, because userInfo.country was
                    // set above.
                    if (ToolUtil.showNetResult(context)) {
                        previousCountry = userInfo.country;
                        userInfo.country = updateCountry;
                        saveUserInfoToServer(userInfo);
                        LogUtil.i(TAG, "122---userInfo: " + userInfo.toString());
                    }
                }
                break;
            case R.id.iv_profile_country_search:
                searchCountry();
                break;
            case R.id.iv_profile_country_search_cancel:
                if (!TextUtils.isEmpty(et_profile_country_search_input.getText().toString())) {
                    et_profile_country_search_input.setText("");
                }
                AppUtil.closeInputMethod(context, et_profile_country_search_input);
                break;
        }
    }

    /**
     * Query the key.
     *
     * @param map   A map data.
     * @param value The value.
     * @return The key of the last matching entry, or an empty string.
     */
    private String getKey(Map<String, String> map, String value) {
        // Scans every entry and keeps the last one whose value (as pinyin in Chinese mode) equals
        // value; with no match it returns "", which onClick treats as no change in drawer mode.
        String key = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals((isChinese ? Pinyin.toPinyin(entry.getValue(), "") : entry.getValue()))) {
                key = entry.getKey();
            }
        }
        return key;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "isOpen :" + isDrawerOpen);
        // Whether a first registered.
        pll_profile_top_icon.setVisibility(isDrawerOpen ? View.GONE : View.VISIBLE);
        btn_next.setText((isDrawerOpen ? R.string.s_ok : R.string.s_next));
    }

    /**
     * Upload a profile picture.
     */
    private void doUploadImg() {
        File snapPicFile = new File(PublicConstant.PATH_TEMP_PHOTO_SNAP);
        // When a snapshot photo exists on disk, it is uploaded and the flow continues in the
        // UPLOAD_IMAGE callback; with no photo, the page finishes at once.
        if (snapPicFile.exists()) {
            if (ToolUtil.showNetResult(context)) {
                pvServerCall.uploadImage(PublicConstant.PATH_TEMP_PHOTO_SNAP, pvServerCallback);
            }
        } else {
            goServerNext();
        }
    }

    /**
     * Perform the operation after the server.
     */
    private void goServerNext() {
        // Closes the progress dialog, runs the one-time setup, then moves to the next page.
        DialogUtil.closeDialog();
        initParameter();
        goNext0rBack(true);
    }

    /**
     * A required initialization parameter.
     */
    private void initParameter() {
        pvSpCall.setIsSupportHeartRate(true);
        DiffUIFromCustomTypeUtil.isUpdateOTAInit(pvSpCall);
        NetBackground.INSTANCE.init();
    }
}
