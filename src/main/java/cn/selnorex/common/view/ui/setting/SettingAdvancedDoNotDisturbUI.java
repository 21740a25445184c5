/*
 * Edits the watch's do-not-disturb setting: an on/off flag sw plus a start and an end time held as
 * four hour and minute fields. initData loads these from preferences, redraws, and asks the watch
 * through DiffNotUIFromDeviceTypeUtil, which also supplies the per-device row layout and the write
 * command that goSave uses. The toggle flips sw, and on devices with uiNotDisturbTimeSetting a tap
 * on row 1 or later opens a wheel dialog that edits the start or end time. Replies to either the
 * do-not-disturb or the switch commands redraw from preferences after a read, or return to the
 * advanced settings screen after a successful write.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffNotUIFromDeviceTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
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

import java.util.List;

/**
 * 设置免打扰
 */

public class SettingAdvancedDoNotDisturbUI extends BaseUI {
    private static final String TAG = "SettingAdvancedDoNotDisturbUI";
    /**
     * Local edits to these five fields exist only on screen until goSave sends them; any read
     * reply reloads them from preferences.
     */
    private boolean sw = false;
    private int sHour;
    private int sMin;
    private int eHour;
    private int eMin;
    private SettingTypeRecyclerAdapter adapter;
    private List<ShowItem> showItems;
    /**
     * These lists fill the time dialog's wheels; the chosen entries are parsed back with
     * Integer.parseInt, so each entry must be a plain number.
     */
    private List<String> hourList;
    private List<String> minList;
    private RecyclerView rv_setting;

    public SettingAdvancedDoNotDisturbUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        initList();
        initView();
    }

    @Override
    public void initData() {
        initDataFromSp();
        updateShowItemList();
        initDataFromWatch();
    }

    private void initDataFromSp() {
        sw = DiffNotUIFromDeviceTypeUtil.updateDoNotDisturbGetSp(pvSpCall);
        sHour = pvSpCall.getDoNotDisturbStartHour();
        sMin = pvSpCall.getDoNotDisturbStartMin();
        eHour = pvSpCall.getDoNotDisturbEndHour();
        eMin = pvSpCall.getDoNotDisturbEndMin();
    }


    private void updateShowItemList() {
        initShowItemList();

        if (adapter != null)
            adapter.addDatas(showItems);
    }

    private void initDataFromWatch() {
        DiffNotUIFromDeviceTypeUtil.updateDoNotDisturbGetOrder(context, pvBluetoothCall, pvBluetoothCallback);
    }

    private void initShowItemList() {
        // The row layout and its labels depend on the device and come from
        // DiffUIFromDeviceTypeUtil.
        showItems = DiffUIFromDeviceTypeUtil.updateDoNotDisturbList(showItems, sw, sHour, sMin, eHour, eMin);
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingAdvancedSettingUI.class);
    }

    @Override
    public void goSave() {
        if (ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)) {
            DialogUtil.showLoadingDialog(context, true);
            DiffNotUIFromDeviceTypeUtil.updateDoNotDisturbSetOrder(context, sw, sHour, sMin, eHour, eMin, pvBluetoothCall, pvBluetoothCallback);
        }
    }


    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType commandType) {
        if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_DO_NOT_DISTURB) {
            LogUtil.i(TAG, "设置免打扰成功");
            ViewUtil.showToastSuccess(context);
            goBack();
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_DO_NOT_DISTURB) {
            DialogUtil.closeDialog();
            initDataFromSp();
            updateShowItemList();
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_SWITCH) {
            LogUtil.i(TAG, "获取开关设置项成功");

            // For this device type, every switch read reply inverts the stored raise-to-wake
            // preference before the rows are reloaded.
            if("L38I_OEM1_Portronics".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())){
                 boolean isGetRaise=pvSpCall.getRaiseWakeSwitch();
                 pvSpCall.setRaiseWakeSwitch(!isGetRaise);
            }

            DialogUtil.closeDialog();
            initDataFromSp();
            updateShowItemList();
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            LogUtil.i(TAG, "设置免打扰成功");


            // The same inversion happens on a switch write reply for this device type.
            if("L38I_OEM1_Portronics".equals(DiffUIFromDeviceTypeUtil.returnDeviceType())){
                boolean isGetRaise=pvSpCall.getRaiseWakeSwitch();
                pvSpCall.setRaiseWakeSwitch(!isGetRaise);
            }

            ViewUtil.showToastSuccess(context);
            goBack();

        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType commandType) {
        // Write failures only log and show a toast; the local values stay as edited and the screen
        // remains open.
        if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_DO_NOT_DISTURB) {
            LogUtil.i(TAG, "设置免打扰失败");
            ViewUtil.showToastFailed(context);
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_DO_NOT_DISTURB) {
            DialogUtil.closeDialog();
            LogUtil.i(TAG, "获取免打扰失败");
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_SWITCH) {
            DialogUtil.closeDialog();
            LogUtil.i(TAG, "获取开关项成功");
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            LogUtil.i(TAG, "设置免打扰失败");
            ViewUtil.showToastFailed(context);
        }
    }

    @Override
    public String getID() {
        return "SETTING_DO_NOT_DISTURB";
    }

    private void initList() {
        hourList = ToolUtil.returnHourList(true);
        minList = ToolUtil.returnMinuteList();

        initShowItemList();
    }


    private void initView() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_custom, null);
        rv_setting = ViewUtil.returnRecyclerView(context, middle);
        adapter = new SettingTypeRecyclerAdapter();
        adapter.setOnItemClickListener(new OnMemberItemClickListener() {

            @Override
            public void onItemClick(View view, int item) {

                if (DeviceConfig.INSTANCE.uiNotDisturbTimeSetting) {
                    // Row 0 is not a time row; row 1 edits the start time and any higher row the
                    // end time. Nothing opens when the device has no time setting.
                    if (item != 0) {
                        showTimeDialog(item);
                    }
                }


            }

            @Override
            public void onToggleClick(View view, int pointer) {
                // Only the local flag changes here; the watch is updated when goSave runs.
                sw = !sw;
                updateShowItemList();
            }
        });
        rv_setting.setAdapter(adapter);
    }

    private void showTimeDialog(final int item) {


        // The dialog opens on the hour and minute of the side being edited; the middle wheel gets
        // a null list and index 0.
        DialogUtil.showWheelCustomDialog((Activity) context, hourList, item == 1 ? sHour : eHour, null, 0, minList, item == 1 ? sMin : eMin, new WheelCustomDialog.OnWheelDialogStatusClickListener() {
            // These are copies taken when the dialog opens, so scrolling changes nothing until OK,
            // and cancelling leaves the fields as they were.
            private int tempSHour = sHour;
            private int tempEHour = eHour;
            private int tempSMin = sMin;
            private int tempEMin = eMin;

            @Override
            public void endSelect(View wheelView, int scrollToPos, String content) {
                // The wheel's tag tells which column moved: 0 is the hour, 1 the unused middle
                // column, 2 the minute. For example, editing row 1 and stopping the hour wheel on
                // "22" sets tempSHour to 22.
                int flag = (Integer) wheelView.getTag();
                switch (flag) {
                    case 0:
                        if (item == 1)
                            tempSHour = Integer.parseInt(content);
                        else
                            tempEHour = Integer.parseInt(content);
                        break;

                    case 1:
                        break;

                    case 2:
                        if (item == 1) {
                            tempSMin = Integer.parseInt(content);
                        } else {
                            tempEMin = Integer.parseInt(content);
                        }
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onOkWheelStatusClick() {
                // All four values are committed together, and the side not being edited keeps the
                // value it had when the dialog opened. Continuing the example, OK sets sHour to
                // 22, leaves sMin, eHour and eMin unchanged, and redraws.
                sHour = tempSHour;
                eHour = tempEHour;
                sMin = tempSMin;
                eMin = tempEMin;
                updateShowItemList();

            }
        });
    }
}
