/*
 * Login screen that fills the email and password fields from stored preferences, may log in
 * automatically, and sends the entered credentials to the server. A successful LOGIN response
 * triggers a paired-device request. When that second response arrives, the service reset, database
 * name and device config run, and the user goes to a bind screen or to ActivityUI depending on
 * whether a watch ID is stored. Third-party sign-in goes through a shared presenter whose callback
 * forwards new users to ActivityUI with a UserInfo in the bundle. The inherited bundle field
 * carries data both ways: initData consumes an incoming account ID, and initBundle adds the
 * UserInfo.
 */
package cn.selnorex.common.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.selnorex.common.R;
import cn.selnorex.common.device.DeviceConfig;
import cn.selnorex.common.device.DiffUIFromCustomTypeUtil;
import cn.selnorex.common.model.UserInfo;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.BuglyUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.activity.ActivityUI;
import cn.selnorex.common.view.ui.widget.EditUnitLayout;
import cn.selnorex.presenter.implement.PThirdPartyLoginShare;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.interfaces.PVThirdPartyLoginShare;
import cn.selnorex.presenter.interfaces.PVThirdPartyLoginShareCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

public class LoginUI extends BaseUI {
    private static final String TAG = "LoginUI";

    /**
     * Created only by the third-party callback when absent, and cleared in goBack; initBundle puts
     * it in the outgoing bundle.
     */
    private UserInfo userInfo;
    private PVThirdPartyLoginShare pvThirdPartyLoginShare;
    private PVThirdPartyLoginShareCallback pvThirdPartyLoginShareCallback;

    private CheckBox cb_login_agree;
    private EditUnitLayout eul_login;
    private EditText et_sign_email;
    private EditText et_sign_password;

