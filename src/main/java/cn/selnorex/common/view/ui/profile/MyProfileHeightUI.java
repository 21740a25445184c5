/*
 * Drives the height step of the profile flow with two linked wheels: one for the height value and
 * one for the unit. The value wheel holds either whole centimetres from 80 to 244 or
 * feet-and-inches strings from 2'8" to 7'11". initData clears the pending edits, fills the unit
 * wheel and then the value wheel from userInfo. With the drawer closed, each wheel pick is written
 * straight into userInfo. With it open, picks wait in updateHeight and updateUnit until Next sends
 * them through saveUserInfoToServer, and goServerResult then keeps or rolls back the values.
 */
package cn.selnorex.common.view.ui.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UnitUtil;
import cn.selnorex.common.view.ui.custom.ProfileWheelView;
import cn.selnorex.common.view.ui.widget.ProfileLinearLayout;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.sp.SPDefaultCommonValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyProfileHeightUI extends MyProfileBaseUI {
    private static final String TAG = "MyProfileHeightUI";
    private ProfileWheelView pwv_profile_height_value, pwv_profile_height_keg;
    private List<String> keyList;
    /**
     * Holds -1 when no unit has been picked since initData.
     */
    private int updateUnit;//0:cm , 1:ft.in
    /**
     * The unit userInfo had when this step was shown.
     */
    private int initUnit;
    /**
     * Height picked on the value wheel, in the same units as userInfo.height; -1 means nothing was
     * picked since initData.
     */
    private int updateHeight;
    private int committedHeight, committedUnit;//提交前的身高和单位
    private List<String> cmValueList, fitValueList;
    private final int UNIT_CM_LOW = 80;
    private final int UNIT_CM_HEIGHT = 244;

    public MyProfileHeightUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_my_profile_height, null);
        btn_next = (Button) middle.findViewById(R.id.btn_next);
        pll_profile_top_icon = (ProfileLinearLayout) middle.findViewById(R.id.pll_profile_top_icon);
        pwv_profile_height_value = (ProfileWheelView) middle.findViewById(R.id.pwv_profile_height_value);
        pwv_profile_height_keg = (ProfileWheelView) middle.findViewById(R.id.pwv_profile_height_keg);
        setOnClickListener();
    }

    @Override
    public void initData() {
        showProfileType = 3;
        // Both pending values start at -1, so onClick treats the step as unchanged until a wheel
        // is moved.
        updateHeight = -1;
        updateUnit = -1;
        super.initData();
        pll_profile_top_icon.isAlreadyClick(bundle, userInfo.selectPos, showProfileType);
        // initList fills the unit wheel first; startShow then applies defaults to userInfo.unit
        // and height and fills the value wheel.
        initList();
        startShow();
    }

    @Override
    public String getID() {
        return "SET_PROFILE_HEIGHT";
    }

    @Override
    public void goServerResult(PVServerCallback.RequestType type, boolean isSuccess) {
        if (type == PVServerCallback.RequestType.ACCOUNT_EDIT) {
            LogUtil.i(TAG, "编辑用户信息--isSuccess: " + isSuccess + ",userInfo.height: " + userInfo.height);
            if (isSuccess) {
                // On success only positive pending values are copied in; onClick already wrote
                // them into userInfo before the request.
                userInfo.height = updateHeight > 0 ? updateHeight : userInfo.height;
                userInfo.unit = updateUnit > 0 ? updateUnit : userInfo.unit;
                goNext0rBack(true);
            } else {
                // On failure the values captured in onClick before the request are put back, and
                // the page does not move on.
                userInfo.height = committedHeight;
                userInfo.unit = committedUnit;
            }
        }
    }

    private void initList() {
        if (keyList == null) {
            keyList = new ArrayList<>();
        }
        if (keyList.size() > 0) {
            keyList.clear();
        }
        // With the drawer closed both units are listed and the wheel starts on userInfo.unit,
        // which matches the list order; with it open only the current unit is listed and position
        // 0 is selected.
        if (!isDrawerOpen) {
            keyList.add(context.getString(R.string.s_cm));
            keyList.add(context.getString(R.string.s_ft_in));
        } else {
            keyList.add(userInfo.unit == 1 ? context.getString(R.string.s_ft_in) : context.getString(R.string.s_cm));
        }
        int i = 0;
        if (!isDrawerOpen) {
            i = userInfo.unit;
        }
        pwv_profile_height_keg.setData(keyList, i);
    }

    private void startShow() {
        initSelectList();
        initProfileHeightView();
    }

    private void initSelectList() {
        //cm
        if (cmValueList == null) {
            cmValueList = new ArrayList<>();
            // Gives 165 entries, so a cm height h sits at index h - 80, e.g. 170 sits at index 90.
            for (int i = UNIT_CM_LOW; i <= UNIT_CM_HEIGHT; i++) {
                cmValueList.add(String.valueOf(i));
            }
        }
        //ft.in
        if (fitValueList == null) {
            fitValueList = new ArrayList<>();
            // Counts inches j from 8 and rolls over to the next foot after 11, giving 2'8", 2'9"
            // up to 7'11"; the i <= 7 check drops the 8'0" made on the last rollover, leaving 64
            // entries.
            for (int i = 2, j = 8; i <= 7; j++) {
                if (j > 11) {
                    j = 0;
                    i++;
                }
                if (i <= 7) {
                    fitValueList.add(i + "'" + j + "\"");
                }
            }
        }
    }

    private void initProfileHeightView() {
        // A unit of -1 falls back to cm and a height of zero or less falls back to the stored
        // default divided by 10; initUnit is taken after this fallback.
        userInfo.unit = userInfo.unit == -1 ? 0 : userInfo.unit;
        initUnit = userInfo.unit;
        userInfo.height = userInfo.height <= 0 ? SPDefaultCommonValue.DEFAULT_HEIGHT / 10 : userInfo.height;
        pwv_profile_height_value.setItemAlign(0);
        pwv_profile_height_keg.setItemAlign(0);
        if (PublicVar.INSTANCE.getLanguage().equals("zh")) {// 中文设置字体大小
            pwv_profile_height_keg.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dimen_wheel_dialog_zh_text_size));
        } else {
            pwv_profile_height_keg.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dimen_wheel_dialog_text_size));
        }

        if (userInfo.unit == 0) {//cm
            // In cm the selected index is height - 80, e.g. 175 selects index 95 of cmValueList.
            pwv_profile_height_value.setData(cmValueList, userInfo.height - UNIT_CM_LOW, true, true, 7);
        } else {//ft:in
            resetft();
        }
    }

    public void setOnClickListener() {
        setOnClickListener(btn_next);
        pwv_profile_height_value.setOnItemSelectedListener(new ProfileWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelView wheelView, Object data, int position) {
                try {
                    String inch = (String) data;
                    // Feet-and-inches strings such as 5'7" become "5.7" for heightInchToMetric;
                    // other strings are parsed as whole centimetres.
                    if (((String) data).contains("'")) {
                        inch = ((String) data).replace("'", ".").replace("\"", "");
                        updateHeight = ToolUtil.heightInchToMetric(inch);
                    } else {
                        updateHeight = Integer.valueOf(inch);
                    }
                    // Only the first-run flow writes the pick straight into userInfo; in the
                    // drawer it waits for onClick.
                    if (!isDrawerOpen) {
                        userInfo.height = updateHeight;
                    }
                    LogUtil.i(TAG, "163--inch : " + inch + ", userInfo.height :" + updateHeight);
                } catch (Exception e) {
                    LogUtil.i(TAG, "163--可能是转换格式异常");
                    e.printStackTrace();
                }
            }
        });
        pwv_profile_height_keg.setOnItemSelectedListener(new ProfileWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelView wheelView, Object data, int position) {
                // The position is used as the unit code, matching 0 for cm and 1 for ft.in in the
                // two-item list.
                updateUnit = position;
                if (!isDrawerOpen) {
                    userInfo.unit = updateUnit;
                    // Rebuilds the value wheel in the new unit from the current userInfo.height,
                    // so the shown height carries across the switch.
                    if (userInfo.unit == 0) {//cm
                        pwv_profile_height_value.setData(cmValueList, userInfo.height - UNIT_CM_LOW, true, true, 7);
                    } else {//ft:in
                        resetft();
                    }
                }
            }
        });
    }

    private void resetft() {
        String heightInch = ToolUtil.heightMetricToInch(userInfo.height);
        // Splits the feet.inches string and maps it to (feet - 2) * 12 + inches - 8, e.g. "5.7"
        // gives 3 * 12 + 7 - 8 = 35, the position of 5'7".
        int index = (Integer.parseInt(heightInch.split("\\.")[0]) - 2) * 12 + Integer.parseInt(heightInch.split("\\.")[1]) - 8;
        LogUtil.i(TAG, "189- heightInch: " + heightInch + ",index: " + index);
        pwv_profile_height_value.setData(fitValueList, index, true, true, 7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Runs on every Next click, before checking whether anything changed.
                resetDistanceGoalAchievement();
                // A server save happens only with the drawer open and a non-negative pending unit
                // or height that differs from userInfo; otherwise the flow moves on.
                if (isDrawerOpen && ((isDrawerOpen && updateUnit != userInfo.unit && updateUnit >= 0) || (updateHeight != userInfo.height && updateHeight >= 0))) {
                    // Without a network nothing is saved and the page stays open.
                    if (ToolUtil.showNetResult(getContext())) {//有网络
                        // userInfoC refers to the same object as userInfo, so the old values are
                        // stored in committedHeight and committedUnit before the pending ones
                        // overwrite them.
                        UserInfo userInfoC = userInfo;
                        committedHeight = userInfoC.height;
                        committedUnit = userInfoC.unit;
                        if (updateHeight > -1) userInfoC.height = updateHeight;
                        if (updateUnit > -1) userInfoC.unit = updateUnit;
                        saveUserInfoToServer(userInfoC);
                    }
                } else {//没有改变就就往下一页流转
                    goNext0rBack(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In the drawer the step icons are hidden and the button confirms instead of advancing.
        pll_profile_top_icon.setVisibility(isDrawerOpen ? View.GONE : View.VISIBLE);
        btn_next.setText(context.getString(isDrawerOpen ? R.string.s_ok : R.string.s_next));
    }

    private void resetDistanceGoalAchievement() {
        // Acts only when the unit was switched to cm away from the unit present when the step was
        // shown.
        if (userInfo != null && updateUnit != initUnit && updateUnit == 0) {//ft转cm
            try {
                List<SportCacheDB> sportDBList = pvDbCall.getDaySportCacheList(Calendar.getInstance());
                float distance = 0;
                if (sportDBList != null && sportDBList.size() > 0) {
                    // Distance comes from today's first cached sport record, converted from metres
                    // to miles to compare with the distance goal.
                    distance = UnitUtil.meterToMile(sportDBList.get(0).getDistance());
                }

                // When that distance is below the goal, the stored goal achievement value is
                // cleared with an empty string.
                if (distance < pvSpCall.getDistanceGoal()) {
                    LogUtil.i(TAG, "切换单位，重新设置距离的目标达成");
                    pvSpCall.setGoalAchievementDistance("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
