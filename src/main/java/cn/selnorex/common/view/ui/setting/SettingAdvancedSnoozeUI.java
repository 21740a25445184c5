/*
 * Lets the user pick a snooze interval of 1 to 20 minutes and send it to the watch. initData fills
 * the choice list and shows the stored value, then, on devices without isSupportProtocolSet, asks
 * the watch for its value, whose success reloads the stored one. Tapping the row opens a wheel
 * dialog that changes curMin only on OK; goSave sends curMin, and success shows a toast and
 * returns to the advanced settings screen.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.dialog.WheelCustomDialog;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置-小睡再提醒时间
 */
public class SettingAdvancedSnoozeUI extends BaseUI {
    private static final String TAG = "SettingAdvancedSnoozeUI";
    private TextView tv_item_value;
    private List<String> minList;
    /**
     * Minutes shown and sent; refreshView keeps it within 1 to 20 so it can index minList as
     * curMin - 1.
     */
    private int curMin = 1;

    public SettingAdvancedSnoozeUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_advanced_setting_snooze, null);
        tv_item_value = (TextView) middle.findViewById(R.id.tv_item_value_c);
        setOnClickListener(middle.findViewById(R.id.ll_parent));
    }

    /**
     * view点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        showHeartFrequency();
    }

    @Override
    public void initData() {
        getDataFromSp();
        getDataFromWatch();
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
    }

    @Override
    public void goSave() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            DialogUtil.showLoadingDialog(context, true);
            pvBluetoothCall.setSnoozeTime(pvBluetoothCallback, curMin);
        }
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_SNOOZE) {
            ViewUtil.showToastSuccess(context);
            goBack();
        } else if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.GET_SNOOZE) {
            refreshView();
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (bluetoothCommandType == PVBluetoothCallback.BluetoothCommandType.SET_SNOOZE) {
            ViewUtil.showToastFailed(context);
        }
    }

    @Override
    public String getID() {
        return "SETTING_ADVANCED_SETTING_SNOOZE";
    }



    private void getDataFromSp() {
        // Built once; entries are the strings "1" to "20", so position i holds i + 1 minutes.
        if (minList == null || minList.size() == 0) {
            minList = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                minList.add((i + 1) + "");
            }
        }
        refreshView();
    }

    public void getDataFromWatch() {
        // Only devices without isSupportProtocolSet ask the watch; others show the stored value
        // alone.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet) {
            if (!ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
                return;
            }
            pvBluetoothCall.getSnoozeTime(pvBluetoothCallback);
        }
    }

    private void refreshView() {
        curMin = pvSpCall.getSnoozeTime();
        // Clamp: 35 becomes 20, while 0 or a negative value becomes 10, so the wheel index curMin
        // - 1 stays within 0 to 19.
        curMin = curMin > 20 ? 20 : curMin;
        curMin = curMin <= 0 ? 10 : curMin;
        update();
    }


    /**
     * 显示小睡时间选择框
     */
    private void showHeartFrequency() {
        LogUtil.i(TAG, "curMin: " + curMin);
        // The wheel starts at curMin - 1; for curMin 5 that is index 4, the entry "5".
        DialogUtil.showWheelCustomDialog((Activity) context, null, 0, minList, curMin - 1, null, 0, new WheelCustomDialog.OnWheelDialogStatusClickListener() {
            // Captured when the dialog opens, so closing without OK leaves curMin unchanged;
            // nothing reaches the watch until goSave.
            private int tempCurMin = curMin;

            @Override
            public void onOkWheelStatusClick() {
                curMin = tempCurMin;
                update();
            }

            @Override
            public void endSelect(View v, int id, String text) {
                int tag = (int) v.getTag();
                // Only a view tagged 1 updates the choice; its text is parsed back into minutes.
                if (tag == 1) {
                    tempCurMin = Integer.valueOf(text);
                }
            }
        });
    }

    public void update() {
        tv_item_value.setText(String.valueOf(curMin));
    }
}