    public LoginUI(Context context) {
        super(context);
        pvThirdPartyLoginShare = PThirdPartyLoginShare.INSTANCE;
        // onLoginSuccess acts only when isNew is true; for a returning user it neither closes the
        // dialog nor navigates. isThirdPartyLogin is set before initBundle so the flag travels
        // inside the serialized UserInfo.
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
                // The cast requires the context given to the constructor to be an Activity; any
                // other Context throws ClassCastException here.
                DialogUtil.showTipDialog((Activity) LoginUI.this.context, R.string.s_failed);
            }
        };
    }

    @Override
    public void init() {
        //主视图
        middle = (ViewGroup) View.inflate(context, R.layout.ui_login, null);
        //保存密码
        cb_login_agree = (CheckBox) middle.findViewById(R.id.cb_login_agree);
        // The email and password fields come from the EditUnitLayout, so init must run before
        // initData, onClick or login touch them.
        eul_login = (EditUnitLayout) middle.findViewById(R.id.eul_login);
        et_sign_email = eul_login.getEditTextSignEmail();
        et_sign_password = eul_login.getEditTextSignPassword();
        //设置监听
        setOnClickListener(
                middle.findViewById(R.id.ll_login_main),
                middle.findViewById(R.id.btn_login),
                middle.findViewById(R.id.tv_login_forgot_password),
                //第三方登录:facebook,twitter,google.
                middle.findViewById(R.id.iv_sign_facebook),
                middle.findViewById(R.id.iv_sign_twitter),
                middle.findViewById(R.id.iv_sign_google),
                cb_login_agree
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login_main:
                //关闭软键盘
                AppUtil.closeInputMethod(context, et_sign_email);
                break;
            case R.id.btn_login:
                LogUtil.i(TAG, "登录");
                //点击登录,进行服务器登录
                login();
                break;
            case R.id.tv_login_forgot_password:
                LogUtil.i(TAG, "忘记密码");
                //点击"忘记密码",跳转到"忘记密码"页面
                bundle = new Bundle();
                bundle.putString("accountId", et_sign_email.getText().toString().trim());
                UIManager.INSTANCE.changeUI(ForgotPasswordUI.class, bundle, false);
                break;
            case R.id.iv_sign_facebook:
                //点击第三方登录图标,进行facebook的接入
                DiffUIFromCustomTypeUtil.startThirdAppLogin(context, 0, pvThirdPartyLoginShare, pvThirdPartyLoginShareCallback);
                break;
            case R.id.iv_sign_twitter:
                //点击第三方登录图标,进行twitter的接入
                DiffUIFromCustomTypeUtil.startThirdAppLogin(context, 1, pvThirdPartyLoginShare, pvThirdPartyLoginShareCallback);
                break;
            case R.id.iv_sign_google:
                //点击第三方登录图标,进行google的接入
                DiffUIFromCustomTypeUtil.startThirdAppLogin(context, 2, pvThirdPartyLoginShare, pvThirdPartyLoginShareCallback);
                break;
            case R.id.cb_login_agree:
                // The save-password flag is stored as soon as the box is toggled, before any
                // login; initData reads it back to decide whether the stored password is shown.
                pvSpCall.setIsSavePassword(cb_login_agree.isChecked());
                eul_login.goneEditBg();
                break;
        }
    }

    @Override
    public void initData() {
        // The stored email is always restored, but the stored password only when the save-password
        // flag is set, e.g. flag false with a saved password leaves the field empty. Auto-login
        // needs both stored values non-empty and runs before the bundle is read; login takes the
        // fields as they are at that moment, so an account ID applied afterward does not affect
        // it.
        eul_login.setShowType(0);
        //1.获取本地保存的邮箱和密码,并判断保存密码是否勾选以及是否自动登录
        String email = pvSpCall.getEmail();
        LogUtil.i(TAG, "email: " + email);
        String password = pvSpCall.getPassword();
        boolean isSavePassword = pvSpCall.getIsSavePassword();
        et_sign_email.setText(TextUtils.isEmpty(email) ? "" : email);
        et_sign_password.setText(isSavePassword ? (TextUtils.isEmpty(password) ? "" : password) : "");
        cb_login_agree.setChecked(isSavePassword);
        boolean autoLogin = pvSpCall.getAutoLogin();
        if (autoLogin && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            login();
        }
        //2.若传入了邮箱,则显示该邮箱.
        if (bundle != null) {
            email = bundle.getString("accountId");
            if (!TextUtils.isEmpty(email)) {
                et_sign_email.setText(email);
            }
            // Clearing the bundle makes the passed account ID apply once; a later initData shows
            // it again only if a new bundle is set.
            bundle = null;
        }
        AppUtil.closeInputMethod(context, et_sign_email);
    }

    @Override
    public void goBack() {
        // Clears the state shared with the third-party callback and initBundle before the exit
        // prompt, so later navigation starts from an empty bundle.
        userInfo = null;
        bundle = null;
        //退出前,关闭软键盘
        AppUtil.closeInputMethod(context, et_sign_email);
        ViewUtil.showExitApp((Activity) context);
    }

    @Override
    public void goSave() {
        // The save action on this screen opens registration.
        UIManager.INSTANCE.changeUI(RegisterUI.class);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        // Login is a two-step chain: the LOGIN response issues getPairDevice, and the loading
        // dialog stays open until GET_PAIR_DEVICE returns, the network check fails, or
        // onServerFail runs.
        if (requestType == PVServerCallback.RequestType.LOGIN) {
            LogUtil.i(TAG, "登录成功");
            // The email is taken from the input field, trimmed, not from the response; the second
            // value is empty.
            BuglyUtil.recordLoginInfo(context, et_sign_email.getText().toString().trim(), "");
            //服务器登录成功后,获取设备信息
            if (ToolUtil.showNetResult(context)) {
                pvServerCall.getPairDevice(pvSpCall.getDeviceType(), pvServerCallback);
            } else {
                DialogUtil.closeDialog();
            }
        } else if (requestType == PVServerCallback.RequestType.GET_PAIR_DEVICE) {
            LogUtil.i(TAG, "获取设备信息成功");
            DialogUtil.closeDialog();
            //重置NB服务
            Intent nbServiceIntent = new Intent();
            nbServiceIntent.putExtra("is_login", true);
            DiffUIFromCustomTypeUtil.resetNBService(context, nbServiceIntent, false);
            ToolUtil.setDatabaseName(pvSpCall);
            DeviceConfig.INSTANCE.setConfig(pvSpCall.getDeviceType());
            DiffUIFromCustomTypeUtil.isUpdateOTAInit(pvSpCall);
            //未绑定手表则进入绑定流程,否则进入主界面
            UIManager.INSTANCE.changeUI(TextUtils.isEmpty(pvSpCall.getWatchID()) ? DiffUIFromCustomTypeUtil.returnBackStartBindUI() : ActivityUI.class);
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int error_code) {
        // The dialog is closed for every failed request type, so a failure at either step of the
        // chain ends the wait.
        super.onServerFail(requestType, error_code);
        DialogUtil.closeDialog();
    }

    @Override
    public String getID() {
        return "LOGIN";
    }

    /**
     * 功能描述: 登录请求服务器
     */
    private void login() {
        // Only the email is trimmed; the password is sent exactly as typed, and only its length is
        // logged. Nothing is sent unless both the format check and the network check pass.
        String email = et_sign_email.getText().toString().trim();
        String password = et_sign_password.getText().toString();
        LogUtil.i(TAG, "密码长度:" + password.length());
        //判断邮箱和密码格式是否正确
        if (ToolUtil.checkEmailAndPasswordType(context, email, password)) {
            AppUtil.closeInputMethod(context, et_sign_email);
            //判断网络连接类型,并提示用户联网
            if (ToolUtil.showNetResult(context)) {
                DialogUtil.showLoadingDialog(context, true);
                pvServerCall.login(email, password, pvServerCallback);
            }
        }
    }


    /**
     * An existing bundle is reused, so keys already in it travel along with USER_INFO.
     */
    private void initBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        //向下一界面传递UserInfo
        bundle.putSerializable("USER_INFO", userInfo);
    }
}
