/*
 * Shows the unpair screen and carries out unpairing once the user confirms in a dialog.
 * Confirmation disconnects Bluetooth when the watch is connected, then unpairs locally when the
 * stored pair type is 1 or asks the server otherwise; server success and most server failures end
 * in the same local proUnPair step.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DiffUIFromDeviceTypeUtil;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

/**
 * Unpair
 *
 */
public class SettingConnectBindUnbindUI extends BaseUI {
    private static final String TAG = "SettingConnectBindUnbindUI";
    /**
     * next step
     */
    private Button btn_setting_connect_unbind_next;
    /**
     * Bracelet image
     */
    private ImageView iv_setting_connect_bind;

    public SettingConnectBindUnbindUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_connect_bind_unbind, null);
        btn_setting_connect_unbind_next = (Button) middle.findViewById(R.id.btn_setting_connect_unbind_next);
        iv_setting_connect_bind = (ImageView) middle.findViewById(R.id.iv_setting_connect_bind);
        setOnClickListener(btn_setting_connect_unbind_next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Next step
            case R.id.btn_setting_connect_unbind_next:
                // The same confirm dialog opens whatever the button label says; okCallBack below
                // does the work.
                ViewUtil.showUnbindDialog((Activity) context, AppUtil.updateAppName(context, R.string.s_unpair_capital), okCallBack);
                break;
            default:break;
        }
    }

    @Override
    public void initData() {
        DiffUIFromDeviceTypeUtil.updatePairUIBG(context, iv_setting_connect_bind,true);
        // A stored true for the current user's registration flag is reset to false on each visit;
        // false is left as is.
        boolean flagRegister = (boolean) pvSpCall.getSPValue("person_profile_register_" + pvSpCall.getUserInfoId(), 4);
        if (flagRegister) {
            pvSpCall.setSPValue("person_profile_register_" + pvSpCall.getUserInfoId(), !flagRegister);
        }
        // The label shows Unpair when the watch is bound and Start pairing otherwise.
        btn_setting_connect_unbind_next.setText(ToolUtil.checkWatchBindState() ? R.string.s_unpair : R.string.s_start_pairing);
    }


    @Override
    public void goBack() {
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        // The loading dialog shown before the server request is closed for every successful
        // response, not only UN_PAIR.
        DialogUtil.closeDialog();
        // Server-side back
        if (requestType == PVServerCallback.RequestType.UN_PAIR) {
            proUnPair();
        }
    }


    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        super.onServerFail(requestType, errorCode);
        if (requestType == PVServerCallback.RequestType.UN_PAIR) {
            // Codes of 500 and above, except 8035, count as a real failure and only show a toast;
            // anything else is treated as already unbound. Example: 503 shows the toast, while 404
            // or 8035 run proUnPair.
            if((errorCode >= 500) && (errorCode != 8035)){
                LogUtil.i(TAG,"网络解绑失败");
                ViewUtil.showToastFailed(context,false);
            }else {
                LogUtil.i(TAG,"该设备已解绑");
                proUnPair();
            }

        }
    }

    @Override
    public String getID() {
        return "SETTING_CONNECT_BIND_UNBIND";
    }


    private void proUnPair() {
        LogUtil.i(TAG,"网络解绑成功");
        AppUtil.proUnpair(context,pvSpCall);
    }

    private DialogUtil.DialogOkCallBack okCallBack = new DialogUtil.DialogOkCallBack() {
        @Override
        public void onClickOK() {
            // The default of 2 sends a missing setting down the server path.
            int conType = (int) pvSpCall.getSPValue("internet_pair_type", 2);
            //unpair
            if (ToolUtil.checkWatchBluetoothConnType(context, pvBluetoothCall, false)) {
                pvBluetoothCall.disConnect();
            }
            // Unpair locally, or through the server
            if(1 == conType){
                proUnPair();
            }else if (ToolUtil.showNetResult(context)) {
                DialogUtil.showLoadingDialog(context, true);
                pvServerCall.unPair(pvServerCallback);
            }
        }
    };
}
