/*
 * Shows a tip to turn on Bluetooth and, when the next button is pressed and every check passes,
 * moves on to the pairing screen that DeviceConfig selects.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.util.DeviceUtil;

/**
 * Turn on the Bluetooth tips
 *
 */
public class SettingConnectOpenBluetoothTipUI extends BaseUI {
    private static final String TAG="SettingConnectOpenBluetoothTipUI";
    public SettingConnectOpenBluetoothTipUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_open_bluetooth_tip,null);
        setOnClickListener(middle.findViewById(R.id.btn_setting_connect_open_bluetooth_next));
    }

    /**
     * The checks run in order and stop at the first failure: GPS permission, then Bluetooth, then
     * GPS enabled. Only then does isHandyBind pick the wristband pair screen, otherwise the QR
     * code tip.
     */
    @Override
    public void onClick(View v) {
        //Check the GPS permission, Bluetooth and GPS status
        if(DeviceUtil.checkGPSPermission(context) && DeviceUtil.checkBluetoothStatus(context, context.getResources().getString(R.string.s_bluetooth_not_supported)) &&
                AppUtil.checkGPSStatus(context,true)) {
            UIManager.INSTANCE.changeUI(DeviceConfig.INSTANCE.isHandyBind ?
                    SettingConnectWristBandPairUI.class : SettingConnectQRCodeTipUI.class);
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void goBack() {
        // Back navigation is left to DiffUIFromCustomTypeUtil rather than a fixed screen.
        DiffUIFromCustomTypeUtil.goBackStartBindUI();
    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_OPEN_BLUETOOTH_TIP";
    }
}
