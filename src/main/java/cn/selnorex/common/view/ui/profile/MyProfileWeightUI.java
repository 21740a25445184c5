/*
 * Shows a body-weight picker whose wheels are driven by a metric value kept in userInfo.weight: in
 * kilograms the whole-number wheel and the center wheel (tenths) are used, in pounds only the
 * center wheel (whole pounds) is shown, and the third wheel just shows the unit label. initData
 * resets the working fields, fills the item lists and then positions the wheels, so the lists
 * exist before any setData call. The wheel listeners keep updateWeight, startMetric and startInch
 * in step; outside drawer mode they also write each pick straight into userInfo.weight. The next
 * button either moves on or, in drawer mode with a changed value, submits it, and goServerResult
 * keeps or rolls back the weight.
 */
package cn.selnorex.common.view.ui.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.selnorex.common.R;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.ui.custom.ProfileWheelView;
import cn.selnorex.common.view.ui.widget.ProfileLinearLayout;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.sp.SPDefaultCommonValue;

import java.util.ArrayList;
import java.util.List;

public class MyProfileWeightUI extends MyProfileBaseUI {
    private static final String TAG = "MyProfileWeightUI";

    /**
     * Wheel bounds; index 0 of each value list is the LOW value, so a weight maps to index weight
     * minus LOW.
     */
    private final int UNIT_KG_LOW = 30;
    private final int UNIT_KG_HEIGHT = 399;
    private final int UNIT_LBS_LOW = 70;
    private final int UNIT_LBS_HEIGHT = 882;

    private List<String> keyList;//公制、英制
    private List<String> kgValueList;//体重
    private List<String> lbsValueList;//体重
    private List<String> pointList;
    private ProfileWheelView pwv_profile_weight_value;//体重-整数部分
    private ProfileWheelView pwv_profile_weight_keg;//kg、lbs
    private ProfileWheelView pwv_profile_weight_center;//小数部分或英制整数部分

    private boolean isKgUnit;//是否公制
    private int startInch;//英制数据
    private float startMetric;//公制数据
    /**
     * Pending weight in kilograms; -1 means no wheel has changed it yet.
     */
    private float updateWeight;
    /**
     * Weight held just before a submit, so a failed request can put it back.
     */
    private float committedWeight;//提交前的体重
    private int pointSelect;//小数部分

