/*
 * Lets the user ask for a password reset by email. init inflates the layout, finds the email field
 * and wires the button, and initData must run after it because it writes into that field,
 * prefilling it from the incoming bundle or the stored email. onClick checks the trimmed address
 * and, when the network check passes, sends the reset request. A server success clears the stored
 * password and returns to the login screen.
 */
package cn.selnorex.common.view.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.widget.EditUnitLayout;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

/**
 * description：忘记密码UI
 */

public class ForgotPasswordUI extends BaseUI{
    private static final String TAG = "ForgotPasswordUI";

    private EditText et_sign_email;

    private String currentEmail;

    public ForgotPasswordUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_forgot_password,null);
        EditUnitLayout eul_register = (EditUnitLayout) middle.findViewById(R.id.eul_forgot_password);
        Button btn_forgot_password = (Button) middle.findViewById(R.id.btn_forgot_password);

        eul_register.setShowType(1);

        et_sign_email = eul_register.getEditTextSignEmail();

        setOnClickListener(btn_forgot_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_forgot_password:
                LogUtil.i(TAG,"重置我的密码");

                // Trimming before the empty check means input of only spaces is rejected as empty.
                currentEmail = et_sign_email.getText().toString().trim();
                if(TextUtils.isEmpty(currentEmail)){
                    ViewUtil.showToast(context,R.string.s_email_null);
                    return;
                }

                if(!FormatUtil.checkEmailFormat(currentEmail)){
                    ViewUtil.showToast(context,R.string.s_email_wrong);
                    return;
                }

                AppUtil.closeInputMethod(context,et_sign_email);
                // The loading dialog and the request go out only when showNetResult returns true;
                // otherwise the click ends with no request.
                if(ToolUtil.showNetResult(context)) {
                    DialogUtil.showLoadingDialog(context, true);
                    pvServerCall.forgetPassword(currentEmail, 111, pvServerCallback);
                }

                break;
        }
    }

    @Override
    public void initData() {
        // With a bundle present, only its accountId entry is used, even when that entry is absent,
        // and the stored email is then ignored.
        currentEmail = bundle == null?pvSpCall.getEmail():bundle.getString("accountId");
        et_sign_email.setText(currentEmail);
    }


    @Override
    public void goBack() {
        // Hands the same bundle back to the login screen without touching the stored password.
        UIManager.INSTANCE.changeUI(LoginUI.class,bundle,false);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        // Closes the loading dialog that onClick opened before the request.
        DialogUtil.closeDialog();
        LogUtil.i(TAG,"忘记密码请求成功");
        DialogUtil.showTipDialog((Activity) context,R.string.s_successful);
        pvSpCall.setPassword("");
        UIManager.INSTANCE.changeUI(LoginUI.class,bundle,false);
    }

    @Override
    public String getID() {
        return "FORGOT_PASSWORD";
    }
}
