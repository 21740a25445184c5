/*
 * Lets the user choose whether calories count active energy only or active plus resting energy,
 * keeping the choice in the boolean currentCaloriesType. init builds the two rows and the list
 * view. initData then loads the stored preference, redraws, and on devices without
 * isSupportProtocolSet asks a connected watch for its value. Bluetooth replies arrive through
 * onBluetoothSuccess and onBluetoothFail: a read reply redraws from the preferences, and a
 * successful write returns to the advanced settings screen. Every redraw rebuilds the rows from
 * currentCaloriesType, so that field is the only selection state.
 */
package cn.selnorex.common.view.ui.setting;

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
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

/**
 * 卡路里计算含义
 */

public class SettingAdvancedCaloriesTypeUI extends BaseUI {
    private String TAG = "SettingAdvancedCaloriesTypeUI";
    private SettingTypeRecyclerAdapter adapter;
    private List<ShowItem> showItems;
    /**
     * True when the second row (active plus resting) is chosen; it stays false until initData
     * reads the stored preference.
     */
    private boolean currentCaloriesType;


    public SettingAdvancedCaloriesTypeUI(Context context) {
        super(context);

    }

    @Override
    public void init() {
        // At this point currentCaloriesType still holds its default false, so these rows are
        // rebuilt once initData runs.
        initShowItemList();
        initView();
    }

    @Override
    public void initData() {
        initDataFromSp();
        updateShowItemList();
        initDataFromWatch();
    }

    private void initDataFromSp() {
        currentCaloriesType = pvSpCall.getCaloriesType();
        LogUtil.i(TAG, "63--6f 60: currentCaloriesType: " + currentCaloriesType);
    }

    private void initDataFromWatch() {
        // Only devices without isSupportProtocolSet ask the watch, and only while it is connected;
        // the reply comes back as GET_CALORIES_TYPE in onBluetoothSuccess.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet) {
            if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                pvBluetoothCall.getCaloriesType(pvBluetoothCallback);
            }
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class, false);
    }

    @Override
    public void goSave() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            DialogUtil.showLoadingDialog(context, true);
            // The result of this write comes back as SET_CALORIES_TYPE in onBluetoothSuccess or
            // onBluetoothFail.
            pvBluetoothCall.setCaloriesType(pvBluetoothCallback, currentCaloriesType);
            LogUtil.i(TAG, "63--6f 60: currentCaloriesType: " + currentCaloriesType);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType commandType) {
        if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_CALORIES_TYPE) {
            ViewUtil.showToastSuccess(context);
            LogUtil.i(TAG, "设置卡路里类型成功");
            goBack();
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_CALORIES_TYPE) {
            // The read reply is not parsed here; the value is re-read from stored preferences, so
            // the shown choice is whatever the preferences hold once the command reports success.
            initDataFromSp();
            LogUtil.i(TAG, "获取卡路里类型成功");
            updateShowItemList();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType commandType) {
        if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_CALORIES_TYPE) {
            LogUtil.i(TAG, "设置卡路里类型失败");
            ViewUtil.showToastFailed(context);
            // On failure the shown choice is reloaded from stored preferences.
            initDataFromSp();
            updateShowItemList();
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_CALORIES_TYPE";
    }

    private void initShowItemList() {
        // Rows are appended in a fixed order, index 0 active only and index 1 active plus resting,
        // which the click handler relies on. The two values are always opposite: with the flag
        // false the rows get 0 and 1, and with it true they get 1 and 0.
        showItems = ToolUtil.initList(showItems);
        ShowItem activeCaloriesItem = new ShowItem(context.getString(R.string.s_active_calories), currentCaloriesType ? 1 : 0);
        showItems.add(activeCaloriesItem);
        // The device configuration decides whether the active row is shown; setting showView after
        // add still affects the listed row because the list holds the same object.
        activeCaloriesItem.showView = DeviceConfig.INSTANCE.uiActiveCaloriesType;
        showItems.add(new ShowItem(context.getString(R.string.s_active_resting_calories), !currentCaloriesType ? 1 : 0));
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        RecyclerView rv_setting = ViewUtil.returnRecyclerView(context, middle);
        adapter = new SettingTypeRecyclerAdapter();
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {

            @Override
            public void onItemClick(View view, int item) {
                // The tapped row is ticked: the first row is ticked when the flag is false, the
                // second when it is true.
                currentCaloriesType = item == 1;
                updateShowItemList();
            }

            @Override
            public void onToggleClick(View view, int pointer) {

            }
        });
    }

    private void updateShowItemList() {
        initShowItemList();
        // adapter is null until initView runs, so a rebuild before then only refreshes showItems.
        if (adapter != null)
            adapter.addDatas(showItems);
    }

}
