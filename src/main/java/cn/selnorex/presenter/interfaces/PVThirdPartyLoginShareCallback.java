package cn.selnorex.presenter.interfaces;

/**
 * Result of a third-party (Facebook, Twitter, Google) login.
 */
public interface PVThirdPartyLoginShareCallback {

    /** @param isNew the account was created by this login */
    void onLoginSuccess(boolean isNew);

    void onLoginFail();
}
