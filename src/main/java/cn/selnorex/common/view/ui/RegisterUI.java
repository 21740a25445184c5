/*
 * Registration screen that validates an email and password, requires the agreement checkbox, and
 * sends a register request. A successful response clears all screens, the device config, database
 * selection and phone files, then opens the profile-name screen with a UserInfo holding the new
 * credentials. The screen can be opened with a bundle carrying USER_INFO, whose email and password
 * prefill the fields. Third-party sign-in works as on the login screen, and activity results are
 * forwarded to the shared third-party presenter.
 */
package cn.selnorex.common.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.profile.MyProfileNameUI;
import cn.selnorex.common.view.ui.widget.EditUnitLayout;
import cn.selnorex.presenter.implement.PThirdPartyLoginShare;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.interfaces.PVThirdPartyLoginShare;
import cn.selnorex.presenter.interfaces.PVThirdPartyLoginShareCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import org.litepal.LitePal;

public class RegisterUI extends BaseUI {
    private static final String TAG = "RegisterUI";

    /**
     * Read from the incoming bundle in initData, rebuilt from the fields in doRegister, and
     * created by the third-party callback when absent.
     */
    private UserInfo userInfo;
    private EditText et_sign_email;
    private EditText et_sign_password;
    private CheckBox cb_register_agree;
    private EditUnitLayout eul_register;
    private PVThirdPartyLoginShare pvThirdPartyLoginShare;
    private PVThirdPartyLoginShareCallback pvThirdPartyLoginShareCallback;

