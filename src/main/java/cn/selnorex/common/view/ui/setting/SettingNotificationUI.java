/*
 * Shows a master switch and seven notification switches (call, missed call, SMS, social, email,
 * calendar and the dis button, which mirrors the Anti switch) and keeps them in step with the
 * watch. initData may ask the watch for its switch and shock settings. It then fills the buttons
 * from the stored values in pvSpCall and attaches this class as their listener. Each item change
 * sends one setSwitchSetting command, while the master switch only sets all seven items, which
 * then send their own commands. In the reply handlers, a GET_SWITCH reply refreshes the buttons
 * from stored values, and SET_SWITCH or any failure closes the progress dialog with a toast.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

/**
 * Registered as the checked-change listener of all eight buttons; onCheckedChanged tells them
 * apart by view id.
 */
public class SettingNotificationUI extends BaseUI implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SettingNotificationUI";
    private LinearLayout layoutAll;
    private ToggleButton tbItemSwitchAll;
    private ToggleButton tbItemSwitchCall;
    private ToggleButton tbItemSwitchCalled;
    private ToggleButton tbItemSwitchSms;
    private ToggleButton tbItemSwitchSocial;
    private ToggleButton tbItemSwitchEmail;
    private ToggleButton tbItemSwitchCalendar;
    private ToggleButton tbItemSwitchDis;

    public SettingNotificationUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_notification, null);
        layoutAll = (LinearLayout) middle.findViewById(R.id.layout_all);
        tbItemSwitchAll = (ToggleButton) middle.findViewById(R.id.tb_item_switch_all);
        tbItemSwitchCall = (ToggleButton) middle.findViewById(R.id.tb_item_switch_call);
        tbItemSwitchCalled = (ToggleButton) middle.findViewById(R.id.tb_item_switch_called);
        tbItemSwitchSms = (ToggleButton) middle.findViewById(R.id.tb_item_switch_sms);
        tbItemSwitchSocial = (ToggleButton) middle.findViewById(R.id.tb_item_switch_social);
        tbItemSwitchEmail = (ToggleButton) middle.findViewById(R.id.tb_item_switch_email);
        tbItemSwitchCalendar = (ToggleButton) middle.findViewById(R.id.tb_item_switch_calendar);
        tbItemSwitchDis = (ToggleButton) middle.findViewById(R.id.tb_item_switch_dis);
    }

    @Override
    public void initData() {
        // The watch is queried only when DeviceConfig reports no protocol-set support and a watch
        // is connected; otherwise the buttons show only the stored values.
        if (!DeviceConfig.INSTANCE.isSupportProtocolSet && ToolUtil.checkWatchBluetoothConn(context, pvBluetoothCall)){
            /**
             * 获取手表消息通知开关
             */
            pvBluetoothCall.getSwitchSetting(pvBluetoothCallback);
            boolean needGetShockMode = true;
            // One device type listed here skips the shock-mode request; any other type asks for
            // it.
            switch (DiffUIFromDeviceTypeUtil.returnDeviceType()) {
                case "L38I_OEM1_Portronics":
                    needGetShockMode = false;
                    break;
            }
            if (needGetShockMode){
                /*
                    获取手表通知震动
                 */
                pvBluetoothCall.getShockMode(pvBluetoothCallback);
            }

        }
        // Buttons are filled before initListener attaches this class to the item buttons, so
        // filling them here sends no commands.
        initShowItemList();
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        // The master row is hidden for the device type checked here, but every listener, the
        // master's included, is attached for all types.
        if ("L28T".equals(PSP.INSTANCE.getDeviceType())){
            // L28T 没有总开关
            layoutAll.setVisibility(View.GONE);
        }
            tbItemSwitchAll.setOnCheckedChangeListener(this);
            tbItemSwitchCall.setOnCheckedChangeListener(this);
            tbItemSwitchCalled.setOnCheckedChangeListener(this);
            tbItemSwitchSms.setOnCheckedChangeListener(this);
            tbItemSwitchSocial.setOnCheckedChangeListener(this);
            tbItemSwitchEmail.setOnCheckedChangeListener(this);
            tbItemSwitchCalendar.setOnCheckedChangeListener(this);
            tbItemSwitchDis.setOnCheckedChangeListener(this);
    }


    /**
     * 初始化从手表中拿的数据
     */
    private void initShowItemList() {
        // The master listener is detached while its state is set, so showing stored values never
        // runs unifyToggle, e.g. six switches on and one off leaves the master off without turning
        // the six off.
        tbItemSwitchAll.setOnCheckedChangeListener(null);
        // The master shows on only when all seven stored switches are on.
        if ( pvSpCall.getCallSwitch()
                && pvSpCall.getMissCallSwitch()
                && pvSpCall.getSMSSwitch()
                && pvSpCall.getSocialSwitch()
                && pvSpCall.getEmailSwitch()
                && pvSpCall.getCalendarSwitch()
                && pvSpCall.getAntiSwitch()) {
            tbItemSwitchAll.setChecked(true);
        } else {
            tbItemSwitchAll.setChecked(false);
        }
        tbItemSwitchAll.setOnCheckedChangeListener(this);
        tbItemSwitchCall.setChecked(pvSpCall.getCallSwitch());
        tbItemSwitchCalled.setChecked(pvSpCall.getMissCallSwitch());
        tbItemSwitchSms.setChecked(pvSpCall.getSMSSwitch());
        tbItemSwitchSocial.setChecked(pvSpCall.getSocialSwitch());
        tbItemSwitchEmail.setChecked(pvSpCall.getEmailSwitch());
        tbItemSwitchCalendar.setChecked(pvSpCall.getCalendarSwitch());
        tbItemSwitchDis.setChecked(pvSpCall.getAntiSwitch());
    }

    /**
     * 统一开关的状态
     *
     * @param flag
     */
    private void unifyToggle(boolean flag) {
        tbItemSwitchCall.setChecked(flag);
        tbItemSwitchCalled.setChecked(flag);
        tbItemSwitchSms.setChecked(flag);
        tbItemSwitchSocial.setChecked(flag);
        tbItemSwitchEmail.setChecked(flag);
        tbItemSwitchCalendar.setChecked(flag);
        tbItemSwitchDis.setChecked(flag);
    }




    /**
     * 初始化bundle中的数据
     */
    private void initBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.clear();
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public void onBluetoothSuccess(PVBluetoothCallback.BluetoothCommandType type) {
        switch (type) {
            case GET_SWITCH:
                LogUtil.i(TAG, "获取通知开关成功");
                // Runs after listeners are attached. Any item button whose state differs from the
                // stored value fires onCheckedChanged and sends that value to the watch.
                initShowItemList();
                break;
            // The shock-mode reply changes nothing on this screen; it is only logged.
            case GET_SHOCK_MODE:
                LogUtil.i(TAG, "获取震动模式成功");
                break;

            case SET_SWITCH:
                // Closes any progress dialog and confirms the change with a toast.
                DialogUtil.closeDialog();
                Toast.makeText(context, R.string.s_successful, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBluetoothFail(PVBluetoothCallback.BluetoothCommandType type) {
        // Every failed command, reads included, closes the dialog and shows the failure toast; the
        // buttons keep their changed state.
        DialogUtil.closeDialog();
        Toast.makeText(context, R.string.s_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getID() {
        return "SETTING_NOTIFICATION";
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Without a watch connection nothing is sent, the master switch included, and the button
        // is put back to its previous state.
        if (!ToolUtil.checkWatchBluetoothConn(context,pvBluetoothCall)){
            // The listener is detached so that putting the button back does not call this method
            // again.
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(!checked);
            compoundButton.setOnCheckedChangeListener(this);
            return;
        }
        switch (compoundButton.getId()) {
            // The master sends nothing itself; unifyToggle sets every item, and each item that
            // changes sends its own command. Item changes never update the master.
            case R.id.tb_item_switch_all:
                if (compoundButton.isChecked()) {
                    unifyToggle(true);
                } else {
                    unifyToggle(false);
                }
                break;
            case R.id.tb_item_switch_call:
                // Index 0 to 6 follows the order of the stored switches in initShowItemList;
                // ToolUtil.returnSwitchType turns it into the type sent with setSwitchSetting.
                int callType = ToolUtil.returnSwitchType(0);
                pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, callType, compoundButton.isChecked());
                break;
            case R.id.tb_item_switch_called:
                int calledType = ToolUtil.returnSwitchType(1);
                pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, calledType, compoundButton.isChecked());
                break;
            case R.id.tb_item_switch_sms:
                int smsType = ToolUtil.returnSwitchType(2);
                pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, smsType, compoundButton.isChecked());
                break;
            case R.id.tb_item_switch_social:
                int socialType = ToolUtil.returnSwitchType(3);
                pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, socialType, compoundButton.isChecked());
                break;
            case R.id.tb_item_switch_email:
                int emailType = ToolUtil.returnSwitchType(4);
                pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, emailType, compoundButton.isChecked());
                break;
            case R.id.tb_item_switch_calendar:
                int calendarType = ToolUtil.returnSwitchType(5);
                pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, calendarType, compoundButton.isChecked());
                break;
            case R.id.tb_item_switch_dis:
                int disType = ToolUtil.returnSwitchType(6);
                pvBluetoothCall.setSwitchSetting(pvBluetoothCallback, disType, compoundButton.isChecked());
        }
    }


}