    public MyProfileWeightUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_my_profile_weight, null);
        btn_next = (Button) middle.findViewById(R.id.btn_next);
        pll_profile_top_icon = (ProfileLinearLayout) middle.findViewById(R.id.pll_profile_top_icon);

        pwv_profile_weight_value = (ProfileWheelView) middle.findViewById(R.id.pwv_profile_weight_value);
        pwv_profile_weight_keg = (ProfileWheelView) middle.findViewById(R.id.pwv_profile_weight_keg);
        pwv_profile_weight_center = (ProfileWheelView) middle.findViewById(R.id.pwv_profile_weight_point);

        setOnClickListener();
    }

    @Override
    public void initData() {
        showProfileType = 4;
        startInch = 0;
        startMetric = 0;
        // Reset to -1 each time the screen opens, so onClick can tell an untouched value from an
        // edited one.
        updateWeight = -1;
        super.initData();

        pll_profile_top_icon.isAlreadyClick(bundle, userInfo.selectPos, showProfileType);
        isKgUnit = userInfo.unit == 0;//如果默认是公制，那么滑轮选公制的信息，否则就是英制的
        pwv_profile_weight_value.setVisibility(isKgUnit ? View.VISIBLE : View.INVISIBLE);

        // Tenths digit of the stored weight, e.g. 65.5 gives 655 % 10 = 5, which is also the index
        // into pointList.
        pointSelect = (int) ((userInfo.weight * 10) % 10);
        LogUtil.i(TAG, "77---pointSelect: " + pointSelect);
        initSelectList();
        initProfileWeightView();
    }

    @Override
    public String getID() {
        return "SET_PROFILE_WEIGHT";
    }

    @Override
    public void goServerResult(PVServerCallback.RequestType requestType, boolean isSuccess) {
        if (requestType == PVServerCallback.RequestType.ACCOUNT_EDIT) {
            LogUtil.i(TAG, "编辑用户信息--isSuccess: " + isSuccess);
            if (isSuccess) {
                userInfo.weight = updateWeight;
                goNext0rBack(true);
            } else {
                // A failed save restores the value that onClick replaced with updateWeight.
                userInfo.weight = committedWeight;
            }
        }
    }

    /**
     * 初始化weight相关
     */
    private void initSelectList() {
        // The unit label list is rebuilt on every initData because userInfo.unit may change; the
        // value lists below are built once and reused.
        if (keyList == null) {
            keyList = new ArrayList<>();
        }
        if (keyList.size() > 0) {
            keyList.clear();
        }
        keyList.add(isKgUnit ? context.getString(R.string.s_kg) : context.getString(R.string.s_lbs));

        //体重数据
        if (kgValueList == null) {
            kgValueList = new ArrayList<>();
            // 30..399 inclusive gives 370 entries.
            for (int i = UNIT_KG_LOW; i <= UNIT_KG_HEIGHT; i++) {
                kgValueList.add(String.valueOf(i));
            }
        }

        if (lbsValueList == null) {
            lbsValueList = new ArrayList<>();
            // 70..882 inclusive gives 813 entries.
            for (int i = UNIT_LBS_LOW; i <= UNIT_LBS_HEIGHT; i++) {
                lbsValueList.add(String.valueOf(i));
            }
        }

        //体重小数数据
        if (pointList == null) {
            pointList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                // Entries ".0" to ".9", so a position equals the tenths digit.
                pointList.add( "." + i);
            }
        }
    }

    /**
     * 初始化weight相关View的数据
     */
    private void initProfileWeightView() {
        // A missing or non-positive weight falls back to the shared default before any index is
        // derived from it.
        userInfo.weight = (userInfo.weight <= 0) ? (SPDefaultCommonValue.DEFAULT_WEIGHT / 10) : userInfo.weight;
        LogUtil.e(TAG, "initProfileWeightView--userInfo.weight: " + userInfo.weight + " ,isKgUnit: " + isKgUnit);

        startInch = Math.round(ToolUtil.weightMetricToInch(userInfo.weight));
        // Both start values are raised to the lowest wheel entry so the index computed in
        // initProfileView cannot be negative.
        startInch = (startInch <= 70) ? 70 : startInch;
        startMetric = userInfo.weight;
        startMetric = startMetric <= 30 ? 30 : startMetric;

        initProfileView();
        LogUtil.e(TAG, "initProfileWeightView--startMetric: " + startMetric + " ,startInch: " + startInch);
    }

    /**
     * 设置滚轴默认值
     */
    private void initProfileView() {
        // The unit wheel uses a different text size when the locale is Chinese.
        pwv_profile_weight_keg.setTextSize(ToolUtil.isChinese() ? context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_wheel_dialog_zh_text_size) :
                context.getResources().getDimensionPixelSize(R.dimen.dimen_wheel_dialog_text_size));

        // Index is the whole-kilogram part minus 30, e.g. 65.5 gives (int) 35.5 = 35, the entry
        // "65".
        pwv_profile_weight_value.setData(kgValueList, (int) (startMetric - UNIT_KG_LOW), true, true, 7);
        // The center wheel holds tenths in kilograms and whole pounds otherwise, e.g. startInch
        // 150 selects index 80, the entry "150".
        pwv_profile_weight_center.setData(isKgUnit ? pointList : lbsValueList, isKgUnit ? pointSelect : startInch - UNIT_LBS_LOW, true, true, 7);
        // keyList has a single entry, so index 0 is its only position.
        pwv_profile_weight_keg.setData(keyList, 0);
    }

    public void setOnClickListener() {
        setOnClickListener(btn_next);

        //滑轮的监听（小数部分或英制整数部分）
        pwv_profile_weight_center.setOnItemSelectedListener(new ProfileWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelView wheelView, Object data, int position) {
                //position --- [0, 9]
                if (isKgUnit) {
                    // Re-selecting the current tenths position leaves updateWeight as it is.
                    if (position != pointSelect) {//0.0 -》 0.0 || 0.1 -》 0.1 时不处理
                        pointSelect = position;
                        if (updateWeight <= 0) {
                            updateWeight = userInfo.weight;
                        }
                        // Keeps the whole part and swaps the tenths, e.g. 65.5 with position 2
                        // gives 65 + 0.2 = 65.2.
                        updateWeight = (int) (updateWeight) + ((float) pointSelect / 10);
                        LogUtil.i(TAG, "point->updateWeight2:" + updateWeight);
                        LogUtil.i(TAG, "77---pointSelect: " + pointSelect + ",updateWeight: " + updateWeight);
                    }
                } else {//英制
                    try {
                        // In pounds mode the wheel item text is parsed as whole pounds, converted
                        // to kilograms and clamped to the kilogram wheel's range.
                        startInch = Integer.valueOf(String.valueOf(data));
                        float weightInch = ToolUtil.weightInchToMetric(startInch, true);
                        if (weightInch < 30) {
                            weightInch = 30;
                        } else if (weightInch > 400) {
                            weightInch = 399.9f;
                        }
                        updateWeight = weightInch;
                        // Keeping startMetric in step lets a later switch back to kilograms start
                        // from the same weight.
                        startMetric = weightInch;//英制转公制需要的数据
                        LogUtil.e(TAG, "setOnClickListener--data:" + data + "weightInch:" + weightInch
                                + ",updateWeight:" + updateWeight + "startInch:" + startInch + ",startMetric:" + startMetric);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With the drawer open the pick stays only in updateWeight until the OK button
                // submits it.
                if (!isDrawerOpen) {
                    userInfo.weight = updateWeight;
                }
            }
        });

        //公制整数部分的监听
        pwv_profile_weight_value.setOnItemSelectedListener(new ProfileWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ProfileWheelView wheelView, Object data, int position) {
                // New weight is the selected whole kilograms plus the current tenths, e.g. "70"
                // with pointSelect 5 gives 70.5.
                updateWeight = Integer.valueOf(String.valueOf(data));//获到滑轮整数值
                updateWeight += ((float) pointSelect / 10);

                if (startMetric != updateWeight) {//公制数据发生改变了，计算体重的英制值
                    startMetric = updateWeight;
                    // The pound value is rounded and clamped to the pound wheel's 70..882 range.
                    int weightInch = Math.round(ToolUtil.weightMetricToInch(startMetric));
                    if (weightInch < 70) {
                        weightInch = 70;
                    } else if (weightInch > 882) {
                        weightInch = 882;
                    }
                    startInch = weightInch;
                }
                if (!isDrawerOpen) {
                    userInfo.weight = updateWeight;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {
                LogUtil.e(TAG, "setOnClickListener--已保存");
                //使用本地设置时，没动过修改
                if (!isDrawerOpen || (isDrawerOpen && (updateWeight < 0 || updateWeight == userInfo.weight))) {
                    LogUtil.i(TAG, "Weight---122---userInfo: " + userInfo.toString());
                    goNext0rBack(true);
                    break;
                }
                //修改过设置
                if (ToolUtil.showNetResult(getContext())) {
                    // userInfoC refers to the same object as userInfo, so committedWeight records
                    // the old value before it is overwritten for the request.
                    UserInfo userInfoC = userInfo;
                    committedWeight = userInfoC.weight;
                    userInfoC.weight = updateWeight;
                    LogUtil.i(TAG, "Weight---122---userInfoC: " + userInfoC.toString());
                    // The outcome arrives in goServerResult under ACCOUNT_EDIT.
                    saveUserInfoToServer(userInfoC);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "isOpen :" + isDrawerOpen);
        // In drawer mode the top icon row is hidden and the button reads OK instead of next.
        pll_profile_top_icon.setVisibility(isDrawerOpen ? View.GONE : View.VISIBLE);
        btn_next.setText(context.getString(isDrawerOpen ? R.string.s_ok : R.string.s_next));
    }
}
