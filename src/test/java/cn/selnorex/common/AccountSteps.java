package cn.selnorex.common;

import cn.selnorex.common.utils.DialogUtil;

/**
 * Steps a user takes through the account screens, shared by the tests that need an account:
 * accept the permissions, register, log in.
 */
public class AccountSteps {

    /** Launches the app and accepts the permissions: the login screen shows. */
    public static AppDriver loginScreen() {
        return new AppDriver().launch().tap("btn_app_permission_accept").allow();
    }

    /** On the login screen: Register, type e-mail and password, accept the policy, register. */
    public static AppDriver register(AppDriver app, String email, String password) {
        app.tap("tv_title_right");
        app.type("et_profile_top", email).type("et_profile_bottom", password);
        return settle(app.tap("cb_register_agree").tap("btn_register"));
    }

    public static AppDriver logIn(AppDriver app, String email, String password) {
        app.type("et_profile_top", email).type("et_profile_bottom", password);
        return settle(app.tap("btn_login"));
    }

    /** Waits (5 s at most) while the server's answer is still awaited behind the loading dialog. */
    static AppDriver settle(AppDriver app) {
        for (int i = 0; i < 10 && DialogUtil.getProgressDialog() != null && DialogUtil.getProgressDialog().isShowing(); i++) {
            app.idle();
        }
        return app;
    }

    /** A new account, logged in with no watch: the app shows the pairing start screen. */
    public static AppDriver loggedIn(String email, String password) {
        AppDriver app = register(loginScreen(), email, password);
        app.back().back();
        return logIn(app, email, password);
    }
}
