/*
 * Shows a two-row choice for the watch's power-off mode, keeps the choice in the mode field and
 * writes it to the watch on save. initData reads the stored value through pvSpCall and draws the
 * rows at once. Unless the device config says protocol setting is supported, it then asks the
 * watch for the mode over Bluetooth. Tapping a row only changes mode and redraws. goSave sends
 * mode behind a loading dialog. The Bluetooth callbacks return to the advanced settings screen
 * after a successful set, and redraw from stored preferences after a successful get or a failed
 * set.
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

public class SettingAdvancedPowerOffModeUI extends BaseUI {


    private RecyclerView rv_setting;
    private SettingTypeRecyclerAdapter adapter;
    private List<ShowItem> showItems;
    /**
     * 关机模式 1手表运行中--后台模式 0手表运行中--运动追踪模式
     */
    private int mode;
    private String TAG = SettingAdvancedPowerOffModeUI.class.getSimpleName();

    public SettingAdvancedPowerOffModeUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The rows are built here before the view exists; the adapter only receives them later,
        // through updateView.
        initShowItemList();
        initView();
    }


    private void initShowItemList() {
        // Runs from init and from every updateView, so mode must already hold the value to show.
        showItems = ToolUtil.initList(showItems);
        showItems.add(new ShowItem(context.getString(R.string.s_hands_running), mode));  //手表运行中--后台模式
        // The second row carries the opposite flag to the first: mode 1 gives rows 1 and 0, mode 0
        // gives 0 and 1. Because the test is mode > 0, a negative value also gives the second row
        // 1.
        showItems.add(new ShowItem(context.getString(R.string.s_hands_running_activity_tracking), mode > 0 ? 0 : 1));  //手表运行中--运动追踪模式
    }

    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
        // The null check keeps an existing adapter if initView runs again, while a fresh layout
        // and RecyclerView are inflated each time.
        if (adapter == null) {
            adapter = new SettingTypeRecyclerAdapter();
        }
        rv_setting.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped item is ticked: position 0 gives 0 and position 1 gives 1.
                mode = position == 0 ? 0 : 1;
                // Only the rows are redrawn; nothing reaches the watch until goSave.
                updateView();
            }

            @Override
            public void onToggleClick(View v, int position) {

            }
        });
    }

    private void updateView() {
        initShowItemList();
        if (adapter != null) {
            // Skipped until initView has created the adapter.
            adapter.addDatas(showItems);
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_POWER_OFF_MODE";
    }

    @Override
    public void initData() {
        initDataFromSp();
        updateView();
        // The stored value is shown first; a requested watch value arrives later in
        // onBluetoothSuccess with GET_POWER_OFF_MODE.
        initDataFromWatch();
    }

    private void initDataFromSp() {
        mode = pvSpCall.getPowerOffMode();
    }

    private void initDataFromWatch() {
        // 支持协议设置时，不通过蓝牙获取
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            pvBluetoothCall.getPowerOffMode(pvBluetoothCallback);
        }
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
    }


    @Override
    public void goSave() {
        // Without a connected watch nothing is sent and no loading dialog appears.
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            DialogUtil.showLoadingDialog(context, true);
            pvBluetoothCall.setPowerOffMode(pvBluetoothCallback, mode);
        }
    }


    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_POWER_OFF_MODE) {
            ViewUtil.showToastSuccess(context);
            LogUtil.i(TAG, "设置关机模式成功");
            UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_POWER_OFF_MODE) {
            // The new value is taken from pvSpCall, not from the callback, so the rows show
            // whatever the preferences hold after the get.
            initDataFromSp();
            updateView();
            LogUtil.i(TAG, "获取关机模式成功");
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_POWER_OFF_MODE) {
            LogUtil.i(TAG, "设置关机模式失败");
            ViewUtil.showToastFailed(context);
            // A failed set puts the rows back to the stored value, dropping the unsaved tap.
            initDataFromSp();
            updateView();
        }
    }
}
