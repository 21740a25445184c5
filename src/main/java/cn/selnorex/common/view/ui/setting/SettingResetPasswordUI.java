/*
 * Screen for changing the account password: it shows three password fields, checks them on save
 * and sends the change request to the server. The checks run in a fixed order: each field for
 * emptiness and inner spaces, then the old value against the stored password, the new/repeat
 * match, old differing from new, and finally length. The first failing check shows its toast and
 * stops the save. A drawer listener hides the keyboard on any drawer event, and a successful
 * server reply returns to SettingUI.
 */
package cn.selnorex.common.view.ui.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

public class SettingResetPasswordUI extends BaseUI {
    private static final String TAG = "SettingResetPasswordUI";
    private InputMethodManager imm;
    private EditText et_reset_password_old, et_reset_password_new, et_reset_password_repeat;

    public SettingResetPasswordUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_reset_password, null);
        et_reset_password_old = (EditText) middle.findViewById(R.id.et_reset_password_old);
        et_reset_password_new = (EditText) middle.findViewById(R.id.et_reset_password_new);
        et_reset_password_repeat = (EditText) middle.findViewById(R.id.et_reset_password_repeat);

        //侧边栏有任何变化时关闭输入法
        PublicVar.INSTANCE.getDrawer().addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                AppUtil.closeInputMethod(getContext(), et_reset_password_old);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                AppUtil.closeInputMethod(getContext(), et_reset_password_old);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                AppUtil.closeInputMethod(getContext(), et_reset_password_old);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                AppUtil.closeInputMethod(getContext(), et_reset_password_old);
            }
        });
    }

    @Override
    public String getID() {
        return "RESET_PASSWORD";
    }

    @Override
    public void initData() {
        //初始化数据
        et_reset_password_old.setText("");
        et_reset_password_new.setText("");
        et_reset_password_repeat.setText("");
        //获取输入法管理器
        if (imm == null) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public void goBack() {
        AppUtil.closeInputMethod(et_reset_password_new, imm);
        UIManager.INSTANCE.changeUI(SettingUI.class);
    }

    @Override
    public void goSave() {
        AppUtil.closeInputMethod(et_reset_password_new, imm);
        String oldPassword = et_reset_password_old.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ViewUtil.showToast(context,R.string.s_must_input_old_password);
            return;
        }
        // The value is already trimmed, so only inner spaces are left. Replacing each space with N
        // changes the string exactly when a space exists: "ab cd" becomes "abNcd", the two differ,
        // and the check fails.
        if(!oldPassword.equals(oldPassword.replaceAll(" ","N"))){
            ViewUtil.showToast(context,R.string.s_old_password_can_not_contain_space);
            return;
        }
        String newPassword = et_reset_password_new.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ViewUtil.showToast(context,R.string.s_must_input_new_password);
            return;
        }
        if(!newPassword.equals(newPassword.replaceAll(" ","N"))){
            ViewUtil.showToast(context,R.string.s_new_password_can_not_contain_space);
            return;
        }
        String repeatPassword = et_reset_password_repeat.getText().toString().trim();
        if (TextUtils.isEmpty(repeatPassword)) {
            ViewUtil.showToast(context,R.string.s_must_input_repeated_password);
            return;
        }
        if(!repeatPassword.equals(repeatPassword.replaceAll(" ","N"))){
            ViewUtil.showToast(context,R.string.s_repeat_new_password_can_not_contain_space);
            return;
        }
        // The old password is compared with the copy held by pvSpCall before any request is made,
        // so a wrong old password never reaches the server.
        if (!pvSpCall.getPassword().equals(oldPassword)) {
            ViewUtil.showToast(context,R.string.s_the_old_password_is_incorrect);
            return;
        }
        if (!newPassword.equals(repeatPassword)) {
            ViewUtil.showToast(context,R.string.s_new_passwrod_not_same_repeat_password);
            return;
        }
        if (oldPassword.equals(newPassword)) {
            ViewUtil.showToast(context,R.string.s_password_same);
            return;
        }
        // The bounds are 6 to 16 characters inclusive: 5 fails and 16 passes. Because this check
        // runs last, a short pair that also mismatches reports the mismatch message first.
        if(oldPassword.length() < 6 || oldPassword.length() > 16
                || newPassword.length() < 6 || newPassword.length()>16
                || repeatPassword.length() < 6 || repeatPassword.length() > 16){
            ViewUtil.showToast(context,R.string.s_password_length_tip);
            return;
        }
        AppUtil.closeInputMethod(et_reset_password_new, imm);
        // The loading dialog and the request happen only when showNetResult returns true. The
        // request carries the stored email, and the reply comes back through pvServerCallback.
        if(ToolUtil.showNetResult(context)){
            DialogUtil.showLoadingDialog(context,true);
            pvServerCall.modifyPassword(pvSpCall.getEmail(), oldPassword, newPassword,
                    pvServerCallback);
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        // Any success, whatever its request type, shows the success toast and switches to
        // SettingUI with the current bundle.
        ViewUtil.showToastSuccess(context);
        UIManager.INSTANCE.changeUI(SettingUI.class, bundle, false);
    }
}
