/*
 * Settings screen for five daily goals: steps, distance, calories, active minutes and sleep hours.
 * initData builds the wheel option lists, loads the stored goals through pvSpCall, replaces
 * out-of-range values with defaults and writes those back, turns each goal into a wheel start
 * index and fills the recycler rows. Tapping a row stores its position in goalType and opens a
 * wheel dialog; confirming sends that goal's value to the watch over Bluetooth. The Bluetooth
 * result callbacks then either reload everything from storage or update only the tapped row.
 * goalType is shared by the click listener, the dialog listener and the result handler.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.listener.OnMemberItemClickListener;
import cn.selnorex.common.model.ShowItem;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.adapter.SettingTypeRecyclerAdapter;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 设置-运动目标，UI层负责goalType、数据和单位的变化，和各种判断
public class SettingGoalsUI extends BaseUI {
    private static final String TAG = "SettingGoalsUI";
    private SettingTypeRecyclerAdapter adapter;
    private RecyclerView rv_setting;

    /**
     * These goal type values double as indexes into goalValue, firstIndex, contentList, showItems
     * and sportTypeTexts, so all of those arrays and lists must keep this order.
     */
    private final int GOAL_TYPE_STEP = 0;//目标类型：步数
    private final int GOAL_TYPE_DISTANCE = 1;//目标类型：距离
    private final int GOAL_TYPE_CALORIES = 2;//目标类型：卡路里
    private final int GOAL_TYPE_SPORT_TIME = 3;//目标类型：运动时间
    private final int GOAL_TYPE_SLEEP = 4;//目标类型：睡眠
    private final int SLEEP_PARAM_ID = 68;//睡眠唯一标示码

    private ShowItem sportTimeShowItem;
    private ShowItem sleepShowItem;

    /**
     * Unit label per goal type, shown on the wheel; setViewFormSp swaps index 1 between km and
     * miles.
     */
    private int[] sportTypeTexts = new int[]{R.string.s_steps_lower, R.string.s_km_lower, R.string.s_kcal_lower, R.string.s_min_lower, R.string.s_hours_lower};

    private List<ShowItem> showItems;
    /**
     * Current value per goal type; while the dialog is open it also holds the wheel selection that
     * has not been saved yet.
     */
    private int[] goalValue;
    private ArrayList<String> goalTypeKeyList = null;
    /**
     * Wheel option strings per goal type, with maxLength giving how many options each type has.
     */
    private ArrayList<ArrayList<String>> contentList;
    private int[] maxLength;
    /**
     * Wheel start position per goal type, derived from goalValue by changeFirstIndex.
     */
    private int[] firstIndex;
    private int goalType;

    public SettingGoalsUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Inflates the layout into the inherited middle view and takes the recycler from it.
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
    }

    @Override
    public void initData() {
        // Reset before initList, because initKeyList reads sportTypeTexts[goalType].
        goalType = 0;
        initList();
        setViewFormSp();
        // The goal is only requested from the watch when the device lacks protocol-set support and
        // the watch is connected; the reply refreshes the screen through goBluetoothResult.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            pvBluetoothCall.getGoal(pvBluetoothCallback);
        }
        // Runs last because the adapter needs showItems, which setViewFormSp has just built.
        initRecycler();
    }


    //初始化选择列表
    private void initList() {
        initKeyList();
        // The option lists are built only once and reused on later initData calls.
        if (contentList == null || contentList.size() == 0) {
            contentList = new ArrayList<>();
            if (maxLength == null) {
                maxLength = new int[]{100, 500, 100, 20, 24};
            }
            // Options per type are (j+1) times a step: steps 1000 to 100000, distance 1 to 500,
            // calories 50 to 5000, active minutes 15 to 300, sleep 1 to 24. The loop assumes
            // maxLength has five entries.
            for (int i = 0; i < 5; i++) {
                ArrayList<String> content = new ArrayList<>();
                for (int j = 0; j < maxLength[i]; j++) {
                    if (i == GOAL_TYPE_STEP) {
                        content.add(String.valueOf((j + 1) * 1000));
                    } else if (i == GOAL_TYPE_DISTANCE) {
                        content.add(String.valueOf((j + 1)));
                    } else if (i == GOAL_TYPE_CALORIES) {
                        content.add(String.valueOf((j + 1) * 50));
                    } else if (i == GOAL_TYPE_SPORT_TIME) {
                        content.add(String.valueOf((j + 1) * 15));
                    } else if (i == GOAL_TYPE_SLEEP) {
                        content.add(String.valueOf((j + 1)));
                    }
                }
                contentList.add(content);
            }
        }

        if (firstIndex == null) {
            // Stays all zeros until setViewFormSp runs changeFirstIndex for each type.
            firstIndex = new int[contentList.size()];
        }
    }

    private void setViewFormSp() {
        // A unit of 0 selects km and any other value selects miles. The order below matters:
        // values are loaded, then checked, then turned into indexes, then shown.
        sportTypeTexts[1] = pvSpCall.getUnit() == 0 ? R.string.s_km_lower : R.string.s_miles_lower;
        initGoalValue();
        checkGoalValue();
        for (int i = 0; i < goalValue.length; i++) {
            changeFirstIndex(i);
        }
        initShowItemList();
    }

    private void initRecycler() {
        adapter = new SettingTypeRecyclerAdapter();
        adapter.addDatas(showItems);

        rv_setting.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped position is used directly as the goal type, which relies on the row
                // order set in initShowItemList.
                goalType = position;
                showDialog(goalType);
            }

            @Override
            public void onToggleClick(View v, int position) {

            }
        });
    }

    private void initKeyList() {
        if (goalTypeKeyList == null) {
            goalTypeKeyList = new ArrayList<>();
        }
        goalTypeKeyList.clear();
        //获取字段
        goalTypeKeyList.add(context.getString(sportTypeTexts[goalType]));
    }

    private void initGoalValue() {

        // Allocated once, then overwritten from storage on every refresh, which drops any unsaved
        // wheel selection.
        if (goalValue == null) {
            goalValue = new int[contentList.size()];
        }
        for (int i = 0; i < contentList.size(); i++) {
            if (i == GOAL_TYPE_STEP) {
                goalValue[0] = pvSpCall.getStepGoal();
            } else if (i == GOAL_TYPE_DISTANCE) {
                goalValue[1] = pvSpCall.getDistanceGoal();
            } else if (i == GOAL_TYPE_CALORIES) {
                goalValue[2] = pvSpCall.getCaloriesGoal();
            } else if (i == GOAL_TYPE_SPORT_TIME) {
                goalValue[3] = pvSpCall.getSportTimeGoal();
            } else if (i == GOAL_TYPE_SLEEP) {
                goalValue[4] = pvSpCall.getSleepGoal();
            }
        }
    }


    private void checkGoalValue() {

        // Each upper bound equals the largest wheel option for its type, so a valid value always
        // maps to a wheel index. Replacements are written back to storage.
        if (goalValue[0] <= 0 || goalValue[0] > 100000) {
            goalValue[0] = 10000;
            pvSpCall.setStepGoal(goalValue[0]);
        }
        if (goalValue[1] <= 0 || goalValue[1] > 500) {
            goalValue[1] = 5;
            pvSpCall.setDistanceGoal(goalValue[1]);
        }
        if (goalValue[2] <= 0 || goalValue[2] > 5000) {
            goalValue[2] = 1200;
            pvSpCall.setCaloriesGoal(goalValue[2]);
        }
        if (goalValue[3] <= 0 || goalValue[3] > 300) {
            goalValue[3] = 60;
            pvSpCall.setSportTimeGoal(goalValue[3]);
        }
        if (goalValue[4] <= 0 || goalValue[4] > 24) {
            goalValue[4] = 8;
            pvSpCall.setSleepGoal(goalValue[4]);
        }
    }


    /**
     * Inverts the option formula as index = value / step - 1, where integer division rounds down
     * to the nearest lower option. For example, 12345 steps gives 12 - 1 = 11, which is "12000".
     * Math.max keeps values below the first step at index 0: 500 steps gives 0 - 1, clamped to 0.
     * Distance and sleep use a step of 1, and checkGoalValue keeps them at 1 or more.
     */
    private void changeFirstIndex(int type) {
        switch (type) {
            case GOAL_TYPE_STEP:
                firstIndex[0] = Math.max(0, goalValue[0] / 1000 - 1);
                break;
            case GOAL_TYPE_DISTANCE:
                firstIndex[1] = goalValue[1] - 1;
                break;
            case GOAL_TYPE_CALORIES:
                firstIndex[2] = Math.max(0, goalValue[2] / 50 - 1);
                break;
            case GOAL_TYPE_SPORT_TIME:
                firstIndex[3] = Math.max(0, goalValue[3] / 15 - 1);
                break;
            case GOAL_TYPE_SLEEP:
                firstIndex[4] = goalValue[4] - 1;
                break;
        }
        LogUtil.i(TAG, "firstIndex: " + Arrays.toString(firstIndex) + ",goalValue: " + Arrays.toString(goalValue));
    }

    private void initShowItemList() {
        // Rows are added in goal type order, so an adapter position equals its goal type.
        showItems = ToolUtil.initList(showItems);
        showItems.add(new ShowItem(R.mipmap.setting_golas_steps, R.string.s_steps, String.valueOf(goalValue[0]), context.getString(R.string.s_steps_lower)));
        showItems.add(new ShowItem(R.mipmap.setting_golas_distance, R.string.s_distance, String.valueOf(goalValue[1]), pvSpCall.getUnit() == 0 ? context.getString(R.string.s_km_lower) : context.getString(R.string.s_miles_lower)));
        showItems.add(new ShowItem(R.mipmap.setting_golas_cal, R.string.s_calories, String.valueOf(goalValue[2]), context.getString(R.string.s_kcal_lower)));
        showItems.add(sportTimeShowItem = new ShowItem(R.mipmap.setting_golas_time, R.string.s_active_min, String.valueOf(goalValue[GOAL_TYPE_SPORT_TIME]), context.getString(R.string.s_min_lower)));
        // DeviceConfig flags decide whether the active-minutes and sleep rows are shown.
        sportTimeShowItem.showView = DeviceConfig.INSTANCE.funSportTime;
        showItems.add(sleepShowItem = new ShowItem(R.mipmap.setting_golas_sleep, R.string.s_sleep, String.valueOf(goalValue[4]), context.getString(R.string.s_hours_lower)));
        sleepShowItem.showView = DeviceConfig.INSTANCE.funSleepTime;

        // The adapter is null on the first call from initData; later refreshes pass the rebuilt
        // list to it.
        if (adapter != null) {
            adapter.addDatas(showItems);
        }
    }

    private void showDialog(final int clickType) {
        WheelCustomDialog dialogN = DialogUtil.initWheelCustomDialog(new WheelCustomDialog.OnWheelDialogStatusClickListener() {
            @Override
            public void onOkWheelStatusClick() {
                // goalValue[goalType] already holds the last value where the wheel stopped, or the
                // preloaded start value.
                LogUtil.i(TAG, "onOkWheelStatusClick --- value: " + goalValue[goalType]);
                saveGoalValue(goalType);
            }

            @Override
            public void endSelect(View v, int id, String text) {
                // Only tag 0 updates the value, which is the stopped-scroll case according to the
                // original comment; text is one of the option strings, so it parses as an int.
                if ((int) v.getTag() == 0) {//滚轮停止滚动
                    goalValue[goalType] = Integer.parseInt(text);
                }
            }
        });
        // Rebuilt with the new goalType so the wheel shows the unit for that goal.
        initKeyList();
        // Preloads the option at the start index, so pressing OK without scrolling saves it. A
        // stored value of 12345 steps would therefore be saved as 12000.
        goalValue[goalType] = Integer.parseInt(contentList.get(clickType).get(firstIndex[goalType]));
        dialogN.setSelectedFont(2, 20.0F);
        // 滚轮Data
        dialogN.setData(contentList.get(clickType), firstIndex[goalType], null, 0, goalTypeKeyList, 0);
        // The cast requires the context to be an Activity.
        dialogN.show((Activity) context);
    }

    private void saveGoalValue(int type) {
        // Nothing is sent when the watch is not connected.
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            switch (type) {
                // 设置目标，只要新值更大就应该删除之前的目标达成，再跟新值
                case GOAL_TYPE_STEP://步数
                    // The new value is compared with the stored goal; raising a goal clears its
                    // recorded achievement before the new goal is sent.
                    if (goalValue[0] > pvSpCall.getStepGoal()) {
                        pvSpCall.setGoalAchievementStep("");
                    }
                    pvBluetoothCall.setStepGoal(pvBluetoothCallback, goalValue[0]);
                    break;
                case GOAL_TYPE_DISTANCE://距离
                    if (goalValue[1] > pvSpCall.getDistanceGoal()) {
                        pvSpCall.setGoalAchievementDistance("");
                    }
                    pvBluetoothCall.setDistanceGoal(pvBluetoothCallback, goalValue[1]);
                    break;
                case GOAL_TYPE_CALORIES://卡路里
                    if (goalValue[2] > pvSpCall.getCaloriesGoal()) {
                        pvSpCall.setGoalAchievementCalories("");
                    }
                    pvBluetoothCall.setCaloriesGoal(pvBluetoothCallback, goalValue[2]);
                    break;
                case GOAL_TYPE_SPORT_TIME://运动时长
                    if (goalValue[3] > pvSpCall.getSportTimeGoal()) {
                        pvSpCall.setGoalAchievementSportTime("");
                    }
                    pvBluetoothCall.setSportTimeGoal(pvBluetoothCallback, goalValue[3]);
                    LogUtil.i(TAG, "getSportTimeGoal:" + goalValue[3]);
                    break;
                case GOAL_TYPE_SLEEP://睡眠时长
                    if (goalValue[4] > pvSpCall.getSleepGoal()) {
                        pvSpCall.setGoalAchievementSleep("");
                    }
                    pvBluetoothCall.setSleepGoal(pvBluetoothCallback, goalValue[4]);
                    break;
            }
        }
    }

    @Override
    public void goBack() {
        // Going back returns to SettingUI.
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }


    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        super.onBluetoothSuccess(bluetoothCommandType);
        goBluetoothResult(true, bluetoothCommandType);
    }

    // 获取类指令不需要提示，成功时只刷新界面
    private void goBluetoothResult(boolean isSuccess, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        LogUtil.i(TAG, "goBluetoothResult--isSuccess: " + isSuccess + ",bluetoothCommandType: " + bluetoothCommandType.name());
        // Get commands show no toast and only refresh the screen from storage when they succeed.
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_GOAL_SETTING
                || bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_GOAL_BY_TYPE
                || bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_TIME_UNIT_FORMAT) {
            if (isSuccess) {
                setViewFormSp();
            }
            return;
        }

        // For set commands, a failure reloads the stored values, which drops the selection held in
        // goalValue.
        ViewUtil.showToastResult(context, isSuccess);
        if (!isSuccess) {
            setViewFormSp();
            return;
        }

        // On success only the tapped row is updated, and its wheel start index moves to the new
        // value for the next time the dialog opens.
        showItems.get(goalType).value = String.valueOf(goalValue[goalType]);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        changeFirstIndex(goalType);
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        super.onBluetoothSuccess(bluetoothCommandType);
        // Uses the same handler as the success callback, with isSuccess set to false.
        goBluetoothResult(false, bluetoothCommandType);
    }

    @Override
    public String getID() {
        return "SETTING_GOAL";
    }
}
