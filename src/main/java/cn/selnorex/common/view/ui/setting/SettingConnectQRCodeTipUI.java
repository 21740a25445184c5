/*
 * Shows the instruction image for QR-code pairing, themed per device type, and a scan button.
 * Tapping it opens the QR scan screen only after location permission, Bluetooth and location
 * service checks pass in turn. Back returns to the open-Bluetooth tip screen.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

/**
 * 二维码配对做一个提示界面
 */
public class SettingConnectQRCodeTipUI extends BaseUI {

    private static final String TAG = "SettingConnectQRCodeTipUI";
    private ImageView iv_setting_connect_qr_code_tip;

    public SettingConnectQRCodeTipUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_open_device_qrcode_tip, null);
        iv_setting_connect_qr_code_tip = (ImageView) middle.findViewById(R.id.iv_setting_connect_qr_code_tip);
        setOnClickListener(middle.findViewById(R.id.btn_setting_connect_open_scanning));
    }

    @Override
    public void onClick(View v) {
        // The checks are nested, so a failed permission check skips the Bluetooth and location
        // checks. Only when all three pass does the scan screen open; the scan button is the only
        // view registered for clicks.
        if(DeviceUtil.checkGPSPermission(context)){
            if(DeviceUtil.checkBluetoothStatus(context,context.getResources().getString(R.string.s_bluetooth_not_supported))){
                if (AppUtil.checkGPSStatus(context, true)) {
                    UIManager.INSTANCE.changeUI(SettingConnectQRCodePairUI.class);
                }
            }
        }

    }

    @Override
    public void initData() {
        super.initData();
        // After the base setup, the tip image is replaced with the one for the current device
        // type.
        DiffUIFromDeviceTypeUtil.updatePairUIBG(context, iv_setting_connect_qr_code_tip);
    }

    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingConnectOpenBluetoothTipUI.class);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        // Server success on this screen is only logged, and super is not called.
        LogUtil.i(TAG, "onServerSuccess: 绑定成功");
    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_OPEN_DEVICE_QR_CODE_TIP";
    }
}
