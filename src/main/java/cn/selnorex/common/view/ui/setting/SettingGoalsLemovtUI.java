/*
 * Lets the user pick a daily step goal, either from a wheel of thousands or from four preset
 * buttons, and shows estimated calorie and distance figures for that goal. init builds the wheel
 * values and derives a per-user calorie base and stride length from the stored height, weight,
 * birth year and gender. Wheel selections and presets both go through refreshGoalUI, which updates
 * mStepGoal and the two texts. Only the submit button stores mStepGoal in preferences and sends it
 * to the device over Bluetooth. Wheel-driven refreshes are posted to a Handler whose queue is
 * cleared in onPause.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.widget.WheelLinearLayout;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SettingGoalsLemovtUI extends BaseUI implements WheelLinearLayout.OnWheelStatusClickListener {

    private static final String TAG = "SettingGoalsLemovtUI";
    /**
     * The wheel runs from MIN_STEP to MAX_STEP in steps of 1000, 99 entries in all. MIN_STEP is
     * also the divisor that turns a goal into a wheel position.
     */
    private static final int MAX_STEP = 99000;
    private static final int MIN_STEP = 1000;
    private List<String> mGoalStepValues;
    private TextView mTextKeepHealth;
    private TextView mTextKeepFit;
    private TextView mTextHelpSleep;
    private TextView mTextLoseWeight;
    private WheelLinearLayout mWheelStep;
    private TextView mTextSubmit;
    private TextView mTextCal;
    private TextView mTextDistance;
    /**
     * Per-user calorie base, set once in init and scaled by the goal in refreshGoalUI.
     */
    private int mBaseCalories;
    /**
     * Height times a gender factor; refreshGoalUI multiplies it by the wheel position for the
     * distance estimate.
     */
    private double mBaseStepLen;
    /**
     * Goal currently chosen on screen; it is stored and sent only from text_submit.
     */
    private int mStepGoal;
    private Handler mHandler;

    public SettingGoalsLemovtUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        mHandler = new Handler();
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_goals_lemovt, null);
        mTextKeepHealth = (TextView) middle.findViewById(R.id.text_keep_health);
        mTextKeepFit = (TextView) middle.findViewById(R.id.text_keep_fit);
        mTextHelpSleep = (TextView) middle.findViewById(R.id.text_help_sleep);
        mTextLoseWeight = (TextView) middle.findViewById(R.id.text_lose_weight);
        mTextCal = (TextView) middle.findViewById(R.id.text_cal);
        mTextDistance = (TextView) middle.findViewById(R.id.text_distance);
        mTextSubmit = (TextView) middle.findViewById(R.id.text_submit);
        mWheelStep = (WheelLinearLayout) middle.findViewById(R.id.wheel_step);
        mWheelStep.setBackColor(Color.TRANSPARENT);
        mWheelStep.getmWheelLeft().setSelectedColor(ContextCompat.getColor(getContext(), R.color.colorTextSelect));
        mWheelStep.getmWheelRight().setSelectedColor(ContextCompat.getColor(getContext(), R.color.colorTextSelect));

        mGoalStepValues = new ArrayList<>();
        for (int i = MIN_STEP; i <= MAX_STEP; i += 1000) {
            mGoalStepValues.add(String.valueOf(i));
        }
        //卡路里基数
        int age = Calendar.getInstance().get(Calendar.YEAR) - pvSpCall.getBirthdayYear();
        // Computed in float and rounded. For height 170, weight 60 and age 30: 151130 + 85260 -
        // 20970 + 1414 = 216834, divided by 1024 gives 211.75, rounded to 212.
        mBaseCalories = Math.round((pvSpCall.getHeight()*889f+pvSpCall.getWeight()*1421f-age*699+1414f)/1024f);
        // Gender 0 uses factor 0.415. Any other value uses 0.413 and lowers the calorie base by
        // 23, so the example above would give 189.
        if (pvSpCall.getGender()==0) {
            mBaseStepLen = (double) pvSpCall.getHeight() * 0.415;
        } else {
            mBaseStepLen = (double) pvSpCall.getHeight() * 0.413;
            mBaseCalories -= 23;
        }
        setOnClickListener(mTextKeepHealth, mTextKeepFit, mTextHelpSleep, mTextLoseWeight, mTextSubmit);
        mWheelStep.setOnWheelStatusClickListener(this);
    }

    @Override
    public void initData() {

        // mStepGoal starts as the stored goal, so submitting without a change sends it back
        // unchanged. The calorie and distance texts are not refreshed here.
        int stepGoal = mStepGoal = pvSpCall.getStepGoal();
        // The wheel is positioned at the index of the stored goal's string, which matches only
        // values present in mGoalStepValues.
        mWheelStep.setData(mGoalStepValues, mGoalStepValues.indexOf(String.valueOf(stepGoal)), null, 0, Arrays.asList(getContext().getString(R.string.s_steps_lower)), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen is removed from UIManager, and any refresh still posted from endSelect is
        // dropped next.
        UIManager.INSTANCE.deleteUI(getClass());
        //关闭延迟
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public String getID() {
        return "SETTING_GOAL";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_keep_health:
                // Presets refresh the calorie and distance texts and the goal OK keeps; the wheel
                // is left as it is.
                refreshGoalUI(8000);
                break;
            case R.id.text_keep_fit:
                refreshGoalUI(15000);
                break;
            case R.id.text_help_sleep:
                refreshGoalUI(60000);
                break;
            case R.id.text_lose_weight:
                refreshGoalUI(12000);
                break;
            case R.id.text_submit:
                // Stores the goal locally, sends it to the connected device, then returns to
                // SettingUI.
                pvSpCall.setStepGoal(mStepGoal);
                pvBluetoothCall.setStepGoal(pvBluetoothCallback, mStepGoal);
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void endSelect(View v, int id, final String text) {
        // The wheel view's tag decides which wheel finished; tag 0 is handled as the step wheel
        // and other tags are ignored.
        switch ((int)v.getTag()) {
            case 0:
                //选择了步数
                LogUtil.i(TAG, "select id:" + id);
                // The refresh is posted instead of run directly, so it happens after endSelect
                // returns. text is the chosen wheel string, such as "15000".
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshGoalUI(Integer.parseInt(text));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Sets mStepGoal and redraws both estimates. stepCount is expected to be a multiple of 1000,
     * since the position is derived by integer division.
     */
    private void refreshGoalUI(int stepCount) {
        mStepGoal = stepCount;
        // Zero-based wheel index: 1000 gives 0, 8000 gives 7 and 15000 gives 14.
        int position = stepCount/MIN_STEP-1;
        // Float arithmetic, so Math.round rounds the whole result. With base 212 and
        // 15000 steps: (14 + 12) / 2 = 13, 13 x 106 = 1378, / 1000 = 1.378, rounded to 1. 8000 steps gives 1.
        int kll = Math.round((position + 12) / 2f * (mBaseCalories / 2f) / 1000f);
        // Stride times position, divided by 1000 and rounded. With a stride of 170 × 0.415 =
        // 70.55, 15000 steps give 14 × 70.55 = 987.7, and dividing by 1000 gives 0.99, rounded to
        // 1.
        int leng = (int) Math.round(position * mBaseStepLen / 1000);
        mTextCal.setText(String.valueOf(kll));
        mTextDistance.setText(String.valueOf(leng));
    }
}
