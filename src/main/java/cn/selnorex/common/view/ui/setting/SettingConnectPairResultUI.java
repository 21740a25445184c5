/*
 * Shows the outcome of a device pairing attempt and routes the user onward. The outcome comes from
 * the "pairResult" flag in the incoming bundle. On success, initData also asks the server to
 * record the pairing and writes a status code under "internet_pair_type". failedTime allows one
 * automatic retry if that request fails. The buttons and goBack pick the next screen from the
 * stored result, the device configuration and the screen that opened this one.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

public class SettingConnectPairResultUI extends BaseUI {
    private static final String TAG = "SettingConnectPairResultUI";
    private LinearLayout ll_setting_connect_pair_result_success, ll_setting_connect_pair_result_fail;
    private ImageView iv_setting_connect_pair_fail, iv_setting_connect_pair_success;
    /**
     * Retry budget for the server pair request. It is set to 1 after a successful pairing and 0
     * after a failed one, so onServerFail re-sends at most once.
     */
    private int failedTime;
    private boolean isSuccessResult = false;

    public SettingConnectPairResultUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_pair_result, null);
        ll_setting_connect_pair_result_success = (LinearLayout) middle.findViewById(R.id.ll_setting_connect_pair_result_success);
        ll_setting_connect_pair_result_fail = (LinearLayout) middle.findViewById(R.id.ll_setting_connect_pair_result_fail);
        iv_setting_connect_pair_fail = (ImageView) middle.findViewById(R.id.iv_setting_connect_pair_fail);
        iv_setting_connect_pair_success = (ImageView) middle.findViewById(R.id.iv_setting_connect_pair_success);
        setOnClickListener(middle.findViewById(R.id.btn_setting_connect_pair_result_next), middle.findViewById(R.id.btn_setting_connect_pair_result_try_again));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_connect_pair_result_next:
                // 配对成功
                if (DeviceConfig.INSTANCE.uiAutomaticTime == 2) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putBoolean("isBindProcess",true);
                    UIManager.INSTANCE.changeUI(SettingAdvancedAutomaticTimeUI.class, bundle, false);
                } else {
                    UIManager.INSTANCE.changeUI(ActivityUI.class);
                }
                break;
            case R.id.btn_setting_connect_pair_result_try_again:
                // 配对失败
                goBack();
                break;
        }
    }

    /**
     * The pair request is sent only when ToolUtil.showNetResult reports a network. Otherwise no
     * request is made and the status key is set to 1 instead.
     */
    private void requestServer() {
        if (ToolUtil.showNetResult(context, false)) {
            pvServerCall.pair(pvServerCallback);
        } else {
            pvSpCall.setSPValue("internet_pair_type", 1);
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        super.onServerSuccess(requestType, response);
        // Only PAIR replies count here. The status key becomes 0 and failedTime drops, so a later
        // PAIR failure no longer matches the retry case.
        if (requestType == PVServerCallback.RequestType.PAIR) {
            pvSpCall.setSPValue("internet_pair_type", 0);
            failedTime--;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        if (requestType == PVServerCallback.RequestType.PAIR) {
            pvSpCall.setSPValue("internet_pair_type", 100);
            // The budget is spent before re-sending, so a second failure finds 0 and stops. For
            // example: 1, then a failure drops it to 0 and retries, then another failure gives no
            // retry.
            if (failedTime == 1) {
                failedTime--;
                requestServer();
            }
        }
    }

    @Override
    public void initData() {
        //根据不同机型更改主题
        if (bundle != null) {
            // Nothing is shown or requested without a bundle. Both result images are themed per
            // device type before either layout is made visible.
            DiffUIFromDeviceTypeUtil.updatePairResultUIBG(context, iv_setting_connect_pair_fail, false);
            DiffUIFromDeviceTypeUtil.updatePairResultUIBG(context, iv_setting_connect_pair_success, true);
            isSuccessResult = bundle.getBoolean("pairResult");
            if (isSuccessResult) {
                // The server pairing request and the OTA check run only for a successful result.
                requestServer();
                DiffUIFromCustomTypeUtil.isUpdateOTACheckNow();
            }
            failedTime = isSuccessResult ? 1 : 0;
            showResultView(isSuccessResult);
        }
    }

    private void showResultView(boolean isSuccess) {
        ll_setting_connect_pair_result_success.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        ll_setting_connect_pair_result_fail.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        if (!isSuccess) {
            // 配对失败，重置服务
            pvBluetoothCall.resetService();
        }
    }

    @Override
    public void goBack() {
        // lastUI is compared with a simple class name, so this is true only when the wristband tip
        // screen opened this one.
        boolean isWristBand = UIManager.INSTANCE.lastUI.equals(SettingConnectWristBandPairTipUI.class.getSimpleName());
        Class nextUIClass;
        if (isSuccessResult) {
            nextUIClass = "WNB11-A".equals(DiffUIFromDeviceTypeUtil.returnDeviceType()) ? SettingSosUI.class : ActivityUI.class;
        } else {
            // On failure, the L28T check wins. Otherwise the wristband pair screen is used only
            // when the user came from the wristband tip, and the QR scan screen is used in every
            // other case.
            nextUIClass = ToolUtil.deviceTypeIsL28T() ? SettingConnectWristBandPairUI.class : (isWristBand ? SettingConnectWristBandPairUI.class : SettingConnectQRCodePairUI.class);
        }
        UIManager.INSTANCE.changeUI(nextUIClass, false);
    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_PAIR_RESULT";
    }
}