    public RegisterUI(Context context) {
        super(context);
        pvThirdPartyLoginShare = PThirdPartyLoginShare.INSTANCE;
        // Same handling as on the login screen: only a new third-party user is sent to ActivityUI,
        // with isThirdPartyLogin set in the UserInfo.
        pvThirdPartyLoginShareCallback = new PVThirdPartyLoginShareCallback() {

            @Override
            public void onLoginSuccess(boolean isNew) {
                if (isNew) {
                    DialogUtil.closeDialog();
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    userInfo.isThirdPartyLogin = true;
                    initBundle();
                    UIManager.INSTANCE.changeUI(ActivityUI.class, bundle, false);
                }
            }

            @Override
            public void onLoginFail() {
                DialogUtil.showTipDialog((Activity) RegisterUI.this.context, R.string.s_failed);
            }
        };
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_register, null);
        cb_register_agree = (CheckBox) middle.findViewById(R.id.cb_register_agree);
        eul_register = (EditUnitLayout) middle.findViewById(R.id.eul_register);
        et_sign_email = eul_register.getEditTextSignEmail();
        et_sign_password = eul_register.getEditTextSignPassword();
        setOnClickListener(
                //main
                middle.findViewById(R.id.ll_register_main),
                middle.findViewById(R.id.tv_register_policy_website),
                //register
                middle.findViewById(R.id.btn_register),
                //第三方登录
                middle.findViewById(R.id.iv_sign_facebook),
                middle.findViewById(R.id.iv_sign_twitter),
                middle.findViewById(R.id.iv_sign_google),
                cb_register_agree);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_register_main:
                AppUtil.closeInputMethod(context, et_sign_email);
                break;
            case R.id.btn_register:
                // Checks run in order: format, agreement checkbox, then email length; each failing
                // check stops the click. The length limit applies after trimming, e.g. a
                // 256-character email shows s_email_length_long while exactly 255 passes.
                String email = et_sign_email.getText().toString().trim();
                String password = et_sign_password.getText().toString();
                if (ToolUtil.checkEmailAndPasswordType(context, email, password)) {
                    if (!cb_register_agree.isChecked()) {
                        ViewUtil.showToast(context, R.string.s_confirm_policy);
                        return;
                    }
                    if (email.length() > 255) {
                        ViewUtil.showToast(context, R.string.s_email_length_long);
                        return;
                    }
                    AppUtil.closeInputMethod(context, et_sign_email);
                    if (ToolUtil.showNetResult(context)) {
                        DialogUtil.showLoadingDialog(context, true);
                        //注册
                        pvServerCall.register(email, password, 111, pvServerCallback);
                    }
                }
                break;
            case R.id.tv_register_policy_website:
                //注册:服务协议
                LogUtil.i(TAG, "注册:服务协议");
                // The address is fixed and opens the service agreement; it does not depend on
                // anything entered.
                ToolUtil.goToWebsite(context, "https://privacy.example/privacyNew.html?url=http://www.vendor.example&&name=Sample%20App&&email=dev@mail.example&&service=serviceAgreement&&language=201&company=Vendor");
                break;
            case R.id.iv_sign_facebook:
                DiffUIFromCustomTypeUtil.startThirdAppLogin(context, 0, pvThirdPartyLoginShare, pvThirdPartyLoginShareCallback);
                break;
            case R.id.iv_sign_twitter:
                DiffUIFromCustomTypeUtil.startThirdAppLogin(context, 1, pvThirdPartyLoginShare, pvThirdPartyLoginShareCallback);
                break;
            case R.id.iv_sign_google:
                DiffUIFromCustomTypeUtil.startThirdAppLogin(context, 2, pvThirdPartyLoginShare, pvThirdPartyLoginShareCallback);
                break;
            case R.id.cb_register_agree:
                // This checkbox is the agreement checked before registering, yet toggling it also
                // writes the save-password preference that LoginUI reads.
                pvSpCall.setIsSavePassword(cb_register_agree.isChecked());
                eul_register.goneEditBg();
                break;
        }
    }

    @Override
    public void initData() {
        eul_register.setShowType(0);
        // With no bundle, userInfo and the checkbox are reset; with one, the checkbox keeps its
        // state. A bundle without USER_INFO yields a null userInfo, so both fields are emptied.
        // The bundle is not cleared here, so initBundle later adds to it.
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("USER_INFO");
        } else {
            userInfo = null;
            cb_register_agree.setChecked(false);
        }
        et_sign_email.setText(userInfo != null ? userInfo.email : "");
        et_sign_password.setText(userInfo != null ? userInfo.password : "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //提供给第三方登录使用
        PThirdPartyLoginShare.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void goBack() {
        userInfo = null;
        // Clearing the bundle before leaving means a later visit with no new data starts with
        // empty fields and an unchecked box.
        bundle = null;
        AppUtil.closeInputMethod(context, et_sign_email);
        UIManager.INSTANCE.changeUI(LoginUI.class, false);
    }

    @Override
    public void goSave() {
        UIManager.INSTANCE.changeUI(LoginUI.class);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        // The loading dialog is closed for any successful request before the type is checked.
        DialogUtil.closeDialog();
        if (requestType == PVServerCallback.RequestType.REGISTER) {
            LogUtil.i(TAG, "注册成功");
            doRegister();
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int error_code) {
        // Only register failures are handled: the base handling runs, then auto-login is switched
        // off; other request types are ignored here.
        if (requestType == PVServerCallback.RequestType.REGISTER) {
            super.onServerFail(requestType, error_code);
            LogUtil.i(TAG, "注册失败");
            pvSpCall.setAutoLogin(false);
        }
    }

    /**
     * 功能描述: 返回RegisterUI的id值
     */
    @Override
    public String getID() {
        return "REGISTER";
    }

    private void doRegister() {
        //注册成功,清除之前的数据,重置DeviceConfig
        UIManager.INSTANCE.clearAllUI();
        DeviceConfig.INSTANCE.setConfig("");
        // LitePal.useDefault switches LitePal back to its default database configuration.
        LitePal.useDefault();
        userInfo = new UserInfo();
        AppUtil.deletePhoneFile(context, pvSpCall);
        String email = et_sign_email.getText().toString().trim();
        String password = et_sign_password.getText().toString();
        userInfo.isThirdPartyLogin = false;
        userInfo.email = email;
        userInfo.password = password;
        // Stores false under first_register in preferences before leaving for the profile-name
        // screen.
        pvSpCall.setSPValue("first_register", false);
        initBundle();
        UIManager.INSTANCE.changeUI(MyProfileNameUI.class, bundle, false);
    }

    private void initBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Because initData leaves an incoming bundle in place, this overwrites the USER_INFO it
        // arrived with.
        bundle.putSerializable("USER_INFO", userInfo);
    }
}
